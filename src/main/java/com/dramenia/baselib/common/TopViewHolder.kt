/*
 * Looks up a top bar's layout, back icon, title and two right-side text views once from the given
 * root view, keeping each as a nullable, reassignable reference.
 */
package com.dramenia.baselib.common

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chaychan.baselib.R

class TopViewHolder(view: View) {

    /**
     * Each lookup yields null when the root view has no view with that id.
     */
    var mRlTop: RelativeLayout? = view.findViewById(R.id.mRlTop)
    var mIvBack: ImageView? = view.findViewById(R.id.mIvBack)    //回退按钮
    var mTvTitle: TextView? = view.findViewById(R.id.mTvTitle)   //标题
    var mTvRight1: TextView? = view.findViewById(R.id.mTvRight1)  //右边的第一个按钮
    var mTvRight2: TextView? = view.findViewById(R.id.mTvRight2)  //右边的第二个按钮

}
