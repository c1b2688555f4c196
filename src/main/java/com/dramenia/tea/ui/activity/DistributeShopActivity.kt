/*
 * Shows a distribution shop screen where the user picks a distribution type and an item, chooses a
 * delivery address and goes on to verification. initData asks the presenter for data, and
 * getDataSuc fills a horizontal banner with the first type's items and seeds the order values from
 * its first item. Banner selection and the tab clicks handled by setBtnVisible then overwrite the
 * same order values. The address comes from the response or from a SelectAddressEvent on the Bus.
 * The Next button checks the address and agreement and packs the current values into a
 * VerifyPayEvent; the Bus subscription made in initObserve is released in onDestroy.
 */
package com.dramenia.tea.ui.activity

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.Address
import com.dramenia.tea.model.entity.DisShopRes
import com.dramenia.tea.model.entity.DisShopType
import com.dramenia.tea.model.event.SelectAddressEvent
import com.dramenia.tea.model.event.VerifyPayEvent
import com.dramenia.tea.presenter.DistributeShopPresenter
import com.dramenia.tea.presenter.view.DistributeShopView
import com.dramenia.tea.ui.activity.verify.VerifyCenterActivity
import com.dramenia.tea.ui.adapter.DisShopAdapter
import kotlinx.android.synthetic.main.activity_distribute_shop.*
import liang.lollipop.rvbannerlib.BannerUtil
import liang.lollipop.rvbannerlib.banner.OnSelectedListener
import liang.lollipop.rvbannerlib.banner.Orientation
import liang.lollipop.rvbannerlib.banner.ScrollState
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 描述：分销商城
 */
class DistributeShopActivity : BaseMVPActivityWithTop<DistributeShopPresenter>(), DistributeShopView, View.OnClickListener {

    /**
     * Built over mListShop; the screen refills that list in place and calls notifyDataSetChanged
     * instead of creating a new adapter.
     */
    private lateinit var mAdapter: DisShopAdapter
    /**
     * Null means no address is chosen, which blocks the Next button; set from the loaded response
     * or from a SelectAddressEvent.
     */
    private var mAddress: Address? = null
    /**
     * The lateinit order values below are first assigned in getDataSuc, so reading any of them
     * before data loads throws UninitializedPropertyAccessException.
     */
    private lateinit var mCid: String
    private var mDisShopRes: DisShopRes? = null
    /**
     * Holds the items of the currently selected distribution type, always replaced as a whole.
     */
    val mListShop = mutableListOf<DisShopType>()
    private lateinit var mMoney: String
    private lateinit var mPeriod: String
    private lateinit var mReceiveMoney: String
    private lateinit var mTask: String

    /**
     * The activity is passed as both attach arguments.
     */
    override fun createPresenter() = DistributeShopPresenter().apply {
        attach(this@DistributeShopActivity, this@DistributeShopActivity)
    }

    override fun getStateViewRoot(): View = mRootView

    override fun getTitleId(): Int = R.string.distribute_shop

    override fun getTopBarId(): Int = R.layout.include_top_left

    /**
     * Sets up the banner over mListShop before any data arrives, so it starts empty.
     */
    override fun initView() {
        super.initView()
        mRvBanner.setHasFixedSize(true)
        mAdapter = DisShopAdapter(mListShop)
        mRvBanner.adapter = mAdapter
        mRvBanner.layoutManager = object : LinearLayoutManager(mRvBanner.context, LinearLayoutManager.HORIZONTAL, false) {
            // Locks horizontal scrolling when the current type has zero or one item, so a single
            // card cannot be dragged.
            override fun canScrollHorizontally(): Boolean = mListShop.size > 1
        }
        // Auto-advance is off, so the selection only changes when the user scrolls or the code
        // scrolls the banner.
        BannerUtil.with(mRvBanner)
                .attachAdapter(mRvBanner.adapter)
                .setOrientation(Orientation.HORIZONTAL)
                .setSecondaryExposedWeight(0.2f)
                .setSecondaryExposed(UIUtils.dip2Px(30))
                .setScaleGap(0.9f)
                .isAutoNext(false)
                .onPause()
                .init()
                .addOnSelectedListener(object : OnSelectedListener {
                    override fun onSelected(position: Int, state: ScrollState) {
                        // Skips out-of-range positions and drag events. With 3 items, position 3
                        // is ignored, and values update only once the scroll is no longer in the
                        // DRAGGING state.
                        if (position >= 0 && position < mListShop.size && state != ScrollState.DRAGGING) {
                            // Each banner item takes its order values from its first child only,
                            // while the money value comes from the item itself.
                            mCid = mListShop[position].child[0].id.toString()
                            mPeriod = mListShop[position].child[0].period.toString()
                            mTask = mListShop[position].child[0].task
                            mMoney = mListShop[position].value.toString()
                            mReceiveMoney = mListShop[position].child[0].received_money
                            mTvMoney.text = mListShop[position].child[0].received_money + "元"
                            mTvTaskDes.text = mTask
                            mTvPeriod.text = mPeriod + "天"
                        }
                    }
                })
    }

