/*
 * Lists verification types, showing name and price on one line and the remark below, with the
 * first row's title in a distinct color.
 */
package com.dramenia.tea.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.AuthType
import kotlinx.android.synthetic.main.item_verify_type.view.*

class VerifyTypeAdapter(list: MutableList<AuthType>) : BaseQuickAdapter<AuthType, BaseViewHolder>(
        R.layout.item_verify_type, list) {
    override fun convert(helper: BaseViewHolder, item: AuthType) {
        with(helper.itemView) {
            mTvVerifyType.text = " ${item.name} ￥${item.money}"
            // layoutPosition counts header views, so with a header added the first data row would
            // not get the highlight color.
            mTvVerifyType.setTextColor(ContextCompat.getColor(mContext, if (helper.layoutPosition == 0) R.color.color_EE1B25 else R.color.color_333333))
            mTvVerifyDesc.text = item.remark
        }
    }

}
