/*
 * Shows shopping orders as tabs, one GoodsOrderListFragment per title of tab_goods_order, each
 * given its index as "status". A caller can choose the opening tab through the "tabPosition"
 * extra. That extra is read in init and applied in initListener once the pager has its adapter.
 * The value -1, also the default when the extra is absent, leaves the pager on its first page.
 */
package com.dramenia.tea.ui.activity

import android.os.Bundle
import com.dramenia.baselib.common.BaseActivityWithTop
import com.dramenia.baselib.common.BaseFragment
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.ui.adapter.CommonPagerAdapter
import com.dramenia.tea.ui.fragment.GoodsOrderListFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import kotlinx.android.synthetic.main.activity_order_list.*

/**
 * 商品订单
 */
class GoodsOrderActivity : BaseActivityWithTop() {
    companion object {
        /**
         * A tab index for the TAB_POSITION extra; 1 selects the second title of tab_goods_order.
         */
        const val TAB_WAIT_SEND = 1
        const val TAB_POSITION = "tabPosition"
    }

    // -1 means no tab was requested by the caller.
    private var mTabPosition = -1
    var mFragmentList = mutableListOf<BaseFragment>() // 存放子Fragment

    override fun init() {
        mTabPosition = intent.getIntExtra(TAB_POSITION, -1)
    }

    override fun initView() {
        mTabSegment.mode = QMUITabSegment.MODE_FIXED
        val dip2Px = UIUtils.dip2Px(10)
        mTabSegment.setPadding(dip2Px, 0, dip2Px, 0)
    }

    override fun initData() {
        resources.getStringArray(R.array.tab_goods_order).forEachIndexed { index, title ->
            mTabSegment.addTab(QMUITabSegment.Tab(title))
            mTabSegment.setDefaultSelectedColor(resources.getColor(R.color.colorPrimary))
            mTabSegment.setDefaultNormalColor(resources.getColor(R.color.color_474747))
            //创建Fragment并且给它的创建携带一些参数
            val orderListFragment = GoodsOrderListFragment()
            var bundle = Bundle()
            // Each fragment gets its own zero-based position, so the second tab's list is created
            // with status 1.
            bundle.putInt("status", index)
            orderListFragment.arguments = bundle
            mFragmentList.add(orderListFragment)
        }
    }

    override fun initListener() {
        mVpContent.adapter = CommonPagerAdapter(mFragmentList, supportFragmentManager)
        mVpContent.offscreenPageLimit = mFragmentList.size
        mTabSegment.setupWithViewPager(mVpContent, false)
        // currentItem is set only after the adapter, so the pages exist to select; for example,
        // tabPosition 1 opens on the second tab.
        if (mTabPosition != -1) {
            mVpContent.currentItem = mTabPosition
        }
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_order_list
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun getTitleId(): Int {
        return R.string.shopping_order
    }
}
