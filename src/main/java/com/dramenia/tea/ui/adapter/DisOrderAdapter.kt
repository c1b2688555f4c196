/*
 * Binds one discounted order per row and picks the status colour and bottom button bar by
 * comparing the row's statusInfo text with the entries of the tab_distribute_order array. The two
 * bottom buttons report taps through the adapter's child click listener instead of handling them
 * here.
 */
package com.dramenia.tea.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.DistributeOrderEntity
import com.dramenia.tea.utils.GlideUtils

import kotlinx.android.synthetic.main.item_distribute_order.view.*

/**
 * 特惠订单
 */
class DisOrderAdapter(var list: MutableList<DistributeOrderEntity>) : BaseQuickAdapter<DistributeOrderEntity, BaseViewHolder>(R.layout.item_distribute_order, list) {
    override fun convert(helper: BaseViewHolder, item: DistributeOrderEntity) {
        helper.itemView.mTvCode.text = UIUtils.getString(R.string.contract_num, item.contract_number).format()
        helper.itemView.mTvStatus.text = item.statusInfo
        GlideUtils.load(mContext, item.goods_img, helper.itemView.mIvImg)
        helper.itemView.mTvGoodsName.text = item.goods_title
        helper.itemView.mTvGoodsPrice.text = "￥ ${item.money}"
        helper.itemView.mTvAdvanceMoney.text = UIUtils.getString(R.string.advance_money).format(item.loan_out_money)
        helper.itemView.mTvGoodsCount.text = "x 1"
        // Rows are reused, so the bar is hidden first and shown again only by the status cases
        // below.
        helper.itemView.mLlBottom.visibility = View.GONE

        val arr = UIUtils.getStringArr(R.array.tab_distribute_order)
        var color = R.color.colorPrimary
        // Matching is by display text, so a status equal to arr[0] or to none of the entries keeps
        // colorPrimary and a hidden bar.
        when (item.statusInfo) {
            arr[1] -> {
                // For arr[1] the bar appears only when status is 3 or 12; any other code keeps it
                // hidden.
                if (item.status == 3 || item.status == 12) {
                    helper.itemView.mLlBottom.visibility = View.VISIBLE
                }
            }
            arr[2] -> {
                color = R.color.color_999999
            }
            arr[3] -> {
                color = R.color.color_FE4C4D
                helper.itemView.mLlBottom.visibility = View.VISIBLE
            }
            arr[4] -> {
                color = R.color.color_717171
            }
        }
        helper.itemView.mTvStatus.setTextColor(UIUtils.getColor(color))

        //添加点击事件
        helper.addOnClickListener(R.id.mBtnTaskDelay)
        helper.addOnClickListener(R.id.mBtnConfirmReceive)
    }
}
