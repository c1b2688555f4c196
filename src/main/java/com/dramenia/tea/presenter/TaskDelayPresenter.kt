package com.dramenia.tea.presenter

import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.presenter.view.TaskDelayView

/**
 * 任务延期: the screen only chooses a delay tag locally and asks the server nothing.
 */
class TaskDelayPresenter : BasePresenter<TaskDelayView>()
