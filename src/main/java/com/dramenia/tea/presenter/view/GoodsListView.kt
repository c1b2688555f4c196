/*
 * One callback hands the loaded list of GoodsInfo to the screen.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.GoodsInfo

interface GoodsListView : BaseView {
    //获取商品列表成功
    fun onGetGoodsListSuccess(goodsList: List<GoodsInfo>)

}
