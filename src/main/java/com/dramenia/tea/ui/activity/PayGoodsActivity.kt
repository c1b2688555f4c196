/*
 * Opens the quick-pay page as a web screen loaded by POST and gives the page a bridge object
 * through which it can close the screen. startThisActivity packs the post data, the payment URL
 * and the title into the intent extras.
 */
package com.dramenia.tea.ui.activity

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface

import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant

import org.jetbrains.anko.startActivity

class PayGoodsActivity : PostWebActivity() {

    override fun getRelation(): Any? {
        return PayGoodsRelation()
    }

    companion object {
        fun startThisActivity(activity: Activity, postData: String) {
            val intent = Intent(activity, PayGoodsActivity::class.java)
            intent.putExtra(BaseWebActivity.POST_DATA, postData)
            intent.putExtra(BaseWebActivity.URL, ApiConstant.FU_YOU_PAY)
            intent.putExtra(BaseWebActivity.TITLE, UIUtils.getString(R.string.quick_pay))
            activity.startActivity(intent)
        }
    }

    inner class PayGoodsRelation {
        @JavascriptInterface
        fun buySuccess() {
            finish()
            // After a successful payment, the order list opens on the waiting-to-send tab.
            startActivity<GoodsOrderActivity>(GoodsOrderActivity.TAB_POSITION to GoodsOrderActivity.TAB_WAIT_SEND)
        }

        @JavascriptInterface
        fun closeWebview() {
            finish()
        }
    }
}
