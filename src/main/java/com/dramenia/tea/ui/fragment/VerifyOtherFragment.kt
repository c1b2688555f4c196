/*
 * Shows a fixed list of four optional verification items, asks the presenter for their status and
 * redraws each item's icon and state when the status arrives in getStatusSuc. Tapping an
 * unverified item sends an idType to publicAuth. onOtherSignSuccess opens the returned URL in
 * H5WebActivity, and returning from it triggers a fresh status request. The item titles are the
 * shared key: the click handler and getStatusSuc both match on these exact strings.
 */
package com.dramenia.tea.ui.fragment

import android.content.Intent
import android.view.View
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPFragment
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.VerifyCenter
import com.dramenia.tea.model.entity.VerifyState
import com.dramenia.tea.presenter.VerifyBasicPresenter
import com.dramenia.tea.presenter.view.VerifyListView
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.adapter.VerifyCenterAdapter
import kotlinx.android.synthetic.main.fragment_other_verify.view.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.toast

class VerifyOtherFragment : BaseMVPFragment<VerifyBasicPresenter>(), VerifyListView {

    /**
     * Assigned in initView and used by initListener, so initView must run before initListener or
     * this lateinit throws.
     */
    private lateinit var mAdapter: VerifyCenterAdapter

    /**
     * The four items are created once in initView; getStatusSuc then changes their icon and state
     * fields in place.
     */
    private var mListData: MutableList<VerifyCenter> = mutableListOf()

    override fun createPresenter(): VerifyBasicPresenter {
        return VerifyBasicPresenter().apply {
            // Presenter results come back through this fragment's VerifyListView overrides below.
            attach(this@VerifyOtherFragment, this@VerifyOtherFragment)
        }
    }

    override fun provideContentViewId(): Int = R.layout.fragment_other_verify

    override fun initView(rootView: View?) {
        super.initView(rootView)
        val mRvList = rootView!!.mRvList
        mRvList.setHasFixedSize(true)

        // Every item starts with state "0" and its normal icon until the first status response.
        // The title strings here must match the when branches in initListener and getStatusSuc
        // exactly, or an item stops responding or updating.
        mListData.add(VerifyCenter(icon = R.mipmap.ic_taobao_normal, title = "淘宝认证", state = "0"))
        mListData.add(VerifyCenter(icon = R.mipmap.ic_alipay_normal, title = "支付宝认证", state = "0"))
        mListData.add(VerifyCenter(icon = R.mipmap.ic_social_security_normal, title = "社保认证", state = "0"))
        mListData.add(VerifyCenter(icon = R.mipmap.ic_accumulation_fund_normal, title = "公积金认证", state = "0"))

        mAdapter = VerifyCenterAdapter(mListData, isRequired = false)
        mRvList.adapter = mAdapter
    }

    override fun loadData() {
        // forceRefresh is true here and on every other refresh in this class; the response is
        // handled by getStatusSuc.
        mPresenter.getVerifyStatus(forceRefresh = true)
    }

    override fun initListener() {
        super.initListener()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && position < mListData.size) {
                val item = mListData[position]
                // State "1" shows a toast and stops there, so a verified item is never submitted
                // again.
                if ("1" == item.state) {
                    toast("已认证")
                    return@setOnItemClickListener
                }
                // Titles map to idType "1" for the first item through "4" for the fourth. A title
                // with no branch does nothing.
                when (item.title) {
                    "淘宝认证" -> {
                        mPresenter.publicAuth(idType = "1")
                    }
                    "支付宝认证" -> {
                        mPresenter.publicAuth(idType = "2")
                    }
                    "社保认证" -> {
                        mPresenter.publicAuth(idType = "3")
                    }
                    "公积金认证" -> {
                        mPresenter.publicAuth(idType = "4")
                    }
                }
            }
        }
    }

    override fun getStatusSuc(verifyState: VerifyState) {
        // For each item, state "0" or "3" selects the normal icon and any other value selects the
        // pressed icon. For example, shebao = "1" gives the social-security item the pressed icon
        // and state "1", so later taps only show the toast.
        mListData.forEach({ item ->
            when(item.title) {
                "社保认证" -> {
                    item.icon = if (verifyState.shebao == "0"
                            || verifyState.shebao == "3") R.mipmap.ic_social_security_normal
                            else R.mipmap.ic_social_security_press
                    item.state = verifyState.shebao
                }
                "淘宝认证" -> {
                    item.icon = if (verifyState.taobao == "0"
                            || verifyState.taobao == "3") R.mipmap.ic_taobao_normal
                            else R.mipmap.ic_taobao_press
                    item.state = verifyState.taobao
                }
                "支付宝认证" -> {
                    item.icon = if (verifyState.zhifubao == "0"
                            || verifyState.zhifubao == "3") R.mipmap.ic_alipay_normal
                            else R.mipmap.ic_alipay_press
                    item.state = verifyState.zhifubao
                }
                "公积金认证" -> {
                    item.icon = if (verifyState.gongjijin == "0"
                            || verifyState.gongjijin == "3") R.mipmap.ic_accumulation_fund_normal
                            else R.mipmap.ic_accumulation_fund_press
                    item.state = verifyState.gongjijin
                }
            }
        })

        // One full refresh runs after all four items are updated, not one per item.
        mAdapter.notifyDataSetChanged()
    }

    override fun onGetContacts(s: String) {
        toast("认证成功")
        // Reloads the status so the newly verified item shows its new icon and state.
        mPresenter.getVerifyStatus(forceRefresh = true)
    }

    override fun onOtherSignSuccess(url: String) {
        // Request code 1000 is the value that onActivityResult checks.
        startActivityForResult(AnkoInternals.createIntent(activity, H5WebActivity::class.java,
                arrayOf(BaseWebActivity.URL to url)), 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so both a finished and a cancelled web page trigger a status
        // reload.
        if (requestCode == 1000) {
            mPresenter.getVerifyStatus(forceRefresh = true)
        }
    }

}
