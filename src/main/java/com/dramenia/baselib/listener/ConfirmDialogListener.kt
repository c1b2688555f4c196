/*
 * Callbacks for a dialog's confirm and cancel buttons.
 */
package com.dramenia.baselib.listener

interface ConfirmDialogListener {
    fun onConfirm()
    fun onCancel()
}
