/*
 * Identity card confirmation callbacks: face photo verification, a live check that returns
 * IDCardLiveRes, and auth-state success or failure.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.IDCardLiveRes

interface IDCardConfirmView : BaseView {
    /**
     * 验证照片
     */
    fun onVerifyFaceSuc()


    fun onVerifyLiveSuccess(res: IDCardLiveRes)

    /**
     * 获取认证状态成功
     */
    fun onAuthStateSuccess()

    /**
     * 获取认证信息失败
     */
    fun onAuthStateFail()
}
