/*
 * Renders the account tab: a header that switches between a login prompt and a masked phone
 * number, order counts fetched through MinePresenter, and a set of menu entries that open other
 * screens, web pages or dial dialogs. Loading first runs checkLogin, and only a logged-in state
 * triggers getOrderNum, whose result comes back through getOrderNumSuc. The counts callback also
 * sets isEnableAuth, which the verification entry later forwards as an extra. Every menu click
 * passes through one token check that offers a login dialog instead of navigating.
 */
package com.dramenia.tea.ui.fragment

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPFragment
import com.dramenia.baselib.ext.hidePhone
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setVisible
import com.dramenia.baselib.listener.ConfirmDialogListener
import com.dramenia.baselib.utils.DialogUtils
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.OrderNum
import com.dramenia.tea.presenter.MinePresenter
import com.dramenia.tea.presenter.view.MineView
import com.dramenia.tea.ui.activity.DistributeOrderActivity
import com.dramenia.tea.ui.activity.GoodsOrderActivity
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.activity.LoginActivity
import com.dramenia.tea.ui.activity.MyShippingAddressActivity
import com.dramenia.tea.ui.activity.SettingActivity
import com.dramenia.tea.ui.activity.verify.VerifyCenterActivity
import com.dramenia.tea.utils.CustomerServiceUtils
import com.dramenia.tea.widget.ItemWithArrowView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

/**
 * Fragment that is both the click listener for the menu views and the MineView callback target of
 * its presenter.
 */
class MineFragment : BaseMVPFragment<MinePresenter>(), View.OnClickListener, MineView {

    /**
     * Forwarded to VerifyCenterActivity; stays true until a counts response with a non-zero
     * isOngoing arrives.
     */
    private var isEnableAuth = true

    override fun createPresenter(): MinePresenter {
        // The fragment is passed for both attach parameters before the presenter is handed to the
        // base class.
        val presenter = MinePresenter()
        presenter.attach(this, this)
        return presenter
    }

    override fun provideContentViewId(): Int {

        return R.layout.fragment_mine
    }

    override fun initListener() {
        super.initListener()
        // Each of these views routes to onClick below, where the view id picks the action.
        requireView().findViewById<ItemWithArrowView>(R.id.mItemBank).onClick(this)
        requireView().findViewById<ItemWithArrowView>(R.id.mItemDeGoods).onClick(this)
        requireView().findViewById<ItemWithArrowView>(R.id.mItemHelp).onClick(this)
        requireView().findViewById<TextView>(R.id.mTvSetting).onClick(this)
        requireView().findViewById<LinearLayout>(R.id.mLayoutDistribute).onClick(this)
        requireView().findViewById<LinearLayout>(R.id.mLayoutShopping).onClick(this)
        requireView().findViewById<ItemWithArrowView>(R.id.mItemPartRepay).onClick(this)
        requireView().findViewById<ItemWithArrowView>(R.id.mItemConsultation).onClick(this)
        requireView().findViewById<ItemWithArrowView>(R.id.mItemComplaint).onClick(this)
        requireView().findViewById<ItemWithArrowView>(R.id.mItemCustomer).onClick(this)
        requireView().findViewById<ItemWithArrowView>(R.id.mItemAuth).onClick(this)
        requireView().findViewById<ImageView>(R.id.mLayoutInvitation).onClick(this)
        requireView().findViewById<RelativeLayout>(R.id.mLoginStatus).onClick(this)

        // The login link has its own handler, so it opens LoginActivity without going through the
        // token check in onClick.
        requireView().findViewById<TextView>(R.id.mTvLogin).onClick {
            requireActivity().startActivity<LoginActivity>()
        }
    }

    override fun loadData() {
        // With no logged-in user, checkLogin has already switched the header to the guest prompt
        // and no count request is made.
        if (!checkLogin()) {
            return
        }
        mPresenter.getOrderNum()
    }

    /**
     * Same guard-then-fetch path as loadData, so a refresh re-evaluates login state before asking
     * for counts again.
     */
    override fun reloadData() {
        if (!checkLogin()) {
            return
        }
        mPresenter.getOrderNum()
    }

    /**
     * Returns true only when a user object is cached and the token is non-empty; either one
     * missing counts as logged out, and the header views are updated for that state.
     */
    fun checkLogin(): Boolean {
        if (UserCache.user == null || UserCache.token.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.mTvTips).text = "欢迎来到${getString(R.string.app_name)}"
            requireView().findViewById<TextView>(R.id.mTvTips).textSize = 17f
            requireView().findViewById<TextView>(R.id.mTvLogin).setVisible(true)
            // INVISIBLE rather than GONE keeps the phone text's space in the header layout.
            requireView().findViewById<TextView>(R.id.mTvPhone).setVisibility(View.INVISIBLE)

            return false
        }

