/*
 * Loads the user's shipping addresses, deletes one, or sets the default one, each through a single
 * MineApi call whose result goes straight to a matching view callback. Every method returns early
 * when checkNetWork is false. Only the delete and default-change calls show a loading state first.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.Address
import com.dramenia.tea.presenter.view.MyShippingAddressView

class MyShippingAddressPresenter:BasePresenter<MyShippingAddressView>() {
    val mMineApi :MineApi = RetrofitFactory.instance.create(MineApi::class.java)

    fun getAddressList(){
        if (!checkNetWork()){
            return
        }
        // There is no showLoading here, so the list fetch runs without a loading indicator.
        doRequest(mMineApi.getAddressList(),object :BaseSubscriber<List<Address>>(mView){
            override fun onSuccess(t: List<Address>) {
                       mView.onGetAddressList(t)
            }
        })
    }
     fun deleteShippingAddress(id:String){
         if (!checkNetWork()){
             return
         }
         mView.showLoading()
         // The id is passed unchanged, and the server's String reply is forwarded as is.
         doRequest(mMineApi.deleteShippingAddress(id),object : BaseSubscriber<String>(mView){
             override fun onSuccess(t: String) {
                 mView.onDeleteAddress(t)
             }

         })
     }
    fun modifyDefaultAddress(id:String){
        if (!checkNetWork()){
            return
        }
        mView.showLoading()
        doRequest(mMineApi.modifyDefaultAddress(id),object : BaseSubscriber<String>(mView){
            override fun onSuccess(t: String) {
                mView.onModifyDefaultAddress(t)
            }
        })
    }
}
