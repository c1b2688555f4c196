package com.dramenia.tea.widget

import android.app.Dialog
import android.content.Context

/**
 * @description：选择验证方式的dialog
 */
class VerifyTypeDialog(context: Context, themeResId: Int) :Dialog(context, themeResId) {
}
