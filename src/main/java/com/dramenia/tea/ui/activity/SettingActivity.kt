/*
 * Shows the settings list and routes each tap. Changing the password opens ForgetPwdActivity. The
 * payment password, feedback and about entries open H5WebActivity with a page address and a title.
 * Logout clears the cached user before going to the login screen.
 */
package com.dramenia.tea.ui.activity

import android.content.Intent
import android.view.View
import com.dramenia.baselib.common.BaseActivityWithTop
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivityWithTop(), View.OnClickListener {

    override fun provideContentViewId(): Int {
        return R.layout.activity_setting
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun getTitleId(): Int = R.string.setting

    override fun initListener() {
        super.initListener()
        mTvChangePwd.onClick(this)
        mTvPayPwd.onClick(this)
        mTvFeedback.onClick(this)
        mTvAbout.onClick(this)
        mBtnLogout.onClick(this)
    }

    override fun onClick(v: View) {
        // One intent is built up front. Only the three web entries fill it in and start it; the
        // other two branches leave it unused.
        val intent = Intent(this, H5WebActivity::class.java)
        when(v.id){
            R.id.mTvChangePwd -> startActivity<ForgetPwdActivity>()
            R.id.mTvPayPwd -> {
                // The payment-password and feedback addresses are format strings filled with the
                // cached token, so those pages receive the current session in their URL.
                intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_PAYMENT_PWD, UserCache.token))
                intent.putExtra(BaseWebActivity.TITLE, "支付密码")
                startActivity(intent)
            }
            R.id.mTvFeedback -> {
                intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_FEEDBACK, UserCache.token))
                intent.putExtra(BaseWebActivity.TITLE, "反馈")
                startActivity(intent)
            }
            R.id.mTvAbout -> {
                intent.putExtra(BaseWebActivity.URL, ApiConstant.H5_ABOUTUS)
                intent.putExtra(BaseWebActivity.TITLE, "关于我们")
                startActivity(intent)
            }
            R.id.mBtnLogout -> {
                // UserCache is cleared before LoginActivity is started and before exitApp runs.
                UserCache.clear()
                startActivity<LoginActivity>()
                exitApp()
            }
        }
    }

}
