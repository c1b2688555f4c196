/*
 * Wraps reads and writes of the private config preferences file, which the sp getter fetches from
 * the app context again on every access.
 */
package com.dramenia.baselib.utils

import android.content.Context
import android.content.SharedPreferences
import com.dramenia.baselib.common.BaseApp

/** App-wide key/value settings in one SharedPreferences file. */
object PreUtils {

    private val sp: SharedPreferences
        get() = BaseApp.context.getSharedPreferences("config", Context.MODE_PRIVATE)

    /**
     * Never returns null: a missing key or a null from the preferences gives defValue.
     */
    fun getString(key: String, defValue: String): String = sp.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }
}
