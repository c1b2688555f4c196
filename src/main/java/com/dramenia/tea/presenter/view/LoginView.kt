/*
 * Login screen contract with a single success callback that carries no data.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView

interface LoginView : BaseView {
    fun loginSuccess()
}
