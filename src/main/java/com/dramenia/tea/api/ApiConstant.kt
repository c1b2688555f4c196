package com.dramenia.tea.api

import com.dramenia.tea.BuildConfig

/**
 * Server and H5 page addresses. The API base comes from BuildConfig unless the Java system
 * property `app.api.url` names another server (tests and the local start point it at the stand-in).
 * A `%s` in a page is filled by its caller through String.format, in the order the callers pass.
 */
object ApiConstant {

    val BASE_SERVER_URL: String
        get() = System.getProperty("app.api.url")
                ?: if (BuildConfig.DEBUG) BuildConfig.DEBUG_URL else BuildConfig.RELEASE_URL

    private val H5_URL = if (BuildConfig.DEBUG) BuildConfig.DEBUG_H5_URL else BuildConfig.RELEASE_H5_URL

    /** token */
    @JvmField val H5_PAYMENT_PWD = H5_URL + "payPassword?token=%s"
    /** token */
    @JvmField val H5_FEEDBACK = H5_URL + "feedback?token=%s"
    @JvmField val H5_ABOUTUS = H5_URL + "aboutUs"
    @JvmField val H5_PURCHASE = H5_URL + "purchaseOrder"
    @JvmField val H5_COOPERATE = H5_URL + "cooperationAgreement"
    /** token */
    @JvmField val H5_MY_BANK_CARD = H5_URL + "bankCard?token=%s"
    @JvmField val FU_YOU_PAY = H5_URL + "quickPay"
    @JvmField val H5_REGISTER_AGREEMENT = H5_URL + "registerAgreement"
    /** order number, token */
    @JvmField val H5_GOODS_ORDER_DEATIL = H5_URL + "goodsOrderDetail?order_number=%s&token=%s"
    /** goods id, token */
    @JvmField val h5_GOODS_DETAIL = H5_URL + "goodsDetail?id=%s&token=%s"
    /** order number, token */
    @JvmField val h5_ORDER_DETAILS = H5_URL + "orderDetail?order_number=%s&token=%s"
    /** token */
    @JvmField val H5_TASK_DELAY = H5_URL + "taskDelay?token=%s"
    @JvmField val h5_TASK_DELAY = H5_TASK_DELAY
    /** token */
    @JvmField val H5_CONFIRM_RECEIVE = H5_URL + "confirmReceive?token=%s"
    @JvmField val h5_CONFIRM_RECEIVE = H5_CONFIRM_RECEIVE
    @JvmField val H5_MY_HELP = H5_URL + "help"
    /** token */
    @JvmField val H5_PART_REPAY = H5_URL + "partRepay?token=%s"
    /** token */
    @JvmField val H5_VERIFY_PROGRESS = H5_URL + "verifyProgress?token=%s"
}
