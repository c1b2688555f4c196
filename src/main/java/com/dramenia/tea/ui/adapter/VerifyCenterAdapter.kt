/*
 * Shows verification items, each with an icon, a title, a required-or-optional tag and a
 * right-hand status label. The item's state string chooses the label text, text color and
 * background. The isRequired flag is fixed per adapter, so every row shows the same tag.
 */
package com.dramenia.tea.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.VerifyCenter
import kotlinx.android.synthetic.main.item_verify_center.view.*

class VerifyCenterAdapter(list: MutableList<VerifyCenter>,
                          private val isRequired: Boolean = true) :
        BaseQuickAdapter<VerifyCenter, BaseViewHolder>(R.layout.item_verify_center, list) {
    // Every state branch sets background, text and text color, so a recycled row keeps none of the
    // previous item's look.
    override fun convert(helper: BaseViewHolder, item: VerifyCenter) {
        with(helper.itemView) {
            // item.icon is used as a drawable resource id.
            mIvIcon.setImageDrawable(ContextCompat.getDrawable(mContext, item.icon))
            mTvContent.text = item.title
            mTvIsRequired.text = if (isRequired) "(必填)" else "(选填)"
            // State is compared as a string; null or any value other than "1" to "4" falls to the
            // to-verify branch.
            when (item.state) {
                //1、已认证，2、认证中，3、已失败，4重新认证，其他、去认证
                "1" -> {
                    // A background color replaces any drawable left by states 4 or else on a
                    // recycled view, so the first three states show flat text.
                    mTvRight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                    mTvRight.text = mContext.getString(R.string.has_verify)
                    mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                }
                "2" -> {
                    mTvRight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                    mTvRight.text = mContext.getString(R.string.verifying)
                    mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                }
                "3" -> {
                    mTvRight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                    mTvRight.text = mContext.getString(R.string.verify_fail)
                    mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_FE5140))
                }
                "4" -> {
                    // States 4 and else use a drawable background with white text, so they look
                    // like buttons rather than plain status text.
                    mTvRight.background = ContextCompat.getDrawable(mContext, R.drawable.shape_verify_txt_yellow_bg)
                    mTvRight.text = mContext.getString(R.string.reload_verify)
                    mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
                else -> {
                    mTvRight.background = ContextCompat.getDrawable(mContext, R.drawable.shape_verify_txt_blue_bg)
                    mTvRight.text = mContext.getString(R.string.to_verify)
                    mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }

            }
        }
    }

}
