/*
 * Checks for an app update on the splash screen and hands either the update info or the error
 * message to the view.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MainApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.UpdateBean
import com.dramenia.tea.presenter.view.SplashView

class SplashPresenter : BasePresenter<SplashView>() {

    private val mMainApi = RetrofitFactory.instance.create(MainApi::class.java)

    fun checkVersion() {
        // The request runs through the base presenter's doRequest, and onSuccess passes the
        // UpdateBean straight to the view.
        doRequest(mMainApi.checkUpdate(), object : BaseSubscriber<UpdateBean>(mView) {
            override fun onSuccess(t: UpdateBean) {
                mView.checkVersionSuccess(t)
            }

            // Any failure still lets the splash go on to the next screen.
            override fun onError(e: Throwable?) {
                // A null throwable or message reaches the view as an empty string.
                mView.onError(e?.message ?: "")
            }
        })
    }
}
