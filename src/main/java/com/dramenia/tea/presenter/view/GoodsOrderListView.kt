package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.BaseListEntity
import com.dramenia.tea.model.entity.GoodsInfo

// 获取订单列表
interface GoodsOrderListView : BaseView {
    /**
     * 获取订单列表
     * @param entity 列表
     */
    fun onGetOrderList(entity: BaseListEntity<GoodsInfo>)

}
