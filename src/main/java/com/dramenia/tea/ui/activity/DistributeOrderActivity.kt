/*
 * Shows distribution orders as tabs over a pager. Each title in the tab_distribute_order array
 * gets one tab and one DistributeOrderListFragment, whose "status" argument is the title's index.
 * initData builds the tabs and fragments. initListener then gives that list to the pager adapter
 * and links the tab bar to the pager, so it relies on initData having filled the list first.
 */
package com.dramenia.tea.ui.activity

import android.os.Bundle
import com.dramenia.baselib.common.BaseActivityWithTop
import com.dramenia.baselib.common.BaseFragment
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.ui.adapter.CommonPagerAdapter
import com.dramenia.tea.ui.fragment.DistributeOrderListFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import kotlinx.android.synthetic.main.activity_order_list.*

class DistributeOrderActivity : BaseActivityWithTop() {

    var mFragmentList = mutableListOf<BaseFragment>() // 存放子Fragment


    override fun initView() {
        mTabSegment.mode = QMUITabSegment.MODE_FIXED
        val dip2Px = UIUtils.dip2Px(10)
        mTabSegment!!.setPadding(dip2Px, 0, dip2Px, 0)
    }

    override fun initData() {
        resources.getStringArray(R.array.tab_distribute_order).forEachIndexed { index, title ->
            mTabSegment.addTab(QMUITabSegment.Tab(title))
            mTabSegment.setDefaultSelectedColor(resources.getColor(R.color.colorPrimary))
            mTabSegment.setDefaultNormalColor(resources.getColor(R.color.color_474747))
            //创建Fragment并且给它的创建携带一些参数
            val orderListFragment = DistributeOrderListFragment()
            var bundle = Bundle()
            // status is the zero-based tab position: the first title gets 0, the second 1, and so
            // on.
            bundle.putInt("status", index)
            orderListFragment.arguments = bundle
            mFragmentList.add(orderListFragment)
        }
    }

    override fun initListener() {
        mVpContent.adapter = CommonPagerAdapter(mFragmentList, supportFragmentManager)
        // A limit equal to the page count keeps every fragment alive while swiping between tabs.
        mVpContent.offscreenPageLimit = mFragmentList.size
        // false keeps the tabs added in initData rather than taking titles from the adapter.
        mTabSegment.setupWithViewPager(mVpContent, false)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_order_list
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun getTitleId(): Int {
        return R.string.distribution_order
    }
}
