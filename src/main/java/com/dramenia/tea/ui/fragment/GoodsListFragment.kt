/*
 * Shows one unpaged list of goods fetched by the presenter. loadData shows the loading state and
 * calls getGoodsList, and the result arrives in onGetGoodsListSuccess. That method either shows
 * the empty state or appends the items to mGoodsList, the list the adapter was built around.
 * Opening an item needs a cached token: without one a dialog offers login, and with one the
 * goods-detail web page opens.
 */
package com.dramenia.tea.ui.fragment

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPFragment
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.presenter.GoodsListPresenter
import com.dramenia.tea.presenter.view.GoodsListView
import com.dramenia.tea.ui.activity.GoodsDetailActivity
import com.dramenia.tea.ui.activity.LoginActivity
import com.dramenia.tea.ui.adapter.GoodsListAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import org.jetbrains.anko.support.v4.find
import org.jetbrains.anko.support.v4.startActivity

/**
 * 商品列表fragment
 */
class GoodsListFragment : BaseMVPFragment<GoodsListPresenter>(), GoodsListView {

    /**
     * Shared by reference with the adapter built in initView, so updates happen in place and are
     * followed by notifyDataSetChanged.
     */
    private var mGoodsList: MutableList<GoodsInfo> = ArrayList()
    lateinit var mGoodsListAdapter: GoodsListAdapter

    override fun createPresenter() = GoodsListPresenter().apply { attach(this@GoodsListFragment, this@GoodsListFragment) }

    override fun hasStateView() = true

    override fun getStateViewRoot(): View? = find<FrameLayout>(R.id.mFlContent)

    override fun provideContentViewId() = R.layout.activity_common_list

    override fun initView(rootView: View?) {

        mGoodsListAdapter = GoodsListAdapter(mGoodsList)
        find<RecyclerView>(R.id.mRvList).apply {
            setHasFixedSize(true)
            adapter = mGoodsListAdapter
        }
    }

    override fun initListener() {

        // Retry reissues the same single request; unlike loadData, it does not switch to the
        // loading state first.
        mStateView.setOnRetryClickListener { mPresenter.getGoodsList() }

        mGoodsListAdapter.setOnItemClickListener { _, _, i ->

            if (TextUtils.isEmpty(UserCache.token)) {

                QMUIDialog.MessageDialogBuilder(context)
                        .setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.please_login))
                        .addAction(getString(R.string.confirm)) { dialog, _ ->
                            startActivity<LoginActivity>()
                            dialog.dismiss()
                        }
                        .show()
            } else {
                // Index i maps straight into mGoodsList, which the adapter displays; the item's id
                // is turned into a string before it fills h5_GOODS_DETAIL together with the token.
                val url = String.format(ApiConstant.h5_GOODS_DETAIL, mGoodsList[i].id.toString(), UserCache.token)
                startActivity<GoodsDetailActivity>(BaseWebActivity.TITLE to getString(R.string.goods_detail),
                        BaseWebActivity.URL to url)
            }
        }
    }

    override fun loadData() {

        mStateView.showLoading()

        mPresenter.getGoodsList()
    }

    override fun onGetGoodsListSuccess(goodsList: List<GoodsInfo>) {

        // An empty result shows the empty state and returns without touching the list or the
        // adapter.
        if (goodsList.isEmpty()) {
            mStateView.showEmpty()
            return
        }

        mStateView.showContent()

        // Each successful call appends to whatever is already listed; nothing clears the list
        // first.
        mGoodsList.addAll(goodsList)
        mGoodsListAdapter.notifyDataSetChanged()

    }

}
