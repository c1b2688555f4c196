/*
 * Drives MainActivity's Home and Mine tabs under Robolectric. Each test seeds the Backend and logs
 * a user in through Host before the screen starts, so the first load already sees that state. It
 * then runs the main looper until the views, dialogs or started intents it expects appear.
 * Robolectric only records the activities the app starts, so navigation is checked through
 * Host.nextStarted, which removes each intent as it is read. A tap that yields no intent is how a
 * test shows that a dialog came up instead of a new screen.
 */
package com.dramenia.tea

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.ui.activity.DistributeOrderActivity
import com.dramenia.tea.ui.activity.DistributeShopActivity
import com.dramenia.tea.ui.activity.GoodsListActivity
import com.dramenia.tea.ui.activity.GoodsOrderActivity
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.activity.LoginActivity
import com.dramenia.tea.ui.activity.MainActivity
import com.dramenia.tea.ui.activity.MyShippingAddressActivity
import com.dramenia.tea.ui.activity.SettingActivity
import com.dramenia.tea.ui.activity.verify.VerifyCenterActivity
import com.dramenia.tea.ui.fragment.HomeFragment
import com.qiyukf.unicorn.api.ServiceActivity
import com.qiyukf.unicorn.api.Unicorn
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Home and Mine tabs, customer service. */
@RunWith(RobolectricTestRunner::class)
class HomeMineTest {

    /**
     * Marks the guide as seen, so the launcher's splash leads on to MainActivity rather than
     * GuideActivity; the cast throws if anything else is on top after 4 s of following.
     */
    private fun fromLauncher(): MainActivity {
        PreUtils.putBoolean("isGuidePageShowed", true)
        return Host.follow(Host.launch(), 4000) as MainActivity
    }

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Depth-first search for a TextView whose text equals the given text exactly, trying children
     * in index order and returning the first hit, or null when nothing matches.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Runs 200 ms of the main looper after the click, so a dialog or screen start that the click
     * posted has happened before the caller looks.
     */
    private fun tap(v: View) = v.performClick().also { Host.runUntil(200) }

    /**
     * Throws when no dialog exists or the label is absent, so a missing prompt fails the test at
     * this point.
     */
    private fun tapDialog(text: String) = tap(find(ShadowDialog.getLatestDialog().window!!.decorView, text)!!)

    /**
     * Null means the tap started no screen. Because nextStarted pops the queue, each step reads
     * only the intent its own tap produced.
     */
    private fun tap(a: Activity, id: Int): Intent? = tap(a.findViewById<View>(id)).let { Host.nextStarted() }

    /**
     * Title may be null, which matches an absent TITLE extra.
     */
    private fun assertWeb(i: Intent?, url: String, title: String?) {
        assertEquals(H5WebActivity::class.java.name, i!!.component!!.className)
        assertEquals(url, i.getStringExtra(BaseWebActivity.URL))
        assertEquals(title, i.getStringExtra(BaseWebActivity.TITLE))
    }

