/*
 * Validates a phone number and password, sends a login request with the password MD5-hashed, and
 * on success replaces the cached user with the returned UserInfo before telling the view. The view
 * hears of success only after the cache write finishes. Invalid input stops with a toast, and no
 * request is sent.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.ext.Md5
import com.dramenia.baselib.ext.checkPhonePattern
import com.dramenia.baselib.model.UserInfo
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.UserInfoApi
import com.dramenia.tea.presenter.view.LoginView
import org.litepal.crud.callback.SaveCallback

class LoginPresenter: BasePresenter<LoginView>(){

    private val mLoginApi:UserInfoApi = RetrofitFactory.instance.create(UserInfoApi::class.java)
    /**
     * 登录方法
     */
    fun login(phone:String,password:String){
      if (!phone.checkPhonePattern()) {
          UIUtils.showToast(UIUtils.getString(R.string.toast_right_phone))
          return
      }
        if (password.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_password))
            return
        }
        // Lengths 6 through 10 pass, because 10 downTo 6 holds the same values as 6..10; for
        // example, a 5-character password is rejected and an 8-character one is accepted.
        if (password.length !in 10 downTo 6) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_password))
            return
        }

        mView.showLoading()

        doRequest(mLoginApi.login(phone, password.Md5()), object : BaseSubscriber<UserInfo>(mView) {
            override fun onSuccess(t: UserInfo) {
                //在成功的回调中将用户信息保存到缓存中
                UserCache.clear()
                UserCache.save(t, object : SaveCallback {
                    override fun onFinish(success: Boolean) {
                        if (success) {
                            mView.loginSuccess()
                        } else {
                            mView.onError(UIUtils.getString(R.string.toast_login_fail))
                        }
                    }
                })
            }
        })
    }
}
