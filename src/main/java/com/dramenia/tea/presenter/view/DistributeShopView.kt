/*
 * Single callback that delivers a DisShopRes once the page data loads.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.DisShopRes

/**
 * 申请分销 主页
 */
interface DistributeShopView:BaseView{
    fun getDataSuc(disShopRes: DisShopRes)
}
