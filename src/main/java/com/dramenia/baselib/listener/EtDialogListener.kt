/*
 * Callbacks for a text-input dialog; confirm also receives the entered text.
 */
package com.dramenia.baselib.listener

import com.qmuiteam.qmui.widget.dialog.QMUIDialog

interface EtDialogListener {
    fun onConfirm(dialog: QMUIDialog, text: String)
    fun onCancel(dialog: QMUIDialog)
}