    override fun initData() {
        super.initData()
        // Shows the loading state until getDataSuc switches to content; retry simply reruns this.
        mStateView.showLoading()
        mPresenter.getDisData()
    }

    override fun initListener() {
        super.initListener()
        mStateView.setOnRetryClickListener { initData() }
        // All clickable views route to onClick below and are told apart by id.
        mBtnNext.onClick(this)
        mTvNormalDis.onClick(this)
        mTvVipDis.onClick(this)
        mTvJoinInDis.onClick(this)
        mTvAddress.onClick(this)
        mTvAgree.onClick(this)
        mTvOrder.onClick(this)
    }

    override fun initObserve() {
        super.initObserve()
        //选择地址
        Bus.observe<SelectAddressEvent>()
                .subscribe {
                    // An empty selection hides the address block and clears mAddress.
                    if (it.isEmpty) {
                        mAddress = null
                        mLayoutAddress.visibility = View.GONE
                    } else {
                        // The detail line concatenates province, city, area and detail with no
                        // separators.
                        mAddress = it.address
                        mLayoutAddress.visibility = View.VISIBLE
                        mTvUserName.text = mAddress?.name
                        mTvPhone.text = mAddress?.phone
                        mTvAddDetails.text = "${mAddress?.province}${mAddress?.city}${mAddress?.area}${mAddress?.detail}"
                    }
                }.registerInBus(this)
    }

    /**
     * Expects at least one type, whose first item has at least one child. The first type is always
     * treated as the normal one, and the other tabs appear only if a type carries their exact
     * name.
     */
    override fun getDataSuc(disShopRes: DisShopRes) {
        mDisShopRes = disShopRes
        mListShop.clear()
        (mRvBanner.adapter as DisShopAdapter).setTitle(disShopRes.list[0].name)
        mListShop.addAll(disShopRes.list[0].child)
        mRvBanner.adapter!!.notifyDataSetChanged()
        // INVISIBLE rather than GONE keeps the tab row's layout fixed while a tab is absent.
        mTvNormalDis.isSelected = true
        mTvVipDis.visibility = View.INVISIBLE
        mTvJoinInDis.visibility = View.INVISIBLE
        disShopRes.list.forEach {
            when (it.name) {
                "VIP分销" -> mTvVipDis.visibility = View.VISIBLE
                "加盟分销" -> mTvJoinInDis.visibility = View.VISIBLE
            }
        }
        //初始化第一条
        mCid = mListShop[0].child[0].id.toString()
        // The money value is read from the item, not the child, which matches the banner listener.
        mMoney = mListShop[0].value.toString()
        mPeriod =mListShop[0].child[0].period.toString()
        mTask = mListShop[0].child[0].task
        mReceiveMoney = mListShop[0].child[0].received_money
        mTvMoney.text = mListShop[0].child[0].received_money + "元"
        mTvTaskDes.text = mListShop[0].child[0].task
        mTvPeriod.text = mListShop[0].child[0].period.toString() + "天"
        // Returns the banner to the first card so the shown card matches the values just set.
        mRvBanner.smoothScrollToPosition(0)
        //选择地址
        if (disShopRes.address != null) {
            // Without an address in the response, any address chosen earlier stays in place.
            mAddress = disShopRes.address
            mLayoutAddress.visibility = View.VISIBLE
            mTvUserName.text = mAddress?.name
            mTvPhone.text = mAddress?.phone
            mTvAddDetails.text = "${mAddress?.province}${mAddress?.city}${mAddress?.area}${mAddress?.detail}"
        }
        // Reached only if every step above succeeded; otherwise the loading state remains.
        mStateView.showContent()
    }

