/*
 * Robolectric tests for the goods list, the path from goods detail through confirm order and the
 * pay-password keypad, the goods order list with paging and retry, receipt confirmation from an
 * order detail page, and the quick-pay web page. The file also holds Steps, the helpers it shares
 * with DistributionTest. Web screens are driven by calling the JavaScript interface object they
 * register under BaseWebActivity.JS_NAME, as their page would. Native screens are driven by
 * clicks, and the results are read from views, toasts, dialogs and the intents pulled through
 * Steps.next. Order list activities from startOrders are kept and destroyed in tearDown.
 * Steps.offline and Steps.online swap the shadow ConnectivityManager's active network and are used
 * in pairs.
 */
package com.dramenia.tea

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import backend.Backend
import com.dramenia.tea.Steps.next
import com.dramenia.tea.Steps.scroll
import com.dramenia.tea.Steps.row
import com.dramenia.tea.Steps.shownRow
import com.dramenia.tea.Steps.findViewsWithText
import com.dramenia.tea.Steps.offline
import com.dramenia.tea.Steps.online
import com.dramenia.tea.Steps.addAddress
import com.dramenia.tea.Steps.launchMain
import com.dramenia.tea.Steps.textOf
import com.dramenia.tea.Steps.urlOf
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.ui.activity.*
import com.ihidea.multilinechooselib.MultiLineChooseLayout
import com.qmuiteam.qmui.widget.QMUITabSegment
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController

/** Goods list, goods detail → confirm order, goods orders, quick pay. */
@RunWith(RobolectricTestRunner::class)
class GoodsTest {
    /**
     * Used for login, for seeding, and as the phone expected in the confirm page's name line.
     */
    private val phone = "13700001111"

