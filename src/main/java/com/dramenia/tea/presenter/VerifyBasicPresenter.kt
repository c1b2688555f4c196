package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.R
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.VerifyState
import com.dramenia.tea.presenter.view.VerifyListView

/**
 * Shared by the basic and the other verification tabs.
 */
class VerifyBasicPresenter : BasePresenter<VerifyListView>() {

    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    private var mState: VerifyState? = null

    /**
     * Without forceRefresh a state already loaded is handed back as it is.
     */
    fun getVerifyStatus(forceRefresh: Boolean) {
        val cached = mState
        if (!forceRefresh && cached != null) {
            mView.getStatusSuc(cached)
            return
        }
        if (!checkNetWork()) return
        mView.showLoading()
        doRequest(mApi.getVerifyState(), object : BaseSubscriber<VerifyState>(mView) {
            override fun onSuccess(t: VerifyState) {
                mState = t
                mView.getStatusSuc(t)
            }
        })
    }

    /**
     * Asks the server for the sign page of one auth type (see the tabs for the idType values).
     */
    fun publicAuth(idType: String) {
        if (!checkNetWork()) return
        mView.showLoading()
        doRequest(mApi.publicAuth(idType), object : BaseSubscriber<String>(mView) {
            override fun onSuccess(t: String) {
                mView.onOtherSignSuccess(t)
            }
        })
    }

    /**
     * 上传通讯录: contacts is a JSON array of {name, phone}.
     */
    fun uploadContacts(contacts: String) {
        if (!checkNetWork()) return
        mView.showLoading(R.string.upload_data)
        doRequest(mApi.uploadContacts(contacts), object : BaseSubscriber<String>(mView) {
            override fun onSuccess(t: String) {
                mView.onGetContacts(t)
            }
        })
    }
}
