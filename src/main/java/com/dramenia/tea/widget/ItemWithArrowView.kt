/*
 * Builds a row by inflating an icon-and-text layout into this frame and filling both views from
 * XML attributes once, at construction; nothing changes them afterwards.
 */
package com.dramenia.tea.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dramenia.tea.R

/**
 * @description：带箭头的条目
 */
class ItemWithArrowView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Any drawable, or none, may be the icon.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.left_and_right_attrs)
        // Both reads return null when the attribute is unset, which leaves the icon empty and the
        // text blank.
        val icon = typedArray.getDrawable(R.styleable.left_and_right_attrs_leftIcon)
        val content = typedArray.getString(R.styleable.left_and_right_attrs_itemContent)
        LayoutInflater.from(context).inflate(R.layout.item_view_with_arrow, this, true)
        typedArray.recycle()

        // These lookups must follow the inflate above, since the views exist only once the layout
        // is attached to this frame.
        findViewById<ImageView>(R.id.mIvIcon).setImageDrawable(icon)
        findViewById<TextView>(R.id.mTvContent).text = content
    }
}
