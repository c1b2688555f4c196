/*
 * Collects the user's basic profile through VerifyApi: it uploads photos as base64 data URIs,
 * loads the existing profile, and validates then submits a form of personal, income and
 * credit-score fields. Validation in submit runs field by field and stops at the first failure,
 * reporting one message through onError, so the request goes out only when every check passes.
 * Upload results carry the caller's type value back, so the view can tell which image slot the
 * returned string belongs to.
 */
package com.dramenia.tea.presenter

import android.text.TextUtils
import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.utils.PhotoUtils
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.tea.R
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.BasicInfo
import com.dramenia.tea.presenter.view.BasicInfoView
import java.util.HashMap

class BasicInfoPresenter :BasePresenter<BasicInfoView>() {

    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    fun uploadImg(path: String, type: Int) {
        if (!checkNetWork()) return
        // Adds a JPEG data-URI header to the encoded image; the file is read and encoded on the
        // calling thread before the request starts.
        val imgStr = "data:image/jpeg;base64,${PhotoUtils.imageToBase64(path)}"
        mView.showLoading(R.string.upload_data)
        doRequest(mApi.uploadBase64(imgStr)
            , subscriber = object : BaseSubscriber<String>(mView) {
                override fun onSuccess(t: String) {
                    mView.uploadImgSuccess(t, type)
                }
            })
    }

    fun getBasicInfo() {
        if (!checkNetWork()) return
        // Unlike uploadImg and submit, no loading indicator is shown for this request.
        doRequest(mApi.getMineInfo()
            , subscriber = object : BaseSubscriber<BasicInfo>(mView) {
                override fun onSuccess(t: BasicInfo) {
                    mView.getBasicSuc(t)
                }
            })
    }

    fun submit(address: String, city: String, company: String, job: String, monIncome: String, neImg: String
               , payday: String, wechatId: String, zmImg: String, zmf: String, name: String, age: String) {
        if (!checkNetWork()) return
        if (TextUtils.isEmpty(address)) {
            mView.onError("请输入居住地")
            return
        }
        if (TextUtils.isEmpty(wechatId)) {
            mView.onError("请输入微信号")
            return
        }
        if (TextUtils.isEmpty(name)) {
            mView.onError("请输入姓名")
            return
        }
        // Accepts only characters in U+4E00 to U+9FA5 plus the middle dot and period, so a Latin
        // or mixed name such as "Li Lei" fails.
        if(!name.matches("^[\\u4E00-\\u9FA5\u00b7.]+$".toRegex())){
            mView.onError("请输入中文姓名")
            return
        }
        if(TextUtils.isEmpty(age)){
            mView.onError("请输入年龄")
            return
        }
        try {
            // Non-integer input such as "18.5" or "abc" lands in the catch; the accepted range is
            // 18 to 100 inclusive.
            val realAge= Integer.parseInt(age)
            if(realAge<18||realAge>100){
                mView.onError("年龄暂时不符合我们的申请标准")
                return
            }
        }catch (e:Exception){
            mView.onError("请输入正确的年龄格式")
            return
        }

        if (TextUtils.isEmpty(company)) {
            mView.onError("请输入公司名")
            return
        }
        if (TextUtils.isEmpty(job)) {
            mView.onError("请输入职业")
            return
        }
        if (TextUtils.isEmpty(zmf)) {
            mView.onError("请输入芝麻分")
            return
        }
        try {
            val realZmf = Integer.parseInt(zmf)
            // The bounds come from stored preferences, defaulting to 550 and 900. If a stored
            // bound is not numeric, its parse throws and the user sees the score-format message
            // instead of a bounds message.
            val minZhima = PreUtils.getString("MIN_ZHIMA_SORC", "550")
            val maxZhima = PreUtils.getString("MAX_ZHIMA_SORC", "900")
            if (realZmf < Integer.parseInt(minZhima)) {
                mView.onError("芝麻分小于${minZhima}!")
                return
            }
            if (realZmf > Integer.parseInt(maxZhima)) {
                mView.onError("芝麻分最大${maxZhima}!")
                return
            }
        }catch (e:Exception){
            mView.onError("请输入正确的芝麻分格式")
            return
        }
        if (TextUtils.isEmpty(payday)) {
            mView.onError("请输入发薪日")
            return
        }
        try {
            val realPayDay = Integer.parseInt(payday)
            // Accepts 0 to 30 inclusive, so 31 is rejected.
            if (realPayDay < 0 || realPayDay > 30) {
                mView.onError("请输入正确的发薪日期")
                return
            }
        }catch (e:Exception){
            mView.onError("请输入正确的发薪日期")
            return
        }
        if (TextUtils.isEmpty(monIncome)) {
            mView.onError("请输入月收入")
            return
        }
        try {
            val realMon = Integer.parseInt(monIncome)
            // Incomes under 100, such as 99, are rejected; a decimal like "3500.5" fails the parse
            // and gets the format message.
            if (realMon < 100) {
                mView.onError("请输入正确的月收入")
                return
            }
        }catch (e:Exception){
            mView.onError("请输入正确的月收入格式")
            return
        }
        // Both image fields are checked only for being non-empty, not for their content.
        if (TextUtils.isEmpty(zmImg)) {
            mView.onError("请上传芝麻分截图")
            return
        }
        if (TextUtils.isEmpty(neImg)) {
            mView.onError("请上传支付宝负面截图")
            return
        }

        // The raw input strings are sent, not the parsed numbers, and os is always "1".
        val map = HashMap<String, String>()
        map.put("address", address)
        map.put("city", city)
        map.put("company", company)
        map.put("job", job)
        map.put("mon_income", monIncome)
        map.put("negative_img", neImg)
        map.put("os", "1")
        map.put("payday", payday)
        map.put("wechat_id", wechatId)
        map.put("zhima", zmImg)
        map.put("zmf", zmf)
        map.put("name", name)
        map.put("age", age)
        mView.showLoading(R.string.upload_data)
        doRequest(mApi.setUserInfo(map)
            , subscriber = object : BaseSubscriber<String>(mView) {
                override fun onSuccess(t: String) {
                    mView.onSubmitSuccess()
                }
            })
    }

}
