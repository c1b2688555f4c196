/*
 * Shows the task-delay screen. It creates a presenter linked to this activity, fills a tag list
 * from the delay_day string array with the first entry preselected, and shows the tapped entry as
 * a toast. The back icon closes the screen.
 */
package com.dramenia.tea.ui.activity

import android.view.View

import com.ihidea.multilinechooselib.MultiLineChooseLayout
import com.dramenia.baselib.common.mvp.BaseMVPActivity
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.OrderDetail
import com.dramenia.tea.presenter.TaskDelayPresenter
import com.dramenia.tea.presenter.view.TaskDelayView

import kotlinx.android.synthetic.main.activity_task_delay.*

import org.jetbrains.anko.toast

/**
 * 功能描述: 任务延期
 **/
class TaskDelayActivity : BaseMVPActivity<TaskDelayPresenter>(), TaskDelayView {

    companion object {
        val ORDER_ENTITY: String = "orderEntity"
    }

    /**
     * Filled in initView, and the tag click handler indexes it, so initView has to run before any
     * tag can be clicked.
     */
    lateinit var mDayTags: Array<String>
    var mOrderEntity = OrderDetail()

    /**
     * Runs at construction, before any lifecycle callback, so the order already holds these fixed
     * values when the screen is set up.
     */
    init {
        mOrderEntity.orderNumber = "201810231421586"
        mOrderEntity.task = "完成至少9000销售业绩"
        mOrderEntity.time
    }

    override fun createPresenter(): TaskDelayPresenter {
        val presenter = TaskDelayPresenter()
        // Attached before it is returned, so the presenter is linked to this activity as soon as
        // it exists.
        presenter.attach(this, this)
        return presenter
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_task_delay
    }

    override fun initView() {
        mTvTitle.text = getString(R.string.task_delay)
        mDayTags = resources.getStringArray(R.array.delay_day)
        mTagContainer.setList(mDayTags.toMutableList())
        // Preselecting index 0 gives selectedIndex a value before the first tap, so the first
        // toast shows the first array entry.
        mTagContainer.setIndexItemSelected(0)
    }

    override fun initListener() {
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mTagContainer.setOnItemClickListener(object : MultiLineChooseLayout.onItemClickListener {
            override fun onItemClick(position: Int, text: String?) {
                // Reads the layout's selectedIndex rather than the position, and uses it to
                // index the string array.
                toast(mDayTags[mTagContainer.selectedIndex])
            }
        })
    }
}
