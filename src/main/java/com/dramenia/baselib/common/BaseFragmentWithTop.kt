/*
 * Builds a reusable top bar for fragments. When the base class asks for the top view group, a
 * subclass-chosen layout is inflated, wrapped in a TopViewHolder, given its title and wired to
 * three click targets. The back view runs the left listener or finishes the activity, and each
 * right text view runs its listener if one is set. The public setters change title, visibility,
 * text or icons through the holder. They must only run after getTopViewGroup has set the lateinit
 * fields, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.dramenia.baselib.common

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chaychan.baselib.R
import com.dramenia.baselib.listener.ITopClickListener
import com.dramenia.baselib.utils.DrawableUtils
import com.dramenia.baselib.utils.UIUtils

abstract class BaseFragmentWithTop : BaseFragment() {

    /**
     * Set in initTopBar; its child views are reached with ?. so a layout that lacks one is
     * silently skipped.
     */
    lateinit var mTopViewHolder: TopViewHolder
    lateinit var mTopBarView: ViewGroup
    private var mITopLeftListener: ITopClickListener? = null
    private var mITopRight1Listener: ITopClickListener? = null
    private var mITopRight2Listener: ITopClickListener? = null


    /**
     * Layout resource inflated for the bar; its root must be a ViewGroup because of the cast in
     * initTopBar.
     */
    abstract fun getTopBarId(): Int

    /**
     * Returning 0 leaves the title unset when the bar is created.
     */
    abstract fun getTitleId(): Int

    open fun getTopLeftListener(): ITopClickListener? = null

    open fun getTopRight1Listener(): ITopClickListener? = null

    open fun getTopRight2Listener(): ITopClickListener? = null

    /**
     * Each call inflates a fresh bar and replaces both lateinit fields, so changes made by earlier
     * setter calls do not carry over.
     */
    override fun getTopViewGroup(): ViewGroup? {
        initTopBar()
        return mTopBarView
    }

    private fun initTopBar() {
        mTopBarView = View.inflate(mActivity, getTopBarId(), null) as ViewGroup
        mTopViewHolder  = TopViewHolder(mTopBarView)
        val titleId = getTitleId()
        if (titleId != 0) {
            setTopBarTitle(titleId)
        }

        // Listeners are fetched once here, and the click lambdas below read these fields only when
        // a click happens.
        mITopLeftListener = getTopLeftListener()
        mITopRight1Listener = getTopRight1Listener()
        mITopRight2Listener = getTopRight2Listener()

        // Without a custom left listener the back button closes the activity
        mTopViewHolder.mIvBack?.setOnClickListener {
            if (null != mITopLeftListener) {
                mITopLeftListener?.onTopClickListener()
            } else {
                mActivity.finish()
            }
        }

        mTopViewHolder.mTvRight1?.setOnClickListener {
            mITopRight1Listener?.onTopClickListener()
        }

        mTopViewHolder.mTvRight2?.setOnClickListener {
            mITopRight2Listener?.onTopClickListener()
        }
    }


    /*---------------------public method--------------------------*/
    fun setTopBarBackVisible(visible: Boolean) {
        setViewVisible(mTopViewHolder.mIvBack, visible)
    }

    /**
     * A resId of 0 is ignored, so the current title stays as it is.
     */
    fun setTopBarTitle(resId: Int) {
        if (resId != 0) {
            setTopBarTitle(getString(resId))
        }
    }

    fun setTopBarTitle(title: String) {
        var titleStr = ""
        if (!TextUtils.isEmpty(title)) {
            titleStr = title
        }
        mTopViewHolder.mTvTitle?.text = titleStr
    }

    fun getRlTop() = mTopViewHolder.mRlTop

    fun getTopBarTvTitle() = mTopViewHolder.mTvTitle

    /**
     * Looks the view up by id on every call instead of going through the holder.
     */
    fun getTopRight1(): TextView = mTopBarView.findViewById<TextView>(R.id.mTvRight1)

    fun getTopRight2(): TextView = mTopBarView.findViewById<TextView>(R.id.mTvRight2)


    fun setTopRight1Visible(visible: Boolean) {
        setViewVisible(mTopViewHolder.mTvRight1, visible)
    }

    fun setTopRight2Visible(visible: Boolean) {
        setViewVisible(mTopViewHolder.mTvRight2, visible)
    }

    fun setTopRight1Text(resId: Int) {
        if (resId != 0) {
            setTopRight1Text(getString(resId))
        }
    }

    fun setTopRight1Text(text: String) {
        setTopRightText(mTopViewHolder.mTvRight1, text)
    }

    fun setTopRight2Text(resId: Int) {
        if (resId != 0) {
            setTopRight2Text(getString(resId))
        }
    }

    fun setTopRight2Text(text: String) {
        setTopRightText(mTopViewHolder.mTvRight2, text)
    }

    fun setTopRight1Img(resId: Int, width: Int, height: Int) {
        setTopRightImg(mTopViewHolder.mTvRight1, resId, width, height)
    }

    fun setTopRight2Img(resId: Int, width: Int, height: Int) {
        setTopRightImg(mTopViewHolder.mTvRight2, resId, width, height)
    }


    /*---------------------private method--------------------------*/
    private fun setViewVisible(view: View?, visiable: Boolean) {
        if (null != view) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            view.visibility = if (visiable) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun setTopRightText(tv: TextView?, text: String) {
        var tvStr = ""
        if (!TextUtils.isEmpty(text)) {
            tvStr = text
        }
        if (null != tv) {
            // Text and icon modes exclude each other: clearing the drawables here undoes
            // setTopRightImg, which in turn blanks the text.
            tv.setCompoundDrawables(null, null, null, null)
            tv.text = tvStr
            tv.visibility = View.VISIBLE
        }
    }

    private fun setTopRightImg(tv: TextView?, resId: Int, width: Int, height: Int) {
        // A resId of 0 leaves the view exactly as it was.
        if (resId == 0) return
        if (null != tv) {
            tv.text = ""
            // Width and height go through UIUtils.dip2Px before use, and Gravity.LEFT is the
            // placement passed to DrawableUtils.
            DrawableUtils.setControlsDrawable(mActivity, tv, resId, UIUtils.dip2Px(width), UIUtils.dip2Px(height), Gravity.LEFT, 0)
            tv.visibility = View.VISIBLE
        }
    }
}
