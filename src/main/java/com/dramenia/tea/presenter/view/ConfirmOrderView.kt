package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.BankList

/**
 * A missing pay password has its own callback, separate from a successful password check.
 */
interface ConfirmOrderView : BaseView {
    /**
     * 获取银行列表
     * @param bankList 银行列表
     */
    fun onGetBankListSuccess(bankList: List<BankList>)

    /**
     * 获取富友数据
     * @param paramsStr 支付参数
     */
    fun onGetFuYouData(paramsStr: String)

    /**
     * 未设置支付密码
     */
    fun onNoPayPassword()

    /**
     * 校验支付密码成功
     */
    fun onCheckPasswordSuccess()

}
