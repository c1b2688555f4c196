package com.dramenia.tea

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import backend.Backend
import com.dramenia.baselib.common.BaseActivity
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.tea.api.MineApi
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.model.entity.Address
import com.dramenia.tea.model.event.AddEditAddressEvent
import com.dramenia.tea.model.event.ChooseDistrictEvent
import com.dramenia.tea.model.event.SelectAddressEvent
import com.dramenia.tea.ui.activity.AddEditAddressActivity
import com.dramenia.tea.ui.activity.ChooseAddressActivity
import com.dramenia.tea.ui.activity.DistributeShopActivity
import com.dramenia.tea.ui.activity.MainActivity
import com.dramenia.tea.ui.activity.MyShippingAddressActivity
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import org.junit.After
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
import org.robolectric.shadows.ShadowToast

/** Shipping addresses (normal and select mode), add/edit with the area chooser. */
@RunWith(RobolectricTestRunner::class)
class AddressesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = RetrofitFactory.instance.create(MineApi::class.java)
    private val opened = mutableListOf<Activity>()

    @After
    fun releaseBus() = opened.forEach { Bus.unregister(it) }

    private fun open(intent: Intent?): Activity = Host.start(intent)!!.also { opened += it }
    private fun started(cls: Class<*>): Intent = Host.nextStarted()!!.also { assertEquals(cls.name, it.component?.className) }
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { Host.runUntil(200) }
    private fun Activity.list() = findViewById<RecyclerView>(R.id.mRvList)
    private fun Activity.row(pos: Int): View {
        list().scrollToPosition(pos)
        Host.runUntil(100)
        return list().findViewHolderForAdapterPosition(pos)!!.itemView
    }
    private fun Activity.tapRow(pos: Int, id: Int? = null) {
        row(pos).let { if (id == null) it else it.findViewById<View>(id) }.performClick()
        Host.runUntil(200)
    }
    private fun Activity.rowText(pos: Int, id: Int) = row(pos).findViewById<TextView>(id).text.toString()

    /** What the screen's state view shows: "content", "loading", or its text (empty, retry). */
    private fun state(a: Activity): String {
        val sv = (a as BaseActivity).mStateView
        if (sv.visibility != View.VISIBLE) return "content"
        val shown = (0 until sv.childCount).map { sv.getChildAt(it) }.single { it.visibility == View.VISIBLE }
        return if (shown is ProgressBar) "loading" else (shown as TextView).text.toString()
    }

    private fun confirmDialog() {
        fun find(v: View): View? = if (v is TextView && v.text == app.getString(R.string.confirm)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        Host.runUntil(300)
    }

    private fun addAddress(name: String) = api.addShippingAddress(mapOf("name" to name, "phone" to "13600000000",
            "province" to "广东省", "city" to "广州市", "area" to "天河区", "detail" to "$name 路 1 号")).toBlocking().first().data

    private fun serverList() = api.getAddressList().toBlocking().first().data

    @Test
    fun listFromMineSetsDefaultDeletesAfterConfirmAndOpensEdit() {
        Host.login("13600000001")
        val ids = listOf("甲", "乙", "丙").map { addAddress(it) }
        PreUtils.putBoolean("isGuidePageShowed", true)
        val main = Host.follow(Host.launch(), 4000) as MainActivity
        main.findViewById<ViewPager>(R.id.mPager).currentItem = 1
        Host.runUntil(500)
        main.tap(R.id.mItemDeGoods)
        val list = open(started(MyShippingAddressActivity::class.java))
        assertTrue(Host.runUntil { list.list().adapter!!.itemCount == 3 })
        assertEquals("content", state(list))
        assertEquals("乙", list.rowText(1, R.id.mTvName))
        assertTrue(list.row(0).findViewById<CheckBox>(R.id.mCbDefault).isChecked)

        list.tapRow(2, R.id.mCbDefault)
        assertTrue(Host.runUntil { !list.row(0).findViewById<CheckBox>(R.id.mCbDefault).isChecked })
        assertTrue(list.row(2).findViewById<CheckBox>(R.id.mCbDefault).isChecked)
        assertEquals(listOf(0, 0, 1), serverList().map { it.default_flag })

        list.tapRow(1, R.id.mTvDelete)
        assertEquals(3, serverList().size)
        confirmDialog()
        assertTrue(Host.runUntil { list.list().adapter!!.itemCount == 2 })
        assertEquals(listOf(ids[0], ids[2]), serverList().map { it.id })
        assertEquals("丙", list.rowText(1, R.id.mTvName))

        list.tapRow(1, R.id.mTvEdit)
        val edit = started(AddEditAddressActivity::class.java)
        assertEquals(AddEditAddressActivity.TYPE_EDIT, edit.getIntExtra(AddEditAddressActivity.TYPE, -1))
        assertEquals(1, edit.getIntExtra(AddEditAddressActivity.POSITION, -1))
        assertEquals(ids[2], edit.getParcelableExtra<Address>(AddEditAddressActivity.ADDRESS)!!.id)
        list.tap(R.id.mBtnAddAddress)
        assertFalse(started(AddEditAddressActivity::class.java).hasExtra(AddEditAddressActivity.TYPE))
    }

    @Test
    fun listShowsRetryWithoutNetworkThenEmptyAfterRetry() {
        Host.login("13600000002")
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        cm.setActiveNetworkInfo(null)
        val list = open(Intent(app, MyShippingAddressActivity::class.java))
        assertEquals("加载失败，点击重试", state(list))
        assertEquals(app.getString(com.chaychan.baselib.R.string.net_error), ShadowToast.getTextOfLatestToast())
        cm.setActiveNetworkInfo(network)
        val sv = (list as BaseActivity).mStateView
        (0 until sv.childCount).map { sv.getChildAt(it) }.single { it.visibility == View.VISIBLE }.performClick()
        assertTrue(Host.runUntil { state(list) == "暂无数据" })
    }

    @Test
    fun addThroughAreaChooserThenEditSendsChangesBackToList() {
        Host.login("13600000003")
        val list = open(Intent(app, MyShippingAddressActivity::class.java))
        assertTrue(Host.runUntil { state(list) == "暂无数据" })
        list.tap(R.id.mBtnAddAddress)
        val add = open(started(AddEditAddressActivity::class.java))
        add.type(R.id.mEtName, "张三")
        add.type(R.id.mEtPhone, "13600000003")
        add.type(R.id.mEtAddress, "文三路 9 号")
        add.tap(R.id.mLlAddress)
        val chooser = open(started(ChooseAddressActivity::class.java))
        val names = { (0 until chooser.list().adapter!!.itemCount).map { chooser.rowText(it, R.id.mTvName) } }
        val provinces = names()
        assertTrue(provinces.containsAll(listOf("广东省", "浙江省")))
        chooser.tapRow(provinces.indexOf("广东省"))
        assertTrue(names().contains("深圳市"))
        chooser.onBackPressed()
        Host.runUntil(200)
        assertEquals(provinces, names())
        chooser.tapRow(provinces.indexOf("浙江省"))
        val cities = names()
        chooser.tapRow(0)
        assertEquals(View.GONE, chooser.row(0).findViewById<View>(R.id.mIvArrow).visibility)
        chooser.onBackPressed()
        Host.runUntil(200)
        assertEquals(cities, names())
        chooser.tapRow(0)
        val district = chooser.rowText(0, R.id.mTvName)
        chooser.tapRow(0)
        assertTrue(chooser.isFinishing)
        assertEquals("浙江省, ${cities[0]}, $district", add.findViewById<TextView>(R.id.mTvAddress).text.toString())
        assertTrue(add.findViewById<View>(R.id.mBtnOperate).isEnabled)

        add.tap(R.id.mBtnOperate)
        assertTrue(Host.runUntil { list.list().adapter!!.itemCount == 1 })
        assertTrue(add.isFinishing)
        val saved = serverList().single()
        assertEquals(listOf("浙江省", cities[0], district, 1), listOf(saved.province, saved.city, saved.area, saved.default_flag))
        assertEquals("content", state(list))
        assertEquals("张三", list.rowText(0, R.id.mTvName))
        assertTrue(list.row(0).findViewById<CheckBox>(R.id.mCbDefault).isChecked)

        list.tapRow(0, R.id.mTvEdit)
        val edit = open(started(AddEditAddressActivity::class.java))
        assertTrue(edit.findViewById<View>(R.id.mBtnOperate).isEnabled)
        edit.type(R.id.mEtName, "李四")
        edit.tap(R.id.mBtnOperate)
        assertTrue(Host.runUntil { list.rowText(0, R.id.mTvName) == "李四" })
        assertTrue(edit.isFinishing)
        assertEquals(saved.id, serverList().single { it.name == "李四" }.id)
    }

    @Test
    fun saveButtonNeedsNamePhonePatternDetailAndChosenArea() {
        val add = open(Intent(app, AddEditAddressActivity::class.java))
        val button = add.findViewById<View>(R.id.mBtnOperate)
        add.type(R.id.mEtName, "王五")
        add.type(R.id.mEtPhone, "13600000004")
        add.type(R.id.mEtAddress, "人民路 1 号")
        assertFalse(button.isEnabled)
        Bus.send(com.dramenia.tea.model.event.ChooseDistrictEvent("广东省", "广州市", "天河区"))
        assertTrue(button.isEnabled)
        add.type(R.id.mEtPhone, "12600000004")
        assertFalse(button.isEnabled)
        add.type(R.id.mEtPhone, "13600000004")
        add.type(R.id.mEtName, "  ")
        assertFalse(button.isEnabled)
        add.type(R.id.mEtName, "王五")
        add.type(R.id.mEtAddress, " ")
        assertFalse(button.isEnabled)
        add.type(R.id.mEtAddress, "人民路 1 号")
        assertTrue(button.isEnabled)
    }

    @Test
    fun closedAddressAndShopScreensNoLongerHearTheBus() {
        Host.login("13600000006")
        val screens = listOf(AddEditAddressActivity::class.java, MyShippingAddressActivity::class.java,
                DistributeShopActivity::class.java).map { Robolectric.buildActivity(it).setup() }
        Host.runUntil(1000)
        screens.forEach { it.pause().stop().destroy() }
        val address = Address("1", "甲", "13600000000", "广东省", "广州市", "天河区", "一号", 0)
        Bus.send(ChooseDistrictEvent("广东省", "广州市", "天河区"))
        Bus.send(AddEditAddressEvent(true, 0, address))
        Bus.send(SelectAddressEvent(address))
        val (edit, list, shop) = screens.map { it.get() }
        assertEquals(app.getString(R.string.choose_area), edit.findViewById<TextView>(R.id.mTvAddress).text.toString())
        assertEquals(0, list.list().adapter!!.itemCount)
        assertEquals(View.GONE, shop.findViewById<View>(R.id.mLayoutAddress).visibility)
    }

    @Test
    fun selectModeFromShopSendsChoiceBackAndFallsBackWhenTheChosenOneIsDeleted() {
        Host.login("13600000005")
        val ids = listOf("甲", "乙", "丙").map { addAddress(it) }
        api.modifyDefaultAddress(ids[2]).toBlocking().first()
        val events = mutableListOf<SelectAddressEvent>()
        Bus.observe<SelectAddressEvent>().subscribe { events += it }.registerInBus(this)
        try {
            val shop = open(Intent(app, DistributeShopActivity::class.java))
            val shopName = { shop.findViewById<TextView>(R.id.mTvUserName).text.toString() }
            assertTrue(Host.runUntil { shopName() == "丙" })
            shop.tap(R.id.mTvAddress)
            val list = open(started(MyShippingAddressActivity::class.java))
            assertTrue(Host.runUntil { list.list().adapter!!.itemCount == 3 })
            fun delete(pos: Int, left: Int) {
                list.tapRow(pos, R.id.mTvDelete)
                confirmDialog()
                assertTrue(Host.runUntil { list.list().adapter!!.itemCount == left })
            }
            delete(0, 2)
            assertTrue(events.isEmpty())
            delete(1, 1)
            assertEquals(ids[1], events.single().address!!.id)
            assertEquals("乙", shopName())
            delete(0, 0)
            assertTrue(events[1].isEmpty)
            assertNull(events[1].address)
            assertEquals(View.GONE, shop.findViewById<View>(R.id.mLayoutAddress).visibility)
            assertFalse(list.isFinishing)

            val id = addAddress("丁")
            shop.tap(R.id.mTvAddress)
            val again = open(started(MyShippingAddressActivity::class.java))
            assertTrue(Host.runUntil { again.list().adapter!!.itemCount == 1 })
            again.tapRow(0)
            assertEquals(id, events.last().address!!.id)
            assertTrue(again.isFinishing)
            assertEquals("丁", shopName())
            assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.mLayoutAddress).visibility)
        } finally {
            Bus.unregister(this)
        }
    }
}
