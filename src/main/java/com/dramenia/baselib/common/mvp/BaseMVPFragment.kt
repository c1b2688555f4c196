/*
 * Fragment base for MVP screens. It gets its presenter from createPresenter and answers BaseView
 * calls with the loading dialog, a toast on the host Activity, the retry state, or UserCache on
 * re-login.
 */
package com.dramenia.baselib.common.mvp

import com.chaychan.baselib.R
import com.dramenia.baselib.common.BaseFragment
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.baselib.utils.UserCache
import org.jetbrains.anko.toast

abstract class BaseMVPFragment<T : BasePresenter<*>> : BaseFragment(), BaseView {

    var mPresenter: T = createPresenter()

    override fun showLoading(tip: Int) {
        showLoadingDialog(tip)
    }

    open fun getLoadingTipId(): Int = R.string.loading

    override fun hideLoading() {
        dismissTipDialog()
    }

    override fun onError(text: String) {
        // The fragment must be attached, since the toast goes through its Activity.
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
