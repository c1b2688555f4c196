/*
 * Robolectric tests for the distribution shop screen and the distribution order list, driven by
 * real clicks against a Backend that is reset before each test. Each test logs in, seeds data
 * through Backend or the app's own API, opens screens from the home page or directly, and waits
 * with Host.runUntil for loads that finish later. It then checks views, toasts, dialogs and the
 * intents the app fired, which are read one at a time through Steps.next. Shop activities built by
 * startShop are kept so tearDown can destroy them after every test.
 */
package com.dramenia.tea

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import backend.Backend
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.Steps.addAddress
import com.dramenia.tea.Steps.launchMain
import com.dramenia.tea.Steps.textOf
import com.dramenia.tea.Steps.urlOf
import com.dramenia.tea.Steps.findViewsWithText
import com.dramenia.tea.Steps.next
import com.dramenia.tea.Steps.row
import com.dramenia.tea.Steps.scroll
import com.dramenia.tea.Steps.shownRow
import com.dramenia.tea.model.event.VerifyPayEvent
import com.dramenia.tea.ui.activity.*
import com.dramenia.tea.ui.activity.verify.VerifyCenterActivity
import com.qmuiteam.qmui.widget.QMUITabSegment
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Distribute shop, distribute orders. */
@RunWith(RobolectricTestRunner::class)
class DistributionTest {
    /**
     * Used both for login and for every seeding call in this class, so the seeded addresses and
     * orders belong to the logged-in user.
     */
    private val phone = "13600001111"
    /**
     * Holds only controllers built by startShop; screens opened through Host or launchMain are not
     * added here.
     */
    private val kept = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Each test starts from Backend.reset(), so data a test needs, such as a withheldShopKinds
        // entry or an address, must be seeded inside that test.
        Backend.reset()
    }

    /** The shop listens on the app-wide bus until destroyed. */
    @After
    fun tearDown() {
        // Walks each kept controller through pause, stop and destroy, the lifecycle order that
        // follows the resumed state setup() leaves it in.
        kept.forEach { it.pause().stop().destroy() }
    }

    /**
     * Built through Robolectric instead of Host.start so that its controller can be kept and
     * destroyed in tearDown.
     */
    private fun startShop(intent: Intent?): DistributeShopActivity =
            Robolectric.buildActivity(DistributeShopActivity::class.java, intent).setup().also { kept.add(it) }.get()

    @Test
    fun shopFromHomeShowsOffersByTabAndBannerAndLeadsToVerificationWithTheOffer() {
        Host.login(phone)
        // The address is added before the shop opens, which is why mLayoutAddress is shown below;
        // the returned id is checked later in the offer.
        val addressId = addAddress(phone)
        val main = launchMain()
        assertTrue(Host.runUntil { main.findViewById<View>(R.id.mTvReceive).isShown })
        main.findViewById<View>(R.id.mTvReceive).performClick()
        // The receive button's click starts the shop, so the next started intent is the one the
        // shop is built from.
        val shop = startShop(next())
        // The normal tab's first banner entry is 800元 for 7天; waiting on the amount is how the
        // test knows the offers have loaded.
        assertTrue(Host.runUntil { shop.textOf(R.id.mTvMoney) == "800元" })
        assertEquals("7天", shop.textOf(R.id.mTvPeriod))
        assertEquals("完成至少3000销售业绩", shop.textOf(R.id.mTvTaskDes))
        // With no kind withheld, all three tabs are visible, and the normal tab starts out
        // selected.
        for (id in listOf(R.id.mTvNormalDis, R.id.mTvVipDis, R.id.mTvJoinInDis)) assertEquals(View.VISIBLE, shop.findViewById<View>(id).visibility)
        assertTrue(shop.findViewById<View>(R.id.mTvNormalDis).isSelected)
        assertEquals("张三", shop.textOf(R.id.mTvUserName))
        assertTrue(shop.findViewById<View>(R.id.mLayoutAddress).isShown)

        val banner = shop.findViewById<RecyclerView>(R.id.mRvBanner)
        assertEquals(2, banner.adapter!!.itemCount)
        // Moving the banner to its second entry switches the amount to 1600元 and the period to
        // 14天, so the fields follow the banner's current item.
        banner.smoothScrollToPosition(1)
        assertTrue(Host.runUntil { shop.textOf(R.id.mTvMoney) == "1600元" })
        assertEquals("14天", shop.textOf(R.id.mTvPeriod))

        // The VIP tab reloads the banner with one entry, sets the fields to 2500元, and deselects
        // the normal tab.
        shop.findViewById<View>(R.id.mTvVipDis).performClick()
        assertTrue(Host.runUntil { shop.textOf(R.id.mTvMoney) == "2500元" })
        assertEquals(1, banner.adapter!!.itemCount)
        assertEquals("VIP分销", row(banner, 0)!!.findViewById<TextView>(R.id.mTvTitle).text.toString())
        assertFalse(shop.findViewById<View>(R.id.mTvNormalDis).isSelected)

        // Both agreement links open web pages, and each is identified only by how its URL ends.
        shop.findViewById<View>(R.id.mTvAgree).performClick()
        assertTrue(urlOf(next()!!).endsWith("cooperationAgreement"))
        shop.findViewById<View>(R.id.mTvOrder).performClick()
        assertTrue(urlOf(next()!!).endsWith("purchaseOrder"))

        // Next with the box checked opens a dialog, and its mTvToVerify button leads to
        // VerifyCenterActivity.
        shop.findViewById<CheckBox>(R.id.mCbAgree).isChecked = true
        shop.findViewById<View>(R.id.mBtnNext).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mTvToVerify).performClick()
        val verify = next()!!
        assertEquals(VerifyCenterActivity::class.java.name, verify.component!!.className)
        // The offer travels as the serializable extra "verifyPay": cid 21, the address id from
        // addAddress, money 3000, period 14, the VIP task text, and receiveMoney 2500, which
        // matches the 2500元 shown.
        val offer = verify.getSerializableExtra("verifyPay") as VerifyPayEvent
        assertEquals(listOf("21", addressId, "3000", "14", "完成至少9000销售业绩", "2500"),
                listOf(offer.cid, offer.addressId, offer.money, offer.period, offer.task, offer.receiveMoney))
    }

    @Test
    fun joinInTabWithoutVipFindsItsEntryByNameAndTakesItsOfferAtOnce() {
        // Withholding this kind before the shop opens makes the VIP tab INVISIBLE rather than
        // GONE, so the tab row keeps its place.
        Backend.withheldShopKinds.add("VIP分销")
        Host.login(phone)
        addAddress(phone)
        val shop = startShop(Intent(RuntimeEnvironment.getApplication(), DistributeShopActivity::class.java))
        assertTrue(Host.runUntil { shop.textOf(R.id.mTvMoney) == "800元" })
        assertEquals(View.INVISIBLE, shop.findViewById<View>(R.id.mTvVipDis).visibility)
        // No runUntil follows this click, so the join-in values 4200元, 30天 and the 15000 task must
        // already be set when performClick returns.
        shop.findViewById<View>(R.id.mTvJoinInDis).performClick()
        // before the banner settles
        assertEquals(listOf("4200元", "30天", "完成至少15000销售业绩"), listOf(R.id.mTvMoney, R.id.mTvPeriod, R.id.mTvTaskDes).map { shop.textOf(it) })
        shop.findViewById<CheckBox>(R.id.mCbAgree).isChecked = true
        shop.findViewById<View>(R.id.mBtnNext).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mTvToVerify).performClick()
        // The join-in offer's cid is 31, which differs from the VIP offer's 21.
        assertEquals("31", (next()!!.getSerializableExtra("verifyPay") as VerifyPayEvent).cid)
    }

    @Test
    fun nextNeedsAnAddressChosenInSelectModeAndTheAgreement() {
        Host.login(phone)
        // No address is added before opening, so mLayoutAddress is GONE and Next must refuse.
        val shop = startShop(Intent(RuntimeEnvironment.getApplication(), DistributeShopActivity::class.java))
        assertTrue(Host.runUntil { shop.textOf(R.id.mTvMoney) == "800元" })
        assertEquals(View.GONE, shop.findViewById<View>(R.id.mLayoutAddress).visibility)
        val next = shop.findViewById<View>(R.id.mBtnNext)
        shop.findViewById<CheckBox>(R.id.mCbAgree).isChecked = true
        next.performClick()
        // Even with the agreement checked, a missing address produces the address toast first.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())

        addAddress(phone)
        // Picking a row closes the address list, so the returned screen is finishing and the shop
        // shows the chosen address.
        assertTrue(chooseAddress(shop).isFinishing)
        assertTrue(shop.findViewById<View>(R.id.mLayoutAddress).isShown)
        assertEquals("浙江省杭州市西湖区文三路1号", shop.textOf(R.id.mTvAddDetails))
        shop.findViewById<CheckBox>(R.id.mCbAgree).isChecked = false
        // Taking the dialog count before the click lets the test prove that an unchecked agreement
        // shows a toast and opens no new dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        next.performClick()
        assertEquals("请确认同意《分销商合作协议》和《订货单》", ShadowToast.getTextOfLatestToast())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        // the chosen address is deleted in select mode: none is left to send the goods to
        shop.findViewById<View>(R.id.mTvAddress).performClick()
        val select = Host.start(next()) as MyShippingAddressActivity
        val list = select.findViewById<RecyclerView>(R.id.mRvList)
        // The shop is still open behind the address list, yet it hides its address layout once the
        // row it chose is deleted.
        shownRow(list, 0).findViewById<View>(R.id.mTvDelete).performClick()
        // last() takes the final visible view whose text is 确定.
        ShadowDialog.getLatestDialog().findViewsWithText("确定").last().performClick()
        assertTrue(Host.runUntil { shop.findViewById<View>(R.id.mLayoutAddress).visibility == View.GONE })
        shop.findViewById<CheckBox>(R.id.mCbAgree).isChecked = true
        next.performClick()
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Opens the address list in select mode, which is checked through the isSelectAddress extra,
     * and picks its first row.
     */
    private fun chooseAddress(shop: DistributeShopActivity): MyShippingAddressActivity {
        shop.findViewById<View>(R.id.mTvAddress).performClick()
        val intent = next()!!
        assertTrue(intent.getBooleanExtra("isSelectAddress", false))
        val select = Host.start(intent) as MyShippingAddressActivity
        val list = select.findViewById<RecyclerView>(R.id.mRvList)
        shownRow(list, 0).performClick()
        return select
    }

    @Test
    fun distributeOrdersFromMineShowStatusColoursBottomBarsPagesAndLinks() {
        Host.login(phone)
        // Twelve orders in total: the first page shows 10, and scrolling to the end loads the
        // remaining 2.
        repeat(8) { Backend.addDistributeOrder(phone, 4, 5) }
        val finished = Backend.addDistributeOrder(phone, 2, 4)
        Backend.addDistributeOrder(phone, 1, 1)
        Backend.addDistributeOrder(phone, 1, 3)
        val overdue = Backend.addDistributeOrder(phone, 3, 6)
        val main = launchMain()
        // Page 1 of the main pager holds mLayoutDistribute, and the short run lets that page lay
        // out before the click.
        main.findViewById<ViewPager>(R.id.mPager).currentItem = 1
        Host.runUntil(300)
        main.findViewById<View>(R.id.mLayoutDistribute).performClick()
        val orders = Host.start(next()) as DistributeOrderActivity
        assertEquals(5, orders.findViewById<QMUITabSegment>(R.id.mTabSegment).childCount)
        // Fragment 0 is the "all" tab, and its view must already exist for the !! to pass.
        val all = orders.mFragmentList[0].view!!.findViewById<RecyclerView>(R.id.mRvList)
        assertTrue(Host.runUntil { all.adapter!!.itemCount == 10 })

        // Rows 0–3 are expected to be red, primary, primary and grey, matching the status texts
        // asserted two lines below.
        val colors = listOf(R.color.color_FE4C4D, R.color.colorPrimary, R.color.colorPrimary, R.color.color_999999)
                .map { ContextCompat.getColor(orders, it) }
        assertEquals(colors, (0..3).map { shownRow(all, it).findViewById<TextView>(R.id.mTvStatus).currentTextColor })
        assertEquals(listOf("已逾期", "进行中", "进行中", "已完成"), (0..3).map { shownRow(all, it).findViewById<TextView>(R.id.mTvStatus).text.toString() })
        // Only the first two rows, which are overdue and in progress, show the bottom bar with its
        // action buttons.
        assertEquals(listOf(true, true, false, false), (0..3).map { shownRow(all, it).findViewById<View>(R.id.mLlBottom).isShown })

        shownRow(all, 0).findViewById<View>(R.id.mBtnTaskDelay).performClick()
        assertTrue(urlOf(next()!!).endsWith("taskDelay?token=${UserCache.token}"))
        shownRow(all, 1).findViewById<View>(R.id.mBtnConfirmReceive).performClick()
        assertTrue(urlOf(next()!!).endsWith("confirmReceive?token=${UserCache.token}"))
        // Row 0 is the order seeded last (overdue), so the list shows the most recently added
        // order first.
        shownRow(all, 0).performClick()
        val detail = next()!!
        assertEquals(H5WebActivity::class.java.name, detail.component!!.className)
        assertTrue(urlOf(detail).endsWith("orderDetail?order_number=$overdue&token=${UserCache.token}"))

        // The end scroll loads the second page, which takes the count from 10 to 12; scrolling up
        // and down again loads nothing more.
        scroll(all, 1)
        assertTrue(Host.runUntil { all.adapter!!.itemCount == 12 })
        scroll(all, -1)
        scroll(all, 1)
        assertEquals(12, all.adapter!!.itemCount)
        // Row 11 is one of the eight orders seeded first, and its status colour is 717171.
        assertEquals(ContextCompat.getColor(orders, R.color.color_717171), row(all, 11)!!.findViewById<TextView>(R.id.mTvStatus).currentTextColor)

        // Tab 2 lists just one order, the one seeded as finished, and its row links to that
        // order's number.
        orders.findViewById<ViewPager>(R.id.mVpContent).currentItem = 2
        val done = orders.mFragmentList[2].view!!.findViewById<RecyclerView>(R.id.mRvList)
        assertTrue(Host.runUntil { done.adapter!!.itemCount == 1 })
        shownRow(done, 0).performClick()
        assertTrue(urlOf(next()!!).contains("order_number=$finished&"))
    }
}
