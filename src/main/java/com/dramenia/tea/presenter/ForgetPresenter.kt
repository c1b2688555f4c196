/*
 * Drives a password-reset screen: it fetches an image captcha, asks the server to send an SMS or
 * voice code, and then submits a new password, reporting each outcome to a RegisterView. getVerPic
 * must run first, because it creates the session string that getVerCode and getVoiceVer send with
 * the typed captcha; reading the lateinit session before that throws. Each method checks its
 * fields in order and stops at the first failure with a toast, so loading is shown only for input
 * that passed every check.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.ext.Md5
import com.dramenia.baselib.ext.checkPhonePattern
import com.dramenia.baselib.utils.MD5Utils
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.UserInfoApi
import com.dramenia.tea.presenter.view.RegisterView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.security.SecureRandom

class ForgetPresenter : BasePresenter<RegisterView>() {

    /**
     * Retrofit service for the code-sending and password endpoints; the captcha image itself is
     * fetched with plain OkHttp in getVerPic.
     */
    private val mUserInfoApi = RetrofitFactory.instance.create(UserInfoApi::class.java)

    /**
     * Replaced on each getVerPic call, so later requests always send the session of the most
     * recent captcha.
     */
    private lateinit var session: String

    private val secureRandom = SecureRandom()

    /**
     * 请求图片验证码
     */
    fun getVerPic() {
        // nextInt(900000) gives 0..899999, so randNum is always six digits, 100000..999999.
        val randNum = secureRandom.nextInt(900000) + 100000
        val timeStamp = System.currentTimeMillis() / 1000
        // The session hashes the seconds timestamp followed by randNum; with timeStamp 1000 and
        // randNum 123456 the hashed text is "1000123456".
        session = MD5Utils.md5Hex(timeStamp.toString() + "" + randNum)
        // Adding the Int random value to the Long timestamp makes the sum a Long, so it cannot
        // overflow before it is turned into text and hashed.
        val baseNonce = (secureRandom.nextInt(Int.MAX_VALUE) + timeStamp).toString().Md5()
        // The signature hashes nonce, timestamp, session and a fixed suffix in that order, so
        // changing the order changes the signature.
        val baseSign = (baseNonce + timeStamp + session + "SIGN_SECRET_PLACEHOLDER").Md5()
        val request = Request.Builder()
                .get()
                .url(
                        ApiConstant.BASE_SERVER_URL + "pic?ss=" + session + "&base_timestamp=" +
                                timeStamp + "&base_nonce=" + baseNonce + "&base_sign=" +
                                baseSign)
                .tag(mView)
                .build()
        // A new OkHttpClient is built for each captcha request, and the call runs asynchronously
        // with callbacks on an OkHttp worker thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // The error message is posted through the main thread handler before it reaches
                // the view.
                UIUtils.mainThreadHandler.post { mView.onError(UIUtils.getString(R.string.net_error)) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Non-2xx replies go through onFailure, so a 500 becomes IOException("HTTP 500")
                // and shows the network error.
                if (!response.isSuccessful) return onFailure(call, IOException("HTTP " + response.code()))
                // The raw body bytes are handed to the view as the new captcha image.
                mView.reLoadVerImg(response.body()?.bytes()!!)
            }

        })

    }

    /**
     * 发送注册验证码
     */
    fun getVerCode(phone: String, verImg: String, path: String) {
        if (!phone.checkPhonePattern()) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_phone))
            return
        }
        if (verImg.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_img_verify_code))
            return
        }
        mView.showLoading(R.string.get_sms_verify_code)
        // Sends phone, typed captcha, the session from getVerPic and the caller's path; the
        // server's reply string goes to the view unchanged.
        doRequest(mUserInfoApi.sendRegVerify(phone, verImg, session, path), object : BaseSubscriber<String>(mView) {
            override fun onSuccess(t: String) {
                mView.getVerCodeSuccess(t)
            }
        })
    }

    /**
     * 获取语音验证码
     * @param phone 手机
     */
    fun getVoiceVer(phone: String, picVer: String, type: String) {
        //校验手机号
        if (!phone.checkPhonePattern()) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_phone))
            return
        }
        if (picVer.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_img_verify_code))
            return
        }
        mView.showLoading()
        // Argument order differs from sendRegVerify: type comes before the captcha and session is
        // last.
        doRequest(mUserInfoApi.sendRegVoiceVerify(phone, type, picVer, session), object : BaseSubscriber<String>(mView) {
            override fun onSuccess(t: String) {
                mView.getVoiceVerSuccess(t)
            }
        })
    }

    fun submit(phone: String, pwd: String, verify: String, picVer: String) {
        if (!phone.checkPhonePattern()) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_phone))
            return
        }
        if (pwd.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_password))
            return
        }
        // Only lengths 6 to 10 pass: "abcde" (5 characters) and any 11-character password are
        // rejected.
        if (pwd.length <= 5 || pwd.length >= 11) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_password))
            return
        }
        // Only the ordinary space character is rejected here; tabs and other whitespace pass this
        // check.
        if ( pwd.contains(" ")){
            UIUtils.showToast(UIUtils.getString(R.string.pwd_has_space))
            return
        }
        if (picVer.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_img_verify_code))
            return
        }
        if (verify.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_sms_verify_code))
            return
        }
        // Only the Md5 hash of the password is sent in the request.
        val pwdMd5 = pwd.Md5()
        mView.showLoading()
        doRequest(mUserInfoApi.changPassword(phone, pwdMd5, verify), object : BaseSubscriber<String>(mView) {
            override fun onSuccess(t: String) {
                // The reply string is ignored; the view is told only that the change succeeded.
                mView.onSuccess()
            }
        })
    }

}
