/*
 * Loads one page of distribution orders filtered by status and passes the paged BaseListEntity to
 * DistributeOrderListView. No loading indicator is shown and no paging state is kept here, so the
 * caller passes status and page on every call.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.BaseListEntity
import com.dramenia.tea.model.entity.DistributeOrderEntity
import com.dramenia.tea.presenter.view.DistributeOrderListView

class DistributeOrderListPresenter : BasePresenter<DistributeOrderListView>() {

    private val mMineApi = RetrofitFactory.instance.create(MineApi::class.java)

    fun getOrderList(status: Int, page: Int) {
        if (!checkNetWork()) return
        // status and page are forwarded unchanged, with no range check.
        doRequest(mMineApi.getDistributeOrderList(status, page)
            , subscriber = object : BaseSubscriber<BaseListEntity<DistributeOrderEntity>>(mView) {
                override fun onSuccess(t: BaseListEntity<DistributeOrderEntity>) {
                    mView.onGetOrderList(t)
                }
            })
    }
}
