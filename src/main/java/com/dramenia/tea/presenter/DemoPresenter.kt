/*
 * Fetches the app configuration through DemoApi.checkUpdate, showing loading first, and hands the
 * resulting UpdateBean to DemoView.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseException
import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.DemoApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.UpdateBean
import com.dramenia.tea.presenter.view.DemoView

class DemoPresenter :BasePresenter<DemoView>() {

    /**
     * Public, unlike the API fields of the other presenters, and created once per presenter.
     */
    val mDemoApi: DemoApi = RetrofitFactory.instance.create(DemoApi::class.java)

    fun getAppConfig(){
        if (!checkNetWork()){
            return
        }
        mView.showLoading()
        doRequest(mDemoApi.checkUpdate(),object : BaseSubscriber<UpdateBean>(mView){
            override fun onSuccess(t: UpdateBean) {
                mView.onGetData(t)
            }

            // Overrides the subscriber's exception hook and returns true for every BaseException,
            // whatever its code.
            override fun onException(exception: BaseException): Boolean {
                exception.code
                exception.msg
                return  true
            }

        })
    }

}
