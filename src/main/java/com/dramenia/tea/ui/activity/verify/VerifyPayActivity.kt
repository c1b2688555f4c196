/*
 * Shows the item and amount to pay, loads the user's bank cards, and submits a payment once a
 * password is entered. The isTranVip extra picks which of mVipData or mVerifyData is read in
 * initView and later sent, through tranVipPay or verifyPay. initData loads bank cards behind a
 * loading state. getBankListSuc fills mBankList and copies the first card's phone into the payment
 * data, and showPwdDialog refuses to pay while the list is empty. Presenter callbacks handle
 * success by returning to MainActivity in a cleared task, a rejected reserved phone by asking for
 * a new number and reopening the password dialog, and a contract failure by finishing with a
 * result code.
 */
package com.dramenia.tea.ui.activity.verify

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.view.View

import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.checkPhonePattern
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setSpanText
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.baselib.widget.pay.OnPasswordInputFinishListener
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.BankList
import com.dramenia.tea.model.entity.VipVerify
import com.dramenia.tea.model.event.VerifyPay
import com.dramenia.tea.presenter.VerifyPayPresenter
import com.dramenia.tea.presenter.view.VerifyPayView
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.activity.MainActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.activity_verify_pay.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * 去支付
 */
class VerifyPayActivity : BaseMVPActivityWithTop<VerifyPayPresenter>(), VerifyPayView {

    /**
     * Payment data for the non-VIP path, from the "data" extra; its phone is replaced by the first
     * bank card's phone or by a re-entered number.
     */
    private var mVerifyData: VerifyPay? = null

    private var mVipData: VipVerify? = null

    /**
     * Cards from the latest getBankList result; it is cleared on each result, so a reload never
     * duplicates entries.
     */
    private var mBankList: MutableList<BankList> = mutableListOf()

    /**
     * True only while the bank list request is pending, so onError shows the retry view for that
     * load and not for a failed payment.
     */
    private var mIsLoading = false

    /**
     * Fixed for the life of the activity; it picks the VIP or the normal payment path everywhere
     * below.
     */
    private var mIsTranVip = false

    override fun createPresenter() = VerifyPayPresenter().apply {
        attach(this@VerifyPayActivity, this@VerifyPayActivity)
    }

    override fun hasStateView() = true

    override fun getTitleId() = R.string.verify_pay

    override fun getTopBarId() = R.layout.include_top_left

    override fun provideContentViewId() = R.layout.activity_verify_pay

    override fun getStateViewRoot() = mRootView

    override fun initView() {
        super.initView()
        mIsTranVip = intent.getBooleanExtra("isTranVip", false)
        if (mIsTranVip) {
            mVipData = intent.getSerializableExtra("vipVerify") as VipVerify
            // Strips the "(推荐)" marker from the name shown.
            mTvVerifyType.text = mVipData?.name?.replace("(推荐)", "")
            mTvVerifyMoney.text = mVipData?.money
        } else {
            mVerifyData = intent.getSerializableExtra("data") as VerifyPay
            mTvVerifyType.text = mVerifyData?.cName?.replace("(推荐)", "")
            mTvVerifyMoney.text = mVerifyData?.verifyMoney
        }
        mTvTip.setSpanText(getString(R.string.verify_pay_tip), "四.成功支付后概不退还", ContextCompat.getColor(this, R.color.color_FA551C)) {

        }
    }

    override fun initListener() {
        super.initListener()
        // Retry reloads the bank list.
        mStateView.setOnRetryClickListener { initData() }
        mBtnConfirm.onClick {
            showPwdDialog()
        }
    }

    /**
     * An empty phone keeps the number already copied from the bank card; onPhoneFail passes a
     * newly entered one.
     */
    fun showPwdDialog(phone: String = "") {
        showInputDialog(object : OnPasswordInputFinishListener {
            override fun inputFinish(password: String) {
                // Checked when the password is complete, so no payment request is sent without a
                // bound card.
                if (mBankList.size <= 0) {
                    toast("请绑定银行卡")
                    return
                }
                if (mIsTranVip) {
                    if (phone.isNotEmpty()) {
                        mVipData?.phone = phone
                    }
                    mPresenter.tranVipPay(mVipData!!, password)
                } else {
                    if (phone.isNotEmpty()) {
                        mVerifyData?.phone = phone
                    }
                    mPresenter.verifyPay(mVerifyData!!, password)
                }
            }
        }, ApiConstant.H5_PAYMENT_PWD)
    }

    override fun initData() {
        super.initData()
        // Set before the request so that onError can tell this load failed.
        mIsLoading = true
        mStateView.showLoading()
        mPresenter.getBankList()
    }

    override fun getBankListSuc(bankList: List<BankList>?) {
        mIsLoading = false
        mStateView.showContent()
        mBankList.clear()
        // Only the first card is used: its phone goes into the active payment data and its name
        // and number are shown. A null or empty list leaves mBankList empty, which blocks payment
        // in showPwdDialog.
        if (bankList != null && bankList.size > 0) {
            mBankList.addAll(bankList)
            if (mIsTranVip) {
                mVipData?.phone = mBankList[0].phone
            } else {
                mVerifyData?.phone = mBankList[0].phone
            }
            mTvBank.text = "${bankList[0].nm}(${bankList[0].bank_card_number})"
        } else {
            toast("请绑定银行卡")
        }
    }

    override fun onPaySuc() {
        toast("支付成功")
        // After a one-second delay the dialogs close and MainActivity starts with CLEAR_TASK and
        // NEW_TASK, which clears the task so Back cannot return to this payment screen.
        UIUtils.postTaskDelay({
            dismissTipDialog()
            dismissInputDialog()
            //跳到主页
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }, 1000)
    }

    override fun onError(text: String) {
        toast(text)
        dismissInputDialog()
        // Only a failed bank list load switches to the retry view; payment errors leave the
        // content showing.
        if (mIsLoading) mStateView.showRetry()
    }

    fun onBankCard(view: View) {
        // Request code 1000 matches onActivityResult, which reloads the bank list when the card
        // page returns; the user token is formatted into the page URL.
        startActivityForResult<H5WebActivity>(1000, BaseWebActivity.URL to String.format(ApiConstant.H5_MY_BANK_CARD, UserCache.token), BaseWebActivity.TITLE to "银行卡")
    }

    override fun onPhoneFail() {
        dismissTipDialog()
        dismissInputDialog()
        toast("预留手机号错误！请重新输入")
        val builder = QMUIDialog.EditTextDialogBuilder(this).run {
            setTitle("银行预留手机号")
                    .setPlaceholder("请输入银行预留手机号")
                    .setInputType(InputType.TYPE_CLASS_PHONE)
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定") { dialog, _ ->
                        val content = editText.text.toString()
                        // An invalid number keeps the dialog open so the user can correct it.
                        if (!content.checkPhonePattern()) {
                            toast("请输入正确的手机号")
                            return@addAction
                        }
                        dialog.dismiss()
                        // The new number is written into the payment data when the password is
                        // finished.
                        showPwdDialog(content)// 显示输入密码会话框
                    }
        }
        builder.create(R.style.QMUI_TipDialog).show()
    }

    override fun onContractFail() {
        toast("未签约或签约已失效！请重新认证")
        // Returns result code 1001 to the launching activity before closing.
        setResult(1001)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Runs for any result code, so the cards are reloaded whether or not one was added.
            1000 -> {//添加银行卡回调
                initData()
            }
        }
    }
}
