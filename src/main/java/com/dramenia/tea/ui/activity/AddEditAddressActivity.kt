/*
 * Creates or edits a shipping address. Mode, address and list position come from the launching
 * intent. initView reads mType and mAddress, so init has to have run first. The district is picked
 * on a separate chooser screen, and its ChooseDistrictEvent arrives over the bus. The action
 * button sends the form to the presenter as an add or an update, and on success the activity
 * broadcasts an AddEditAddressEvent and closes.
 */
package com.dramenia.tea.ui.activity

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.checkPhonePattern
import com.dramenia.baselib.ext.enable
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.Address
import com.dramenia.tea.model.event.AddEditAddressEvent
import com.dramenia.tea.model.event.ChooseDistrictEvent
import com.dramenia.tea.presenter.AddEditAddressPresenter
import com.dramenia.tea.presenter.view.AddEditAddressView
import kotlinx.android.synthetic.main.activity_add_edit_address.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class AddEditAddressActivity : BaseMVPActivityWithTop<AddEditAddressPresenter>(), AddEditAddressView {

    companion object {
        val TYPE = "type"
        val POSITION = "position"
        val ADDRESS = "address"
        val TYPE_ADD = 0
        val TYPE_EDIT = 1
    }

    var mType = 0
    var isAdd = false
    /**
     * Stays -1 when the intent has no position; it is only sent back in the update event.
     */
    var mPosition = -1
    var mAddress: Address? = null
    /**
     * Latest district picked in the chooser, null until one arrives; in edit mode null keeps the
     * stored province, city and area.
     */
    var mDistrictEvent: ChooseDistrictEvent? = null

    override fun createPresenter(): AddEditAddressPresenter {
        val presenter = AddEditAddressPresenter()
        presenter.attach(this, this)
        return presenter
    }

    override fun init() {
        mType = intent.getIntExtra(TYPE, TYPE_ADD)
        mAddress = intent.getParcelableExtra(ADDRESS)
        mPosition = intent.getIntExtra(POSITION, -1)
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_add_edit_address
    }

    override fun getTitleId(): Int {
        return 0
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun initView() {
        isAdd = mType == TYPE_ADD
        setTopBarTitle(if (isAdd) R.string.add_address else R.string.edit_address)
        mBtnOperate.text = getString(if (isAdd) R.string.save else R.string.update)
        if (!isAdd) {
            mEtName.setText(mAddress?.name)
            mEtPhone.setText(mAddress?.phone)
            // Showing the stored district replaces the choose_area placeholder, so isBtnEnable can
            // pass in edit mode without a new choice.
            mTvAddress.text = "${mAddress?.province}, ${mAddress?.city}, ${mAddress?.area}"
            mAddress?.let {
                mEtAddress.setText(it.detail)
            }
            // Places the cursor after the prefilled detail text.
            mEtAddress.setSelection(mEtAddress.text.length)
            mBtnOperate.isEnabled = isBtnEnable()
        }
    }

    override fun initListener() {
        // The same isBtnEnable rule is given for each of the three text fields, so editing any one
        // of them re-evaluates every condition.
        mBtnOperate.enable(mEtName, {
            isBtnEnable()
        })
        mBtnOperate.enable(mEtPhone, {
            isBtnEnable()
        })
        mBtnOperate.enable(mEtAddress, {
            isBtnEnable()
        })
        mLlAddress.setOnClickListener {
            startActivity<ChooseAddressActivity>()
        }
        mBtnOperate.setOnClickListener {
            val name = mEtName.text.trim().toString()
            val phone = mEtPhone.text.trim().toString()
            val address = mEtAddress.text.trim().toString()
            if (isAdd) {
                // The id starts blank and is set in onAddSuccess from the id the presenter
                // reports.
                mAddress = Address("", name, phone, mDistrictEvent!!.province, mDistrictEvent!!.city, mDistrictEvent!!.district, address, 0)
                mPresenter.addShippingAddress(mAddress!!)
            } else {
                // Apply the newly chosen district, if any, before the text fields
                mDistrictEvent?.let {
                    mAddress!!.province = it.province
                    mAddress!!.city = it.city
                    mAddress!!.area = it.district
                }
                mAddress!!.name = name
                mAddress!!.phone = phone
                mAddress!!.detail = address
                mPresenter.updateShippingAddress(mAddress!!)
            }
        }
    }

    override fun initObserve() {
        Bus.observe<ChooseDistrictEvent>()
                .subscribe {
                    mDistrictEvent = it
                    mTvAddress.text = "${it.province}, ${it.city}, ${it.district}"
                    mBtnOperate.isEnabled = isBtnEnable()
                }.registerInBus(this)
    }

    /**
     * The district test compares the label with the choose_area string, so a fresh add screen
     * stays disabled until a ChooseDistrictEvent relabels it. The phone pattern is checked on the
     * untrimmed text, while the trimmed text is what gets saved.
     */
    private fun isBtnEnable(): Boolean {
        return mEtName.text.trim().isNotEmpty()
                && mEtPhone.text.trim().isNotEmpty()
                && mEtPhone.text.toString().checkPhonePattern()
                && mTvAddress.text.toString() != getString(R.string.choose_area)
                && mEtAddress.text.trim().isNotEmpty()
    }

    /**
     * Add events always carry position 0 together with the address holding its new id.
     */
    override fun onAddSuccess(id: String) {
        mAddress?.let {
            it.id = id
            Bus.send(AddEditAddressEvent(true, 0, it))
        }
        toast(R.string.add_success)
        finish()
    }

    /**
     * The update event carries the position read from the intent, and the toast shows the
     * presenter's message.
     */
    override fun onUpdateSuccess(msg: String) {
        mAddress?.run {
            Bus.send(AddEditAddressEvent(false, mPosition, this))
        }
        toast(msg)
        finish()
    }

    /**
     * Drops the bus subscriptions made in initObserve before the activity is torn down.
     */
    override fun onDestroy() {
        Bus.unregister(this)
        super.onDestroy()
    }
}
