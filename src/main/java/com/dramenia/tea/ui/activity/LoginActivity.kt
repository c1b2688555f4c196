/*
 * Login screen built on the MVP base. The login button passes the phone and password text to the
 * presenter. The presenter answers through loginSuccess, which shows a success tip and, after 1000
 * ms, opens MainActivity in a fresh task. Links in the screen lead to registration and password
 * recovery.
 */
package com.dramenia.tea.ui.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View

import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setSpanText
import com.dramenia.baselib.listener.OnSpanClickListener
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.presenter.LoginPresenter
import com.dramenia.tea.presenter.view.LoginView

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseMVPActivityWithTop<LoginPresenter>(), LoginView {
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter().also {
            it.attach(this, this)
        }
    }

    override fun loginSuccess() {
        showLoadingDialog(R.string.login_success)
        UIUtils.postTaskDelay(Runnable {
            dismissTipDialog()
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back from the main
            // screen cannot return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        },1000)
    }

    override fun initView() {
        super.initView()
        // Only the register word inside the sentence is coloured and clickable, and it opens
        // RegisterActivity.
        mTvRegister.setSpanText(getString(R.string.has_not_account_to_register), getString(R.string.register), 
                ContextCompat.getColor(this,R.color.color_FA941C),object : OnSpanClickListener{
            override fun onSpanClick(textView: View) {
                startActivity<RegisterActivity>()
            }
        })
    }

    override fun initListener() {
        super.initListener()
        mTvForget.onClick {
            startActivity<ForgetPwdActivity>()
        }
        mBtnLogin.onClick {
            // The fields are sent as typed, with no checks here, and any validation happens in
            // LoginPresenter.login.
            val mobile = mEtPhone.text.toString()
            val password = mEtPassword.text.toString()
            mPresenter.login(mobile, password)
        }
    }

    override fun getTitleId(): Int {
        return R.string.login
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_login
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }
}
