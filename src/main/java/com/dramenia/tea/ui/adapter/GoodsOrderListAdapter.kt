/*
 * Binds each GoodsInfo in an order list to a row: the image is loaded through GlideUtils, the
 * title and a yuan-prefixed price are shown, and the numeric status picks both the status label
 * and its text color. The list passed in is the adapter's backing data.
 */
package com.dramenia.tea.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.utils.GlideUtils
import kotlinx.android.synthetic.main.item_goods_order_list.view.*

class GoodsOrderListAdapter(val list: MutableList<GoodsInfo>) : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(
        R.layout.item_goods_order_list, list) {
    override fun convert(helper: BaseViewHolder, item: GoodsInfo) {
        GlideUtils.load(mContext, item.goods_img, helper.itemView.mIvImg)
        helper.itemView.mTvGoodsName.text = item.goods_title
        helper.itemView.mTvGoodsPrice.text = "￥ ${item.goods_price}"
        val color: Int
        // Status 0 and 1 get their own label and color; any other value, including 2 and
        // unexpected codes, falls into the completed branch.
        when (item.status) {
            STATUS_WAIT_SEND -> {
                color = R.color.color_FE4C4D
                helper.itemView.mTvStatus.text = "待发货"
            }
            STATUS_WAIT_RECEIVE -> {
                color = R.color.color_1CB0FA
                helper.itemView.mTvStatus.text = "待收货"
            }
            else -> {
                color = R.color.color_474747
                helper.itemView.mTvStatus.text = "已完成"
            }
        }
        // color holds a color resource id, not a color value, so UIUtils.getColor resolves it
        // first.
        helper.itemView.mTvStatus.setTextColor(UIUtils.getColor(color))
    }

    // Codes compared against GoodsInfo.status in convert.
    companion object {
        const val STATUS_WAIT_SEND = 0
        const val STATUS_WAIT_RECEIVE = 1
        const val STATUS_WAIT_FINISH = 2
    }

}
