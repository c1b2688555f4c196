/*
 * Handles registration in four steps. getVerPic creates a session and fetches a picture captcha.
 * getVerCode and getVoiceVer request SMS or voice codes tied to that session. register sends the
 * account and caches the returned user. Because session is shared state, getVerPic must run before
 * either code request, or reading the lateinit session throws. Each method checks its input
 * locally and stops with a toast at the first failed check.
 */
package com.dramenia.tea.presenter

import android.os.Build
import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.ext.Md5
import com.dramenia.baselib.ext.checkPhonePattern
import com.dramenia.baselib.model.UserInfo
import com.dramenia.baselib.utils.MD5Utils
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.UserInfoApi
import com.dramenia.tea.presenter.view.RegisterView
import java.io.IOException
import java.security.SecureRandom
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.litepal.crud.callback.SaveCallback

class RegisterPresenter :BasePresenter<RegisterView>(){
     /**
      * Set only by getVerPic, and each new captcha fetch replaces it, so codes are requested
      * against the latest picture.
      */
     private lateinit var  session :String
    private val mUserInfoApi : UserInfoApi =
            RetrofitFactory.instance.create(UserInfoApi::class.java)


    fun getVerPic(){
        val base_timestamp = System.currentTimeMillis() / 1000
        val secureRandom = SecureRandom()
        //产生六位随机数
        val random = secureRandom.nextInt(900000) + 100000
        //时间戳加上随机数后再MD5编码作为session
         session = MD5Utils.md5Hex(base_timestamp.toString() + random)

        //产生base_nonce
        val nonce = secureRandom.nextInt(Integer.MAX_VALUE) + base_timestamp

        // The nonce adds a random Int to the Long timestamp, so the sum is a Long. Its MD5 hex
        // becomes base_nonce.
        val base_nonce = nonce.toString().Md5()

        // base_sign is the MD5 of the nonce, timestamp, session and a fixed suffix joined in that
        // order, so changing the order changes the signature.
        val data = base_nonce + base_timestamp + session+"SIGN_SECRET_PLACEHOLDER"

        val tempRequest = Request.Builder()
                .url(ApiConstant.BASE_SERVER_URL + "pic?ss=" + session + "&base_timestamp="
                        +base_timestamp + "&base_nonce=" +
                        base_nonce + "&base_sign=" + data.Md5()).get().tag(mView).build()
        OkHttpClient().newCall(tempRequest).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                UIUtils.mainThreadHandler.post { mView.onError(UIUtils.getString(R.string.net_error)) }
            }
            override fun onResponse(call: Call, response: Response) {
                // A non-successful status is routed through onFailure, so the view gets the same
                // network error; for example, a 500 reply becomes IOException("HTTP 500").
                if (!response.isSuccessful) return onFailure(call, IOException("HTTP " + response.code()))
                // The whole body is read into a byte array and handed to reLoadVerImg.
                mView.reLoadVerImg(response.body()?.bytes()!!)
            }
        })
    }
    fun getVerCode(phone:String,verImg:String,path:String){
        if (!phone.checkPhonePattern()) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_phone))
            return
        }

        if (verImg.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_img_verify_code))
            return
        }
        mView.showLoading(R.string.get_sms_verify_code)
        // The session ties this SMS request to the captcha fetched by getVerPic, and path is
        // passed through unchanged.
        doRequest(mUserInfoApi.sendRegVerify(phone,verImg,session,path),
                object :BaseSubscriber<String>(mView){
                    override fun onSuccess(t: String) {
                          mView.getVerCodeSuccess(t)
                    }
                })
    }
    fun getVoiceVer(phone:String,picVer:String,type:String){
        if (!phone.checkPhonePattern()) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_phone))
            return
        }

        if (picVer.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_img_verify_code))
            return
        }
        mView.showLoading()

        // The arguments go in the order phone, type, picture code, session, which differs from
        // getVerCode's order.
        doRequest(mUserInfoApi.sendRegVoiceVerify(phone,type,picVer,session),
                object :BaseSubscriber<String>(mView){
                    override fun onSuccess(t: String) {
                           mView.getVoiceVerSuccess(t)
                    }
                })
    }
    fun register(phone:String,pwd:String,verify:String,picVer:String){
        if (!phone.checkPhonePattern()) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_phone))
            return
        }

        if (pwd.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_password))
            return
        }

        // Accepts lengths 6 to 10, the same range login uses, so a 5- or 11-character password is
        // rejected.
        if (pwd.length <= 5 || pwd.length>= 11) {
            UIUtils.showToast(UIUtils.getString(R.string.toast_right_password))
            return
        }

        if (pwd.contains(" ")) {
            UIUtils.showToast(UIUtils.getString(R.string.pwd_has_space))
            return
        }

        // The picture code is only checked for emptiness here and is not sent with register.
        if (picVer.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_img_verify_code))
            return
        }

        if (verify.isEmpty()) {
            UIUtils.showToast(UIUtils.getString(R.string.hint_sms_verify_code))
            return
        }
        mView.showLoading()
        // The password is sent as its MD5 hash, as in login, and Build.MODEL supplies the device
        // model string.
        doRequest(mUserInfoApi.register(phone,pwd.Md5(),verify, Build.MODEL),
                object :BaseSubscriber<UserInfo>(mView){
                    override fun onSuccess(t: UserInfo) {
                        UserCache.clear()
                        UserCache.save(t,object : SaveCallback{
                            override fun onFinish(success: Boolean) {
                                if (success){
                                    // Success is reported only after the new user has been saved
                                    // to the cache.
                                    mView.onSuccess()
                                }else{
                                    mView.onError(UIUtils.getString(R.string.toast_register_fail))
                                }
                            }
                        })
                    }
                })


    }

}
