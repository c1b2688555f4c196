/*
 * Fetches one page of goods orders filtered by status through MineApi and passes the paged
 * BaseListEntity to a GoodsOrderListView.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.BaseListEntity
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.presenter.view.GoodsOrderListView

class GoodsOrderListPresenter : BasePresenter<GoodsOrderListView>() {

    private val mMineApi = RetrofitFactory.instance.create(MineApi::class.java)

    /**
     * status and page go to the server as given, with no range checks, and no loading indicator is
     * shown while a page loads.
     */
    fun getOrderList(status: Int, page: Int) {
        if (!checkNetWork()) return
        doRequest(
            mMineApi.getGoodsOrderList(status, page),
            object : BaseSubscriber<BaseListEntity<GoodsInfo>>(mView) {
                override fun onSuccess(t: BaseListEntity<GoodsInfo>) {
                    mView.onGetOrderList(t)
                }
            }
        )
    }
}
