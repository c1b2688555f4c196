/*
 * Payment verification callbacks: a nullable bank list, failures for an unbound phone or a
 * contract check, and payment success.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.BankList

interface VerifyPayView:BaseView{

    /**
     * 获取银行列表成功
     * @param bankList 银行列表
     */
    fun getBankListSuc(bankList: List<BankList>?)

    /**
     * 选择的银行卡未绑定手机号
     */
    fun onPhoneFail()

    /**
     * 校验合同
     */
    fun onContractFail()

    /**
     * 支付成功
     */
    fun onPaySuc()

}