    /**
     * Holds only controllers created by startOrders.
     */
    private val kept = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Every test seeds its own orders, passwords and addresses after this reset.
        Backend.reset()
    }

    /** Order screens are destroyed after each test: their lists listen on the app-wide bus until then. */
    @After
    fun tearDown() {
        // Runs pause, stop and destroy in the order the lifecycle requires after setup().
        kept.forEach { it.pause().stop().destroy() }
    }

    /**
     * Built through Robolectric so that its controller can be destroyed in tearDown.
     */
    private fun startOrders(intent: Intent?): GoodsOrderActivity =
            Robolectric.buildActivity(GoodsOrderActivity::class.java, intent).setup().also { kept.add(it) }.get()

    @Test
    fun goodsListFromHomeShowsGoodsWithTagsAndOpensDetailWithIdAndToken() {
        Host.login(phone)
        val main = launchMain()
        assertTrue(Host.runUntil { main.findViewById<View>(R.id.mTvSeeAll).isShown })
        main.findViewById<View>(R.id.mTvSeeAll).performClick()
        val list = Host.start(next()) as GoodsListActivity
        val rv = list.findViewById<RecyclerView>(R.id.mRvList)
        // The list holds five goods; row 0 carries two tags, and row 3 has none, so its tag
        // container is GONE.
        assertTrue(Host.runUntil { rv.adapter!!.itemCount == 5 })
        assertEquals(2, shownRow(rv, 0).findViewById<MultiLineChooseLayout>(R.id.mTagContainer).childCount)
        assertEquals(View.GONE, shownRow(rv, 3).findViewById<View>(R.id.mTagContainer).visibility)
        shownRow(rv, 0).performClick()
        val detail = next()!!
        assertEquals(GoodsDetailActivity::class.java.name, detail.component!!.className)
        // The detail intent's URL carries the goods id (1) and the session token.
        assertTrue(urlOf(detail).endsWith("goodsDetail?id=1&token=${UserCache.token}"))
    }

    @Test
    fun goodsListRetriesAfterFailureAndAsksLoggedOutUserToLogIn() {
        // Going offline before the list starts makes the first load fail with the net_error toast;
        // once back online, tapping the visible retry text loads the five rows.
        val net = offline()
        val list = Host.start(Intent(RuntimeEnvironment.getApplication(), GoodsListActivity::class.java))!!
        Host.runUntil(300)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast())
        online(net)
        list.window.decorView.findViewsWithText("加载失败，点击重试").single().performClick()
        val rv = list.findViewById<RecyclerView>(R.id.mRvList)
        assertTrue(Host.runUntil { rv.adapter!!.itemCount == 5 })
        shownRow(rv, 0).performClick()
        // No one is logged in, so a row click starts nothing and shows a dialog instead;
        // confirming it opens LoginActivity.
        assertEquals(null, next())
        ShadowDialog.getLatestDialog().findViewsWithText("确定").single().performClick()
        assertEquals(LoginActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun detailPageOrderDataOpensConfirmOrderThatPaysOnlyWhenMarkedPaid() {
        Host.login(phone)
        // The pay password is set here, so commit goes straight to the keypad and no setup prompt
        // appears.
        Backend.setPayPassword(phone, "123456")
        val confirm = openConfirmOrder()
        // The name, address and goods lines come from the JSON that openConfirmOrder passes to
        // orderData, and the card line comes from the user's bound card.
        assertEquals(listOf("张三 13700001111", "浙江省杭州市西湖区文三路1号", "西湖龙井 明前特级", "中国建设银行(6217********1234)"),
                listOf(R.id.mTvNamePhone, R.id.mTvAddress, R.id.mTvGoodsName, R.id.mTvCard).map { confirm.textOf(it) })
        val card = confirm.findViewById<TextView>(R.id.mTvCard)
        // The dialog left open by openConfirmOrder is the card-deduction tip, and its confirm
        // button dismisses it.
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.findViewsWithText("商品费用将从绑定银行卡扣除").isNotEmpty())
        tip.findViewById<View>(R.id.mTvConfirm).performClick()
        assertFalse(tip.isShowing)

        // Clearing the card text and clicking it opens a popup list of cards; choosing entry 0
        // puts the same card back.
        card.text = ""
        card.performClick()
        val cards = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        cards.performItemClick(cards.adapter.getView(0, null, cards), 0, 0)
        assertEquals("中国建设银行(6217********1234)", card.text.toString())

        // The password is correct, but the backend has not marked the order paid yet, so the page
        // shows the unfinished-payment toast and stays open.
        confirm.findViewById<View>(R.id.mBtnCommit).performClick()
        typePayPassword("123456")
        assertEquals("支付未完成，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertFalse(confirm.isFinishing)

        // After markPaid the same steps succeed: the page finishes and MainActivity starts with
        // FLAG_ACTIVITY_CLEAR_TASK, and tab 1 of the backend's goods orders then holds one order.
        Backend.markPaid(phone)
        confirm.findViewById<View>(R.id.mBtnCommit).performClick()
        typePayPassword("123456")
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(confirm.isFinishing)
        val home = next()!!
        assertTrue(home.component!!.className == MainActivity::class.java.name && home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(1, orders(1).size)
    }

    @Test
    fun commitWithoutPayPasswordOffersThePayPasswordPageAndAWrongOneIsRefused() {
        Host.login(phone)
        val confirm = openConfirmOrder()
        // With no pay password set, commit shows the setup prompt instead of the keypad, and
        // confirming it opens the payPassword web page.
        confirm.findViewById<View>(R.id.mBtnCommit).performClick()
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog().findViewsWithText("您还没有设置支付密码，请先设置").isNotEmpty() })
        ShadowDialog.getLatestDialog().findViewsWithText("确定").single().performClick()
        val page = next()!!
        assertEquals(H5WebActivity::class.java.name, page.component!!.className)
        assertTrue(urlOf(page).endsWith("payPassword?token=${UserCache.token}"))

        // With a password set and the order marked paid, the only failure left is the wrong
        // password 654321.
        Backend.setPayPassword(phone, "123456")
        Backend.markPaid(phone)
        confirm.findViewById<View>(R.id.mBtnCommit).performClick()
        typePayPassword("654321")
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(confirm.isFinishing)
    }

    @Test
    fun confirmOrderWithNoBoundCardLoadsWithoutOne() {
        Host.login(phone)
        // With the bank verify state set to "0", the page loads with an empty card line and shows
        // no toast at all.
        Backend.setVerifyState(phone, "bank", "0")
        val confirm = openConfirmOrder()
        assertEquals("", confirm.textOf(R.id.mTvCard))
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun goodsOrdersFromMinePageWithLoadMoreUntilTheEndAndRetryAfterAFailedPage() {
        Host.login(phone)
        // Twelve orders: one full page of 10 and a second page of 2.
        repeat(12) { Backend.addGoodsOrder(phone, 1 + it % 5, it % 3) }
        val main = launchMain()
        main.findViewById<ViewPager>(R.id.mPager).currentItem = 1
        Host.runUntil(300)
        main.findViewById<View>(R.id.mLayoutShopping).performClick()
        val orders = startOrders(next())
        assertEquals(4, orders.findViewById<QMUITabSegment>(R.id.mTabSegment).childCount)
        val rv = list(orders, 0)
        assertTrue(Host.runUntil { rv.adapter!!.itemCount == 10 })
        // Load-more fails while offline, so the count stays at 10.
        val net = offline()
        scroll(rv, 1)
        assertEquals(10, rv.adapter!!.itemCount)
        online(net)
        // Scrolling up and then back down after going online starts load-more again, which reaches
        // 12.
        scroll(rv, -1)
        scroll(rv, 1)
        assertTrue(Host.runUntil { rv.adapter!!.itemCount == 12 })
        // Once the end has been reached, an order added to the backend afterwards is not fetched
        // by further scrolling, so the count stays 12.
        scroll(rv, 1)
        Backend.addGoodsOrder(phone, 1, 0)
        scroll(rv, -1)
        scroll(rv, 1)
        assertEquals(12, rv.adapter!!.itemCount)

        scroll(rv, -1)
        // The top three rows have different statuses, and row 0 opens a detail URL whose order
        // number starts with G.
        assertEquals(listOf("已完成", "待收货", "待发货"), (0..2).map { shownRow(rv, it).findViewById<TextView>(R.id.mTvStatus).text.toString() })
        shownRow(rv, 0).performClick()
        val detail = next()!!
        assertEquals(GoodsOrderDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(urlOf(detail).contains("goodsOrderDetail?order_number=G"))
    }

    @Test
    fun confirmReceiptFromTheDetailPageRemovesTheRowFromTheWaitingList() {
        Host.login(phone)
        Backend.setPayPassword(phone, "123456")
        // Two orders are seeded waiting (first and waiting) with another in between, so tab 2
        // starts with two rows.
        val first = Backend.addGoodsOrder(phone, 1, 1)
        Backend.addGoodsOrder(phone, 2, 0)
        val waiting = Backend.addGoodsOrder(phone, 3, 1)
        val orders = startOrders(Intent(RuntimeEnvironment.getApplication(), GoodsOrderActivity::class.java)
                .putExtra(GoodsOrderActivity.TAB_POSITION, 2))
        val waitList = list(orders, 2)
        assertTrue(Host.runUntil { waitList.adapter!!.itemCount == 2 })

        // from the "all" tab: its row position means nothing to the waiting list
        shownRow(list(orders, 0), 2).performClick()
        // Confirming first succeeds (it shows up in tab 3 at the end), yet the waiting list keeps
        // both rows.
        confirmOnDetailPage(first, "123456")
        assertEquals(2, waitList.adapter!!.itemCount)

        shownRow(waitList, 0).performClick()
        // A wrong password leaves the detail page open and the waiting list unchanged.
        val page = confirmOnDetailPage(waiting, "000000")
        assertFalse(page.isFinishing)
        assertEquals(2, waitList.adapter!!.itemCount)
        shownRow(waitList, 0).performClick()
        // The correct password drops the waiting list to one row.
        confirmOnDetailPage(waiting, "123456")
        assertEquals(1, waitList.adapter!!.itemCount)
        // The expected list is written in sorted order, which holds only if first's order number
        // sorts before waiting's.
        assertEquals(listOf(first, waiting), orders(3).map { it.order_number }.sorted())
    }

    @Test
    fun quickPayPostsToTheQuickPayPageAndBuySuccessOpensWaitSendOrders() {
        Host.login(phone)
        val from = Host.start(Intent(RuntimeEnvironment.getApplication(), GoodsListActivity::class.java))!!
        // The post data rides in POST_DATA and the URL ends with quickPay, and the started page
        // reports itself as using POST.
        PayGoodsActivity.startThisActivity(from, "order=G1&money=328")
        val intent = next()!!
        assertEquals("order=G1&money=328", intent.getStringExtra(BaseWebActivity.POST_DATA))
        assertTrue(urlOf(intent).endsWith("quickPay"))
        val pay = Host.start(intent) as PayGoodsActivity
        assertTrue(pay.isPostMethod())
        (shadowOf(pay.mWbView).getJavascriptInterface(BaseWebActivity.JS_NAME) as PayGoodsActivity.PayGoodsRelation).buySuccess()
        // buySuccess finishes the page and opens goods orders on tab 1.
        assertTrue(pay.isFinishing)
        val orders = startOrders(next())
        assertEquals(1, orders.findViewById<ViewPager>(R.id.mVpContent).currentItem)

        // The same intent is reused for a second page; closeWebview finishes it without starting
        // anything.
        val pay2 = Host.start(intent) as PayGoodsActivity
        (shadowOf(pay2.mWbView).getJavascriptInterface(BaseWebActivity.JS_NAME) as PayGoodsActivity.PayGoodsRelation).closeWebview()
        assertTrue(pay2.isFinishing)
        assertEquals(null, next())
    }

    // ---- helpers ----

    private fun openConfirmOrder(): ConfirmOrderActivity {
        // The address is added first so the JSON below can carry its id, and the confirm page
        // shows it.
        val id = addAddress(phone)
        val list = Host.start(Intent(RuntimeEnvironment.getApplication(), GoodsListActivity::class.java))!!
        shownRow(list.findViewById(R.id.mRvList), 0).performClick()
        val detail = Host.start(next()) as GoodsDetailActivity
        val json = """{"goods":{"id":1,"goods_title":"西湖龙井 明前特级","goods_price":"328.00","goods_weight":"250g",
            "goods_stock":"120","goods_img":"","goods_sell":86,"goods_tags":"绿茶,明前","status":0,"order_number":""},
            "address":{"id":"$id","name":"张三","phone":"$phone","province":"浙江省","city":"杭州市","area":"西湖区",
            "detail":"文三路1号","default_flag":1}}"""
        (shadowOf(detail.mWbView).getJavascriptInterface(BaseWebActivity.JS_NAME) as GoodsDetailActivity.GoodsDetailRelation).orderData(json)
        // The confirm page is counted as loaded only once its tip dialog, the one containing
        // mTvSpanTip, is showing; that dialog is left open for the caller.
        val confirm = Host.start(next()) as ConfirmOrderActivity
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.mTvSpanTip) != null })
        return confirm
    }

    /** The page's confirmReceipt on the order detail page the app started last, answered with [password]. */
    private fun confirmOnDetailPage(orderNumber: String, password: String): Activity {
        // Checks that the started page belongs to orderNumber before its bridge confirms receipt,
        // then answers the keypad that follows.
        val page = Host.start(next()) as GoodsOrderDetailActivity
        assertTrue(urlOf(page.intent).contains("order_number=$orderNumber&"))
        (shadowOf(page.mWbView).getJavascriptInterface(BaseWebActivity.JS_NAME) as GoodsOrderDetailActivity.GoodsOrderDetailRelation)
                .confirmReceipt(orderNumber)
        typePayPassword(password)
        Host.runUntil(1500)
        return page
    }

    private fun typePayPassword(password: String) {
        // Waits until a dialog holding the keypad grid is shown before typing.
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog()?.findViewById<GridView>(R.id.gv_keyboard)?.isShown == true })
        val keys = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gv_keyboard)
        for (c in password) {
            // Digits 1–9 sit at positions 0–8 and 0 sits at position 10; for example '5' maps to 4
            // and '0' maps to 10, where plain c - '1' would give -1.
            val position = if (c == '0') 10 else c - '1'
            keys.performItemClick(keys.adapter.getView(position, null, keys), position, position.toLong())
        }
        // The wait gives the keypad's resulting request and any toast time to finish.
        Host.runUntil(1500)
    }

    private fun list(orders: GoodsOrderActivity, tab: Int): RecyclerView {
        // Switching the pager first and letting it run is what creates the fragment's view that
        // the !! below relies on.
        orders.findViewById<ViewPager>(R.id.mVpContent).currentItem = tab
        Host.runUntil(200)
        return orders.mFragmentList[tab].view!!.findViewById(R.id.mRvList)
    }

    /** The user's goods orders on [tab], as the backend holds them. */
    private fun orders(tab: Int) = RetrofitFactory.instance.create(MineApi::class.java).getGoodsOrderList(tab, 1).toBlocking().first().data.list
}

