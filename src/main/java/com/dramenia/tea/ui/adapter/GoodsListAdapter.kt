/*
 * Binds product rows with image, title, price, monthly sales and an optional tag strip. The tags
 * arrive as one comma-separated string, so "hot,new" becomes two tags, ["hot", "new"]. Null or
 * empty tags hide the strip.
 */
package com.dramenia.tea.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.utils.GlideUtils

import kotlinx.android.synthetic.main.item_goods_list.view.*

class GoodsListAdapter(val list: MutableList<GoodsInfo>) : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_goods_list, list) {
    override fun convert(helper: BaseViewHolder, item: GoodsInfo) {
        GlideUtils.load(mContext, item.goods_img, helper.itemView.mIvImg)
        helper.itemView.mTvGoodsName.text = item.goods_title
        helper.itemView.mTvGoodsPrice.text = "￥ ${item.goods_price}"
        helper.itemView.mTvMonthSellCount.text = UIUtils.getString(R.string.month_sell_count).format(item.goods_sell)
        if (item.goods_tags.isNullOrEmpty()) helper.itemView.mTagContainer.visibility = View.GONE
        else {
            // Rows are reused, so the strip is made visible again after an earlier row may have
            // hidden it.
            helper.itemView.mTagContainer.visibility = View.VISIBLE
            helper.itemView.mTagContainer.setList(item.goods_tags.split(","))
        }
    }
}
