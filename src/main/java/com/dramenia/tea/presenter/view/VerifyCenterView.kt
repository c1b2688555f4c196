/*
 * Verification center callbacks for the review status as VerifyState, the loan details and a
 * contacts result.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.LoanDetails
import com.dramenia.tea.model.entity.VerifyState

/**
 * 认证页面
 */
interface VerifyCenterView:BaseView{

    /**
     * 获取审核状态成功
     * @param verifyState 认证状态
     */
    fun getStatusSuc(verifyState: VerifyState)

    /**
     * 获取借款详情成功
     * @param loanDetails 借款详情
     */
    fun onGetLoanDetailSuc(loanDetails: LoanDetails)



    /**
     * The contacts data arrives as a bare String, not as a typed entity.
     */
    fun onGetContacts(s: String)
}
