/*
 * Drives the sign-up screen by reading the phone, password, picture code and SMS code fields and
 * passing them to a RegisterPresenter, which reports back through the RegisterView methods here. A
 * picture code is requested as soon as the view is built and again on each tap of the image. Both
 * the SMS and the voice code requests carry the phone and the picture code typed at that moment.
 * On success a tip dialog shows, and 1.5 seconds later MainActivity starts in a fresh task.
 */
package com.dramenia.tea.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.view.View
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setSpanText
import com.dramenia.baselib.listener.OnSpanClickListener
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.presenter.RegisterPresenter
import com.dramenia.tea.presenter.view.RegisterView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity : BaseMVPActivityWithTop<RegisterPresenter>(), RegisterView, View.OnClickListener {

    /**
     * Attaches the presenter to this activity, which is also the RegisterView it reports to,
     * before handing it back.
     */
    override fun createPresenter(): RegisterPresenter {
        val presenter = RegisterPresenter()
        presenter.attach(this, this)
        return presenter
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_register
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun initView() {
        super.initView()
        mTvLogin.setSpanText(getString(R.string.has_account_to_login),
                getString(R.string.login), ContextCompat.getColor(this, R.color.color_FA941C), object : OnSpanClickListener {
            override fun onSpanClick(widget: View) {
                // The login link starts LoginActivity on top of this screen; this activity is not
                // finished.
                startActivity<LoginActivity>()
            }
        })

        mTvReceiveVoice.setSpanText(getString(R.string.cant_receive_code_try_voice),
                "试试语音验证", ContextCompat.getColor(this, R.color.colorPrimary), object : OnSpanClickListener {
            override fun onSpanClick(widget: View) {
                // Reads the same phone and picture-code fields as the SMS request in onClick, so
                // both requests depend on the picture code currently typed in.
                mPresenter.getVoiceVer(mEtPhone.text.toString(),mEtPicCode.text.toString(),"1")
            }
        })

        mTvAgreement.setSpanText(getString(R.string.to_agree_register_agreement),
                "《注册协议》", ContextCompat.getColor(this, R.color.color_FA941C), object : OnSpanClickListener {
            override fun onSpanClick(widget: View) {
                // The agreement page opens in H5WebActivity, which is given its address and title
                // through the BaseWebActivity extras.
                val intent = Intent(this@RegisterActivity, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, ApiConstant.H5_REGISTER_AGREEMENT)
                intent.putExtra(BaseWebActivity.TITLE, "注册协议")
                startActivity(intent)
            }
        })
        // Loads the first picture code right away; later taps on mIvCode reload it through
        // onClick.
        mPresenter.getVerPic()
        mIvCode.onClick(this)
        mBtnVerify.onClick(this)
        mBtnRegister.onClick(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mBtnVerify -> mPresenter.getVerCode(mEtPhone.text.toString(),mEtPicCode.text.toString(),"sendRegVerify")
            // The phone, password, SMS code and picture code are sent exactly as typed; this
            // screen makes no check before the call.
            R.id.mBtnRegister -> mPresenter.register(mEtPhone.text.toString(),mEtPassword.text.toString(),
                    mEtVerCode.text.toString(),mEtPicCode.text.toString())
            R.id.mIvCode ->{
                mPresenter.getVerPic()
            }
        }
    }

    override fun getTitleId(): Int = R.string.register

    override fun reLoadVerImg(picture: ByteArray){
        // runOnUiThread lets the presenter call this from any thread. If the bytes cannot be
        // decoded, BitmapFactory returns null and the image is cleared.
        runOnUiThread {
            val bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.size)
            mIvCode.setImageBitmap(bitmap)
        }
    }

    override fun getVerCodeSuccess(msg: String) {
        toast(getString(R.string.send_success))
        // The resend countdown on the button starts only after the send is confirmed; the server
        // message is not shown here, unlike on the voice path.
        mBtnVerify.requestSendVerifyNumber()
    }

    override fun getVoiceVerSuccess(msg: String) {
        toast(msg)
    }

    override fun onSuccess() {
        showTipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, getString(R.string.register_success))
        UIUtils.postTaskDelay(Runnable {
            dismissTipDialog()
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK drops this screen and everything under it, so Back
            // from MainActivity does not return to registration.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }, 1500)
    }
}
