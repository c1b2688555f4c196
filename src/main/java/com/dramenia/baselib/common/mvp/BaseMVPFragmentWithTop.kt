/*
 * Fragment base with a top bar for MVP screens. The presenter comes from createPresenter during
 * construction, and BaseView calls map to the loading dialog, an Activity toast with the retry
 * state, and UserCache on re-login.
 */
package com.dramenia.baselib.common.mvp

import com.chaychan.baselib.R
import com.dramenia.baselib.common.BaseFragmentWithTop
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.baselib.utils.UserCache
import org.jetbrains.anko.toast

/**
 * 默认 自带TopBar
 */
abstract class BaseMVPFragmentWithTop<T : BasePresenter<*>> : BaseFragmentWithTop(), BaseView {

    /**
     * Built before subclass properties are initialized.
     */
    var mPresenter: T = createPresenter()

    override fun showLoading(tip: Int) {
        showLoadingDialog(tip)
    }

    open fun getLoadingTipId(): Int = R.string.loading

    override fun hideLoading() {
        dismissTipDialog()
    }

    override fun onError(text: String) {
        activity.toast(text)
        if (hasStateView()) {
            mStateView.showRetry()
        }
    }

    override fun onReLogin() {
        UserCache.loginOutDate(mActivity)
    }

    abstract fun createPresenter(): T
}
