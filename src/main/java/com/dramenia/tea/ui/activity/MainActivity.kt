/*
 * Hosts the app's two main pages, Home and Mine, in a view pager driven by an icon tab bar, and
 * reloads a page's data when it is selected or when the screen resumes while it is visible.
 * initView builds the tabs first, then the fragments, then links the pager and the tab bar, so tab
 * order and fragment order must stay the same. Both the launch intent and any later new intent go
 * through dealIntent, which opens customer service when a notification extra is present. Leaving
 * the screen with back takes two presses within two seconds.
 */
package com.dramenia.tea.ui.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.dramenia.baselib.common.BaseActivity
import com.dramenia.baselib.common.BaseFragment
import com.dramenia.tea.R
import com.dramenia.tea.ui.adapter.CommonPagerAdapter
import com.dramenia.tea.ui.fragment.HomeFragment
import com.dramenia.tea.ui.fragment.MineFragment
import com.dramenia.tea.utils.CustomerServiceUtils
import com.qmuiteam.qmui.widget.QMUITabSegment

import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.toast

@Route(path = "/App/main")
class MainActivity : BaseActivity() {

    /**
     * Pages in tab order: index 0 is HomeFragment and index 1 is MineFragment, so a pager position
     * indexes this list directly.
     */
    private var list = ArrayList<BaseFragment>()
    private lateinit var mViewAdapter: CommonPagerAdapter
    private var mPreTime: Long = 0

    override fun initView() {
        super.initView()
        initTabs()
        list.add(HomeFragment())
        list.add(MineFragment())
        mViewAdapter = CommonPagerAdapter(list, supportFragmentManager)
        mPager.adapter = mViewAdapter
        // With false, the tab bar keeps the icon tabs added in initTabs instead of taking titles
        // from the adapter.
        mTabSegment.setupWithViewPager(mPager, false)

        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                list[position].reloadData()
            }
        })
        // A notification may also start this screen afresh, with the extra on its launch intent.
        dealIntent(intent)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_main
    }

    private fun initTabs() {
        val unSelectedColor = ContextCompat.getColor(this, R.color.color_999999)
        val selectedColor = ContextCompat.getColor(this, R.color.colorPrimary)
        mTabSegment.setDefaultNormalColor(unSelectedColor)
        mTabSegment.setDefaultSelectedColor(selectedColor)


        val mainTab = QMUITabSegment.Tab(
                ContextCompat.getDrawable(this, R.mipmap.icon_home_normal),
                ContextCompat.getDrawable(this, R.mipmap.icon_home_press),
                getString(R.string.home), false)

        val userTab = QMUITabSegment.Tab(
                ContextCompat.getDrawable(this, R.mipmap.icon_user_normal),
                ContextCompat.getDrawable(this, R.mipmap.icon_user_press),
                getString(R.string.mine), false)

        mTabSegment.addTab(mainTab)
            .addTab(userTab)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealIntent(intent)
    }

    /**
     * Opens customer service when started from a customer service notification.
     * @param intent
     */
    fun dealIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            CustomerServiceUtils.openCustomerService(this)
            // Replaces the stored intent with an empty one, so the extra is handled once and
            // getIntent no longer carries it.
            setIntent(Intent())
        }
    }

    override fun onBackPressed() {
        // Example: a first press long after the last one shows the toast and stores its time; a
        // second press 1500 ms later takes the else branch and exits, while one 2500 ms later
        // shows the toast again.
        if (System.currentTimeMillis() - mPreTime > 2000) {
            toast("再按一次，退出应用")
            mPreTime = System.currentTimeMillis()
        } else {
            exitApp()
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        list.filter { it.isVisible }
            .forEach { it.reloadData() }
    }
}
