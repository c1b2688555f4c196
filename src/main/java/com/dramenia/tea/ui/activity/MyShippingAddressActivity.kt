/*
 * Shows the user's shipping addresses and lets them set the default, delete, edit or add one; when
 * opened with isSelectAddress it also acts as a picker that posts a SelectAddressEvent on a row
 * tap and closes. Requests go through MyShippingAddressPresenter, and its results come back in
 * onGetAddressList, onDeleteAddress and onModifyDefaultAddress. The click handlers store the row
 * index in mPosition before calling the presenter, and the callbacks read it back, so each reply
 * applies to the row clicked last. Added or edited addresses arrive as AddEditAddressEvent on the
 * bus, which initObserve subscribes to and onDestroy drops.
 */
package com.dramenia.tea.ui.activity

import android.view.View

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.listener.ConfirmDialogListener
import com.dramenia.baselib.utils.DialogUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.Address
import com.dramenia.tea.model.event.AddEditAddressEvent
import com.dramenia.tea.model.event.SelectAddressEvent
import com.dramenia.tea.presenter.MyShippingAddressPresenter
import com.dramenia.tea.presenter.view.MyShippingAddressView
import com.dramenia.tea.ui.adapter.MyShippingAddressAdapter

import kotlinx.android.synthetic.main.activity_my_shipping_address.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 我的收货地址〉
 */
class MyShippingAddressActivity : BaseMVPActivityWithTop<MyShippingAddressPresenter>(), MyShippingAddressView {

    companion object {
        val REQUEST_SELECT_ADDRESS = 1001
        val RESULT_SELECT_ADDRESS = 2001
    }

    var mIsSelectAddress = false
    /**
     * Id of the address the caller has picked; it is read from the intent only in select mode and
     * moves to a neighbouring address when that one is deleted.
     */
    var mSelectAddressId = "-1"
    var mPosition = 0

    lateinit var mAddressAdapter: MyShippingAddressAdapter
    val mAddressList = mutableListOf<Address>()

    override fun createPresenter(): MyShippingAddressPresenter {
        val presenter = MyShippingAddressPresenter()
        presenter.attach(this, this)
        return presenter
    }

    override fun getStateViewRoot(): View? {
        return mFlContent
    }

    override fun initView() {
        mIsSelectAddress = intent.getBooleanExtra("isSelectAddress", false)
        if (mIsSelectAddress) {
            mSelectAddressId = intent.getStringExtra("addressId")
        }
        mRvList.setHasFixedSize(true)
        mAddressAdapter = MyShippingAddressAdapter(mAddressList)
        mRvList.adapter = mAddressAdapter
    }

    override fun initData() {
        mStateView.showLoading()
        mPresenter.getAddressList()
    }

