/*
 * Activity base with a top bar for MVP screens. It fills its presenter from createPresenter and
 * answers BaseView calls with the tip dialog, a toast plus the retry state, or UserCache on
 * re-login.
 */
package com.dramenia.baselib.common.mvp

import com.chaychan.baselib.R
import com.dramenia.baselib.common.BaseActivityWithTop
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.baselib.utils.UserCache
import org.jetbrains.anko.toast

abstract class BaseMVPActivityWithTop<T : BasePresenter<*>> : BaseActivityWithTop(), BaseView {

    lateinit var mPresenter: T

    /**
     * Runs in the base constructor, so createPresenter cannot rely on subclass properties.
     */
    init {
        mPresenter = createPresenter()
    }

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