/** Steps shared with DistributionTest. */
internal object Steps {
    /** The next screen the app started, past the permission requests of its web pages. */
    fun next(): Intent? {
        // A null result means nothing else was started, which tests use to assert that no
        // navigation happened.
        var intent = Host.nextStarted()
        while (intent != null && intent.component == null) intent = Host.nextStarted()
        return intent
    }

    /** Scrolls the list to its end (1) or its top (-1) the way a finger does, row by row. */
    fun scroll(rv: RecyclerView, direction: Int) {
        // 100000 pixels is enough to reach either end of these lists; the run afterwards lets any
        // load-more triggered by the scroll complete.
        rv.scrollBy(0, direction * 100000)
        Host.runUntil(300)
    }

    /**
     * Returns null while the row at that position is not laid out.
     */
    fun row(rv: RecyclerView, position: Int): View? = rv.findViewHolderForAdapterPosition(position)?.itemView

    /** The row at [position], scrolled into view. */
    fun shownRow(rv: RecyclerView, position: Int): View {
        // The row only exists after it has been scrolled into place and laid out, so this waits
        // for it before returning it.
        rv.scrollToPosition(position)
        assertTrue(Host.runUntil { row(rv, position) != null })
        return row(rv, position)!!
    }

    /**
     * The dialog's window must exist, so this is used only on dialogs that have been shown.
     */
    fun Dialog.findViewsWithText(text: String) = window!!.decorView.findViewsWithText(text)

