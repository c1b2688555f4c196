package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.VerifyState
import com.dramenia.tea.presenter.view.VerifyCenterView

class VerifyCenterPresenter : BasePresenter<VerifyCenterView>() {

    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    private var mState: VerifyState? = null

    /**
     * Without forceRefresh a state already loaded is handed back as it is. No loading dialog here:
     * the basic tab loads the same state with its own.
     */
    fun getVerifyStatus(forceRefresh: Boolean) {
        val cached = mState
        if (!forceRefresh && cached != null) {
            mView.getStatusSuc(cached)
            return
        }
        if (!checkNetWork()) return
        doRequest(mApi.getVerifyState(), object : BaseSubscriber<VerifyState>(mView) {
            override fun onSuccess(t: VerifyState) {
                mState = t
                mView.getStatusSuc(t)
            }
        })
    }
}
