/*
 * Screen that only supplies its layout, a left-button top bar and the all_goods title, adding no
 * behaviour of its own.
 */
package com.dramenia.tea.ui.activity

import com.dramenia.baselib.common.BaseActivityWithTop
import com.dramenia.tea.R

class GoodsListActivity : BaseActivityWithTop() {

    override fun provideContentViewId() = R.layout.activity_goods_list

    override fun getTopBarId() = R.layout.include_top_left

    override fun getTitleId() = R.string.all_goods

}
