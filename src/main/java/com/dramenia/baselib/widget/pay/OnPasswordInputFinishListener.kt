/*
 * Callback contract through which the password input widgets hand over a completed password
 * string.
 */
package com.dramenia.baselib.widget.pay

interface OnPasswordInputFinishListener {


    fun inputFinish(password:String)

}
