/*
 * Home screen callbacks for basic info, the home status and the version-check result, each
 * carrying its loaded entity.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.BasicInfo
import com.dramenia.tea.model.entity.HomeStatus
import com.dramenia.tea.model.entity.UpdateBean

interface HomeView : BaseView {

    fun getBasicSuc(info: BasicInfo)

    fun getStatusSuc(homeStatus: HomeStatus)

    fun checkVersionSuccess(appConfig: UpdateBean)
}
