/*
 * Web page for a goods order's detail whose JavaScript can ask to confirm receipt. That call opens
 * a payment-password input, and the entered password goes to GoodsOrderDetailPresenter together
 * with the order id. On success the message shows for one second. The screen then broadcasts a
 * ConfirmReceiptEvent carrying the "position" extra and closes. Errors close both the tip and the
 * input dialog, and a re-login request goes to UserCache.loginOutDate.
 */
package com.dramenia.tea.ui.activity

import android.webkit.JavascriptInterface
import com.eightbitlab.rxbus.Bus
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.baselib.widget.pay.OnPasswordInputFinishListener
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.event.ConfirmReceiptEvent
import com.dramenia.tea.presenter.GoodsOrderDetailPresenter
import com.dramenia.tea.presenter.view.GoodsOrderDetailView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class GoodsOrderDetailActivity : H5WebActivity(), GoodsOrderDetailView {
    companion object {
        const val POSITION = "position"
    }

    private var mPresenter = GoodsOrderDetailPresenter()
    private var mPosition = -1

    override fun init() {
        super.init()
        mPresenter.attach(this@GoodsOrderDetailActivity, this)
        // Stays -1 when the opener passed no position, and that -1 is still sent in the event.
        mPosition = intent.getIntExtra(POSITION, -1)
    }

    inner class GoodsOrderDetailRelation {
        @JavascriptInterface
        fun confirmReceipt(id: String) {
            // The password dialog stays open until onConfirmReceipt or onError dismisses it.
            showInputDialog(object : OnPasswordInputFinishListener {
                override fun inputFinish(password: String) {
                    mPresenter.confirmReceipt(id, password)
                }
            }, ApiConstant.H5_PAYMENT_PWD)
        }
    }

    override fun getRelation(): Any? {
        return GoodsOrderDetailRelation()
    }

    override fun onConfirmReceipt(msg: String) {
        dismissInputDialog()
        showTipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg)
        UIUtils.postTaskDelay(object : Runnable {
            override fun run() {
                dismissTipDialog()
                // The event is sent before finish, carrying the position this screen was launched
                // with.
                Bus.send(ConfirmReceiptEvent(mPosition))
                finish()
            }
        }, 1000)
    }

    override fun showLoading(tip: Int) {
        showLoadingDialog(tip)
    }

    override fun hideLoading() {
        dismissTipDialog()
    }

    override fun onError(text: String) {
        // The error text is not displayed; both dialogs are simply closed so the page can be used
        // again.
        dismissTipDialog()
        dismissInputDialog()
    }

    override fun onReLogin() {
        UserCache.loginOutDate(this)
    }

}
