/*
 * Exercises shared pieces under Robolectric: H5WebActivity and PostWebActivity with their
 * JavaScript bridge, the pay-password dialog and its routes, library helpers, and DemoActivity.
 * The test calls the bridge's methods directly instead of from page script. It reads their effects
 * back from the shadow WebView's last loaded URL and reload count, and from the activity's
 * started-for-result queue. Results are fed back with receiveResult, as the system would deliver
 * them when the other screen ends.
 */
package com.dramenia.tea

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.ValueCallback
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dramenia.baselib.common.BaseApp
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.ext.getDomain
import com.dramenia.baselib.listener.OpenFileWebChromeClient
import com.dramenia.baselib.provider.PayPasswordProvider
import com.dramenia.baselib.utils.GlideRoundTransform
import com.dramenia.baselib.utils.StringUtils
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.baselib.widget.pay.OnPasswordInputFinishListener
import com.dramenia.baselib.widget.pay.VirtualKeyboardView
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.VipVerify
import com.dramenia.tea.ui.activity.DemoActivity
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.activity.MainActivity
import com.dramenia.tea.ui.activity.PostWebActivity
import com.dramenia.tea.ui.activity.Relation
import com.dramenia.tea.ui.activity.verify.VerifyPayActivity
import com.dramenia.tea.widget.ItemWithArrowView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest

