/*
 * Shows one status's goods orders as a paged list. loadData, the retry button and the load-more
 * callback all ask the presenter for page mPage, and the presenter answers through onGetOrderList
 * or onError. While the list is empty those answers drive the state view; after that they drive
 * the adapter's load-more footer. Tapping a row opens a web detail page, and a ConfirmReceiptEvent
 * on the bus can later remove that row; onDestroy unregisters the subscription.
 */
package com.dramenia.tea.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPFragment
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.BaseListEntity
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.model.event.ConfirmReceiptEvent
import com.dramenia.tea.presenter.GoodsOrderListPresenter
import com.dramenia.tea.presenter.view.GoodsOrderListView
import com.dramenia.tea.ui.activity.GoodsOrderDetailActivity
import com.dramenia.tea.ui.adapter.GoodsOrderListAdapter
import kotlinx.android.synthetic.main.activity_common_list.*
import org.jetbrains.anko.support.v4.startActivity

class GoodsOrderListFragment : BaseMVPFragment<GoodsOrderListPresenter>(), GoodsOrderListView, BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        const val STATUS = "status"
    }

    /**
     * Read from the arguments in init (key STATUS, default 0), sent with every request, and used
     * to decide whether rows pass a position and can be removed.
     */
    var mStatus: Int = 0
    /**
     * Next page to request, starting at 1; it rises only on a successful response, so a retry or
     * failed load-more asks for the same page again.
     */
    var mPage = 1
    /**
     * The adapter is built on this same list, so rows appended or removed here show after the
     * matching notify call.
     */
    var mOrderList = mutableListOf<GoodsInfo>()
    lateinit var mOrderAdapter: GoodsOrderListAdapter


    override fun getStateViewRoot(): View? = mFlContent

    override fun hasStateView(): Boolean = true

    override fun provideContentViewId(): Int = R.layout.activity_common_list

    override fun init() {
        // The !! throws if the fragment is created without arguments.
        mStatus = arguments!!.getInt(STATUS, 0)
    }

    override fun initView(rootView: View?) {
        mRvList.setHasFixedSize(true)
        mOrderAdapter = GoodsOrderListAdapter(mOrderList)
        mRvList.adapter = mOrderAdapter
        mOrderAdapter.setEnableLoadMore(true)
        mOrderAdapter.setOnLoadMoreListener(this, mRvList)

    }

    override fun initListener() {
        mStateView.setOnRetryClickListener {
            mPresenter.getOrderList(mStatus,mPage)
        }
        mOrderAdapter.setOnItemClickListener { _, _, position ->
            val url = String.format(ApiConstant.H5_GOODS_ORDER_DEATIL, mOrderList[position].order_number, UserCache.token)
            startActivity<GoodsOrderDetailActivity>(BaseWebActivity.URL to url,
                    BaseWebActivity.TITLE to getString(R.string.order_detail),
                    "position" to if (mStatus == 2) position else -1)
        }
    }

    override fun initObserve() {
        Bus.observe<ConfirmReceiptEvent>().subscribe{
            // Only the status 2 list drops confirmed orders, and only its rows pass a position. The
            // index is applied directly to mOrderList, so it must match the current row order.
            if (it.position != -1 && mStatus ==2){
                mOrderList.removeAt(it.position)
                mOrderAdapter.notifyItemRemoved(it.position)
            }
        }.registerInBus(this)
    }

    override fun loadData() {
        mStateView.showLoading()
        mPresenter.getOrderList(mStatus,mPage)
    }

    override fun onGetOrderList(entity: BaseListEntity<GoodsInfo>) {
        // Advances even for an empty page, so the next request moves past it.
        mPage++
        val list = entity.list
        // Example: an empty first response shows the empty view and returns before the load-more
        // state is set.
        if (mOrderList.isEmpty()){
            if (list.isEmpty()){
                mStateView.showEmpty()
                return
            }else mStateView.showContent()
        }
        if (list.isNotEmpty()){
            mOrderList.addAll(list)
            mOrderAdapter.notifyDataSetChanged()
        }
        // 0 means more pages remain; any other value ends load-more.
        if (entity.is_end ==0){
            mOrderAdapter.loadMoreComplete()
        }else{
            mOrderAdapter.loadMoreEnd()
        }
    }

    override fun onError(text: String) {
        // An empty list means the first load failed, so the full-screen retry view replaces the
        // list.
        if (mOrderList.isEmpty()){
            mStateView?.showRetry()
        }else{
            mOrderAdapter.loadMoreFail()
        }
    }

    override fun onLoadMoreRequested() {
        mPresenter.getOrderList(mStatus,mPage)
    }

    override fun createPresenter(): GoodsOrderListPresenter = GoodsOrderListPresenter().apply { attach(this@GoodsOrderListFragment, this@GoodsOrderListFragment) }

    override fun onDestroy() {
        Bus.unregister(this)
        super.onDestroy()
    }
}