    override fun initListener() {
        mAddressAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.mCbDefault -> {
                    // Skips the request only when the list holds exactly one address that is
                    // already default; e.g. one address with default_flag 1 does nothing, while
                    // two addresses always send the request.
                    if (mAddressList.size != 1 || mAddressList[0].default_flag == 0) {
                        mPosition = i
                        mPresenter.modifyDefaultAddress(mAddressList[mPosition].id)

                    }
                }

                R.id.mTvDelete -> {
                    DialogUtils.showConfirmDialog(this, -1, R.string.delete_address_msg,
                        true, true, object : ConfirmDialogListener {
                            override fun onConfirm() {
                                // The index is stored only once the user confirms, so a cancelled
                                // dialog leaves mPosition unchanged.
                                mPosition = i
                                mPresenter.deleteShippingAddress(mAddressList[mPosition].id)
                            }

                            override fun onCancel() {
                            }
                        })
                }

                R.id.mTvEdit -> {
                    val address = mAddressList[i]
                    // The row index is passed along with the address; the edit branch of
                    // initObserve writes an update back at event.position.
                    startActivity<AddEditAddressActivity>(
                            AddEditAddressActivity.TYPE to AddEditAddressActivity.TYPE_EDIT,
                            AddEditAddressActivity.ADDRESS to address,
                            AddEditAddressActivity.POSITION to i)
                }

                else -> {

                }
            }
        }

        mAddressAdapter.setOnItemClickListener { adapter, view, i ->
            if (mIsSelectAddress) {
                Bus.send(SelectAddressEvent(mAddressList[i]))
                finish()
            }
        }

        mBtnAddAddress.setOnClickListener {
            startActivity<AddEditAddressActivity>()
        }

        mStateView?.run {
            setOnRetryClickListener {
                mPresenter.getAddressList()
            }
        }
    }

    override fun initObserve() {
        Bus.bus.ofType(AddEditAddressEvent::class.java)
            .subscribe { event ->
                event.run {
                    if (isAdd) {
                        // The first address added to an empty list is marked default here, and the
                        // list replaces the empty state view.
                        if (mAddressList.size == 0) {
                            mStateView?.showContent()
                            address.default_flag = 1
                        }
                        mAddressList.add(address)
                        mAddressAdapter.notifyItemInserted(mAddressList.size - 1)
                        mRvList.scrollToPosition(mAddressList.size - 1)

                    } else {
                        mAddressList[position] = address
                        mAddressAdapter.notifyItemChanged(position)
                    }
                }
            }.registerInBus(this)
    }

    override fun onGetAddressList(addressList: List<Address>) {
        // An empty reply shows the empty view and returns before the held list is cleared.
        if (addressList.isEmpty()) {
            mStateView.showEmpty()
            return
        }
        mStateView.showContent()
        mAddressList.clear()
        mAddressList.addAll(addressList)
        mAddressAdapter.notifyDataSetChanged()
    }

    override fun onDeleteAddress(msg: String) {
        val address = mAddressList.removeAt(mPosition)
        mAddressAdapter.notifyItemRemoved(mPosition)
        if (mAddressList.isEmpty()) {
            mStateView?.showEmpty()
            if (mIsSelectAddress) {
                // In select mode, listeners receive a SelectAddressEvent with a null address once
                // the last address is gone.
                Bus.send(SelectAddressEvent(null, true))
            }
        } else if (mIsSelectAddress && mSelectAddressId == address.id) {
            // when the removed address was the last one, fall back to the new last one
            val nextPosition = if (mPosition < mAddressList.size) mPosition else mAddressList.size - 1
            // Example: with three addresses, deleting index 2 leaves two and picks index 1;
            // deleting index 0 picks the address now at index 0, which was formerly index 1.
            mSelectAddressId = mAddressList[nextPosition].id
            Bus.send(SelectAddressEvent(mAddressList[nextPosition], false))
        }
        toast(msg)
    }

    override fun onModifyDefaultAddress(msg: String) {
        toast(msg)
        // The adapter's mCheckedPosition is taken as the row that was default until now; -1 or an
        // index past the end of the list skips the reset.
        val lastDefaultPosition = mAddressAdapter.mCheckedPosition
        if (lastDefaultPosition != -1 && mAddressList.size > lastDefaultPosition) {
            mAddressList[lastDefaultPosition].default_flag = 0
            mAddressAdapter.notifyItemChanged(lastDefaultPosition)
        }
        // Example: an old default at 2 and a new one at 0 clears row 2's flag, sets row 0's flag
        // and rebinds both rows.
        mAddressList[mPosition].default_flag = 1
        mAddressAdapter.notifyItemChanged(mPosition)
    }

    override fun onDestroy() {
        // Unregistering before super ends the bus subscription made in initObserve, so events no
        // longer reach this screen.
        Bus.unregister(this)
        super.onDestroy()
    }

    override fun provideContentViewId() = R.layout.activity_my_shipping_address

    override fun getTitleId() = R.string.mine_shipping_address

    override fun getTopBarId() = R.layout.include_top_left

    override fun hasStateView() = true
}
