/*
 * ID card screen callbacks: submission returns an IDCardResponse, and the auth-state lookup
 * reports success or failure with no data.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.IDCardResponse

interface IDCardView:BaseView{
    fun onSubmitSuccess(res: IDCardResponse)

    fun onAuthStateSuccess()

    fun onAuthStateFail()
}
