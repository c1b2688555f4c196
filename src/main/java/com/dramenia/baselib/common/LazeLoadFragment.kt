/*
 * Four lifecycle and visibility callbacks each call checkFirstVisible, which fires the hook only
 * when the view exists, the user-visible hint is set and the fragment is not hidden. mViewCreated
 * follows the view's creation and destruction. mFirstVisible is never reset, so a destroyed and
 * recreated view does not fire the hook again.
 */
package com.dramenia.baselib.common

import android.os.Bundle
import android.view.View
import com.trello.rxlifecycle.components.support.RxFragment

/**
 * Calls onFragmentFirstVisible once, the first time the view exists while the fragment is shown to
 * the user (ViewPager's user-visible hint, show/hide transactions, resume).
 */
abstract class LazeLoadFragment : RxFragment() {

    private var mViewCreated = false
    private var mFirstVisible = true

    abstract fun onFragmentFirstVisible()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewCreated = true
        checkFirstVisible()
    }

    /**
     * A ViewPager can set the hint before the view exists; the check then fails here and passes
     * later in onViewCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkFirstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        checkFirstVisible()
    }

    override fun onResume() {
        super.onResume()
        checkFirstVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewCreated = false
    }

    private fun checkFirstVisible() {
        if (mFirstVisible && mViewCreated && userVisibleHint && !isHidden) {
            mFirstVisible = false
            onFragmentFirstVisible()
        }
    }
}
