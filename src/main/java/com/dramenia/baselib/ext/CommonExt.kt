/*
 * Extension helpers: Rx pipelines that unwrap BaseResponse onto the io and main threads under a
 * lifecycle binding, View click and visibility shortcuts, a clickable highlighted span,
 * input-driven button enabling, and string helpers for phones, MD5, versions and domains.
 */
package com.dramenia.baselib.ext

import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.chaychan.baselib.R
import com.kotlin.base.rx.BaseFunc
import com.kotlin.base.rx.BaseFuncBoolean
import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.listener.DefaultTextWatcher
import com.dramenia.baselib.listener.OnSpanClickListener
import com.dramenia.baselib.model.BaseResponse
import com.dramenia.baselib.utils.MD5Utils
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.trello.rxlifecycle.LifecycleProvider
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Work runs on io and results arrive on the main thread. bindToLifecycle ends the stream when
 * lifecycleProvider reaches its matching end event.
 */
fun <T : Any> Observable<BaseResponse<T>>.excute(subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) {
    this.convert().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle<T>())
            .subscribe(subscriber)
}

/**
 * Each BaseResponse is flat-mapped through BaseFunc into an Observable of its payload.
 */
fun <T : Any> Observable<BaseResponse<T>>.convert(): Observable<T> {
    return this.flatMap(BaseFunc())
}

fun <T : Any> Observable<BaseResponse<T>>.convertBoolean(): Observable<Boolean> {
    return this.flatMap(BaseFuncBoolean())
}

/**
 * Both overloads return the receiver so that calls can chain.
 */
fun View.onClick(listener: View.OnClickListener): View {
    this.setOnClickListener(listener)
    return this
}

fun View.onClick(method: () -> Unit): View {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            method()
        }
    })
    return this
}

/**
 * 设置textVIew的可点击文本
 * @param text 全部文字
 * @param highlight 高亮文字
 * @param highlightTextColor 高亮文字颜色
 * @param listener 点击高亮文字监听
 */
fun QMUISpanTouchFixTextView.setSpanText(
        text: String,
        highlight: String,
        highlightTextColor: Int,
        listener: OnSpanClickListener?
) {
    this.run {
        setMovementMethodDefault()
        val string = SpannableString(text)
        // Only the first occurrence of highlight becomes clickable. highlight must occur in text,
        // because a missing one gives index -1 and an invalid span range.
        val index = text.indexOf(highlight)
        val endIndex = index + highlight.length
        // Both text-color arguments get highlightTextColor and both background arguments get
        // transparent, so the span shows no background colour.
        string.setSpan(object : QMUITouchableSpan(
                highlightTextColor, highlightTextColor,
                ContextCompat.getColor(context, R.color.transparent),
                ContextCompat.getColor(context, R.color.transparent)) {
            override fun onSpanClick(widget: View) {
                listener?.onSpanClick(widget)
            }
        }, index, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        setText(string)
    }
}

/**
 * 输入框内容变化时，按条件激活按钮
 * @param method 激活按钮条件
 */
fun Button.enable(et: EditText, method: () -> Boolean) {
    // method is re-evaluated on every text change. The button state is not set until the first
    // change, and each call adds another watcher.
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            this@enable.isEnabled = method()
        }
    })
}

fun String.checkPhonePattern(): Boolean {
    // Eleven digits, starting with 1 and with a second digit of 3-9: 13812345678 matches,
    // 12812345678 does not.
    val regex = "^1[3-9]\\d{9}$"
    return this.isNotEmpty() && matches(kotlin.text.Regex(regex))
}

fun String.Md5(): String {
    return MD5Utils.md5Hex(this)
}

fun View.setVisible(visible: Boolean) {
    // Uses GONE, not INVISIBLE, so a hidden view takes no layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 隐藏手机号
 */
fun String.hidePhone(): String {
    return if (this.length > 7) {
        // Replaces indices 3 to 6, so 13812345678 becomes 138****5678. Strings of 7 or fewer
        // characters are returned unchanged.
        replaceRange(3, 7, "****")
    } else {
        this
    }
}

/**
 * Compares dotted versions part by part as numbers, a missing part counting as 0, so "2.1" is newer
 * than "2.0.5" and "1.10" newer than "1.9".
 */
fun String.compareVersion(other: String): Int {
    // Integer.parseInt throws NumberFormatException for any non-numeric or empty part, as in 1.a
    // or an empty string.
    val mine = split(".").map { Integer.parseInt(it) }
    val theirs = other.split(".").map { Integer.parseInt(it) }
    for (i in 0 until maxOf(mine.size, theirs.size)) {
        val order = mine.getOrElse(i) { 0 }.compareTo(theirs.getOrElse(i) { 0 })
        // Trace 1.0 against 1: index 1 compares 0 with the padded 0, so the result is 0 and the
        // two are equal.
        if (order != 0) return order
    }
    return 0
}

/**
 * 例： http://www.baidu.com/imageserver/xx.jpg 返回值 www.baidu.com
 */
fun String.getDomain(): String {
    var startIndex = 0
    var endIndex = 0

    var slashCount = 0
    for (index in 0 until this.length) {
        if (this[index] == '/') {
            slashCount++
            if (slashCount == 2) {
                startIndex = index
            } else if (slashCount == 3) {
                endIndex = index
            }
        }
    }

    // Without a slash after the host, the host runs to the end.
    return substring(startIndex + 1, if (endIndex == 0) length else endIndex)
}
