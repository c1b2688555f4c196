/*
 * Resets a forgotten password from a phone number, a picture captcha and an SMS or voice code. It
 * forwards user input to ForgetPresenter and shows that presenter's callbacks. A captcha image is
 * requested as soon as the view is set up and again whenever it is tapped. The typed captcha text
 * goes with every code request and with the final submit. On success a tip dialog stays up for 1.5
 * seconds, then LoginActivity opens.
 */
package com.dramenia.tea.ui.activity

import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.view.View
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setSpanText
import com.dramenia.baselib.listener.OnSpanClickListener
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.presenter.ForgetPresenter
import com.dramenia.tea.presenter.view.RegisterView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_forget_pwd.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ForgetPwdActivity : BaseMVPActivityWithTop<ForgetPresenter>(), RegisterView, View.OnClickListener {

    override fun createPresenter(): ForgetPresenter {
        // The presenter is attached to this activity, which implements RegisterView and so
        // receives the result callbacks below.
        return ForgetPresenter().apply { attach(this@ForgetPwdActivity, this@ForgetPwdActivity) }
    }

    override fun initView() {
        super.initView()
        // Only the given phrase inside the string becomes clickable; tapping it requests a voice
        // code with the current phone and captcha text and type "2".
        mTvReceiveVoice.setSpanText(getString(R.string.cant_receive_code_try_voice), "试试语音验证",
                ContextCompat.getColor(this, R.color.colorPrimary), object : OnSpanClickListener {
            override fun onSpanClick(view: View) {
                mPresenter.getVoiceVer(mEtPhone.text.toString(), mEtPicCode.text.toString(), "2")
            }
        })
        mPresenter.getVerPic()
    }

    override fun initListener() {
        super.initListener()
        mIvCode.onClick(this)
        mBtnVerify.onClick(this)
        mBtnSubmit.onClick(this)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun getTitleId(): Int {
        return R.string.forget_pwd
    }

    override fun reLoadVerImg(picture: ByteArray) {
        // Decoding and setting the bitmap are posted to the UI thread, so this callback may be
        // invoked from any thread.
        runOnUiThread(object : Runnable {
            override fun run() {
                // decodeByteArray returns null for bytes it cannot decode, which leaves the image
                // view empty.
                val bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.size)
                mIvCode.setImageBitmap(bitmap)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvCode -> {
                mPresenter.getVerPic()
            }
            R.id.mBtnVerify -> {
                mPresenter.getVerCode(mEtPhone.text.toString(), mEtPicCode.text.toString(), "sendFindVerify")
            }
            R.id.mBtnSubmit -> {
                mPresenter.submit(mEtPhone.text.toString(), mEtPassword.text.toString(), mEtVerCode.text.toString(), mEtPicCode.text.toString())
            }
        }
    }

    override fun getVerCodeSuccess(msg: String) {
        toast(getString(R.string.send_success))
        // The button's requestSendVerifyNumber runs only here, after a successful send, not when
        // the button is tapped.
        mBtnVerify.requestSendVerifyNumber()
    }

    override fun getVoiceVerSuccess(msg: String) {
        toast(msg)
    }

    override fun onSuccess() {
        showTipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, getString(R.string.reset_pwd_success))
        // After 1500 ms the dialog closes and LoginActivity starts; this activity itself is not
        // finished here.
        UIUtils.postTaskDelay(object : Runnable {
            override fun run() {
                dismissTipDialog()
                startActivity<LoginActivity>()
            }
        }, 1500)
    }

}
