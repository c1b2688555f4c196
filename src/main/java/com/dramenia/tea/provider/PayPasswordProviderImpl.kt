/*
 * ARouter provider that returns the pay-password page URL by filling the ApiConstant template with
 * the cached token.
 */
package com.dramenia.tea.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.dramenia.baselib.provider.PayPasswordProvider
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.api.ApiConstant

@Route(path = "/provider/payPassword")
class PayPasswordProviderImpl : PayPasswordProvider {

    /**
     * No setup is needed here, because the URL is built on demand.
     */
    override fun init(context: Context?) {

    }

    // 支付密码页面地址，带上当前用户 token
    override fun getPayPasswordUrl(): String {
        return String.format(ApiConstant.H5_PAYMENT_PWD,UserCache.token)
    }

}
