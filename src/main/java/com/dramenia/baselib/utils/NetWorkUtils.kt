/*
 * Reports whether there is an active, connected network, and answers false when the connectivity
 * service or the active network info is missing.
 */
package com.dramenia.baselib.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {

    fun isNetWorkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