    override fun onClick(v: View) {
        when (v.id) {
        //普通分销
            R.id.mTvNormalDis -> {
                // A click on the tab already selected returns at once, so the list and order
                // values are not reset.
                if (mTvNormalDis.isSelected) return
                setBtnVisible(0)
            }
        //vip分销
            R.id.mTvVipDis -> {
                if (mTvVipDis.isSelected) return
                setBtnVisible(1)
            }
        //加盟分销
            R.id.mTvJoinInDis -> {
                if (mTvJoinInDis.isSelected) return
                setBtnVisible(2)
            }
        //订货单
            R.id.mTvOrder -> {
                // Opens the order form page in the in-app web activity with its URL and title.
                val intent = Intent()
                intent.setClass(this, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, ApiConstant.H5_PURCHASE)
                intent.putExtra(BaseWebActivity.TITLE, "订货单")
                startActivity(intent)
            }
        //分销商合作协议
            R.id.mTvAgree -> {
                // Opens the cooperation agreement page the same way as the order form.
                val intent = Intent()
                intent.setClass(this, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, ApiConstant.H5_COOPERATE)
                intent.putExtra(BaseWebActivity.TITLE, "分销商合作协议")
                startActivity(intent)
            }
        //收货地址
            R.id.mTvAddress -> {
                val intent = Intent(this, MyShippingAddressActivity::class.java)
                intent.putExtra("isSelectAddress", true)
                // Passes "-1" when nothing is chosen so the address screen has no preselection.
                intent.putExtra("addressId", if (mAddress == null) "-1" else mAddress?.id)
                startActivityForResult(intent, MyShippingAddressActivity.REQUEST_SELECT_ADDRESS)
            }
        //下一步
            R.id.mBtnNext -> {
                //没选择地址
                if (mAddress == null) {
                    // Address is checked before the agreement box, so a user missing both sees
                    // only the address prompt.
                    toast(getString(R.string.please_select_address))
                    return
                }
                //没勾选同意
                if (!mCbAgree.isChecked) {
                    toast("请确认同意《分销商合作协议》和《订货单》")
                    return
                }
                // Asks for confirmation in a dialog before leaving; closing it keeps the user on
                // this screen.
                val dialog = Dialog(this, R.style.Theme_dialog)
                val view = layoutInflater.inflate(R.layout.dialog_to_verify, null)
                dialog.setContentView(view)
                view.findViewById<ImageView>(R.id.mIvClose).onClick { dialog.dismiss() }
                view.findViewById<TextView>(R.id.mTvToVerify).onClick {
                    dialog.dismiss()
                    // Built when the verify button is tapped, so it carries the values current at
                    // that moment, not those at the time the dialog opened.
                    val event=VerifyPayEvent(mCid,if (mAddress == null) "" else mAddress!!.id,mMoney,mPeriod,mTask,mReceiveMoney)
                    startActivity<VerifyCenterActivity>("verifyPay" to event)
                }
                dialog.show()
            }
        }
    }

    /**
     * 分销按钮的修改而改变
     */
    fun setBtnVisible(index: Int) {
        // Exactly one tab ends up selected, matching the index 0, 1 or 2.
        mTvNormalDis.isSelected = index == 0
        mTvVipDis.isSelected = index == 1
        mTvJoinInDis.isSelected = index == 2
        mListShop.clear()
        // The VIP and join-in entries are found by the names their tabs are shown by; the first
        // entry is the normal one. This throws if the data has not loaded yet.
        val type = mDisShopRes!!.list.let { list ->
            if (index == 0) list[0] else list.first { it.name == if (index == 1) "VIP分销" else "加盟分销" }
        }
        (mRvBanner.adapter as DisShopAdapter).setTitle(type.name)
        mListShop.addAll(type.child)
        mRvBanner.adapter!!.notifyDataSetChanged()
        // The order values follow the tab's first item, as on loading, until the banner moves.
        val first = mListShop[0].child[0]
        mCid = first.id.toString()
        mMoney = mListShop[0].value.toString()
        mPeriod = first.period.toString()
        mTask = first.task
        mReceiveMoney = first.received_money
        mTvMoney.text = mReceiveMoney + "元"
        mTvTaskDes.text = mTask
        mTvPeriod.text = mPeriod + "天"
        // Moves the banner back to its start after the list is swapped.
        mRvBanner.smoothScrollToPosition(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SelectAddressEvent subscription registered with this activity in
        // initObserve.
        Bus.unregister(this)
    }

    override fun provideContentViewId(): Int = R.layout.activity_distribute_shop

    /**
     * Enables the loading, retry and content states used by initData and getDataSuc.
     */
    override fun hasStateView(): Boolean = true
}
