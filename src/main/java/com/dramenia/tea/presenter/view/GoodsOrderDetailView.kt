/*
 * Single callback that reports confirmed receipt with a message string.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView

interface GoodsOrderDetailView : BaseView {
    /**
     * 确认收货
     */
    fun onConfirmReceipt(msg: String)
}
