/*
 * Loads the distribution shop data from MainApi and hands the DisShopRes to DistributeShopView,
 * returning early without a request when checkNetWork reports no network.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MainApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.DisShopRes
import com.dramenia.tea.presenter.view.DistributeShopView

class DistributeShopPresenter : BasePresenter<DistributeShopView>() {

    private val mMainApi: MainApi = RetrofitFactory.instance.create(MainApi::class.java)

    fun getDisData() {
        if (!checkNetWork()) return
        // No loading indicator is shown before this request.
        doRequest(mMainApi.getDisShop(),object :BaseSubscriber<DisShopRes>(mView){
            override fun onSuccess(t: DisShopRes ) {
                mView.getDataSuc(t)
            }
        })
    }

}
