/*
 * Sample MVP fragment: it creates and attaches a DemoPresenter, shows the loading state view,
 * requests the app config in loadData and, when onGetData returns, shows the content and toasts a
 * field of the result.
 */
package com.dramenia.tea.ui.fragment

import android.view.View
import android.widget.LinearLayout

import com.dramenia.baselib.common.mvp.BaseMVPFragment
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.UpdateBean
import com.dramenia.tea.presenter.DemoPresenter
import com.dramenia.tea.presenter.view.DemoView
import com.socks.library.KLog

import org.jetbrains.anko.toast

class DemoFragment : BaseMVPFragment<DemoPresenter>(), DemoView {

    override fun createPresenter(): DemoPresenter {
        return DemoPresenter().also { it.attach(this, this) }
    }

    override fun getStateViewRoot(): View? {
        // view!! throws if this runs before the fragment's view exists.
        return view!!.findViewById<LinearLayout>(R.id.mLlContent)
    }


    override fun showLoading(tip: Int) {
        // tip is ignored; the state view's default loading display is used.
        mStateView.showLoading()
    }

    override fun initView(rootView: View?) {
        KLog.e(TAG, "initView")
    }

    override fun initData() {
        KLog.e(TAG, "initData")
    }

    override fun initListener() {
        KLog.e(TAG, "initListener")
    }

    override fun loadData() {
        KLog.e(TAG, "loadData")
        // The result comes back through onGetData.
        mPresenter.getAppConfig()
    }

    override fun hasStateView(): Boolean {
        return true
    }

    override fun provideContentViewId(): Int {
        return R.layout.fragment_demo
    }


    override fun onGetData(data: UpdateBean) {
        mStateView.showContent()
        // activity!! throws if the fragment is detached when the data arrives.
        activity!!.toast(data.APP_SYS_NOTICE_LINKS)
    }

    companion object {
        val TAG = DemoFragment::class.java.simpleName
    }
}
