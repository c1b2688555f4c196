/*
 * Opens the in-app customer service chat through the Unicorn API. It first attaches the cached
 * user's name, phone and id as user info, then applies notification and title-bar options, and
 * only then opens the service screen. Both setUserInfo and updateOptions run before
 * openServiceActivity, so the screen opens with the current user and options.
 */
package com.dramenia.tea.utils

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.ui.activity.MainActivity
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo
import com.socks.library.KLog

/**
 * 七鱼客服使用
 */
object CustomerServiceUtils {

    fun openCustomerService(context: Context) {

        // The same string resource is both the id passed to openServiceActivity and the
        // notification title set in getYSFOptions.
        val businessId = UIUtils.getString(R.string.online_service)

        val consultSource = ConsultSource(
                "http://www.lender.example", context.getString(R.string.app_name), "custom information string")

        // The result is an array of key/value objects, for example
        // [{"key":"real_name","value":name},{"key":"mobile_phone","hidden":false,"value":phone}].
        val jsonArray = JSONArray()

        val jsonRealName = JSONObject()
        jsonRealName.put("key", "real_name")
        jsonRealName.put("value", UserCache.name)

        val jsonPhone = JSONObject()
        jsonPhone.put("key", "mobile_phone")
        jsonPhone.put("hidden", false)
        jsonPhone.put("value", UserCache.phone)

        jsonArray.add(jsonRealName)
        jsonArray.add(jsonPhone)

        val userInfo = YSFUserInfo()
        userInfo.data = jsonArray.toJSONString()
        userInfo.userId = UserCache.stringUserId
        // The user's name and phone are written to the log here.
        KLog.i("YSFUserInfo data: ", userInfo.data)
        Unicorn.setUserInfo(userInfo)

        Unicorn.updateOptions(getYSFOptions(businessId))
        Unicorn.openServiceActivity(context, businessId, consultSource)
    }

    /**
     * Notification taps lead to MainActivity. The title bar is centred and uses the app's primary
     * colour.
     */
    private fun getYSFOptions(businessId: String): YSFOptions {
        val options = YSFOptions()
        options.statusBarNotificationConfig = StatusBarNotificationConfig().apply {
            notificationEntrance = MainActivity::class.java
            notificationSmallIconId = R.mipmap.app_icon
            contentTitle = businessId
        }
        options.uiCustomization = UICustomization().apply {
            titleBackgroundColor = UIUtils.getColor(R.color.colorPrimary)
            titleBarStyle = 1
            titleCenter = true
        }
        return options
    }


}
