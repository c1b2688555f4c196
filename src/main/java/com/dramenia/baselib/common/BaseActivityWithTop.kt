/*
 * Builds an activity screen whose content sits under an inflated top bar with a back button, a
 * title and two right-hand slots. withTopContentView first calls initTopBar, which inflates the
 * bar from getTopBarId, wraps it in a TopViewHolder, applies the title from getTitleId and wires
 * the three click handlers from the overridable listener getters. The page layout from
 * provideContentViewId is then added inside the bar view, and the bar view is returned as the
 * whole screen. The setters below work through mTopViewHolder, so calling them before
 * withTopContentView throws, because the lateinit fields are still unset.
 */
package com.dramenia.baselib.common

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chaychan.baselib.R
import com.dramenia.baselib.listener.ITopClickListener
import com.dramenia.baselib.utils.DrawableUtils
import com.dramenia.baselib.utils.UIUtils

abstract class BaseActivityWithTop : BaseActivity() {

    lateinit var mTopViewHolder: TopViewHolder
    //顶部View
    lateinit var mTopBarView: ViewGroup
    //back全局监听器
    private var mITopLeftListener: ITopClickListener? = null
    //右1全局监听器
    private var mITopRight1Listener: ITopClickListener? = null
    //右2全局监听器
    private var mITopRight2Listener: ITopClickListener? = null

    /**
     * The bar must exist before the content can be added to it, so initTopBar runs first, and the
     * content is sized to match the bar view's width and height.
     */
    override fun withTopContentView(): View {
        initTopBar()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )


        val content = View.inflate(this, provideContentViewId(), null)
        content.layoutParams = params
        mTopBarView.addView(content)
        return mTopBarView
    }

    /**
     * Returning null keeps the default back behaviour, which hides the keyboard and finishes the
     * activity.
     */
    open fun getTopLeftListener(): ITopClickListener? {
        return null
    }

    /**
     * 是否需要监听顶部右1点击事件
     * @return ITopClickListener   返回需要监听的listener即可; 不需要则返回null
     */
    open fun getTopRight1Listener(): ITopClickListener? {
        return null
    }

    /**
     * 是否需要监听顶部右2点击事件
     * @return ITopClickListener   返回需要监听的listener即可; 不需要则返回null
     */
    open fun getTopRight2Listener(): ITopClickListener? {
        return null
    }


    /**
     * 获取顶部栏布局ID
     * @return layId    顶部栏布局ID
     */
    abstract fun getTopBarId(): Int

    /**
     * 获取顶部栏标题字符串ID
     * @return stringId    顶部栏标题字符串ID
     */
    abstract fun getTitleId(): Int

    /**
     * 初始化顶部栏
     */
    private fun initTopBar() {
        mTopBarView = View.inflate(this, getTopBarId(), null) as ViewGroup
        mTopViewHolder = TopViewHolder(mTopBarView)
        val titleId = getTitleId()
        if (titleId != 0) {
            setTopBarTitle(titleId)
        }

        // The getters are read only once, here, so later changes to what a subclass returns do not
        // change the click handling.
        mITopLeftListener = getTopLeftListener()
        mITopRight1Listener = getTopRight1Listener()
        mITopRight2Listener = getTopRight2Listener()

        mTopViewHolder.mIvBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A custom left listener replaces both default steps, which are hiding the input
                // from the decor view and then finishing the activity.
                if (mITopLeftListener != null) {
                    mITopLeftListener?.onTopClickListener()
                } else {
                    UIUtils.hideInput(window.decorView)
                    this@BaseActivityWithTop.finish()
                }
            }
        })

        mTopViewHolder.mTvRight1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no right-1 listener, the click does nothing.
                mITopRight1Listener?.onTopClickListener()
            }
        })

        mTopViewHolder.mTvRight2?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mITopRight2Listener?.onTopClickListener()
            }
        })
    }

    fun setTopBarBackVisible(visible: Boolean) {
        setViewVisible(mTopViewHolder.mIvBack, visible)
    }

    /**
     * A resource id of 0 leaves the current title unchanged instead of clearing it.
     */
    fun setTopBarTitle(resId: Int) {
        if (resId != 0) {
            setTopBarTitle(getString(resId))
        }
    }

    fun setTopBarTitle(title: String) {
        var title = title
        if (TextUtils.isEmpty(title)) {
            title = ""
        }
        mTopViewHolder.mTvTitle?.text = title
    }

    fun getRlTop(): RelativeLayout? {
        return mTopViewHolder.mRlTop
    }

    fun getTopBarTvTitle(): TextView? {
        return mTopViewHolder.mTvTitle
    }

    /**
     * Looks the view up by id in mTopBarView on every call instead of going through
     * mTopViewHolder.
     */
    fun getTopRight1(): TextView {
        return mTopBarView.findViewById<TextView>(R.id.mTvRight1)
    }

    fun getTopRight2(): TextView {
        return mTopBarView.findViewById<TextView>(R.id.mTvRight2)
    }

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

    /**
     * Passing false sets INVISIBLE, so a hidden item still keeps its space in the bar; a null view
     * is skipped.
     */
    private fun setViewVisible(view: View?, visiable: Boolean) {
        view?.visibility = if (visiable) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Clearing the compound drawables first removes any image set by setTopRightImg, so the slot
     * shows only text, and it is made visible even if it was hidden before.
     */
    private fun setTopRightText(tv: TextView?, text: String) {
        var text = text
        if (TextUtils.isEmpty(text)) {
            text = ""
        }
        tv?.setCompoundDrawables(null, null, null, null)
        tv?.text = text
        tv?.visibility = View.VISIBLE
    }

    /**
     * A resource id of 0 returns and leaves the slot untouched. Otherwise the text is blanked and
     * the image is set on the left, with width and height passed through UIUtils.dip2Px, and the
     * slot is shown.
     */
    private fun setTopRightImg(tv: TextView?, resId: Int, width: Int, height: Int) {
        if (resId == 0) {
            return
        }
        if (tv != null) {
            tv.text = ""
            DrawableUtils.setControlsDrawable(
                this,
                tv,
                resId,
                UIUtils.dip2Px(width),
                UIUtils.dip2Px(height),
                Gravity.LEFT,
                0
            )
            tv.visibility = View.VISIBLE
        }
    }
}
