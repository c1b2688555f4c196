/*
 * Sends a shipping address to the server either as a new entry or as an update, turning the
 * Address into a field map with beanToMap and passing the server's string reply back to
 * AddEditAddressView. Both methods share one MineApi and follow the same order: network check,
 * loading indicator, request, then a view callback on success.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.Address
import com.dramenia.tea.presenter.view.AddEditAddressView

class AddEditAddressPresenter : BasePresenter<AddEditAddressView>() {

    /**
     * Created once per presenter from RetrofitFactory and reused by both the add and the update
     * request.
     */
    private val mMineApi: MineApi = RetrofitFactory.instance.create<MineApi>(MineApi::class.java)

    fun addShippingAddress(address: Address){
        if (!checkNetWork()){
            return
        }
        mView.showLoading()
        doRequest(mMineApi.addShippingAddress(beanToMap(address))
            ,subscriber = object :BaseSubscriber<String>(mView){
                // On add, the reply string is forwarded as the new address id; the update path
                // forwards its reply as a message instead.
                override fun onSuccess(id: String) {
                    mView.onAddSuccess(id)
                }
            })
    }

    fun updateShippingAddress(address: Address){
        if (!checkNetWork()){
            return
        }
        mView.showLoading()
        doRequest(mMineApi.updateShippingAddress(beanToMap(address))
            ,subscriber = object :BaseSubscriber<String>(mView){
                override fun onSuccess(msg: String) {
                    mView.onUpdateSuccess(msg)
                }
            })
    }
}
