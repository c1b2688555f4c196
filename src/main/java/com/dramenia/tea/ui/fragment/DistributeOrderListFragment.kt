/*
 * Shows a paged list of distribution-task orders for one status taken from the fragment's
 * arguments. loadData shows the loading state and asks the presenter for page mPage. The presenter
 * answers through onGetOrderList or onError. A success appends the rows to mOrderList, advances
 * the page and tells the adapter whether more pages may follow; scrolling to the end then calls
 * onLoadMoreRequested for the next page. Tapping a row opens the order-detail web page, and its
 * two child buttons open the task-delay or confirm-receive pages.
 */
package com.dramenia.tea.ui.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPFragment
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.BaseListEntity
import com.dramenia.tea.model.entity.DistributeOrderEntity
import com.dramenia.tea.presenter.DistributeOrderListPresenter
import com.dramenia.tea.presenter.view.DistributeOrderListView
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.adapter.DisOrderAdapter

import org.jetbrains.anko.support.v4.find
import org.jetbrains.anko.support.v4.startActivity

/**
 * 分销任务中的订单列表fragment
 */
class DistributeOrderListFragment : BaseMVPFragment<DistributeOrderListPresenter>(),
        DistributeOrderListView, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * Argument key for the order status; init reads it, falling back to 0 when the key is
         * absent.
         */
        const val STATUS = "status"
    }

    var mStatus = 0
    /**
     * Next page to request, starting at 1; only onGetOrderList advances it, so after a failure a
     * retry or load-more asks for the same page again.
     */
    var mPage = 1
    /**
     * The same instance is handed to the adapter in initView, so it must be changed in place and
     * followed by a notify; assigning a new list would leave the adapter showing the old one.
     */
    var mOrderList: MutableList<DistributeOrderEntity> = ArrayList()
    lateinit var mOrderAdapter: DisOrderAdapter

    override fun createPresenter() = DistributeOrderListPresenter().apply { attach(this@DistributeOrderListFragment, this@DistributeOrderListFragment) }

    override fun hasStateView() = true

    override fun getStateViewRoot(): View? = find<FrameLayout>(R.id.mFlContent)

    override fun provideContentViewId() = R.layout.activity_common_list

    override fun init() {

        // The !! throws if the fragment was created without an arguments Bundle.
        mStatus = arguments!!.getInt(STATUS, 0)
    }

    override fun initView(rootView: View?) {

        mOrderAdapter = DisOrderAdapter(mOrderList)
        find<RecyclerView>(R.id.mRvList).apply {

            setHasFixedSize(true)
            adapter = mOrderAdapter
            mOrderAdapter.setEnableLoadMore(true)
            // With the fragment registered as listener, the adapter calls onLoadMoreRequested when
            // the list is scrolled to its end.
            mOrderAdapter.setOnLoadMoreListener(this@DistributeOrderListFragment, find<RecyclerView>(R.id.mRvList))

        }

    }

    override fun initListener() {

        // Retry requests the current mPage, which is still 1 when the very first load failed.
        mStateView.setOnRetryClickListener { mPresenter.getOrderList(mStatus, mPage) }

        mOrderAdapter.setOnItemClickListener { _, _, i ->
            val url = String.format(ApiConstant.h5_ORDER_DETAILS, mOrderList[i].order_number, UserCache.token)
            startActivity<H5WebActivity>(BaseWebActivity.URL to url,
                    BaseWebActivity.TITLE to getString(R.string.order_detail))

        }

        mOrderAdapter.setOnItemChildClickListener { _, view, i ->

            var url = ""
            var title = ""
            when (view.id) {
                R.id.mBtnTaskDelay -> {
                    url = String.format(ApiConstant.h5_TASK_DELAY, UserCache.token)
                    title = getString(R.string.task_delay)
                }
                R.id.mBtnConfirmReceive -> {
                    url = String.format(ApiConstant.h5_CONFIRM_RECEIVE, UserCache.token)
                    title = getString(R.string.confirm_receive)
                }
            }

            startActivity<H5WebActivity>(BaseWebActivity.URL to url,
                    BaseWebActivity.TITLE to title)
        }
    }

    override fun loadData() {

        mStateView.showLoading()

        mPresenter.getOrderList(mStatus, mPage)
    }

    override fun onGetOrderList(entity: BaseListEntity<DistributeOrderEntity>) {

        // Advances on every success, even for an empty page; for example, the first reply moves it
        // from 1 to 2.
        mPage++

        entity.list.apply {

            // The state view changes only on the first load, while nothing is listed yet. An empty
            // first page shows the empty state and returns before the load-more flags are set.
            if (mOrderList.isEmpty()) {
                if (isEmpty()) {
                    mStateView.showEmpty()
                    return
                } else {

                    mStateView.showContent()
                }
            }

            if (isNotEmpty()) {
                mOrderList.addAll(this)
                mOrderAdapter.notifyDataSetChanged()
            }
        }

        // An is_end of 0 re-arms load-more; any other value marks the end so no further requests
        // fire.
        if (entity.is_end == 0) {
            mOrderAdapter.loadMoreComplete()
        } else {
            mOrderAdapter.loadMoreEnd()
        }
    }

    override fun onError(text: String) {

        // With nothing loaded, the whole view switches to retry; once rows exist, only the
        // load-more footer reports the failure and the rows stay visible.
        if (mOrderList.isEmpty()) {
            mStateView?.showRetry()
        } else {
            mOrderAdapter.loadMoreFail()
        }

    }

    override fun onLoadMoreRequested() {

        // mPage was already advanced past the last page received, so this fetches the following
        // one.
        mPresenter.getOrderList(mStatus, mPage)
    }
}
