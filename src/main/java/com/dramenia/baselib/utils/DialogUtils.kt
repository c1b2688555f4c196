/*
 * Builds and shows QMUI dialogs: a loading tip, a single-line text input, and a message dialog
 * with a confirm button and an optional cancel button. Each show method returns without showing
 * anything when the activity is null or finishing. The confirm overload that takes resource ids
 * resolves them through UIUtils and then delegates to the overload that takes strings, so both
 * have the same button order and dismissal.
 */
package com.dramenia.baselib.utils

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils

import com.chaychan.baselib.R
import com.dramenia.baselib.listener.ConfirmDialogListener
import com.dramenia.baselib.listener.EtDialogListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

object DialogUtils {

    /**
     * Only builds the dialog; the caller shows and dismisses it.
     */
    fun createLoadingDialog(context: Context, tipWord: String): QMUITipDialog {
        return QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipWord)
                .create()
    }

    private fun shouldTerminate(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing
    }

    fun showEtDialog(activity: Activity,titleId:Int,hintId:Int,originText: String, maxLength: Int, listener: EtDialogListener?) {
        if (shouldTerminate(activity)) {
            return
        }
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        val editText = builder.editText
        // The length filter also applies to text passed to setText, so the initial text is
        // truncated to maxLength as well.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        builder.setTitle(titleId)
                .setPlaceholder(hintId)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(R.string.cancel) { dialog, index ->
                    if (listener != null) {
                        listener.onCancel(dialog)
                    }
                }
                .addAction(R.string.confirm) { dialog, index ->
                    if (listener != null) {
                        // Leading and trailing characters at or below a space are trimmed. Neither
                        // action dismisses this dialog, so the listener has to close it.
                        listener.onConfirm(dialog, editText.text.toString().trim { it <= ' ' })
                    }
                }
                .show()
        // The initial text is set after show(). The cursor is clamped to match the truncation: a
        // 12-character text with maxLength 10 puts the cursor at 10.
        if (!TextUtils.isEmpty(originText)) {
            editText.setText(originText)
            editText.setSelection(if (originText.length <= maxLength) originText.length else maxLength)
        }
    }

    fun showConfirmDialog(activity: Activity, titleRes: Int, messageRes: Int, withCancel: Boolean, cancelable: Boolean, listener: ConfirmDialogListener) {
        if (shouldTerminate(activity)) {
            return
        }

        // A titleRes of -1 means no title, because the empty string makes the overload below skip
        // setTitle.
        showConfirmDialog(activity, if (titleRes != -1) UIUtils.getString(titleRes) else "", UIUtils.getString(messageRes), withCancel, cancelable, listener)
    }

    fun showConfirmDialog(activity: Activity, title: String, message: String, withCancel: Boolean, cancelable: Boolean, listener: ConfirmDialogListener?) {
        if (shouldTerminate(activity)) {
            return
        }

        val builder = QMUIDialog.MessageDialogBuilder(activity)

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        builder.setMessage(message)

        // Cancel is added before confirm. Both actions dismiss the dialog before calling the
        // listener.
        if (withCancel) {
            builder.addAction(UIUtils.getString(R.string.cancel)) { dialog, index ->
                dialog.dismiss()
                listener?.onCancel()
            }
        }

        builder.addAction(UIUtils.getString(R.string.confirm)) { dialog, index ->
            dialog.dismiss()
            listener?.onConfirm()
        }

        val dialog = builder.create()

        // Controls whether the back key can close the dialog, which calls neither listener method.
        dialog.setCancelable(cancelable)

        dialog.show()
    }

}
