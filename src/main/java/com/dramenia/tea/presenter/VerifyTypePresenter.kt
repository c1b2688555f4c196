package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.LoanDetails
import com.dramenia.tea.presenter.view.VerifyTypeView

class VerifyTypePresenter : BasePresenter<VerifyTypeView>() {

    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    /**
     * 借款详情 with the auth types that can be paid for this offer.
     */
    fun getLoanDetails(cid: String, money: String, period: String) {
        if (!checkNetWork()) return
        mView.showLoading()
        doRequest(mApi.getLoanDetails(cid, money, period), object : BaseSubscriber<LoanDetails>(mView) {
            override fun onSuccess(t: LoanDetails) {
                mView.onGetLoanDetailSuc(t)
            }
        })
    }
}
