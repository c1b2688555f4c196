/*
 * Screen callbacks for basic info: loading it, image upload results tagged by a type, and the
 * submission outcome.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.BasicInfo

interface BasicInfoView : BaseView {

    fun getBasicFail()

    fun getBasicSuc(info: BasicInfo)

    fun uploadImgSuccess(url: String, type: Int)

    fun onSubmitSuccess()

    fun onSubmitFail(error: String)

}
