/*
 * Binds product category rows, each showing one shared title plus the name, image and price of the
 * category's first child. setTitle must run before the first bind, or reading the lateinit title
 * throws.
 */
package com.dramenia.tea.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.DisShopType
import com.dramenia.tea.utils.GlideUtils

import kotlinx.android.synthetic.main.item_distribute_banner.view.*

/**
 * 商品类别的适配器
 */
class DisShopAdapter(list: MutableList<DisShopType>) : BaseQuickAdapter<DisShopType, BaseViewHolder>(R.layout.item_distribute_banner, list) {
    private lateinit var mTitle: String

    fun setTitle(title: String) {
        mTitle = title
    }

    override fun convert(helper: BaseViewHolder, item: DisShopType) {
        helper.itemView.mTvTitle.text = mTitle
        // Assumes each category has at least one child; an empty child list throws here.
        helper.itemView.mTvDesc.text = item.child[0].goods_title
        helper.itemView.mTvMoney.text = "￥${item.value}"
        helper.itemView.mTvNum.text = "x1"
        GlideUtils.loadRoundCorner(mContext, UIUtils.dip2Px(5),
                item.child[0].goods_img, helper.itemView.mIvImg)
    }
}
