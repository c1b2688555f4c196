package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView

/**
 * 任务倒计时
 */
interface TaskDelayView: BaseView{

}
