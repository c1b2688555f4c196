/*
 * Shows two verification tabs in one screen and swaps between them inside the mVerifyCenter
 * container. Tapping a tab header restyles both headers and calls switchContent, which hides the
 * fragment under currentFragmentTag, then shows the requested fragment or creates and adds it
 * under its tag. The basic fragment is built from intent data: an optional serialized
 * VerifyPayEvent and the isEnableAuth flag. initView reads that flag before its first
 * switchContent call, so the first basic fragment gets the passed value. The presenter is attached
 * when created, and initData asks it for the verification status.
 */
package com.dramenia.tea.ui.activity.verify

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.LoanDetails
import com.dramenia.tea.model.entity.VerifyState
import com.dramenia.tea.model.event.VerifyPayEvent
import com.dramenia.tea.presenter.VerifyCenterPresenter
import com.dramenia.tea.presenter.view.VerifyCenterView
import com.dramenia.tea.ui.fragment.VerifyBasicFragment
import com.dramenia.tea.ui.fragment.VerifyOtherFragment
import kotlinx.android.synthetic.main.activity_verify_center.*

/**
 * 认证中心
 */
class VerifyCenterActivity : BaseMVPActivityWithTop<VerifyCenterPresenter>(), VerifyCenterView, View.OnClickListener {

    // Tag of the fragment now shown; it starts empty, so the first switchContent call matches
    // neither tab tag and goes ahead.
    private var currentFragmentTag = ""

    /**
     * 是否有运营商认证权限，会传给基本认证的子fragment
     */
    private var isEnableAuth = true

    override fun createPresenter() = VerifyCenterPresenter().apply {
        attach(this@VerifyCenterActivity, this@VerifyCenterActivity)
    }

    override fun getTitleId(): Int {
        return R.string.verify_center
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_verify_center
    }

    override fun initView() {
        super.initView()
        // Defaults to true when the caller passes no extra.
        isEnableAuth = intent.getBooleanExtra("isEnableAuth", true)
        switchContent(FRAGMENT_TAG_BASIC)
    }

    override fun initListener() {
        super.initListener()
        mTvBasicInfo.onClick(this)
        mTvOtherInfo.onClick(this)
    }

    override fun initData() {
        super.initData()
        mPresenter.getVerifyStatus(true)
    }

    override fun getStatusSuc(verifyState: VerifyState) {

    }

    override fun onGetLoanDetailSuc(loanDetails: LoanDetails) {
    }

    override fun onGetContacts(s: String) {

    }

    // The two branches mirror each other: the chosen tab gets a pressed arrow background and white
    // text, the other a transparent background and grey text. Tapping the active tab again only
    // restyles, because switchContent returns early.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvBasicInfo->{
                mTvBasicInfo.background = ContextCompat.getDrawable(this,R.mipmap.bg_right_arrow_press)
                mTvBasicInfo.setTextColor(Color.WHITE)
                mTvOtherInfo.background = ColorDrawable(Color.TRANSPARENT)
                mTvOtherInfo.setTextColor(ContextCompat.getColor(this,R.color.color_999999))
                switchContent(FRAGMENT_TAG_BASIC)
            }

            R.id.mTvOtherInfo->{
                mTvOtherInfo.background = ContextCompat.getDrawable(this,R.mipmap.bg_left_arrow_press)
                mTvOtherInfo.setTextColor(Color.WHITE)
                mTvBasicInfo.background = ColorDrawable(Color.TRANSPARENT)
                mTvBasicInfo.setTextColor(ContextCompat.getColor(this,R.color.color_999999))
                switchContent(FRAGMENT_TAG_OTHER)
            }
        }
    }

    /**
     * 切换Fragment
     *
     * @param name Fragment标识
     */
    fun switchContent(name: String) {
        // Returning here avoids hiding and showing the same fragment in one transaction.
        if (currentFragmentTag == name) return
        val transaction = supportFragmentManager.beginTransaction()
        // The old fragment is hidden, not removed, so it keeps its state and can be shown again
        // without being rebuilt.
        supportFragmentManager.findFragmentByTag(currentFragmentTag)?.run {
            transaction.hide(this)
        }
        // Looking up by tag reuses a fragment added by an earlier switch; for example, going
        // basic, other, basic shows the first basic fragment again instead of building a new one.
        var fragment = supportFragmentManager.findFragmentByTag(name)
        if (fragment == null) {
            when (name) {
                FRAGMENT_TAG_OTHER -> {
                    fragment = VerifyOtherFragment()
                }
                else -> {
                    // Any tag other than FRAGMENT_TAG_OTHER builds the basic fragment; the pay
                    // event is passed only when the intent has the "verifyPay" extra, otherwise
                    // null.
                    var mVerifyPayEvent: VerifyPayEvent? = null
                    if (intent.hasExtra("verifyPay")) {
                        mVerifyPayEvent = intent.getSerializableExtra("verifyPay") as VerifyPayEvent
                    }
                    fragment = VerifyBasicFragment.getInstance(mVerifyPayEvent, isEnableAuth)
                }
            }
        }
        // A fragment found by tag is already added and only needs showing; a new one is added
        // under its tag so later lookups find it.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.mVerifyCenter, fragment, name)
        }
        transaction.commit()
        // Set after the commit so the next switch knows which fragment to hide.
        currentFragmentTag = name
    }

    companion object {
        /**
         * These strings are also the FragmentManager tags, so they must stay distinct.
         */
        val FRAGMENT_TAG_BASIC = "基本认证"
        val FRAGMENT_TAG_OTHER = "其他认证"
    }
}
