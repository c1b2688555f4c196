/*
 * Hosts a web page on the shared web screen and hands it a JavaScript bridge object, through which
 * the page can open links in an outside app, start the payment screen, close this screen or ask
 * for an album image. Results come back through onActivityResult, keyed by request code. File
 * chooser picks go to whichever path callback the chrome client holds. Album picks go to the
 * page's setImg function as a base64 JPEG data URL, with the class name that openAlbum stored. A
 * return from payment reloads the page. onActivityResult reads the lateinit client that
 * getWebChromeClient assigns, so that call has to happen first.
 */
package com.dramenia.tea.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.listener.OpenFileWebChromeClient
import com.dramenia.baselib.listener.PermissionListener
import com.dramenia.baselib.utils.MediaUtility
import com.dramenia.baselib.utils.PhotoUtils
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.VipVerify
import com.dramenia.tea.ui.activity.verify.VerifyPayActivity
import com.socks.library.KLog

import java.io.File

import org.jetbrains.anko.toast

@Route(path = "/App/H5")
open class H5WebActivity : BaseWebActivity() {

    /**
     * Written by openAlbum and read when the album result arrives. If it is still null then,
     * toString turns it into the text "null".
     */
    private var mClassName: String? = null

    /**
     * Replaced on every getWebChromeClient call. Reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOpenFileWebChromeClient: OpenFileWebChromeClient

    /**
     * No title resource is given; the top bar text comes from the page title in onReceivedTitle
     * instead.
     */
    override fun getTitleId(): Int {
        return 0
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun getWebChromeClient(): WebChromeClient {
        mOpenFileWebChromeClient = object : OpenFileWebChromeClient(this) {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // A non-empty preset mTitleStr wins once: the first page title is skipped and the
                // preset is cleared. Every later title, for example after navigation, is then
                // shown.
                if (mTitleStr.isNullOrEmpty()) {
                    setTopBarTitle(title)
                } else {
                    mTitleStr = ""
                }
            }
        }

        return mOpenFileWebChromeClient
    }

    override fun initView() {
        super.initView()
        // Asked for as soon as the view is built. Granting does nothing further. Each denied entry
        // shows its own toast, so denying both storage permissions shows the storage message
        // twice.
        requestRuntimePermission(arrayOf(Manifest.permission.CAMERA, 
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionListener{
            override fun onGranted() {
                
            }

            override fun onDenied(deniedPermissions: List<String>) {
                for (permission in deniedPermissions) {
                    when (permission) {
                        Manifest.permission.CAMERA -> UIUtils.showToast(getString(R.string.camera_permission_deny))
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE -> UIUtils.showToast(getString(R.string.sd_permission_deny))
                    }
                }
            }
        
        })
    }

    override fun getRelation(): Any? {
        return object : Relation {
            @JavascriptInterface
            override
            /**
             * Bridge calls arrive off the UI thread, so the work is posted with runOnUiThread.
             * Clearing component and selector keeps the intent implicit, resolved only by
             * ACTION_VIEW plus the BROWSABLE category. Any exception shows the install-browser
             * toast.
             */
            fun openNewpage(url: String) {
                runOnUiThread {
                    run {
                        KLog.e("-----openNewpage------", "打开浏览器")
                        try {
                            val uri = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                        } catch (e: Exception) {
                            toast("系统异常！请安装浏览器")
                        }
                    }
                }
            }

            @JavascriptInterface
            override fun pageWebview(type: Int) {

            }

            @JavascriptInterface
            override fun queryWebview(json: String) {
                Log.e("-----", json)
                // The JSON is mapped onto VipVerify and passed on whole. The payment screen opens
                // with isTranVip set to true; the page reloads when it returns (request 1002).
                val verify = Gson().fromJson(json, VipVerify::class.java)
                val intent = Intent(baseContext, VerifyPayActivity::class.java)
                intent.putExtra("vipVerify", verify)
                intent.putExtra("isTranVip", true)
                startActivityForResult(intent, 1002)
            }

            @JavascriptInterface
            override  fun closeWebview() {
                // Ends this activity; the page gets no result back.
                finish()
            }

            @JavascriptInterface
            override fun openAlbum(className: String) {
                // Kept on the activity because the picked image is delivered later, in
                // onActivityResult, where it becomes the second argument of setImg.
                this@H5WebActivity.mClassName = className
                requestRuntimePermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), object : PermissionListener {
                    override fun onGranted() {
                        // Runs only once all three permissions are granted.
                        PhotoUtils.openAlbumSingle(this@H5WebActivity, false, false)
                    }

                    override fun onDenied(deniedPermissions: List<String>) {
                        for (permission in deniedPermissions) {
                            when (permission) {
                                Manifest.permission.CAMERA -> UIUtils.showToast(getString(R.string.camera_permission_deny))
                                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE -> UIUtils.showToast(getString(R.string.sd_permission_deny))
                            }
                        }
                    }
                })
            }

            @JavascriptInterface
            override fun jumpToDownload(url: String){
                // Builds the same browsable intent as openNewpage, with component and selector
                // cleared, and gives the same tip when no installed app opens it.
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                // startActivity runs on the bridge thread here. Only ActivityNotFoundException is
                // caught, and its toast is posted to the UI thread.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    runOnUiThread { toast("系统异常！请安装浏览器") }
                }
            }
        }
    }

    /**
     * Branches on request code: the chrome client's file picker code, 188 for album picks read
     * through PictureSelector, and 1002 for the payment screen. Any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // file chooser result for the web page
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            var result: Uri?
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                result = if (intent == null || resultCode != Activity.RESULT_OK)
                    null
                else
                    intent.data

                if (result != null) {
                    val path = MediaUtility.getPath(applicationContext, result)
                    val uri = Uri.fromFile(File(path))
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri)
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null)
                }
            }
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                result = if (intent == null || resultCode != Activity.RESULT_OK)
                    null
                else
                    intent.data

                if (result != null) {
                    val path = MediaUtility.getPath(applicationContext, result)
                    val uri = Uri.fromFile(File(path))
                    mOpenFileWebChromeClient.mFilePathCallbacks
                            .onReceiveValue(arrayOf(uri))
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks
                            .onReceiveValue(null)
                }
            }
            // Both callbacks are cleared after answering, so the next chooser starts with none
            // pending.
            mOpenFileWebChromeClient.mFilePathCallback = null
            mOpenFileWebChromeClient.mFilePathCallbacks = null
        } else if (requestCode == 188) {
            // image picked from the album: hand it to the page as base64
            val selectList = PictureSelector.obtainMultipleResult(intent)
            // Only the first selection is used, read from its compressed file path.
            if (selectList.size > 0) {
                val base64 = PhotoUtils.imageToBase64(selectList[0].compressPath)
                // Gson writes the name as a quoted, escaped JSON string, for example abc becomes
                // "abc". That lets it sit directly as a JavaScript argument.
                val classNameLiteral = Gson().toJson(mClassName.toString())
                mWbView.loadUrl("javascript:setImg('data:image/jpeg;base64,$base64', $classNameLiteral)")
            }
        } else if (requestCode == 1002) {
            // Reloads the page whatever the payment result code was.
            mWbView.reload()
        }
    }
}
