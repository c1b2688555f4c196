/*
 * Single callback that passes a loaded OrderNum to the screen.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.OrderNum

interface MineView : BaseView {
    fun getOrderNumSuc(orderNum: OrderNum)
}
