/*
 * Walks the verification flows under Robolectric: the verification center reached from Mine or
 * from the distribute shop, basic info, the ID card screens, verify type and pay, and task delay.
 * Robolectric records started screens without creating them. So started waits for and checks the
 * next intent, and Host.start builds that intent when the flow goes on. row lays a list out so its
 * rows exist before they are read or tapped. UserCache is cleared before each test and
 * LocationClient.nextLocation is restored after it, since both outlive a test.
 */
package com.dramenia.tea

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcel
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.*
import backend.Backend
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.dramenia.baselib.common.BaseActivity
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.OrderDetail
import com.dramenia.tea.model.event.VerifyPay
import com.dramenia.tea.ui.activity.*
import com.dramenia.tea.ui.activity.verify.*
import com.dramenia.tea.widget.LeftTxtEditView
import com.ihidea.multilinechooselib.MultiLineChooseLayout
import com.luck.picture.lib.PictureSelectorActivity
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
import java.net.URL

/** Verification center, its tabs, basic info, ID card, verify type and pay, task delay. */
@RunWith(RobolectricTestRunner::class)
class VerifyTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The location client's next fix as it stood when the test began. Tests set it to null or to a
     * fixed city, so it is put back afterwards.
     */
    private val fix = LocationClient.nextLocation

    /** The store outlives a test in this JVM: the user logged in by a test must be the only one. */
    @Before
    fun forgetEarlierUsers() = UserCache.clear()

    @After
    fun restoreLocation() {
        LocationClient.nextLocation = fix
    }

    /**
     * Checks the view itself before its children, depth-first in index order, and returns the
     * first that passes, or null.
     */
    private fun find(v: View, ok: (View) -> Boolean): View? = if (ok(v)) v else (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), ok) }.firstOrNull()
    }

    private fun find(v: View, text: String) = find(v) { it is TextView && it.text.toString() == text }

    /**
     * Throws when the label is not in this dialog; the 400 ms lets the click's effects land.
     */
    private fun Dialog.tap(text: String) {
        find(window!!.decorView, text)!!.performClick()
        Host.runUntil(400)
    }

    /**
     * The latest toast's text, or null when none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * A RecyclerView binds no rows until it is measured and laid out. An exact 1080 by 6000 pixel
     * box is tall enough for every list here, and a position with no holder throws at the !!.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun tapRow(rv: RecyclerView, i: Int) {
        row(rv, i).performClick()
        Host.runUntil(300)
    }

    /**
     * The right-hand label of every row, in adapter order.
     */
    private fun states(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map {
        row(rv, it).findViewById<TextView>(R.id.mTvRight).text.toString()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits up to 5 s for any started screen, then pops it and checks its class; if none came, the
     * !! throws.
     */
    private fun started(cls: Class<*>): Intent {
        Host.runUntil { shadowOf(app).peekNextStartedActivity() != null }
        val i = Host.nextStarted()!!
        assertEquals(cls.name, i.component?.className)
        return i
    }

    /** Mine → verification center, the way a user gets there. */
    private fun centerFromMine(phone: String, setup: () -> Unit = {}): VerifyCenterActivity {
        PreUtils.putBoolean("isGuidePageShowed", true)
        Host.login(phone)
        // Setup runs after login, so Backend state is tied to a registered phone, and before
        // launch, so Mine's first load sees it.
        setup()
        val main = Host.follow(Host.launch(), 4000) as MainActivity
        main.findViewById<ViewPager>(R.id.mPager).currentItem = 1
        Host.runUntil(1500)
        main.click(R.id.mItemAuth)
        // The center is built from the exact intent Mine started, extras included.
        val center = Host.start(started(VerifyCenterActivity::class.java)) as VerifyCenterActivity
        Host.runUntil(1500)
        return center
    }

    private val basicTag = VerifyCenterActivity.FRAGMENT_TAG_BASIC
    private val otherTag = VerifyCenterActivity.FRAGMENT_TAG_OTHER

    /**
     * Throws if no fragment has the tag yet or its view does not exist.
     */
    private fun list(a: VerifyCenterActivity, tag: String) =
            a.supportFragmentManager.findFragmentByTag(tag)!!.view!!.findViewById<RecyclerView>(R.id.mRvList)

    @Test
    fun verifyCenterFromMineLoadsStatusAndKeepsTabsWhenSwitching() {
        val phone = "13710000019"
        // with an order going on, Mine turns operator auth off; without an offer there is no next step
        val center = centerFromMine(phone) { Backend.addDistributeOrder(phone, 1, 0) }
        val fm = center.supportFragmentManager
        val basic = fm.findFragmentByTag(basicTag)!!
        // The other-info fragment is not added until its tab is first opened.
        assertNull(fm.findFragmentByTag(otherTag))
        // status from the server: only the bank card is verified for a new user
        assertEquals(listOf("去认证", "去认证", "已认证", "去认证"), states(list(center, basicTag)))
        assertEquals(View.GONE, center.findViewById<View>(R.id.mBtnNext).visibility)

        // Switching tabs hides and shows the same two fragment instances, as assertSame checks on
        // each return, so neither list is rebuilt.
        center.click(R.id.mTvOtherInfo)
        Host.runUntil(1000)
        val other = fm.findFragmentByTag(otherTag)!!
        assertTrue(basic.isHidden && !other.isHidden)
        center.click(R.id.mTvBasicInfo)
        Host.runUntil(300)
        assertSame(basic, fm.findFragmentByTag(basicTag))
        assertTrue(!basic.isHidden && other.isHidden)
        center.click(R.id.mTvOtherInfo)
        Host.runUntil(300)
        assertSame(other, fm.findFragmentByTag(otherTag))
    }

    @Test
    fun otherVerificationsShowServerStatesAndOpenTheSignPage() {
        val phone = "13710000020"
        // Marking taobao done on the server makes the first other row verified with its pressed
        // icon, while the second keeps the normal one.
        val center = centerFromMine(phone) { Backend.setVerifyState(phone, "taobao", "1") }
        center.click(R.id.mTvOtherInfo)
        Host.runUntil(1500)
        val rv = list(center, otherTag)
        assertEquals(listOf("已认证", "去认证", "去认证", "去认证"), states(rv))
        // Reads which resource a row's icon drawable was created from.
        val icon = { i: Int -> shadowOf(row(rv, i).findViewById<ImageView>(R.id.mIvIcon).drawable).createdFromResId }
        assertEquals(R.mipmap.ic_taobao_press, icon(0))
        assertEquals(R.mipmap.ic_alipay_normal, icon(1))

        // A row already verified only toasts its label and starts nothing.
        tapRow(rv, 0)
        assertEquals("已认证", toast())
        assertNull(Host.nextStarted())

        tapRow(rv, 1)
        val web = started(H5WebActivity::class.java)
        val url = web.getStringExtra(BaseWebActivity.URL)!!
        assertTrue(url, url.contains("sign/2"))
        URL(url).readText() // the third party's page, finished in the browser
        // After the result, even a cancelled one, and a wait, the list shows the second row
        // verified with its pressed icon.
        shadowOf(center).receiveResult(web, Activity.RESULT_CANCELED, null)
        Host.runUntil(1500)
        assertEquals(listOf("已认证", "已认证", "去认证", "去认证"), states(rv))
        assertEquals(R.mipmap.ic_alipay_press, icon(1))
    }

    /** The distribute shop's next step with an address, as the user takes it. */
    private fun centerFromShop(phone: String): VerifyCenterActivity {
        Host.login(phone)
        // A default shipping address is added through the API before the shop opens. Its next step
        // then goes through the dialog's mTvToVerify to the center.
        RetrofitFactory.instance.create(MineApi::class.java).addShippingAddress(mapOf("name" to "张三",
                "phone" to phone, "province" to "广东省", "city" to "深圳市", "area" to "福田区", "detail" to "一号",
                "default_flag" to "1")).toBlocking().first()
        val shop = Host.start(Intent(app, DistributeShopActivity::class.java))!!
        Host.runUntil(1500)
        shop.findViewById<CheckBox>(R.id.mCbAgree).isChecked = true
        shop.click(R.id.mBtnNext)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mTvToVerify).performClick()
        val center = Host.start(started(VerifyCenterActivity::class.java)) as VerifyCenterActivity
        Host.runUntil(1500)
        return center
    }

    @Test
    fun basicVerificationsReachTheirFlowsAndGoOnToVerifyType() {
        val phone = "13710000021"
        // From the shop, the basic list has five rows, with operator auth at index 2. From Mine
        // with an order going on, it had four.
        val center = centerFromShop(phone)
        val rv = list(center, basicTag)
        tapRow(rv, 0)
        started(IDCardAuthActivity::class.java)
        tapRow(rv, 1)
        started(BasicInfoActivity::class.java)
        tapRow(rv, 2) // operator auth: its sign page
        assertTrue(started(H5WebActivity::class.java).getStringExtra(BaseWebActivity.URL)!!.contains("sign/5"))
        tapRow(rv, 3)
        assertEquals("已认证", toast())
        // Row 4 reads contacts, so the permission is granted first. It then verifies in place with
        // a success toast, and its label changes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        tapRow(rv, 4)
        Host.runUntil(1500)
        assertEquals("认证成功", toast())
        assertEquals("已认证", states(rv)[4])

        // Next passes the offer's cid, money and period (here 11, 1000 and 7) plus a non-empty
        // address id to VerifyTypeActivity.
        center.click(R.id.mBtnNext)
        val next = started(VerifyTypeActivity::class.java)
        assertEquals("11", next.getStringExtra("cid"))
        assertEquals("1000", next.getStringExtra("money"))
        assertEquals("7", next.getStringExtra("period"))
        assertTrue(next.getStringExtra("addressId")!!.isNotEmpty())
    }

    /**
     * Location, phone state, storage and camera, so neither the location lookup nor the photo
     * picker stops to ask.
     */
    private fun grantLocationAndStorage() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Taps a photo slot, builds the picker from its request, and hands the picker's own result
     * back to the screen; 2 s lets the screen take in the picked image.
     */
    private fun pick(a: Activity, slot: Int) {
        a.findViewById<View>(slot).performClick()
        val req = started(PictureSelectorActivity::class.java)
        val picker = Host.start(req)!!
        shadowOf(a).receiveResult(req, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Host.runUntil(2000)
    }

    private fun field(a: Activity, id: Int) = a.findViewById<LeftTxtEditView>(id)

    @Test
    fun basicInfoTakesCityPaydayAndPhotosSubmitsAndLoadsSavedInfo() {
        Host.login("13710000022")
        grantLocationAndStorage()
        // The next fix is a network fix in Hangzhou, whose city then fills the location row.
        LocationClient.nextLocation = BDLocation(BDLocation.TypeNetWorkLocation, 30.2, 120.1, "浙江省", "杭州市", "西湖区", "")
        val a = Host.start(Intent(app, BasicInfoActivity::class.java))!!
        Host.runUntil(1000)
        assertEquals("姓名", a.findViewById<ViewGroup>(R.id.mLayoutName).findViewById<TextView>(R.id.tv_left).text.toString())
        assertEquals("杭州市", field(a, R.id.mLayoutLocation).rightTxt)

        // The payday sheet offers days 1 to 30 but not 31; tapping 15 writes it into mTvFxr.
        a.click(R.id.mLayoutFxr)
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(listOf(true, true, false), listOf("1", "30", "31").map { find(sheet.window!!.decorView, it) != null })
        sheet.tap("15")
        assertEquals("15", a.text(R.id.mTvFxr))

        pick(a, R.id.mIvZmf)
        pick(a, R.id.mIvFm)
        mapOf(R.id.mLayoutName to "李四", R.id.mLayoutAge to "30", R.id.mLayoutAddress to "西湖区一号",
                R.id.mLayoutCompany to "茶叶公司", R.id.mLayoutPosition to "销售", R.id.mLayoutYsr to "5000",
                R.id.mLayoutWx to "lisi", R.id.mLayoutZmf to "700").forEach { (id, v) -> field(a, id).rightTxt = v }
        a.click(R.id.mBtnConfirm)
        // Waits up to 3 s, ending early once the screen finishes after a successful submit.
        Host.runUntil(3000) { a.isFinishing }
        assertEquals(app.getString(R.string.auth_success), toast())
        assertTrue(a.isFinishing)
        // The located city ends up in preferences.
        assertEquals("杭州市", PreUtils.getString("locationCity", ""))

        // Opening the screen again loads the saved name, score and payday back.
        val again = Host.start(Intent(app, BasicInfoActivity::class.java))!!
        Host.runUntil(1500)
        assertEquals("李四", field(again, R.id.mLayoutName).rightTxt)
        assertEquals("700", field(again, R.id.mLayoutZmf).rightTxt)
        assertEquals("15", again.text(R.id.mTvFxr))
    }

    @Test
    fun basicInfoSubmitRulesAreCheckedInOrder() {
        Host.login("13710000023")
        // With no fix, the first submit is refused while the city is still unknown.
        LocationClient.nextLocation = null
        grantLocationAndStorage()
        val a = Host.start(Intent(app, BasicInfoActivity::class.java))!!
        Host.runUntil(1000)
        val confirm = a.findViewById<View>(R.id.mBtnConfirm)
        confirm.performClick()
        assertEquals("还未定位成功，请耐心等待定位", toast())
        Thread.sleep(8000) // no fix: 8 s after the screen opened (by the real clock) a hot city stands in
        // Each step sets one field, or nothing when null, and expects the toast of the first rule
        // still broken; -1 means the payday text instead of a field. Traced: age 17 and 101 are
        // refused and 18 passes. Score 549 and 901 are refused, x is badly formed and 900 passes,
        // matching the 550 to 900 limits the splash stored. Income 99 is refused, 1e3 is badly
        // formed and 100 passes. A Latin name is refused, and one with a middle dot passes.
        val steps = listOf(
                null to "请输入居住地", (R.id.mLayoutAddress to "一号") to "请输入微信号",
                (R.id.mLayoutWx to "w") to "请输入姓名", (R.id.mLayoutName to "Li Si") to "请输入中文姓名",
                (R.id.mLayoutName to "李·四") to "请输入年龄", (R.id.mLayoutAge to "17") to "年龄暂时不符合我们的申请标准",
                (R.id.mLayoutAge to "101") to "年龄暂时不符合我们的申请标准", (R.id.mLayoutAge to "3x") to "请输入正确的年龄格式",
                (R.id.mLayoutAge to "18") to "请输入公司名", (R.id.mLayoutCompany to "c") to "请输入职业",
                (R.id.mLayoutPosition to "j") to "请输入芝麻分", (R.id.mLayoutZmf to "549") to "芝麻分小于550!",
                (R.id.mLayoutZmf to "901") to "芝麻分最大900!", (R.id.mLayoutZmf to "x") to "请输入正确的芝麻分格式",
                (R.id.mLayoutZmf to "900") to "请输入发薪日", (-1 to "30") to "请输入月收入",
                (R.id.mLayoutYsr to "99") to "请输入正确的月收入", (R.id.mLayoutYsr to "1e3") to "请输入正确的月收入格式",
                (R.id.mLayoutYsr to "100") to "请上传芝麻分截图")
        for ((set, msg) in steps) {
            set?.let { (id, v) -> if (id == -1) a.findViewById<TextView>(R.id.mTvFxr).text = v else field(a, id).rightTxt = v }
            confirm.performClick()
            Host.runUntil(100)
            assertEquals(msg, toast())
        }
        // With the score screenshot picked, only the second screenshot is still missing, and the
        // screen stays open.
        pick(a, R.id.mIvZmf)
        confirm.performClick()
        assertEquals("请上传支付宝负面截图", toast())
        assertFalse(a.isFinishing)
        // Without any fix, the saved city is one of three fixed cities.
        assertTrue(PreUtils.getString("locationCity", "") in listOf("深圳市", "北京市", "广州市"))
    }

    @Test
    fun basicInfoLooksForTheCityAgainOnReturnUntilFound() {
        Host.login("13710000026")
        grantLocationAndStorage()
        LocationClient.nextLocation = null
        // Built through a controller so the test can stop and restart this same instance.
        val c = Robolectric.buildActivity(BasicInfoActivity::class.java).setup()
        Host.runUntil(500)
        c.pause().stop() // to the photo picker, say
        LocationClient.nextLocation = BDLocation(BDLocation.TypeNetWorkLocation, 30.2, 120.1, "浙江省", "杭州市", "西湖区", "")
        // Coming back with a fix available, the screen looks again and fills the city row.
        c.restart().resume()
        Host.runUntil(500)
        assertEquals("杭州市", field(c.get(), R.id.mLayoutLocation).rightTxt)
    }

    @Test
    fun idCardScreensStopAtTheRefusedLicence() {
        Host.login("13710000024")
        val a = Host.start(Intent(app, IDCardAuthActivity::class.java)) as BaseActivity
        // The load fails here, so a network tip dialog appears over a visible retry view.
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val tip = ShadowDialog.getLatestDialog()
        assertNotNull(find(tip.window!!.decorView, app.getString(R.string.network_fail_to_check_network)))
        assertEquals(View.VISIBLE, a.mStateView.visibility)
        val retry = find(a.mStateView, "加载失败，点击重试")!!
        assertEquals(View.VISIBLE, retry.visibility)
        // The tip dismisses itself within 1.6 s.
        Host.runUntil(1600)
        assertFalse(tip.isShowing)
        // Retrying fails again: a new tip dialog appears, the retry view stays, and next remains
        // disabled.
        retry.performClick()
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog() !== tip })
        assertEquals(View.VISIBLE, retry.visibility)
        assertFalse(a.findViewById<View>(R.id.mBtnNext).isEnabled)
        a.click(R.id.mIvFront) // the camera refused: its loading tip goes
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // Robolectric records the permission request as a started activity with the
        // REQUEST_PERMISSIONS action. A denial for request 1 then dismisses the loading tip.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextStarted()!!.action)
        a.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(loading.isShowing)

        // Card data comes straight from the upload API and is handed to the confirm screen as
        // IDCardData. Its confirm then fails with the network toast, starts nothing and keeps the
        // screen open.
        val card = RetrofitFactory.instance.create(com.dramenia.tea.api.VerifyApi::class.java)
                .uploadIDCard("data:image/jpeg;base64,AAAA", "data:image/jpeg;base64,AAAA", "1103").toBlocking().first().data
        val confirm = Host.start(Intent(app, IDCardConfirmActivity::class.java).putExtra("IDCardData", card))!!
        confirm.click(R.id.mBtnConfirm)
        assertTrue(Host.runUntil { toast() == app.getString(R.string.network_fail_to_check_network) })
        assertNull(Host.nextStarted())
        assertFalse(confirm.isFinishing)
    }

    /**
     * The same extras the center passes on, so the type screen can be opened directly.
     */
    private fun typeIntent() = Intent(app, VerifyTypeActivity::class.java).putExtra("cid", "11")
            .putExtra("money", "1000").putExtra("period", "7").putExtra("addressId", "1")

    @Test
    fun verifyTypeListsAuthTypesAndAsksBeforeAFreeOne() {
        Host.login("13710000025")
        val a = Host.start(typeIntent())!!
        Host.runUntil(1500)
        val rv = a.findViewById<RecyclerView>(R.id.mRvList)
        // Three verify types are listed. Row 1's label is a leading space, its name, and the price
        // after a yuan sign.
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals(" 快速认证(推荐) ￥29.00", row(rv, 1).findViewById<TextView>(R.id.mTvVerifyType).text.toString())

        // A priced type goes straight to the pay screen with its type and amount.
        tapRow(rv, 1)
        val paid = started(VerifyPayActivity::class.java).getSerializableExtra("data") as VerifyPay
        assertEquals("2", paid.type)
        assertEquals("29.00", paid.verifyMoney)

        // The free type asks first: cancelling starts nothing, and confirming starts pay with cid
        // 11, type 1 and its name.
        tapRow(rv, 0)
        assertNull(Host.nextStarted())
        ShadowDialog.getLatestDialog().tap(app.getString(R.string.cancel))
        assertNull(Host.nextStarted())
        tapRow(rv, 0)
        ShadowDialog.getLatestDialog().tap(app.getString(R.string.confirm))
        val free = started(VerifyPayActivity::class.java).getSerializableExtra("data") as VerifyPay
        assertEquals("11", free.cid)
        assertEquals("1", free.type)
        assertEquals("基础认证", free.cName)
    }

    /**
     * Opens pay the way a user does, with a pay password on the server so the input dialog can be
     * used. It returns the type screen, the intent that started pay and the pay screen, for result
     * checks.
     */
    private fun payScreen(phone: String): Triple<Activity, Intent, VerifyPayActivity> {
        Host.login(phone)
        Backend.setPayPassword(phone, "123456")
        val type = Host.start(typeIntent())!!
        Host.runUntil(1500)
        tapRow(type.findViewById(R.id.mRvList), 1)
        val intent = started(VerifyPayActivity::class.java)
        val pay = Host.start(intent) as VerifyPayActivity
        Host.runUntil(1500)
        return Triple(type, intent, pay)
    }

    private fun payWith(pay: VerifyPayActivity, pin: String = "123456") {
        val grid = pay.inputDialog!!.findViewById<GridView>(R.id.gv_keyboard)
        // Positions follow the 12-key pad: digit d sits at d - 1 and 0 at 10, so 123456 presses
        // positions 0 to 5.
        pin.forEach { grid.performItemClick(grid, if (it == '0') 10 else it - '1', 0) }
        Host.runUntil(1500)
    }

    @Test
    fun verifyPayShowsTheCardPaysAndReloadsAfterTheCardPage() {
        val phone = "13710000026"
        val (type, _, pay) = payScreen(phone)
        // The card number is masked, keeping its first four and last four digits.
        assertEquals("中国建设银行(6217********1234)", pay.text(R.id.mTvBank))
        assertEquals("快速认证", pay.text(R.id.mTvVerifyType))
        // Before the Backend marks the order paid, the payment does not complete: a toast appears
        // and the screen stays.
        pay.click(R.id.mBtnConfirm)
        payWith(pay)
        assertEquals("支付未完成，请稍后重试", toast())
        assertFalse(pay.isFinishing)

        pay.onBankCard(pay.findViewById(R.id.mTvBank))
        val card = started(H5WebActivity::class.java)
        assertTrue(card.getStringExtra(BaseWebActivity.URL)!!.isNotEmpty())
        // Clearing the label makes the reload after the card page's OK result visible.
        pay.findViewById<TextView>(R.id.mTvBank).text = ""
        shadowOf(pay).receiveResult(card, Activity.RESULT_OK, null)
        Host.runUntil(1500)
        assertEquals("中国建设银行(6217********1234)", pay.text(R.id.mTvBank))

        // Once paid, success starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK. Robolectric does
        // not apply the flag, so the type screen stays open.
        Backend.markPaid(phone)
        pay.click(R.id.mBtnConfirm)
        Host.runUntil(500)
        payWith(pay)
        assertEquals("支付成功", toast())
        val main = started(MainActivity::class.java)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(type.isFinishing)
    }

    @Test
    fun wrongReservedPhoneAsksForItAndRetriesWithIt() {
        val phone = "13710000027"
        val (_, _, pay) = payScreen(phone)
        // With a reserved phone set on the server, pay asks for that number in a dialog.
        Backend.setReservedPhone(phone, "13912345678")
        Backend.markPaid(phone)
        pay.click(R.id.mBtnConfirm)
        payWith(pay)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        val edit = find(ask.window!!.decorView) { it is EditText } as EditText
        // A malformed number is refused with a toast and keeps the dialog up. The right one closes
        // it and brings back the password input for a retry that succeeds.
        edit.setText("123")
        ask.tap("确定")
        assertEquals("请输入正确的手机号", toast())
        assertTrue(ask.isShowing)
        edit.setText("13912345678")
        ask.tap("确定")
        assertFalse(ask.isShowing)
        assertTrue(pay.inputDialog!!.isShowing)
        payWith(pay)
        assertEquals("支付成功", toast())
    }

    @Test
    fun contractFailureEndsTheVerifyTypeScreenWithResult1001() {
        val phone = "13710000028"
        val (type, intent, pay) = payScreen(phone)
        // An expired contract ends pay with result 1001, and delivering that result to the type
        // screen ends it too.
        Backend.expireContract(phone)
        pay.click(R.id.mBtnConfirm)
        payWith(pay)
        assertTrue(pay.isFinishing)
        assertEquals(1001, shadowOf(pay).resultCode)
        shadowOf(type).receiveResult(intent, 1001, null)
        assertTrue(type.isFinishing)
    }

    @Test
    fun taskDelayPreselectsTheFirstTagAndToastsTheTapped() {
        val a = Host.start(Intent(app, TaskDelayActivity::class.java))!!
        val tags = a.findViewById<MultiLineChooseLayout>(R.id.mTagContainer)
        assertEquals(4, tags.childCount)
        // The first of four tags starts selected. Tapping another toasts its label and moves the
        // single selection.
        assertEquals(0, tags.selectedIndex)
        assertTrue(tags.getChildAt(0).isSelected)
        tags.getChildAt(2).performClick()
        assertEquals("21天", toast())
        assertTrue(tags.getChildAt(2).isSelected)
        assertFalse(tags.getChildAt(0).isSelected)
        // its order travels whole in a parcel
        val order = (a as TaskDelayActivity).mOrderEntity
        // Writing the order and then rewinding to position 0 lets the same parcel be read back
        // from its start; order number and task must survive the round trip.
        val parcel = Parcel.obtain().apply { writeParcelable(order, 0); setDataPosition(0) }
        val back = parcel.readParcelable<OrderDetail>(OrderDetail::class.java.classLoader)!!
        assertEquals(order.orderNumber + order.task, back.orderNumber + back.task)
    }
}
