/*
 * Reports a permission request result, listing the denied permission names.
 */
package com.dramenia.baselib.listener

interface PermissionListener {
    fun onGranted()
    fun onDenied(deniedPermissions: List<String>)
}
