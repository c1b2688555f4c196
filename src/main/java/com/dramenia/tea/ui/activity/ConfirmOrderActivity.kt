/*
 * Shows one order for confirmation and pays for it from a bound bank card. The order arrives as a
 * parcelable extra and fills the goods and address views, and then the bank list is requested.
 * That result fills the card picker and preselects a card. Commit asks the presenter for account
 * info, which answers with onNoPayPassword or onCheckPasswordSuccess; the second collects a
 * password and submits the order. Payment success clears the task and opens MainActivity, while
 * errors either offer a retry or close the open dialogs.
 */
package com.dramenia.tea.ui.activity

import android.app.Dialog
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dramenia.baselib.common.BaseApp
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setSpanText
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.baselib.widget.pay.OnPasswordInputFinishListener
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.BankList
import com.dramenia.tea.model.entity.OrderEntity
import com.dramenia.tea.presenter.ConfirmOrderPresenter
import com.dramenia.tea.presenter.view.ConfirmOrderView
import com.dramenia.tea.utils.GlideUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.popup.QMUIListPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ConfirmOrderActivity :
        BaseMVPActivityWithTop<ConfirmOrderPresenter>(),
        ConfirmOrderView {


    override fun createPresenter() = ConfirmOrderPresenter().apply { attach(this@ConfirmOrderActivity, this@ConfirmOrderActivity) }

    /**
     * Set in init from the ORDER_ENTITY extra; initView and the commit path read its goods and
     * address.
     */
    private lateinit var mOrderEntiy: OrderEntity
    private var mListPopup: QMUIListPopup? = null
    /**
     * Parallel to mCardIds: index i here is the label of the card whose id sits at index i there,
     * so the two lists must always be appended together.
     */
    private var mBankList = mutableListOf<String>()
    private var mCardIds = mutableListOf<String>()
    /**
     * The card id sent with the order; it stays empty until a card is loaded or picked.
     */
    private var mCardId = ""


    companion object {
        const val ORDER_ENTITY = "orderEntity"
    }

    override fun getStateViewRoot() =mLlContent

    override fun init() {
        mOrderEntiy = intent.getParcelableExtra(ORDER_ENTITY)
    }

    override fun initView() {
        val goods = mOrderEntiy.goods
        GlideUtils.load(this, goods.goods_img, mIvImg)
        mTvGoodsName.text = goods.goods_title
        mTvGoodsPrice.text = "￥ " + goods.goods_price
        mTvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        mTvStatus.setTextColor(resources.getColor(R.color.color_666666))
        mTvStatus.text = resources.getString(R.string.one_box)

        val address = mOrderEntiy.address
        mTvNamePhone.text = address.name + " " + address.phone
        mTvAddress.text = address.province + address.city + address.area + address.detail
    }

    override fun initData() {
        // Loading stays visible until onGetBankListSuccess shows the content or onError shows
        // retry.
        mStateView.showLoading()
        mPresenter.getBankList()
    }

    override fun initListener() {
        mStateView.setOnRetryClickListener { mPresenter.getBankList() }
        mBtnCommit.onClick {
            //检测密码
            mPresenter.getMineInfo()
        }
        // The popup is built on the first tap and reused after that.
        mTvCard.onClick { initListPopupIfNeed(); mListPopup?.show(mTvCard) }
    }

    private fun initListPopupIfNeed() {
        if (mListPopup == null) {
            // The adapter is handed mBankList itself, and the clicked position indexes both
            // parallel lists, so the label and the id stay paired.
            val adapter = ArrayAdapter(this, R.layout.simple_list_item, mBankList)
            mListPopup = QMUIListPopup(this, QMUIPopup.DIRECTION_NONE, adapter)
            mListPopup?.create(UIUtils.dip2Px(300), UIUtils.dip2Px(200), AdapterView.OnItemClickListener { _, _, position, _ ->
                mListPopup?.dismiss()
                mTvCard.text = mBankList[position]
                mCardId = mCardIds[position]
            })
        }
    }

    override fun onGetBankListSuccess(t: List<BankList>) {
        mStateView.showContent()
        // The tip dialog opens each time the list arrives, before the cards are filled in.
        initTipDialog()

        for (card in t) {
            // A card with nm "A" and number "1234" is listed as "A(1234)".
            mBankList.add(card.nm + "(" + card.bank_card_number + ")")
            mCardIds.add(card.bank_id.toString())
        }

        // The first card is preselected, so commit has a card id without the picker being opened;
        // with no bound card nothing is.
        if (mBankList.isNotEmpty()) {
            mTvCard.text = mBankList[0]
            mCardId = mCardIds[0]
        }
    }

    private fun initTipDialog() {
        val dialog = Dialog(this, R.style.QMUI_TipDialog)
        val view = layoutInflater.inflate(R.layout.dialog_confirm_order_tip, null)
        dialog.setContentView(view)

        val tvSpanTip: QMUISpanTouchFixTextView = view.findViewById(R.id.mTvSpanTip)
        tvSpanTip.setMovementMethodDefault()
        tvSpanTip.setSpanText("请仔细核对订单后再进行付款,\n商品费用将从绑定银行卡扣除,\n平台不支持七天内无条件退货。", "商品费用将从绑定银行卡扣除,", ContextCompat.getColor(this, R.color.colorPrimary), null)

        view.findViewById<TextView>(R.id.mTvConfirm).onClick {
            dialog.dismiss()
        }

        dialog.show()


    }


    /**
     * The account has no payment password yet; confirming opens the H5 page for setting one, with
     * the user token formatted into its URL.
     */
    override fun onNoPayPassword() {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.please_setting_pwd))
                .addAction(getString(R.string.confirm)) { dialog, _ ->
                    val intent = Intent(BaseApp.context, H5WebActivity::class.java)
                    intent.putExtra(BaseWebActivity.URL,
                            String.format(ApiConstant.H5_PAYMENT_PWD, UserCache.token))
                    intent.putExtra(BaseWebActivity.TITLE, getString(R.string.pay_password))
                    startActivity(intent)
                    dialog.dismiss()
                }
                .show()
    }

    override fun onCheckPasswordSuccess() {
        showInputDialog(object : OnPasswordInputFinishListener {
            override fun inputFinish(password: String) {
                // Goods id, address id and the selected card id go with the typed password; the
                // result returns through onGetFuYouData or onError.
                mPresenter.commitOrder(mOrderEntiy.goods.id.toString(), mOrderEntiy.address.id, mCardId, password)
            }

        }, ApiConstant.H5_PAYMENT_PWD)
    }

    override fun onGetFuYouData(data: String) {
        dismissInputDialog()
        toast("支付成功")
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK empties the task, so Back cannot return to this paid order.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }


    fun onBankCard(view: View) {
        // Opens the H5 bank card page with request code 1000 and the user token in its URL.
        startActivityForResult<H5WebActivity>(1000,
                BaseWebActivity.URL to String.format(ApiConstant.H5_MY_BANK_CARD, UserCache.token),
                BaseWebActivity.TITLE to "银行卡")
    }

    override fun onError(text: String) {
        toast(text)
        // With no cards loaded, the error is taken as a failed list request, and retry calls
        // getBankList again; otherwise the tip and password dialogs are dismissed.
        if (mBankList.isEmpty()) {
            mStateView.showRetry()
        } else {
            dismissTipDialog()
            dismissInputDialog()
        }
    }

    override fun getTitleId() = R.string.confirm_order

    override fun getTopBarId() = R.layout.include_top_left

    override fun hasStateView() = true

    override fun provideContentViewId() = R.layout.activity_confirm_order
}
