/*
 * Single callback that delivers the fetched UpdateBean to the screen.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.tea.model.entity.UpdateBean

interface DemoView : BaseView {
    /**
     * 获取数据
     */
    fun onGetData(data: UpdateBean)

}
