/*
 * Renders saved shipping addresses, each with a default-address checkbox and edit and delete
 * actions. While binding, it records which row holds the default so the caller can read
 * mCheckedPosition. Taps on the three controls go to the adapter's child-click listener.
 */
package com.dramenia.tea.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.Address
import kotlinx.android.synthetic.main.item_shipping_address.view.*

class MyShippingAddressAdapter(val dataList: MutableList<Address>) : BaseQuickAdapter<Address, BaseViewHolder>(
        R.layout.item_shipping_address, dataList) {

    // -1 means no default row seen yet; convert only sets it when binding a default row and never
    // clears it.
    var mCheckedPosition = -1

    override fun convert(helper: BaseViewHolder, item: Address) {
        // Subtracts headers so the index matches dataList, e.g. one header and layout position 3
        // gives index 2.
        val position: Int = helper.layoutPosition - headerLayoutCount
        with(helper.itemView) {
            mTvName.text = item.name
            mTvPhone.text = item.phone
            // Parts are joined with no separator.
            mTvAddress.text = item.province + item.city + item.area + item.detail
            val isDefault: Boolean = item.default_flag == 1
            mCbDefault.isChecked = isDefault
            mTvDefault.text = if (isDefault) {
                UIUtils.getString(R.string.default_address)
            } else {
                UIUtils.getString(R.string.set_default)
            }
            if (isDefault) {
                mCheckedPosition = position
            }
        }
        // The child-click handler tells the three controls apart by view id.
        helper.addOnClickListener(com.ralvefen.fshs.R.id.mCbDefault)
        helper.addOnClickListener(R.id.mTvEdit)
        helper.addOnClickListener(R.id.mTvDelete)
    }
}