        // The phone is shown through hidePhone; a null phone leaves the text null.
        requireView().findViewById<TextView>(R.id.mTvPhone).text = UserCache.phone?.hidePhone()
        requireView().findViewById<TextView>(R.id.mTvTips).text = "分销拿钱就是快"
        requireView().findViewById<TextView>(R.id.mTvTips).textSize = 12f
        requireView().findViewById<TextView>(R.id.mTvLogin).setVisible(false)
        requireView().findViewById<TextView>(R.id.mTvPhone).setVisibility(View.VISIBLE)

        return true
    }

    override fun getOrderNumSuc(orderNum: OrderNum) {
        requireView().findViewById<TextView>(R.id.mTvDistribute).text = orderNum.applyOrderNum.toString()
        requireView().findViewById<TextView>(R.id.mTvShopping).text = orderNum.goodsOrderNum.toString()
        // Only the value 1 counts as overdue; any other value hides both the partial-repayment
        // entry and its divider line.
        val isOverdue = orderNum.isOverdue == 1
        // For example isOngoing 0 gives true, while 1 or any other value gives false.
        isEnableAuth = orderNum.isOngoing == 0
        requireView().findViewById<ItemWithArrowView>(R.id.mItemPartRepay).setVisible(isOverdue)
        requireView().findViewById<View>(R.id.mLineRepay).setVisible(isOverdue)
    }

    override fun onClick(v: View) {
        val token = UserCache.token
        // TextUtils.isEmpty treats a null token as empty, so a missing token also leads to the
        // login dialog.
        if (TextUtils.isEmpty(token)) {
            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.please_login))
                    .addAction(getString(R.string.confirm)) { dialog, _ ->
                        requireActivity().startActivity<LoginActivity>()
                        // The login screen is started before the dialog is dismissed, and the
                        // early return below means no menu action runs for a logged-out user.
                        dialog.dismiss()
                    }
                    .show()
            return
        }
        when (v.id) {
            R.id.mItemBank -> {
                // The token is inserted into the bank-card URL template through String.format.
                startActivity<H5WebActivity>(
                        BaseWebActivity.URL to String.format(ApiConstant.H5_MY_BANK_CARD, token),
                        BaseWebActivity.TITLE to "银行卡"
                )
            }
            R.id.mItemDeGoods -> {
                requireActivity().startActivity<MyShippingAddressActivity>()
            }
            R.id.mItemHelp -> {
                requireActivity().startActivity<H5WebActivity>(
                        BaseWebActivity.URL to ApiConstant.H5_MY_HELP,
                        BaseWebActivity.TITLE to "帮助中心"
                )
            }
            R.id.mTvSetting -> requireActivity().startActivity<SettingActivity>()
            R.id.mLayoutDistribute -> requireActivity().startActivity<DistributeOrderActivity>()
            R.id.mLayoutShopping -> requireActivity().startActivity<GoodsOrderActivity>()
            R.id.mItemPartRepay -> {
                // Shown only when getOrderNumSuc saw isOverdue equal to 1; the token is formatted
                // into the page URL the same way as the bank-card entry.
                requireActivity().startActivity<H5WebActivity>(
                        BaseWebActivity.URL to String.format(ApiConstant.H5_PART_REPAY, token),
                        BaseWebActivity.TITLE to "部分还款"
                )
            }
            R.id.mItemConsultation -> {
                // The hotline number comes from PreUtils under this key, falling back to the given
                // default when nothing is stored.
                val phone = PreUtils.getString("CONSULTING_PHONE", "0000-00000000")
                DialogUtils.showConfirmDialog(mActivity, "咨询热线", phone, true, true, object : ConfirmDialogListener {
                    override fun onConfirm() {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$phone")
                        startActivity(intent)
                    }

                    override fun onCancel() {

                    }
                })
            }
            R.id.mItemComplaint -> {
                // Same flow as the consultation entry, reading a different stored key.
                val phone = PreUtils.getString("COMPLAINT_PHONE", "0000-00000000")
                DialogUtils.showConfirmDialog(mActivity, "投诉热线", phone, true, true, object : ConfirmDialogListener {
                    override fun onConfirm() {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$phone")
                        startActivity(intent)
                    }

                    override fun onCancel() {

                    }
                })
            }
            R.id.mItemCustomer -> {
                CustomerServiceUtils.openCustomerService(mActivity)
            }
            R.id.mItemAuth -> {
                // The flag passed here holds the value from the most recent counts response, or
                // true if none has arrived yet.
                requireActivity().startActivity<VerifyCenterActivity>(
                        "isEnableAuth" to isEnableAuth
                )
            }
        }
    }

    // The support library's fragments have no requireView of their own.
    private fun requireView() = view!!
}
