/*
 * Fetches the user's order counts and hands the OrderNum result to the view, while errors go
 * through the BaseSubscriber built with that view.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.OrderNum
import com.dramenia.tea.presenter.view.MineView

class MinePresenter :BasePresenter<MineView>(){
    private val mMineApi :MineApi = RetrofitFactory.instance.create(MineApi::class.java)
    private val mApi: VerifyApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    fun getOrderNum(){
        // Returns before showLoading when checkNetWork reports false, so no loading state is
        // started without a request behind it.
        if (!checkNetWork()){
            return
        }
        mView.showLoading()
        doRequest(mMineApi.getMyOrderNum(),object :BaseSubscriber<OrderNum>(mView){
            override fun onSuccess(t: OrderNum) {
                mView.getOrderNumSuc(t)
            }
        })
    }
}
