/*
 * Hosts a WebView under the top bar. init reads the TITLE and URL extras, initView finds the view,
 * enables JavaScript and DOM storage and attaches the clients and the script object, and initData
 * starts the load through mWbView, so initView has to run before initData. Subclasses steer it by
 * overriding getWebChromeClient, getRelation and isPostMethod. A non-empty TITLE extra keeps the
 * bar fixed, because the default chrome client only writes page titles while mTitleStr is null or
 * empty. Back presses walk the WebView history before leaving the screen.
 */
package com.dramenia.baselib.common

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.chaychan.baselib.R

/**
 * Top-bar web screen: loads the URL extra (GET, or POST with the POST_DATA extra when isPostMethod),
 * shows the TITLE extra or else the page title, and exposes getRelation to the page as "android".
 */
abstract class BaseWebActivity : BaseActivityWithTop() {

    companion object {
        const val URL = "url"
        const val TITLE = "title"
        const val POST_DATA = "postData"
        const val JS_NAME = "android"
    }

    lateinit var mWbView: WebView
    var mTitleStr: String? = null
    protected var mUrl: String? = null

    override fun provideContentViewId(): Int = R.layout.activity_base_web

    override fun init() {
        super.init()
        mTitleStr = intent.getStringExtra(TITLE)
        mUrl = intent.getStringExtra(URL)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
    override fun initView() {
        super.initView()
        mWbView = findViewById<WebView>(R.id.mWbView)!!
        // An empty TITLE extra is treated like a missing one, so the page title can fill the bar
        // later.
        mTitleStr?.let { if (it.isNotEmpty()) setTopBarTitle(it) }
        mWbView.settings.javaScriptEnabled = true
        mWbView.settings.domStorageEnabled = true
        mWbView.webViewClient = WebViewClient()
        mWbView.webChromeClient = getWebChromeClient()
        getRelation()?.let { mWbView.addJavascriptInterface(it, JS_NAME) }
    }

    override fun initData() {
        super.initData()
        // Without a URL extra nothing is loaded and the WebView stays blank.
        val url = mUrl ?: return
        if (isPostMethod()) {
            // A missing POST_DATA extra posts an empty body; it does not fall back to GET.
            mWbView.postUrl(url, (intent.getStringExtra(POST_DATA) ?: "").toByteArray(Charsets.UTF_8))
        } else {
            mWbView.loadUrl(url)
        }
    }

    open fun getWebChromeClient(): WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            // Runs for each title the page reports, so the bar follows navigation unless a TITLE
            // extra was given; a null title clears the bar.
            if (mTitleStr.isNullOrEmpty()) setTopBarTitle(title ?: "")
        }
    }

    /** Object whose @JavascriptInterface methods the page calls; null exposes nothing. */
    open fun getRelation(): Any? = null

    open fun isPostMethod(): Boolean = false

    override fun onBackPressed() {
        // The isInitialized check covers a back press that arrives before initView has assigned
        // the view.
        if (::mWbView.isInitialized && mWbView.canGoBack()) {
            mWbView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
