/*
 * Collects photos of the front and back of an ID card and submits them through the presenter. On
 * start, the screen shows a loading state and asks the presenter to check the network with a
 * device UUID. The presenter's callbacks then switch the state view to content or to retry.
 * Tapping either image asks for camera permission, then opens the scanner with a side code. The
 * bytes the scanner returns are stored, displayed, and unlock the Next button once both sides are
 * present. A bus event can close the screen from elsewhere.
 */
package com.dramenia.tea.ui.activity.verify

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.github.nukc.stateview.StateView
import com.megvii.idcardlib.IDCardScanActivity
import com.megvii.idcardlib.util.Util
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.listener.PermissionListener
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.IDCardResponse
import com.dramenia.tea.model.event.CloseIdCardAuthEvent
import com.dramenia.tea.model.event.CloseIdCardConfirmEvent
import com.dramenia.tea.presenter.IDCardAuthPresenter
import com.dramenia.tea.presenter.view.IDCardView

import kotlinx.android.synthetic.main.activity_id_card_auth.*

import org.jetbrains.anko.toast

class IDCardAuthActivity : BaseMVPActivityWithTop<IDCardAuthPresenter>() ,IDCardView, View.OnClickListener {

    /**
     * Assigned in initView and read in initData, so initView must run first or the lateinit access
     * throws.
     */
    private lateinit var mUUid: String
    private val INTO_IDCARDSCAN_PAGE = 100
    private var mImgFront: ByteArray? = null
    private var mImgBack: ByteArray? = null
    /**
     * Becomes true only after a successful network check, which stops the retry listener from
     * checking again.
     */
    var mAuthState = false

    override fun createPresenter(): IDCardAuthPresenter {
        val presenter = IDCardAuthPresenter()
        presenter.attach(this,this)
        return presenter
    }

    override fun hasStateView() = true

    override fun getStateViewRoot(): View {
        return mRootView
    }

    override fun initView() {
        super.initView()
        mUUid = Util.getUUIDString(this)
    }

    override fun initData() {
        super.initData()
        mStateView?.showLoading()
        mPresenter.checkNetWork(this,mUUid)
    }

    override fun initListener() {
        super.initListener()
        // A retry click does nothing once mAuthState is true, so repeated retries cannot restart a
        // finished check.
        mStateView?.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                if (!mAuthState) {
                    mStateView?.showLoading()
                    mPresenter.checkNetWork(this@IDCardAuthActivity,mUUid)
                }
            }
        })
        mIvFront.onClick(this)
        mIvImgBack.onClick(this)
        mBtnNext.onClick(this)
    }

    override fun initObserve() {
        super.initObserve()
        // The subscription is tied to this activity and released by Bus.unregister in onDestroy.
        Bus.observe<CloseIdCardAuthEvent>().subscribe{event->
            if (event.isClose) {
                finish()
            }
        }.registerInBus(this)
    }

    /**
     * Side 0 means the front and 1 means the back. The scanner sends this value back in its result
     * so onActivityResult knows which image it received.
     */
    private fun enterNextPage(side: Int) {
        requestRuntimePermission(arrayOf(Manifest.permission.CAMERA), object : PermissionListener{
            override fun onGranted() {
                val intent = Intent(this@IDCardAuthActivity, IDCardScanActivity::class.java)
                intent.putExtra("side", side)
                intent.putExtra("isvertical", false)
                startActivityForResult(intent, INTO_IDCARDSCAN_PAGE)
            }

            override fun onDenied(deniedPermissions: List<String>) {
                // The loading dialog shown in onClick is cleared here on denial. On grant,
                // onActivityResult clears it instead.
                hideLoading()
                this@IDCardAuthActivity.toast(R.string.camera_permission_deny)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun getTopBarId() = R.layout.include_top_left

    override fun getTitleId() = R.string.id_card_auth

    override fun onAuthStateSuccess() {
        // The state changes are wrapped in runOnUiThread so they run on the main thread.
        runOnUiThread {
            mAuthState = true
            mStateView?.showContent()
        }
    }

    override fun onAuthStateFail() {
        runOnUiThread {
            mAuthState = false
            mStateView?.showRetry()
            // The error tip closes itself after 1500 ms, leaving only the retry view.
            showTipDialog(3,getString(R.string.network_fail_to_check_network))
            UIUtils.postTaskDelay(Runnable {
                dismissTipDialog()
            },1500)
        }
    }

    override fun onSubmitSuccess(response: IDCardResponse) {
        toast(getString(R.string.upload_success))
        // After 1000 ms, CloseIdCardConfirmEvent is sent first. Then the confirm screen is started
        // with the response under the "IDCardData" extra.
        UIUtils.postTaskDelay(Runnable {
            dismissTipDialog()
            Bus.send(CloseIdCardConfirmEvent(true))
            val intent = Intent(this,IDCardConfirmActivity::class.java)
            intent.putExtra("IDCardData",response)
            startActivity(intent)
        },1000)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.mIvFront->{
                showLoading(R.string.start_service)
                enterNextPage(0)
            }
            R.id.mIvImgBack->{
                showLoading(R.string.start_service)
                enterNextPage(1)
            }
            R.id.mBtnNext -> {
                // Passes whatever arrays are currently stored, and either may still be null.
                mPresenter.submitImg(mImgFront,mImgBack)
            }
        }
    }

    override fun onError(text: String) {
        mStateView.showContent()
        toast(text)
    }

    override fun provideContentViewId() = R.layout.activity_id_card_auth

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result, including a cancelled scan, so the loading shown before the scan
        // is always cleared.
        hideLoading()
        if (requestCode == INTO_IDCARDSCAN_PAGE
            && resultCode == RESULT_OK) {
            //扫描结果
            val side = data?.getIntExtra("side",0)
            val img = data?.getByteArrayExtra("idcardImg")
            // A side of 0, or a missing side extra (read as 0), updates the front. Any other
            // value, or null data, goes to the back branch.
            if (side != null && side == 0) {
                mImgFront = img
                img?.run {
                    val imageView = this@IDCardAuthActivity.findViewById<ImageView>(R.id.mIvFront)
                    setImgBitmap(imageView,this)
                }
            }
            else {
                mImgBack = img
                img?.run {
                    val imageView = this@IDCardAuthActivity.findViewById<ImageView>(R.id.mIvImgBack)
                    setImgBitmap(imageView,this)
                }

            }
        }

    }

    /**
     * The caller assigns the field before this runs, so the scan that supplies the second side is
     * the one that enables Next.
     */
    private fun setImgBitmap(imageView: ImageView, imgByte: ByteArray) {
        //点亮按钮
        mBtnNext.isEnabled = mImgBack != null && mImgFront != null
        // Decodes the whole array, from offset 0 to its size, into a bitmap for the view.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size))
    }


}
