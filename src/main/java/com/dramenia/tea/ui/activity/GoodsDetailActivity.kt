/*
 * Web page for goods details whose JavaScript may call two methods on the object returned by
 * getRelation. One closes the screen. The other passes order JSON, which is parsed into an
 * OrderEntity and handed to ConfirmOrderActivity.
 */
package com.dramenia.tea.ui.activity

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.dramenia.tea.model.entity.OrderEntity
import com.socks.library.KLog
import org.jetbrains.anko.startActivity

class GoodsDetailActivity : H5WebActivity() {
    companion object {
        val TAG = GoodsOrderActivity::class.java.simpleName
    }

    override fun getRelation(): Any? {
        return GoodsDetailRelation()
    }

    inner class GoodsDetailRelation {
        @JavascriptInterface
        fun closeWebview() {
            finish()
        }

        @JavascriptInterface
        fun orderData(json: String) {
            KLog.e(TAG, json)

            val entity = Gson().fromJson(json, OrderEntity::class.java)
            startActivity<ConfirmOrderActivity>("orderEntity" to entity)
        }
    }
}
