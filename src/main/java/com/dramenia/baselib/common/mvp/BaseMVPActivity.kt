/*
 * Base Activity for MVP screens. It gets its presenter from createPresenter and answers BaseView
 * calls: loading shows or dismisses the tip dialog, errors show a toast and the retry state, and
 * re-login goes to UserCache.
 */
package com.dramenia.baselib.common.mvp

import com.chaychan.baselib.R
import com.dramenia.baselib.common.BaseActivity
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.baselib.utils.UserCache
import org.jetbrains.anko.toast

abstract class BaseMVPActivity<T : BasePresenter<*>> : BaseActivity(), BaseView {

    /**
     * Set while this base class is being constructed, before subclass properties are initialized.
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
        toast(text)
        if (hasStateView()) {
            mStateView?.showRetry()
        }
    }

    override fun onReLogin() {
        UserCache.loginOutDate(this)
    }

    abstract fun createPresenter(): T
}
