/*
 * Drives order confirmation: it loads the bank list, checks whether the user has a pay password,
 * and places the order. Bank and purchase calls go through MainApi, while the profile comes from
 * VerifyApi. getMineInfo sends the view down one of two paths depending on isSetPayPassword.
 */
package com.dramenia.tea.presenter

import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.api.MainApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.BankList
import com.dramenia.tea.model.entity.BasicInfo
import com.dramenia.tea.presenter.view.ConfirmOrderView

class ConfirmOrderPresenter : BasePresenter<ConfirmOrderView>() {

    private val mMainApi= RetrofitFactory.instance.create(MainApi::class.java)
    private val mVerifyApi= RetrofitFactory.instance.create(VerifyApi::class.java)

    fun getBankList(){
        if (!checkNetWork()){
            return
        }
        doRequest(mMainApi.getBankList(),object :BaseSubscriber<List<BankList>>(mView){
            override fun onSuccess(t: List<BankList>) {
                mView.onGetBankListSuccess(t)
            }
        })
    }

    fun getMineInfo(){
        if (!checkNetWork()){
            return
        }
        mView.showLoading()
        doRequest(mVerifyApi.getMineInfo(),object :BaseSubscriber<BasicInfo>(mView){
            override fun onSuccess(t: BasicInfo) {
                // A value of 0 means no pay password is set; any other value, such as 1, counts as
                // set.
                if(t.isSetPayPassword==0){
                    mView.onNoPayPassword()
                }else {
                    mView.onCheckPasswordSuccess()
                }
            }
        })
    }

    fun commitOrder(id: String,addressId :String,cardId:String,payPwd:String){
        if (!checkNetWork()){
            return
        }
        // The request sends the item id, address id and pay password, and its string reply is
        // passed to onGetFuYouData.
        doRequest(mMainApi.buy(id,addressId,payPwd),object :BaseSubscriber<String>(mView){
            override fun onSuccess(t: String) {
                mView.onGetFuYouData(t)
            }
        })
    }

}
