/*
 * Contract a presenter uses to drive loading, error and re-login UI.
 */
package com.dramenia.baselib.presenter.view

import com.chaychan.baselib.R

interface BaseView {

    fun showLoading(tip: Int = R.string.loading)

    fun hideLoading()

    fun onError(text: String)

    fun onReLogin()
}
