/*
 * Loads the goods catalogue through MainApi and hands the returned list to a GoodsListView.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MainApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.presenter.view.GoodsListView

class GoodsListPresenter : BasePresenter<GoodsListView>() {
    private val mMainApi = RetrofitFactory.instance.create(MainApi::class.java)

    fun getGoodsList() {
        // When checkNetWork() is false the method returns silently, so the view gets no callback
        // in that case.
        if (!checkNetWork()) return
        doRequest(mMainApi.getGoodsList(), object : BaseSubscriber<List<GoodsInfo>>(mView) {
            override fun onSuccess(t: List<GoodsInfo>) {
                mView.onGetGoodsListSuccess(t)
            }
        })
    }
}
