/*
 * Shipping address callbacks: the address list itself, then message strings after changing the
 * default address or deleting an address.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.Address

interface MyShippingAddressView : BaseView {
    /**
     * 获取地址列表
     */
    fun onGetAddressList(addressList: List<Address>)

    /**
     * 修改默认地址
     * @param msg
     */
    fun onModifyDefaultAddress(msg: String)

    /**
     * 删除地址
     * @param msg
     */
    fun onDeleteAddress(msg: String)
}