    @Test
    fun homeShowsStatusLayoutPromptsForPayPasswordAndOpensPagesWithToken() {
        // Logging in both registers the user and gives the token that the expected page URLs are
        // formatted with.
        val token = Host.login("13900000401").token
        // Home status 2 shows the loan layout instead of the receive one, and the given day count
        // 7 lands in mTvDay.
        Backend.setHomeStatus("13900000401", 2, "7")
        val main = fromLauncher()
        // Home data arrives after the screen is up, so the check polls for up to 5 s.
        assertTrue(Host.runUntil { shown(main, R.id.mLayoutLoan) })
        assertFalse(shown(main, R.id.mLayoutReceive))
        assertEquals("7", main.findViewById<TextView>(R.id.mTvDay).text.toString())

        // no pay password cached and none on the server: the prompt leads to the pay-password page
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog() is QMUIDialog })
        tapDialog("确定")
        // The token is put into the pay-password URL pattern with String.format, the same way the
        // page URL is built for the intent.
        assertWeb(Host.nextStarted(), String.format(ApiConstant.H5_PAYMENT_PWD, token), "支付密码")

        assertWeb(tap(main, R.id.mTvDelay), String.format(ApiConstant.H5_TASK_DELAY, token), "任务延期")
        assertWeb(tap(main, R.id.mTvConRec), String.format(ApiConstant.H5_CONFIRM_RECEIVE, token), "确认收货")
        assertEquals(GoodsListActivity::class.java.name, tap(main, R.id.mTvSeeAll)!!.component!!.className)
    }

    @Test
    fun homeAsksLoggedOutUserToLoginAndChecksVersionOnReload() {
        val main = fromLauncher()
        assertTrue(shown(main, R.id.mLayoutReceive))
        // The tap itself starts nothing; only confirming the prompt it shows starts LoginActivity.
        assertNull(tap(main, R.id.mTvReceive))
        tapDialog("确定")
        assertEquals(LoginActivity::class.java.name, Host.nextStarted()!!.component!!.className)

        // Logging in while MainActivity stays up is enough: the next tap reads the stored user and
        // opens DistributeShopActivity without a relaunch.
        Host.login("13900000402")
        assertEquals(DistributeShopActivity::class.java.name, tap(main, R.id.mTvReceive)!!.component!!.className)

        // A server version above the app's makes the home's reload show an update AlertDialog. The
        // finally block resets the version, so later tests in this JVM get no update offer.
        Backend.serverVersion = "2.0.6"
        try {
            val pager = main.findViewById<ViewPager>(R.id.mPager)
            // Moving to Mine and back to Home triggers the reload that carries the version check.
            pager.currentItem = 1
            pager.currentItem = 0
            assertTrue(Host.runUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        } finally {
            Backend.serverVersion = BuildConfig.VERSION_NAME
        }
    }

    @Test
    fun homeErrorShowsContentRetryLoadsAndServerPayPasswordSkipsPrompt() {
        Host.login("13900000403")
        // A pay password stored on the server lets the home skip its prompt after loading.
        Backend.setPayPassword("13900000403", "123456")
        Backend.setHomeStatus("13900000403", 3, "0")
        // The shadow connectivity manager takes the network away; the real network info is kept so
        // it can be restored for the retry.
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val cm = shadowOf(manager)
        val online = manager.activeNetworkInfo
        cm.setActiveNetworkInfo(null)
        // Starting MainActivity directly, without the splash, makes the home's first load happen
        // while offline.
        val main = Host.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        Host.runUntil(500)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Offline, the state view stays hidden and no status layout is shown.
        assertEquals(View.GONE, home.mStateView.visibility)
        assertFalse(shown(main, R.id.mLayoutBreak))

        cm.setActiveNetworkInfo(online)
        // The test puts up the retry view itself. Tapping its text with the network back loads
        // again, and status 3 then shows mLayoutBreak.
        home.mStateView.showRetry()
        tap(find(home.mStateView, "加载失败，点击重试")!!)
        assertTrue(Host.runUntil { shown(main, R.id.mLayoutBreak) })
        // The extra half second gives any pay-password prompt time to appear; the null-safe check
        // also passes when no dialog was ever created.
        Host.runUntil(500)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun mineShowsLoginForLoggedOutUser() {
        val main = fromLauncher()
        main.findViewById<ViewPager>(R.id.mPager).currentItem = 1
        Host.runUntil(300)
        assertTrue(shown(main, R.id.mTvLogin))
        assertFalse(shown(main, R.id.mTvPhone))
        // The bank item needs a login, so the tap shows a prompt instead of a page.
        assertNull(tap(main, R.id.mItemBank))
        tapDialog("确定")
        assertEquals(LoginActivity::class.java.name, Host.nextStarted()!!.component!!.className)
        assertEquals(LoginActivity::class.java.name, tap(main, R.id.mTvLogin)!!.component!!.className)
    }

    @Test
    fun mineShowsCountsAndOpensEachItem() {
        // The phone is shown masked, keeping the first three and last four digits: 13912341234
        // becomes 139****1234.
        val phone = "13912341234"
        val user = Host.login(phone)
        val token = user.token
        Backend.addGoodsOrder(phone, 1, 0)
        Backend.addDistributeOrder(phone, 1, 1)
        val main = fromLauncher()
        val pager = main.findViewById<ViewPager>(R.id.mPager)
        pager.currentItem = 1
        // Counts come from a request, so the check waits until the shopping count reads 1.
        assertTrue(Host.runUntil { (main.findViewById<TextView>(R.id.mTvShopping).text.toString() == "1") })
        assertEquals("139****1234", main.findViewById<TextView>(R.id.mTvPhone).text.toString())
        assertFalse(shown(main, R.id.mTvLogin))
        assertFalse(shown(main, R.id.mItemPartRepay))

        // A third order is added after the first load. Leaving Mine and coming back reloads it,
        // which raises the distribute count to 2 and shows the part-repay item.
        Backend.addDistributeOrder(phone, 3, 1)
        pager.currentItem = 0
        Host.runUntil(300)
        pager.currentItem = 1
        assertTrue(Host.runUntil { shown(main, R.id.mItemPartRepay) })
        assertEquals("2", main.findViewById<TextView>(R.id.mTvDistribute).text.toString())

        assertWeb(tap(main, R.id.mItemBank), String.format(ApiConstant.H5_MY_BANK_CARD, token), "银行卡")
        // The help page URL is used as is, with no token formatted in.
        assertWeb(tap(main, R.id.mItemHelp), ApiConstant.H5_MY_HELP, "帮助中心")
        assertWeb(tap(main, R.id.mItemPartRepay), String.format(ApiConstant.H5_PART_REPAY, token), "部分还款")
        mapOf(R.id.mItemDeGoods to MyShippingAddressActivity::class.java, R.id.mTvSetting to SettingActivity::class.java,
                R.id.mLayoutDistribute to DistributeOrderActivity::class.java, R.id.mLayoutShopping to GoodsOrderActivity::class.java)
                .forEach { (id, cls) -> assertEquals(cls.name, tap(main, id)!!.component!!.className) }
        // getBooleanExtra defaults to true here, so the assertion fails both when the extra is
        // missing and when it is true.
        val auth = tap(main, R.id.mItemAuth)!!
        assertEquals(VerifyCenterActivity::class.java.name, auth.component!!.className)
        assertFalse(auth.getBooleanExtra("isEnableAuth", true))

        // hot lines: the numbers the version check stored, dialed after confirming
        for ((id, number) in listOf(R.id.mItemConsultation to "400-800-5678", R.id.mItemComplaint to "400-800-1234")) {
            // Each hot-line item starts nothing on its own and shows a dialog holding the number
            // the splash stored. Confirming gives ACTION_DIAL with a tel: URI of that exact
            // number.
            assertNull(tap(main, id))
            assertTrue(find(ShadowDialog.getLatestDialog().window!!.decorView, number) != null)
            tapDialog("确定")
            val dial = Host.nextStarted()!!
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:$number", dial.dataString)
        }

        // Opening customer service also fills the chat SDK's user info: the uid as a string, the
        // phone as a JSON value, and MainActivity as the notification entrance.
        assertEquals(ServiceActivity::class.java.name, tap(main, R.id.mItemCustomer)!!.component!!.className)
        assertEquals(user.uid.toString(), Unicorn.userInfo.userId)
        assertTrue(Unicorn.userInfo.data.contains("\"value\":\"$phone\""))
        assertEquals(MainActivity::class.java, Unicorn.options.statusBarNotificationConfig.notificationEntrance)
    }

    @Test
    fun customerServiceNotificationOpensServiceOnMain() {
        Backend.start() // before the app's first request
        // Built through a controller instead of Host.start, so a new intent can be delivered to
        // this same instance.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.runUntil(300)
        assertNull(Host.nextStarted())
        // The extra is removed from the activity's stored intent once ServiceActivity is opened.
        controller.newIntent(Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "msg"))
        assertEquals(ServiceActivity::class.java.name, Host.nextStarted()!!.component!!.className)
        assertFalse(controller.get().intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"))
        // the notification starts the screen afresh
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "msg")).setup()
        assertEquals(ServiceActivity::class.java.name, Host.nextStarted()!!.component!!.className)
    }
}
