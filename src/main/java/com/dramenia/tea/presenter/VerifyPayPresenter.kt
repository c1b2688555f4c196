package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseException
import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MainApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.BankList
import com.dramenia.tea.model.entity.VipVerify
import com.dramenia.tea.model.event.VerifyPay
import com.dramenia.tea.presenter.view.VerifyPayView

class VerifyPayPresenter : BasePresenter<VerifyPayView>() {

    companion object {
        /** Server code: the phone sent is not the card's reserved phone. */
        const val CODE_PHONE_FAIL = 3002
        /** Server code: the card's contract is missing or no longer valid. */
        const val CODE_CONTRACT_FAIL = 3003
    }

    private val mMainApi = RetrofitFactory.instance.create(MainApi::class.java)
    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    fun getBankList() {
        if (!checkNetWork()) return
        doRequest(mMainApi.getBankList(), object : BaseSubscriber<List<BankList>>(mView) {
            override fun onSuccess(t: List<BankList>) {
                mView.getBankListSuc(t)
            }
        })
    }

    /**
     * Pays for a verify type: every field of data is posted, with the pay password filled in.
     */
    fun verifyPay(data: VerifyPay, password: String) {
        if (!checkNetWork()) return
        data.pay_password = password
        mView.showLoading()
        doRequest(mApi.verifyPay(beanToMap(data)), paySubscriber())
    }

    /**
     * Pays for the VIP order the web page handed over.
     */
    fun tranVipPay(data: VipVerify, password: String) {
        if (!checkNetWork()) return
        val map = HashMap(beanToMap(data))
        map["pay_password"] = password
        mView.showLoading()
        doRequest(mApi.vipPay(map), paySubscriber())
    }

    /**
     * The two pay answers the view handles itself; returning false lets the server's message be
     * shown as well.
     */
    private fun paySubscriber() = object : BaseSubscriber<String>(mView) {
        override fun onSuccess(t: String) {
            mView.onPaySuc()
        }

        override fun onException(exception: BaseException): Boolean {
            when (exception.code) {
                CODE_PHONE_FAIL -> mView.onPhoneFail()
                CODE_CONTRACT_FAIL -> mView.onContractFail()
            }
            return false
        }
    }
}
