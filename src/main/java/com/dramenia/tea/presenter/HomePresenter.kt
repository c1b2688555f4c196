/*
 * Gathers what the home screen needs: a status object and update info from MainApi, and the user's
 * basic info from VerifyApi, each delivered to a HomeView through its own callback. The three
 * requests are independent, and nothing here orders their replies or makes one wait for another.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MainApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.BasicInfo
import com.dramenia.tea.model.entity.HomeStatus
import com.dramenia.tea.model.entity.UpdateBean
import com.dramenia.tea.presenter.view.HomeView

class HomePresenter : BasePresenter<HomeView>() {

    private val mMainApi = RetrofitFactory.instance.create(MainApi::class.java)
    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    fun getHomeStatus() {
        if (!checkNetWork()) return
        doRequest(mMainApi.getHomeStatus(), object : BaseSubscriber<HomeStatus>(mView) {
            override fun onSuccess(t: HomeStatus) {
                mView.getStatusSuc(t)
            }

        })

    }


    /**
     * 获取基础信息
     */
    fun getBasicInfo() {
        if (!checkNetWork()) return

        doRequest(mApi.getMineInfo(), object : BaseSubscriber<BasicInfo>(mView) {
            override fun onSuccess(t: BasicInfo) {
                mView.getBasicSuc(t)
            }

            // Replacing BaseSubscriber's onError means a failed basic-info load only prints a
            // stack trace and sends nothing to the view.
            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }
        })
    }

    /**
     * No network check runs before this request, and the empty onError means a failed update check
     * gives the view no callback at all.
     */
    fun checkVersion() {
        doRequest(
                mMainApi.checkUpdate(),
                object : BaseSubscriber<UpdateBean>(mView) {
                    override fun onSuccess(t: UpdateBean) {
                        mView.checkVersionSuccess(t)
                    }

                    override fun onError(e: Throwable?) {

                    }
                }
        )
    }

}
