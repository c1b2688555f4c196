/*
 * Shows the verification service types available for a loan application and forwards the chosen
 * one to a payment screen. initView reads cid, money, period and addressId from the launching
 * intent and binds the adapter to mListData. initData asks the presenter for the loan details, and
 * onGetLoanDetailSuc stores them and refills the list. A tap builds a VerifyPay from the intent
 * values, the loan details and the chosen type, then opens VerifyPayActivity with request code
 * 1000. The list stays empty until the details arrive, so mLoanDetails is set before any item can
 * be tapped.
 */
package com.dramenia.tea.ui.activity.verify

import android.content.Intent

import com.dramenia.baselib.common.mvp.BaseMVPActivity
import com.dramenia.baselib.ext.onClick
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.AuthType
import com.dramenia.tea.model.entity.LoanDetails
import com.dramenia.tea.model.event.VerifyPay
import com.dramenia.tea.presenter.VerifyTypePresenter
import com.dramenia.tea.presenter.view.VerifyTypeView
import com.dramenia.tea.ui.adapter.VerifyTypeAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import kotlinx.android.synthetic.main.activity_verify_type.*
import org.jetbrains.anko.startActivityForResult

/**
 * 数据验证服务类型选择
 */
class VerifyTypeActivity : BaseMVPActivity<VerifyTypePresenter>(), VerifyTypeView {
    private lateinit var mCid: String
    private lateinit var mMoney: String
    private lateinit var mPeriod: String
    private lateinit var mAddressId: String

    //申请的额度基本信息
    private lateinit var mLoanDetails: LoanDetails

    //适配器
    private lateinit var mAdapter: VerifyTypeAdapter

    //列表数据
    val mListData = mutableListOf<AuthType>()

    override fun provideContentViewId() = R.layout.activity_verify_type

    override fun createPresenter() = VerifyTypePresenter().apply { attach(this@VerifyTypeActivity, this@VerifyTypeActivity) }

    override fun initView() {
        super.initView()
        mCid = intent.getStringExtra("cid")
        mMoney = intent.getStringExtra("money")
        mPeriod = intent.getStringExtra("period")
        mAddressId = intent.getStringExtra("addressId")
        mRvList.setHasFixedSize(true)
        mAdapter = VerifyTypeAdapter(mListData)
        mRvList.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        mPresenter.getLoanDetails(mCid, mMoney, mPeriod)
    }

    override fun initListener() {
        super.initListener()
        mIvBack.onClick { finish() }
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= mListData.size) return@setOnItemClickListener
            val select = mListData[position]
            // A price that parses to zero, such as "0.00", counts as free and needs a confirmation
            // first; text that is not a number parses to null and goes straight to payment.
            if (select.money.toDoubleOrNull() == 0.0) {
                //免费
                QMUIDialog.MessageDialogBuilder(this)
                        .setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.verify_free_tip))
                        .addAction(getString(R.string.cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .addAction(getString(R.string.confirm)) { dialog, _ ->
                            dialog.dismiss()
                            startPayActivity(select)
                        }
                        .show()
            } else startPayActivity(select)
        }
    }

    private fun startPayActivity(select: AuthType) {
        // The three literal values after id_card are passed the same for every type; only the last
        // three arguments come from the chosen item.
        val pay = VerifyPay(mCid, mAddressId, mMoney, mPeriod, mLoanDetails.name,
                mLoanDetails.id_card, "", "1", "", select.type.toString(), select.name,
                select.money)
        startActivityForResult<VerifyPayActivity>(1000, "data" to pay)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the pair 1000 and 1001 closes this screen; any other result leaves it open.
        if (requestCode == 1000 && resultCode == 1001) finish()
    }

    override fun onGetLoanDetailSuc(loanDetails: LoanDetails) {
        mLoanDetails = loanDetails
        // Clearing first keeps a repeated success from adding the same types twice.
        mListData.clear()
        mListData.addAll(loanDetails.auth_type)
        mAdapter.notifyDataSetChanged()
    }
}
