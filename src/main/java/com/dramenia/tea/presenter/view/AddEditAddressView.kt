/*
 * Two callbacks: adding returns an id, updating returns a message.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView

/**
 * 新增或编辑地址
 */
interface AddEditAddressView:BaseView{
    fun onAddSuccess(id:String)

    fun onUpdateSuccess(msg:String)
}
