/*
 * Confirms receipt of a goods order for a GoodsOrderDetailView, sending the order id together with
 * the user's payment password.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MainApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.presenter.view.GoodsOrderDetailView

class GoodsOrderDetailPresenter : BasePresenter<GoodsOrderDetailView>() {
    private val mMainApi = RetrofitFactory.instance.create(MainApi::class.java)

    fun confirmReceipt(orderId: String, payPwd: String) {
        if (!checkNetWork()) return
        // Loading is shown only after the network check passes; the server's reply string reaches
        // onConfirmReceipt unchanged.
        mView.showLoading()
        doRequest(mMainApi.confirmReceipt(orderId, payPwd), object : BaseSubscriber<String>(mView) {
            override fun onSuccess(t: String) {
                mView.onConfirmReceipt(t)
            }
        })
    }
}
