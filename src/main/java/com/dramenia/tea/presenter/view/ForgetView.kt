package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView

/**
 * 重置密码页面
 */
interface ForgetView : BaseView {

}
