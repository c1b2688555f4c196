package com.dramenia.tea.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPFragment
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setVisible
import com.dramenia.baselib.listener.PermissionListener
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.VerifyCenter
import com.dramenia.tea.model.entity.VerifyState
import com.dramenia.tea.model.event.VerifyPayEvent
import com.dramenia.tea.presenter.VerifyBasicPresenter
import com.dramenia.tea.presenter.view.VerifyListView
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.activity.verify.BasicInfoActivity
import com.dramenia.tea.ui.activity.verify.IDCardAuthActivity
import com.dramenia.tea.ui.activity.verify.VerifyTypeActivity
import com.dramenia.tea.ui.adapter.VerifyCenterAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_verify_basic.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

/**
 * The basic tab of the verification center: the required verifications, each opening its own flow,
 * and with an offer from the distribute shop a next step to the verify-type screen.
 */
class VerifyBasicFragment : BaseMVPFragment<VerifyBasicPresenter>(), VerifyListView {

    companion object {
        private const val ARG_EVENT = "verifyPay"
        private const val ARG_ENABLE_AUTH = "isEnableAuth"
        private const val REQUEST_VERIFY = 1000
        /** idType of operator auth for publicAuth; the other tab uses 1 to 4. */
        const val ID_TYPE_OPERATOR = "5"

        private const val IDENTITY = "identity"
        private const val BASE = "base"
        private const val OPERATOR = "operator"
        private const val BANK = "bank"
        private const val DIRECTORIES = "directories"

        fun getInstance(event: VerifyPayEvent?, isEnableAuth: Boolean) = VerifyBasicFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_EVENT, event)
                putBoolean(ARG_ENABLE_AUTH, isEnableAuth)
            }
        }
    }

    private lateinit var mAdapter: VerifyCenterAdapter

    private val mListData = mutableListOf<VerifyCenter>()

    /** What each row verifies (a VerifyState field), in the order of mListData. */
    private val mKeys = mutableListOf<String>()

    private var mEvent: VerifyPayEvent? = null

    override fun createPresenter() = VerifyBasicPresenter().apply {
        attach(this@VerifyBasicFragment, this@VerifyBasicFragment)
    }

    override fun provideContentViewId() = R.layout.fragment_verify_basic

    override fun initView(rootView: View?) {
        super.initView(rootView)
        mEvent = arguments?.getSerializable(ARG_EVENT) as? VerifyPayEvent
        addItem(IDENTITY, R.mipmap.ic_mine_auth, R.string.verify_basic_identity)
        addItem(BASE, R.mipmap.ic_mine_help, R.string.verify_basic_info)
        // Operator auth is offered only while the user may do it (no order going on).
        if (arguments?.getBoolean(ARG_ENABLE_AUTH, true) != false) {
            addItem(OPERATOR, R.mipmap.ic_mine_consult, R.string.verify_basic_operator)
        }
        addItem(BANK, R.mipmap.ic_mine_bank, R.string.verify_basic_bank)
        addItem(DIRECTORIES, R.mipmap.ic_mine_address, R.string.verify_basic_contacts)
        mRvList.layoutManager = LinearLayoutManager(mActivity)
        mRvList.setHasFixedSize(true)
        mAdapter = VerifyCenterAdapter(mListData)
        mRvList.adapter = mAdapter
        // Without an offer (opened from Mine) there is no next step.
        mBtnNext.setVisible(mEvent != null)
    }

    private fun addItem(key: String, icon: Int, title: Int) {
        mKeys.add(key)
        mListData.add(VerifyCenter(icon = icon, title = getString(title), state = "0"))
    }

    override fun loadData() {
        mPresenter.getVerifyStatus(forceRefresh = true)
    }

    override fun initListener() {
        super.initListener()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= mListData.size) return@setOnItemClickListener
            if ("1" == mListData[position].state) {
                toast(getString(R.string.verify_basic_done))
                return@setOnItemClickListener
            }
            when (mKeys[position]) {
                IDENTITY -> startForRefresh(Intent(mActivity, IDCardAuthActivity::class.java))
                BASE -> startForRefresh(Intent(mActivity, BasicInfoActivity::class.java))
                OPERATOR -> mPresenter.publicAuth(idType = ID_TYPE_OPERATOR)
                BANK -> startForRefresh(AnkoInternals.createIntent(mActivity, H5WebActivity::class.java, arrayOf(
                        BaseWebActivity.URL to String.format(ApiConstant.H5_MY_BANK_CARD, UserCache.token),
                        BaseWebActivity.TITLE to getString(R.string.verify_basic_bank))))
                DIRECTORIES -> requestRuntimePermission(arrayOf(Manifest.permission.READ_CONTACTS),
                        object : PermissionListener {
                            override fun onGranted() {
                                mPresenter.uploadContacts(readContacts())
                            }

                            override fun onDenied(deniedPermissions: List<String>) {
                                toast(getString(R.string.verify_basic_contacts_denied))
                            }
                        })
            }
        }
        mBtnNext.onClick { next() }
    }

    private fun next() {
        val event = mEvent ?: return
        startActivity<VerifyTypeActivity>("cid" to event.cid, "money" to event.money,
                "period" to event.period, "addressId" to event.addressId)
    }

    private fun startForRefresh(intent: Intent) {
        startActivityForResult(intent, REQUEST_VERIFY)
    }

    /**
     * The phone book as a JSON array of {name, phone}; empty when nothing can be read.
     */
    private fun readContacts(): String {
        val list = mutableListOf<Map<String, String>>()
        mActivity.contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER),
                null, null, null)?.use { c ->
            while (c.moveToNext()) {
                list.add(mapOf("name" to (c.getString(0) ?: ""), "phone" to (c.getString(1) ?: "")))
            }
        }
        return Gson().toJson(list)
    }

    override fun getStatusSuc(verifyState: VerifyState) {
        mKeys.forEachIndexed { i, key ->
            mListData[i].state = when (key) {
                IDENTITY -> verifyState.identity
                BASE -> verifyState.base
                OPERATOR -> verifyState.operator
                BANK -> verifyState.bank
                else -> verifyState.directories
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onGetContacts(s: String) {
        toast(getString(R.string.verify_basic_contacts_done))
        mPresenter.getVerifyStatus(forceRefresh = true)
    }

    override fun onOtherSignSuccess(url: String) {
        startForRefresh(AnkoInternals.createIntent(mActivity, H5WebActivity::class.java,
                arrayOf(BaseWebActivity.URL to url)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever the flow answered, its state may have changed.
        if (requestCode == REQUEST_VERIFY) mPresenter.getVerifyStatus(forceRefresh = true)
    }
}
