package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.LoanDetails

/**
 * 选择支付方式
 */
interface VerifyTypeView:BaseView{

    /**
     * 获取借款详情成功
     * @param loanDetails 借款详情
     */
    fun onGetLoanDetailSuc(loanDetails: LoanDetails)

}
