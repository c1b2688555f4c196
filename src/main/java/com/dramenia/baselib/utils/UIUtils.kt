/*
 * Gathers app-wide UI helpers that all draw on BaseApp: the application context and resources, the
 * main-thread handler and the main thread id. Toasts go through one shared Toast instance, so a
 * new message replaces the text of the one already shown. Main-thread work is either run inline or
 * posted through the handler, and the unit conversions use the display metrics of the current
 * resources.
 */
package com.dramenia.baselib.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.dramenia.baselib.common.BaseApp

object UIUtils {

    /**
     * Created once, when the object is first touched, from the application context; every
     * showToast variant reuses it by changing only its text and duration.
     */
    private val mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)

    /**
     * UI线程中显示toast，保证不会同时弹出多个toast
     *
     * @param msg 　toast显示内容
     */
    fun showToast(msg: String) {
        showToast(msg, Toast.LENGTH_SHORT)
    }

    /**
     * UI线程中显示toast，保证不会同时弹出多个toast
     *
     * @param msg 　toast显示内容
     * @param duration 　toast显示时长
     */
    fun showToast(msg: String, duration: Int) {
        // Because mToast is reused, a call made while a toast is visible updates that toast
        // instead of stacking a second one. This touches the Toast directly, so it is meant for
        // the UI thread; showToastSafely posts the same steps to the main handler instead.
        mToast.setText(msg)
        mToast.duration = duration
        mToast.show()
    }

    /**
     * 非UI线程中显示toast，保证不会同时弹出多个toast
     *
     * @param msg 　toast显示内容
     */
    fun showToastSafely(msg: String) {
        // Always uses LENGTH_SHORT; the toast is updated only when the main looper runs the posted
        // block, not before this method returns.
        mainThreadHandler.post {
            mToast.setText(msg)
            mToast.duration = Toast.LENGTH_SHORT
            mToast.show()
        }
    }

    /**
     * 获取Context
     */
    val context: Context
        get() = BaseApp.context

    /**
     * 获取resource
     */
    val resource: Resources
        get() = context.resources

    /**
     * 获取文字
     *
     * @param resId 文字资源id
     * @return 文字
     */
    fun getString(resId: Int): String {
        return resource.getString(resId)
    }

    /**
     * 获取文字（带占位符）
     *
     * @param id 文字资源id
     * @param formatArgs 参数
     * @return 文字
     */
    fun getString(id: Int, vararg formatArgs: Any): String {
        return resource.getString(id, *formatArgs)
    }

    /**
     * 获取文字数组
     *
     * @param resId 文字数组资源id
     * @return 文字数组
     */
    fun getStringArr(resId: Int): Array<String> {
        return resource.getStringArray(resId)
    }

    /**
     * 获取颜色
     *
     * @param colorId 颜色资源id
     * @return 颜色
     */
    fun getColor(colorId: Int): Int {
        return resource.getColor(colorId)
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    fun getPackageName(): String {
        return context.packageName
    }

    /**
     * 获取主线程handler
     *
     * @return　主线程handler
     */
    val mainThreadHandler: Handler
        get() = BaseApp.instance.getMainHandler()

    /**
     * 获取主线程id
     *
     * @return　主线程id
     */
    val mainThreadId: Long
        get() = BaseApp.instance.getMainThreadId()

    /**
     * 安全的执行一个任务
     */
    fun postTaskSafely(task: Runnable) {
        val curThreadId = android.os.Process.myTid().toLong()
        // Compares the kernel thread id from myTid with the id BaseApp holds for the main thread;
        // on a match the task runs synchronously before this returns, otherwise it is queued and
        // runs later on the main thread.
        if (curThreadId == mainThreadId) {//如果当前线程是主线程
            task.run()
        } else {   // 如果当前线程不是主线程
            mainThreadHandler.post(task)
        }
    }

    /**
     * 延时执行任务
     *
     * @param task 　任务
     * @param delayMillis　延时时间
     */
    fun postTaskDelay(task: Runnable, delayMillis: Int) {
        mainThreadHandler.postDelayed(task, delayMillis.toLong())
    }

    /**
     * 移除任务
     *
     * @param task 　任务
     */
    fun removeTask(task: Runnable) {
        // Removes only pending posts of this exact Runnable instance; a task that is already
        // running is not stopped.
        mainThreadHandler.removeCallbacks(task)
    }

    /**
     * dip转pix
     */
    fun dip2Px(dip: Int): Int {
        val density = resource.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel for positive input: at density
        // 2.75, 10 dip gives 27.5 + 0.5 = 28.
        return (dip * density + 0.5f).toInt()
    }

    /**
     * pix转dip
     */
    fun px2dip(px: Int): Int {
        val density = resource.displayMetrics.density
        // Same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5 = 10.68, truncated to
        // 10.
        return (px / density + 0.5f).toInt()
    }

    /**
     * sp转px
     */
    fun sp2px(sp: Int): Int {
        // Scaling by the sp unit takes the user's font size setting into account, unlike dip2Px;
        // the 0.5 again rounds to the nearest pixel.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resource.displayMetrics) + 0.5f).toInt()
    }


    fun hideInput(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden through the window token of the given view, so any view in the
        // same window will do.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showInput(view: View) {
        // The view is made focusable and given focus first, because the input method is shown for
        // the focused view.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    fun getLocalVersion(ctx: Context): String {
        var localVersion = ""
        try {
            val packageInfo = ctx.applicationContext.packageManager
                    .getPackageInfo(ctx.packageName, 0)
            // If the package lookup fails, the stack trace is printed and the empty string set
            // above is returned.
            localVersion = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return localVersion
    }
}
