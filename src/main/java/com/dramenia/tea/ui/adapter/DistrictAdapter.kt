/*
 * Shows a list of names with an optional arrow on each row. notifyChanged swaps in new data and
 * sets the arrow for all rows together.
 */
package com.dramenia.tea.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.tea.R

import kotlinx.android.synthetic.main.item_district_list.view.*

/**
 * 模糊搜索和列表一造显示
 */
class DistrictAdapter(list: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_district_list, list) {
    var mShowArrow = true

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.mTvName.text = item
        helper.itemView.mIvArrow.visibility = if (mShowArrow) View.VISIBLE else View.GONE
    }

    //刷新适配器
    fun notifyChanged(data: List<String>?, showArrow: Boolean) {
        // Replaces the list reference instead of copying into it, so the caller's list becomes the
        // adapter's data.
        mData = data
        this.mShowArrow = showArrow
        notifyDataSetChanged()
    }
}
