/*
 * Shows a label on the left and a value on the right, with an optional arrow after the value. The
 * constructor overwrites each default field with its XML attribute, recycles the TypedArray, and
 * only then inflates the layout and applies the fields. Writing the public fields after
 * construction has no visible effect; only the two text setters change what is shown.
 */
package com.dramenia.tea.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R

import kotlinx.android.synthetic.main.view_left_right_text.view.*

import kotlin.jvm.JvmOverloads

/**
 * @description：自定义左右显示的
 */
class LeftRightTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =0 ): FrameLayout(
    context, attrs, defStyleAttr) {

    var mLeftText = ""
    /**
     * Sizes are kept in pixels, converted here from sp, so they can go straight to setTextSize
     * with a pixel unit.
     */
    var mLeftTextSize = UIUtils.sp2px(16).toFloat()
    var mLeftTextColor = UIUtils.getColor(R.color.color_666666)
    var mRightText = ""
    var mRightTextSize = UIUtils.sp2px(14).toFloat()
    var mRightTextColor = UIUtils.getColor(R.color.color_999999)
    var mArrowResId = R.mipmap.ic_gray_arrow
    var mArrowPadding = UIUtils.dip2Px(5)
    var mShowArrow = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightTextView)
        // The elvis fallback keeps the default when the attribute is absent, because getString
        // returns null then.
        mLeftText = typedArray.getString(R.styleable.LeftRightTextView_lrLeftText) ?: mLeftText
        mLeftTextSize = typedArray.getDimension(R.styleable.LeftRightTextView_lrLeftTextSize, mLeftTextSize)
        mLeftTextColor = typedArray.getColor(R.styleable.LeftRightTextView_lrLeftTextColor, mLeftTextColor)

        mRightText = typedArray.getString(R.styleable.LeftRightTextView_lrRightText) ?: mRightText
        mRightTextSize  = typedArray.getDimension(R.styleable.LeftRightTextView_lrRightTextSize, mRightTextSize)
        mRightTextColor = typedArray.getColor(R.styleable.LeftRightTextView_lrRightTextColor, mRightTextColor)
        mArrowResId = typedArray.getResourceId(R.styleable.LeftRightTextView_lrArrow, mArrowResId)
        mShowArrow = typedArray.getBoolean(R.styleable.LeftRightTextView_lrShowArrow, mShowArrow)
        // getDimensionPixelOffset truncates the dimension to whole pixels, since compound drawable
        // padding takes an Int.
        mArrowPadding = typedArray.getDimensionPixelOffset(R.styleable.LeftRightTextView_lrArrowPadding, mArrowPadding)
        typedArray.recycle()//释放TypedArray，因为TypedArray是重用的

        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_left_right_text, this)
        // The pixel unit matters: the plain setTextSize(float) would treat the already converted
        // value as sp and scale it a second time.
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,mLeftTextSize)
        mTvLeft.setTextColor(mLeftTextColor)
        mTvLeft.text = mLeftText
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize)
        mTvRight.setTextColor(mRightTextColor)
        mTvRight.text = mRightText

        if (mShowArrow){
            mTvRight.setCompoundDrawablesWithIntrinsicBounds(0,0,mArrowResId,0)
            mTvRight.setCompoundDrawablePadding(mArrowPadding)
        }else{
            // Clearing all four compound drawables ensures no arrow shows when mShowArrow is
            // false.
            mTvRight.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        }
    }

    // 设置左侧的值
    fun setLeftText(text: String) {
        // Only the view changes here; mLeftText keeps its constructor value.
        mTvLeft.text = text
    }

    // 设置右侧的值
    fun setRightText(text: String) {
        mTvRight.text = text
    }
}
