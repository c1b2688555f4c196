/*
 * Row of six password slots that fills from an external digit keyboard grid and reports the
 * six-digit string once the last slot is filled. Each slot has a text view holding the digit, an
 * image shown in its place to mask it, and a frame; the three lists share slot order. currentIndex
 * marks the last filled slot, moving up on digit keys and down on delete. setVirtualKeyboardView
 * must be called before use, since it installs the keyboard adapter and all click handlers.
 */
package com.dramenia.baselib.widget.pay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chaychan.baselib.R
import com.dramenia.baselib.utils.UIUtils

import java.util.ArrayList
import java.util.HashMap

class VirtualInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var virtualKeyboardView: VirtualKeyboardView? = null
    private var imgList: MutableList<ImageView> = ArrayList()
    private var tvList: MutableList<TextView> = ArrayList()
    private var flList: MutableList<FrameLayout> = ArrayList()
    /**
     * -1 means no slot is filled; 5 means all six are.
     */
    private var currentIndex = -1
    lateinit var valueList : MutableList<Map<String, String>>
    private var mListener: OnPasswordInputFinishListener? = null

    init {
        valueList = ArrayList()
        View.inflate(context, R.layout.include_virtual_input, this)
        initArray()
        initValueList()
    }

    private fun initArray() {
        imgList.add(findViewById(R.id.img_pass1))
        imgList.add(findViewById(R.id.img_pass2))
        imgList.add(findViewById(R.id.img_pass3))
        imgList.add(findViewById(R.id.img_pass4))
        imgList.add(findViewById(R.id.img_pass5))
        imgList.add(findViewById(R.id.img_pass6))
        tvList.add(findViewById(R.id.tv_pass1))
        tvList.add(findViewById(R.id.tv_pass2))
        tvList.add(findViewById(R.id.tv_pass3))
        tvList.add(findViewById(R.id.tv_pass4))
        tvList.add(findViewById(R.id.tv_pass5))
        tvList.add(findViewById(R.id.tv_pass6))
        flList.add(findViewById(R.id.fl1))
        flList.add(findViewById(R.id.fl2))
        flList.add(findViewById(R.id.fl3))
        flList.add(findViewById(R.id.fl4))
        flList.add(findViewById(R.id.fl5))
        flList.add(findViewById(R.id.fl6))
    }

    /**
     * Builds twelve key labels: positions 0 to 8 hold 1 to 9, position 9 is blank, position 10 is
     * 0, and position 11 is blank and acts as delete.
     */
    private fun initValueList() {
        for (i in 1..12) {
            val map = HashMap<String, String>()

            if (i < 10) {
                map["name"] = i.toString()
            } else if (i == 10) {
                map["name"] = ""
            } else if (i == 11) {
                map["name"] = 0.toString()
            } else if (i == 12) {
                map["name"] = ""
            }
            valueList.add(map)
        }
    }

    fun setVirtualKeyboardView(virtualKeyboardView: VirtualKeyboardView) {
        this.virtualKeyboardView = virtualKeyboardView
        initListener()
    }

    private fun initListener() {
        val adapter = KeyBoardAdapter(context, valueList)
        val gridView = virtualKeyboardView!!.gridView
        gridView.adapter = adapter
        gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Positions 0 to 8 and 10 are digit keys; for position 10 the label copied below
                // is "0".
                if (position < 11 && position != 9) { //点击0~9按钮
                    // Digits are taken only while fewer than six slots are filled; for example, at
                    // currentIndex 5 a further digit is ignored.
                    if (currentIndex >= -1 && currentIndex < 5) { //判断输入位置 ----要小心数组越界
                        currentIndex++ //如果输入框发生了变化，那么为了与输入的下标一致，条目即+1
                        tvList[currentIndex].text = valueList[position]["name"]
                        tvList[currentIndex].visibility = View.INVISIBLE
                        imgList[currentIndex].visibility = View.VISIBLE
                        // The listener fires only on the tap that fills the sixth slot, so one
                        // registered after that tap is not called for it.
                        if (currentIndex == 5 && mListener != null) {
                            var strPassword = ""
                            for (i in 0..5) {
                                // Joins the six labels in slot order, for example taps 1,2,3,4,5,0
                                // give "123450".
                                strPassword += tvList[i].text.toString().trim { it <= ' ' }
                            }
                            mListener!!.inputFinish(strPassword)
                        }
                    }
                } else {
                    //点击11按钮 11为删除
                    if (position == 11) {
                        // Equivalent to currentIndex >= 0; at -1 delete does nothing, otherwise it
                        // clears the last filled slot and steps back one.
                        if (currentIndex - 1 >= -1) { //判断是否删除完毕哦
                            tvList[currentIndex].text = ""
                            tvList[currentIndex].visibility = View.VISIBLE
                            imgList[currentIndex].visibility = View.INVISIBLE
                            currentIndex--
                        }
                    }
                }
            }
        }

        //点击各个文本框弹出虚拟键盘
        for (t in flList) {
            t.setOnClickListener { showVirtualInput() }
        }
        for (t in tvList) {
            t.setOnClickListener { showVirtualInput() }
        }

        for (t in imgList) {
            t.setOnClickListener { showVirtualInput() }
        }
    }

    /**
     * Slides the keyboard in with the push-bottom-in animation and makes it visible; it relies on
     * setVirtualKeyboardView having run, which is also what installs the handlers that call it.
     */
    private fun showVirtualInput() {
        val animation = AnimationUtils.loadAnimation(UIUtils.context, R.anim.push_bottom_in)
        virtualKeyboardView!!.animation = animation
        virtualKeyboardView!!.visibility = View.VISIBLE    }

    fun setOnFinishInput(listner: OnPasswordInputFinishListener) {
        this.mListener = listner
    }

    /**
     * Resets every slot to empty text with its mask hidden and returns currentIndex to -1, so the
     * next digit goes into the first slot.
     */
    fun clearInput() {
        for (i in 0..5) {
            tvList[i].text = ""
            tvList[i].visibility = View.VISIBLE
            imgList[i].visibility = View.INVISIBLE
        }
        currentIndex = -1
    }
}
