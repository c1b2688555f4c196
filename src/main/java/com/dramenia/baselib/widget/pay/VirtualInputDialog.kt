/*
 * Bottom sheet that pairs a six-slot password row with an on-screen digit keyboard and passes the
 * finished password to a caller's listener. Click handlers read the listener fields when they
 * fire, so the setters may be called at any time after construction. Any dismissal clears the
 * entered digits and hides the loading overlay, so a reopened sheet starts empty.
 */
package com.dramenia.baselib.widget.pay

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chaychan.baselib.R
import com.dramenia.baselib.utils.UIUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

class VirtualInputDialog(context: Context) : QMUIBottomSheet(context) {

    private var mPwdFinishListener: OnPasswordInputFinishListener? = null
    private var mClickDismissInput: ClickDismissInput? = null
    private var mForgetPwdListener:View.OnClickListener? = null

    init {
        initView()
    }

    fun setPasswordFinishListener(listener: OnPasswordInputFinishListener) {
        this.mPwdFinishListener = listener
    }

    fun setClickDismissInput(mClickDismissInput: ClickDismissInput) {
        // Only the first hook passed in is kept; later calls are ignored.
        if (this.mClickDismissInput == null) {
            this.mClickDismissInput = mClickDismissInput
        }
    }

    fun setTitleTxt(titleTxt: String) {
        findViewById<TextView>(R.id.tv_title).text = titleTxt
    }

    fun setForgetPwdListener(onClickListener: View.OnClickListener) {
        mForgetPwdListener = onClickListener
    }

    private fun initView() {
        setContentView(R.layout.pop_window_input_verify_code)
        findViewById<VirtualKeyboardView>(R.id.ll_key_board).layoutBack.visibility = View.GONE///不需要显示隐藏大背景
        // The input row drives this keyboard, and this call also attaches the key and slot click
        // handlers, so it must run before any input can happen.
        findViewById<VirtualInputView>(R.id.input_view).setVirtualKeyboardView(findViewById(R.id.ll_key_board))
        findViewById<VirtualInputView>(R.id.input_view).setOnFinishInput(object : OnPasswordInputFinishListener {
            override fun inputFinish(password: String) {
                if (mPwdFinishListener != null) {
                    // The overlay stays visible after the listener returns; within this class only
                    // the dismiss listener hides it again.
                    findViewById<View>(R.id.layout_loading).visibility = View.VISIBLE//显示密码验证loading
                    mPwdFinishListener!!.inputFinish(password)
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When a hook is set, the back icon leaves closing the sheet to the caller instead
                // of dismissing it here.
                if (mClickDismissInput != null) {
                    mClickDismissInput!!.onClickDismissInput()
                } else {
                    dismiss()
                }
            }
        })
        findViewById<TextView>(R.id.mTvForgetPwd).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (mForgetPwdListener != null) {
                    mForgetPwdListener!!.onClick(v)
                }
            }
        })

        setCanceledOnTouchOutside(true)
        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                findViewById<VirtualInputView>(R.id.input_view).clearInput()
                findViewById<View>(R.id.layout_loading).visibility = View.GONE
            }
        })
    }

    /**
     * Wraps the superclass dismiss in a Runnable handed to UIUtils.postTaskDelay with 300, so
     * every call to dismiss on this sheet, including the back icon's, goes through that deferred
     * path.
     */
    override fun dismiss() {
        UIUtils.postTaskDelay(object : Runnable {
            override fun run() {
                super@VirtualInputDialog.dismiss()
            }

        } , 300)
    }

    public interface ClickDismissInput {
        fun onClickDismissInput()
    }
}
