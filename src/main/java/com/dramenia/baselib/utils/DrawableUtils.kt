/*
 * Places a resource drawable or a given drawable on one side of a TextView as a compound drawable.
 * The resource overloads size the drawable first and then delegate to the Drawable overload, which
 * chooses the side and applies the padding.
 */
package com.dramenia.baselib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.TextView

object DrawableUtils {
    /**
     * 设置Drawable，注意Drawable想要生效，必须要设置图片大小
     */
    fun setControlsDrawable(context: Context, textView: TextView, resId: Int, width: Int, height: Int, gravity: Int, padding: Int) {
        val drawable = context.resources.getDrawable(resId)
        // A width or height of 0 falls back to the drawable's intrinsic size.
        drawable.setBounds(0, 0, if (width == 0) drawable.intrinsicWidth else width, if (height == 0) drawable.intrinsicHeight else height)
        setControlsDrawable(textView, gravity, padding, drawable)
    }

    fun setControlsDrawable(textView: TextView, gravity: Int, padding: Int, drawable: Drawable) {
        // Only LEFT, RIGHT, TOP and BOTTOM place the drawable, and each of them clears the other
        // three sides. Any other gravity leaves the view unchanged.
        when (gravity) {
            Gravity.LEFT -> textView.setCompoundDrawables(drawable, null, null, null)
            Gravity.RIGHT -> textView.setCompoundDrawables(null, null, drawable, null)
            Gravity.TOP -> textView.setCompoundDrawables(null, drawable, null, null)
            Gravity.BOTTOM -> textView.setCompoundDrawables(null, null, null, drawable)
            else -> {
            }
        }
        // Padding of 0 or less keeps the view's current drawable padding.
        if (padding > 0) {
            textView.compoundDrawablePadding = padding
        }
    }

    fun setControlsDrawable(context: Context, textView: TextView, resId: Int, gravity: Int, padding: Int) {
        val drawable = context.resources.getDrawable(resId)
        // Bounds come from the drawable's reported minimum size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setControlsDrawable(textView, gravity, padding, drawable)
    }
}
