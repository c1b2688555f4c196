/*
 * Splash screen callback that receives the version-check result as an UpdateBean.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.UpdateBean

/**
 * 闪屏页
 */
interface SplashView : BaseView {

    fun checkVersionSuccess(appConfig: UpdateBean)

}
