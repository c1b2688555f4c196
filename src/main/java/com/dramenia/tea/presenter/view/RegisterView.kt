/*
 * Registration callbacks: a verification image as raw bytes, messages after requesting a code or a
 * voice code, and final success.
 */
package com.dramenia.tea.presenter.view

import com.dramenia.baselib.presenter.view.BaseView

interface RegisterView:BaseView{
    fun reLoadVerImg(picture: ByteArray)
    fun getVerCodeSuccess(msg: String)
    fun getVoiceVerSuccess(msg: String)
    fun onSuccess()

}
