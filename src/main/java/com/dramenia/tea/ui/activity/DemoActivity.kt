/*
 * Sample screen that exercises the shared top bar, a presenter request and the RxBus event bus. A
 * demo fragment fills fl_content, one button requests app config and toasts a field of the result,
 * and another sends a DemoEvent. That event comes back through the observer registered in
 * initObserve, which onDestroy removes.
 */
package com.dramenia.tea.ui.activity

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.listener.ITopClickListener
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.UpdateBean
import com.dramenia.tea.model.event.DemoEvent
import com.dramenia.tea.presenter.DemoPresenter
import com.dramenia.tea.presenter.view.DemoView
import com.dramenia.tea.ui.fragment.DemoFragment
import kotlinx.android.synthetic.main.activity_demo.*
import org.jetbrains.anko.toast

class DemoActivity : BaseMVPActivityWithTop<DemoPresenter>(), DemoView {
    override fun createPresenter(): DemoPresenter {
        return DemoPresenter().apply { attach(this@DemoActivity, this@DemoActivity) }
    }

    /**
     * Each top bar button only shows a toast naming itself.
     */
    override fun getTopLeftListener(): ITopClickListener? = ITopClickListener { toast("back") }
    override fun getTopRight1Listener(): ITopClickListener? = ITopClickListener { toast("right1") }
    override fun getTopRight2Listener(): ITopClickListener? = ITopClickListener { toast("right2") }

    override fun initView() {
        setTopRight1Text("右侧1")
        setTopRight2Text("右侧2")
    }

    override fun initData() {
        supportFragmentManager.beginTransaction().run {
            // replace, not add, so running initData again still leaves one fragment in the
            // container.
            replace(R.id.fl_content, DemoFragment())
            commit()
        }
    }

    override fun initListener() {
        mBtnRequest.setOnClickListener {
            mPresenter.getAppConfig()
        }


        mBtnEvent.setOnClickListener {

            // Received by this activity's own subscription, and by any other observer of
            // DemoEvent.
            Bus.send(DemoEvent("事件来咯"))
        }


    }

    override fun initObserve() {
        Bus.observe<DemoEvent>().subscribe {
            toast(it.msg)
        }.registerInBus(this)
    }

    override fun onGetData(data: UpdateBean) {
      toast(data.APP_SYS_NOTICE_LINKS)
    }

    /**
     * A title id of 0 passes no title resource to the base class.
     */
    override fun getTitleId() = 0

    override fun getTopBarId() = R.layout.include_top_right_tv

    override fun provideContentViewId() = R.layout.activity_demo

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
