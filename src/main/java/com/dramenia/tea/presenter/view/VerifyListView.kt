/*
 * Verify list callbacks: the status as VerifyState, a URL after another signing step, and contacts
 * as a plain string.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.VerifyState

interface VerifyListView:BaseView{

    fun getStatusSuc(verifyState: VerifyState)

    fun onOtherSignSuccess(url: String)

    fun onGetContacts(s: String)

}