/** Web screen and its bridge, pay-password dialog and routes, demo screen. */
@RunWith(RobolectricTestRunner::class)
class SharedPartsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Grants camera and storage before the screen starts, so its pickers do not stop to ask. The
     * cast means cls must be H5WebActivity or a subclass of it.
     */
    private fun web(cls: Class<out Activity>, url: String, title: String? = null, post: String? = null): H5WebActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Host.start(Intent(app, cls).putExtra(BaseWebActivity.URL, url).putExtra(BaseWebActivity.TITLE, title)
                .putExtra(BaseWebActivity.POST_DATA, post)) as H5WebActivity
    }

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.mTvTitle).text.toString()

    @Test
    fun webScreenLoadsPageAndAnswersItsBridge() {
        val url = ApiConstant.H5_MY_HELP
        val page = web(H5WebActivity::class.java, url, "帮助中心")
        val view = shadowOf(page.mWbView)
        assertEquals(url, view.lastLoadedUrl)
        assertEquals("帮助中心", title(page))
        // The bridge is the object registered under JS_NAME, cast to Relation so its methods can
        // be called here.
        val bridge = view.getJavascriptInterface(BaseWebActivity.JS_NAME) as Relation

        // Both links leave the app as an implicit ACTION_VIEW with the browsable category and no
        // component.
        for (target in listOf("https://www.app.example/news", "https://www.app.example/download/app.apk")) {
            if (target.endsWith("news")) bridge.openNewpage(target) else bridge.jumpToDownload(target)
            Host.runUntil(200)
            val browse = Host.nextStarted()!!
            assertEquals(Intent.ACTION_VIEW, browse.action)
            assertEquals(target, browse.dataString)
            assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE))
            assertNull(browse.component)
        }
        shadowOf(app).checkActivities(true) // no browser here: a tip, no crash
        bridge.jumpToDownload("https://www.app.example/download/app.apk")
        assertEquals("系统异常！请安装浏览器", ShadowToast.getTextOfLatestToast())
        // Turning the check off keeps later starts recorded even when nothing would resolve them.
        shadowOf(app).checkActivities(false)

        // verify pay with the page's VIP data; the page reloads when it returns
        bridge.queryWebview("""{"order_number":"D100001","type":2,"name":"快速认证(推荐)","remark":"r","money":"29.00"}""")
        // The JSON fields order_number, type, name, remark and money become a VipVerify in that
        // order, and the verify pay screen is started for a result.
        val pay = shadowOf(page).nextStartedActivityForResult
        assertEquals(VerifyPayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(VipVerify("D100001", 2, "快速认证(推荐)", "r", "29.00"), pay.intent.getSerializableExtra("vipVerify"))
        assertTrue(pay.intent.getBooleanExtra("isTranVip", false))
        // Result code 1001 from the pay screen makes the page reload exactly once.
        shadowOf(page).receiveResult(pay.intent, 1001, null)
        assertEquals(1, view.reloadInvocations)

        // album: the picked photo goes back to the page's setImg as base64
        bridge.openAlbum("front")
        // Request code 188 is the album pick. Creating the picker is enough for it to set its
        // result, which is then delivered back unchanged.
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        val picker = Robolectric.buildActivity(Class.forName(pick.intent.component!!.className) as Class<Activity>, pick.intent).create().get()
        val picked = shadowOf(picker).resultIntent
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).resultCode, picked)
        val js = view.lastLoadedUrl
        // The image comes back as a javascript: URL calling setImg with a JPEG data URI, plus the
        // slot name given to openAlbum.
        assertTrue(js, js.startsWith("javascript:setImg('data:image/jpeg;base64,") && js.endsWith("', \"front\")"))
        val path = picked.getStringArrayListExtra("picture.paths")!![0]
        // Decoding the text between base64, and the closing quote gives back the picked file's
        // exact bytes. Base64 never contains a quote, so the cut is exact.
        assertArrayEquals(File(path).readBytes(), Base64.decode(js.substringAfter("base64,").substringBefore("'"), Base64.DEFAULT))

        // file input: the chosen file is handed to the page
        var chosen: Array<Uri>? = null
        // The callback keeps what the page would receive; the chooser params may be null.
        page.mOpenFileWebChromeClient.onShowFileChooser(page.mWbView, ValueCallback { chosen = it }, null)
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(OpenFileWebChromeClient.REQUEST_FILE_PICKER, chooser.requestCode)
        // An OK result whose data is a file URI reaches the callback as a one-element array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(path))))
        assertEquals(path, chosen!!.single().path)

        bridge.closeWebview()
        assertTrue(page.isFinishing)

        // POST screen: no GET of the URL; without a title extra the page title is shown
        val post = web(PostWebActivity::class.java, ApiConstant.FU_YOU_PAY, post = "a=1")
        assertNull(shadowOf(post.mWbView).lastLoadedUrl)
        // With no TITLE extra, the title the page reports through the chrome client fills the
        // title bar.
        shadowOf(post.mWbView).webChromeClient.onReceivedTitle(post.mWbView, "快捷支付")
        assertEquals("快捷支付", title(post))
    }

    @Test
    fun payPasswordDialogTakesSixDigitsAndRoutesItsLinks() {
        val token = Host.login("13900000411").token
        val host = web(H5WebActivity::class.java, ApiConstant.H5_MY_HELP)
        var digits: String? = null
        host.showInputDialog(object : OnPasswordInputFinishListener {
            override fun inputFinish(password: String) {
                digits = password
            }
        }, ApiConstant.H5_PAYMENT_PWD)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val grid = dialog.findViewById<VirtualKeyboardView>(R.id.ll_key_board).gridView
        // Clicks the key at a grid position, using a view freshly built by the adapter for that
        // position.
        fun key(position: Int) = grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
        assertEquals(12, grid.adapter.count)
        listOf(0, 1, 2, 11, 2, 10, 4, 9).forEach { key(it) } // 1 2 3 del 3 0 5 (blank)
        // Traced: 1, 2, 3 then delete leaves 12; 3, 0 and 5 make 12305; the blank key adds
        // nothing. With only five digits in, the listener has not fired.
        assertNull(digits)
        key(0)
        // key(0) is the sixth digit, completing 123051 and firing the listener; the seventh press
        // is dropped.
        key(1) // a seventh digit is ignored
        assertEquals("123051", digits)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.layout_loading).visibility)

        // forget link: /App/H5 with the pay-password page of this user
        dialog.findViewById<View>(R.id.mTvForgetPwd).performClick()
        Host.runUntil(200)
        val forget = Host.nextStarted()!!
        assertEquals(H5WebActivity::class.java.name, forget.component!!.className)
        // The forget link and the ARouter payPassword provider must give the same URL: the
        // pay-password pattern with this user's token.
        val url = String.format(ApiConstant.H5_PAYMENT_PWD, token)
        assertEquals(url, forget.getStringExtra(BaseWebActivity.URL))
        assertEquals("支付密码", forget.getStringExtra(BaseWebActivity.TITLE))
        val provider = ARouter.getInstance().build("/provider/payPassword").navigation() as PayPasswordProvider
        assertEquals(url, provider.getPayPasswordUrl())

        // Logging out from any activity starts MainActivity.
        UserCache.loginOutDate(host)
        Host.runUntil(200)
        assertEquals(MainActivity::class.java.name, Host.nextStarted()!!.component!!.className)
    }

    @Test
    fun libraryHelpersWorkOffTheMainThreadAndWithOddInput() {
        // a worker's task runs on the main thread
        assertEquals(android.os.Process.myTid().toLong(), UIUtils.mainThreadId)
        var main: Thread? = null
        var ranOn: Thread? = null
        // The worker reads the main thread and posts a task; join ensures the post is queued
        // before the looper runs it.
        Thread {
            main = BaseApp.instance.getMainThread()
            UIUtils.postTaskSafely(Runnable { ranOn = Thread.currentThread() })
        }.apply { start(); join() }
        Host.runUntil(100)
        assertEquals(Looper.getMainLooper().thread, main)
        assertEquals(main, ranOn)

        assertEquals("www.app.example", "https://www.app.example".getDomain())
        class Query(val name: String, val note: String)
        // Fields become query pairs in declaration order after a leading question mark. Form
        // encoding turns a space into +, & into %26, = into %3D, and non-ASCII text into UTF-8
        // percent escapes.
        assertEquals("?name=%E5%BC%A0+%E4%B8%89&note=a%26b%3Dc", StringUtils.beanToUrlParams(Query("张 三", "a&b=c")))

        // rounded corners are cached apart by radius, and apart from a plain centre crop
        val small = GlideRoundTransform(5)
        val big = GlideRoundTransform(10)
        // A transform's key is the SHA-256 of what it writes into the disk cache key. It is kept
        // as a list, since arrays would compare by identity.
        fun key(k: Key) = MessageDigest.getInstance("SHA-256").also { k.updateDiskCacheKey(it) }.digest().toList()
        // Radius 5, radius 10 and a centre crop give three different cache keys, while equality
        // follows the radius.
        assertEquals(3, setOf(key(small), key(big), key(CenterCrop())).size)
        assertTrue(small != big && small != CenterCrop() && small == GlideRoundTransform(5))

        // Built from code with no attributes, the item has no icon drawable.
        assertNull(ItemWithArrowView(app, null).findViewById<ImageView>(R.id.mIvIcon).drawable)
    }

    @Test
    fun demoScreenButtonsRequestAndEventBus() {
        val demo = Host.start(Intent(app, DemoActivity::class.java))!!
        // On start, the demo screen makes a request and toasts the URL it got back.
        assertTrue(Host.runUntil { ShadowToast.getTextOfLatestToast() == "https://www.app.example/notice" })
        for ((id, text) in listOf(R.id.mIvBack to "back", R.id.mTvRight1 to "right1", R.id.mTvRight2 to "right2")) {
            demo.findViewById<View>(id).performClick()
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        assertEquals("右侧1", demo.findViewById<TextView>(R.id.mTvRight1).text.toString())
        // Resetting toasts means the later wait for the same URL can only end on a new toast from
        // mBtnRequest.
        ShadowToast.reset()
        demo.findViewById<View>(R.id.mBtnRequest).performClick()
        assertTrue(Host.runUntil { ShadowToast.getTextOfLatestToast() == "https://www.app.example/notice" })
        demo.findViewById<View>(R.id.mBtnEvent).performClick()
        Host.runUntil(200)
        assertEquals("事件来咯", ShadowToast.getTextOfLatestToast())
    }
}
