/*
 * Declares the calls a web page may make into native code; each method carries
 * @JavascriptInterface, which Android requires before page script can invoke it.
 */
package com.dramenia.tea.ui.activity

import android.webkit.JavascriptInterface

interface Relation {

    /**
     * 打开新的webview
     */
    @JavascriptInterface
    fun openNewpage(url: String)

    @JavascriptInterface
    fun pageWebview(type: Int)

    /**
     * 关闭webview
     */
    @JavascriptInterface
    fun closeWebview()

    /**
     * 打开相册中的本地图片
     */
    @JavascriptInterface
    fun openAlbum(className: String)

    @JavascriptInterface
    fun queryWebview(json: String)

    @JavascriptInterface
    fun jumpToDownload(url:String)

}