    /**
     * Hidden matches are dropped, so the single() calls in the tests count only visible views.
     */
    fun View.findViewsWithText(text: String): List<View> =
            ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }

    /**
     * The current network info is saved before it is cleared so that online() can restore it;
     * asserting it was non-null keeps online() from restoring nothing.
     */
    fun offline(): android.net.NetworkInfo? {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        assertNotNull(info)
        return info
    }

    /**
     * Takes the value that offline() returned, to put the same network back.
     */
    fun online(info: android.net.NetworkInfo?) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(info)
    }

    fun launchMain(): MainActivity {
        // Marking the guide page as already shown lets the launch go through to MainActivity.
        PreUtils.putBoolean("isGuidePageShowed", true)
        return Host.follow(Host.launch(), 4000) as MainActivity
    }

    fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fails at once if the intent carries no URL extra.
     */
    fun urlOf(intent: Intent) = intent.getStringExtra(BaseWebActivity.URL)!!

    /** A shipping address added through the app's own API for the logged-in user; returns its id. */
    fun addAddress(phone: String): String {
        // This is the same address that the confirm-order and shop tests expect to see on screen.
        val address = mapOf<String, Any>("name" to "张三", "phone" to phone, "province" to "浙江省", "city" to "杭州市",
                "area" to "西湖区", "detail" to "文三路1号", "default_flag" to 1)
        // Calls the API synchronously and returns the data field, which the tests use as the new
        // address's id.
        return RetrofitFactory.instance.create(MineApi::class.java).addShippingAddress(address).toBlocking().first().data
    }
}
