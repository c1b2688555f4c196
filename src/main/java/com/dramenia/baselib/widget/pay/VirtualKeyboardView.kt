/*
 * Inflates its own layout into this vertical LinearLayout and exposes the hide bar and the key
 * grid, so the host can set the grid's adapter and click handling.
 */
package com.dramenia.baselib.widget.pay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chaychan.baselib.R

/** On-screen number pad: a hide bar (layoutBack) above a 3-column key grid (gridView). */
class VirtualKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val layoutBack: RelativeLayout
    val gridView: GridView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout_virtual_keyboard, this)
        layoutBack = findViewById<RelativeLayout>(R.id.layoutBack)!!
        gridView = findViewById<GridView>(R.id.gv_keyboard)!!
        // Tapping the hide bar plays the slide-out animation and sets the view GONE in the same
        // step. Only hiding happens here; showing it again is done from outside.
        layoutBack.setOnClickListener {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out))
            visibility = View.GONE
        }
    }
}
