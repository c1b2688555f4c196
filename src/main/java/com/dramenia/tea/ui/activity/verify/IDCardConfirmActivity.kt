/*
 * Shows the ID card data passed in from the previous step and runs face liveness verification for
 * it. Confirm triggers a presenter network check carrying a device UUID; on success the camera
 * permission is requested and LivenessActivity is launched. Its result is parsed in
 * onActivityResult, a sound is played, and verifyLive gets the best image and delta. The
 * verifyLive callback forwards every card field plus the live photo to verifyFace, whose success
 * posts CloseIdCardAuthEvent and finishes. mIdCardRes, mName and mNumber from initData are read by
 * these later callbacks.
 */
package com.dramenia.tea.ui.activity.verify

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.megvii.livenesslib.LivenessActivity
import com.megvii.livenesslib.util.ConUtil
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.listener.PermissionListener
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.IDCardLiveRes
import com.dramenia.tea.model.entity.IDCardResponse
import com.dramenia.tea.model.event.CloseIdCardAuthEvent
import com.dramenia.tea.model.event.CloseIdCardConfirmEvent
import com.dramenia.tea.presenter.IDCardConfirmPresenter
import com.dramenia.tea.presenter.view.IDCardConfirmView
import com.dramenia.tea.utils.GlideUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_confirm_id_info.*
import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

class IDCardConfirmActivity : BaseMVPActivityWithTop<IDCardConfirmPresenter>(), IDCardConfirmView,
    View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the liveness result.
     */
    private val PAGE_INTO_LIVENESS = 100
    private lateinit var mIdCardRes: IDCardResponse
    /**
     * Created on the first doPlay call, reused for later sounds and released in onDestroy.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private lateinit var mName: String
    private lateinit var mNumber: String

    override fun createPresenter(): IDCardConfirmPresenter =
        IDCardConfirmPresenter().apply { attach(this@IDCardConfirmActivity, this@IDCardConfirmActivity) }

    override fun getTitleId(): Int = R.string.id_card_confirm

    override fun getTopBarId(): Int = R.layout.include_top_left

    override fun provideContentViewId(): Int = R.layout.activity_confirm_id_info

    @SuppressLint("CheckResult")
    override fun initObserve() {
        super.initObserve()
        // Another screen can close this one by posting CloseIdCardConfirmEvent with isClose true;
        // onDestroy removes the subscription through Bus.unregister.
        Bus.observe<CloseIdCardConfirmEvent>().subscribe {
            if (it.isClose) finish()
        }.registerInBus(this@IDCardConfirmActivity)
    }

    override fun initListener() {
        super.initListener()
        mBtnConfirm.onClick(this)
        mIvFrontRemake.onClick(this)
        mIvBackRemake.onClick(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        // The "IDCardData" extra is required, and the cast throws if it is missing. Name and
        // number are cached because verifyLive needs them after the liveness screen returns.
        mIdCardRes = intent.getSerializableExtra("IDCardData") as IDCardResponse
        mName = mIdCardRes.front.info.name
        mNumber = mIdCardRes.front.info.id_card
        mTvName.text = mName
        mTvCard.text = mNumber
        mTvIssued.text = mIdCardRes.back.info.issued_by
        mTvValidDate.text = mIdCardRes.back.info.valid_date
        // The card images are also the retake buttons wired in initListener.
        GlideUtils.load(
            this@IDCardConfirmActivity,
            mIdCardRes.front.info.id_card_img1,
            mIvFrontRemake,
            R.mipmap.ic_front_remak
        )
        GlideUtils.load(
            this@IDCardConfirmActivity,
            mIdCardRes.back.info.id_card_img2,
            mIvBackRemake,
            R.mipmap.ic_back_remake
        )
    }

    private fun requestCameraPerm() {
        // Denial only shows a toast. Tapping confirm again repeats the network check before asking
        // again.
        requestRuntimePermission(arrayOf(Manifest.permission.CAMERA), object : PermissionListener {
            override fun onGranted() {
                startActivityForResult(
                    Intent(this@IDCardConfirmActivity, LivenessActivity::class.java),
                    PAGE_INTO_LIVENESS
                )
            }

            override fun onDenied(deniedPermissions: List<String>) {
                UIUtils.showToast(getString(R.string.camera_permission_deny))
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored, and a result with no data counts
        // as a failure.
        if (requestCode == PAGE_INTO_LIVENESS && resultCode == RESULT_OK) {
            if (data == null) {
                toast(getString(R.string.check_fail_to_retry))
                return
            }
            val result = data.getStringExtra("result")
            try {
                // The "result" extra is JSON, and a malformed string lands in the JSONException
                // handler below.
                val json = JSONObject(result)
                // checkID compares resultcode against string resource ids to choose the sound, and
                // it plays before success is decided.
                val code = json.getInt("resultcode")
                checkID(code)
                val resultStr = json.getString("result")
                // Success is decided by matching the text of "result" against the localized
                // verify_success string, not by resultcode.
                if (getString(R.string.verify_success) == resultStr) {
                    val delta = data.getStringExtra("delta")
                    @Suppress("UNCHECKED_CAST")
                    val image = data.getSerializableExtra("images") as Map<String, ByteArray>
                    // The "image_best" entry must exist, or the !! below throws.
                    val bestImage = image["image_best"]
                    mPresenter.verifyLive(mName, mNumber, delta, bestImage!!)
                } else {
                    // The failure text stays in the tip dialog until hideLoading runs 1500 ms
                    // later.
                    showTipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, resultStr)
                    UIUtils.postTaskDelay(Runnable {
                        hideLoading()
                    }, 1500)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                toast(getString(R.string.check_fail_to_retry))
            }
        }
    }

    private fun checkID(resID: Int) {
        // Every id except verify_success ends in the same failure sound, so the named failure
        // branches behave like the else branch.
        when (resID) {
            R.string.verify_success ->
                doPlay(R.raw.meglive_success)
            R.string.liveness_detection_failed ->
                doPlay(R.raw.meglive_failed)
            R.string.liveness_detection_failed_timeout ->
                doPlay(R.raw.meglive_failed)
            R.string.liveness_detection_failed_not_video ->
                doPlay(R.raw.meglive_failed)
            else ->
                doPlay(R.raw.meglive_failed)
        }
    }

    private fun doPlay(rawId: Int) {
        if (mMediaPlayer == null) mMediaPlayer = MediaPlayer()
        // reset returns the reused player to idle so that setDataSource is accepted again. The
        // descriptor can be closed once setDataSource has returned.
        mMediaPlayer?.reset()
        try {
            val localAssetFileDescriptor = resources.openRawResourceFd(rawId)
            mMediaPlayer?.setDataSource(
                localAssetFileDescriptor.fileDescriptor,
                localAssetFileDescriptor.startOffset,
                localAssetFileDescriptor.length
            )
            localAssetFileDescriptor.close()
            // prepare loads the short clip synchronously. Any error here is only logged, so a
            // missing sound never stops verification.
            mMediaPlayer?.prepare()
            mMediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Either image closes this screen so that the card can be photographed again.
            R.id.mIvFrontRemake,
            R.id.mIvBackRemake -> finish()
            R.id.mBtnConfirm -> {
                // The outcome of this check arrives in onAuthStateSuccess or onAuthStateFail.
                val uuidString = ConUtil.getUUIDString(this@IDCardConfirmActivity)
                showLoading(R.string.start_service)
                mPresenter.checkNetWork(this@IDCardConfirmActivity, uuidString)
            }
            else -> Unit
        }
    }

    override fun onAuthStateSuccess() {
        // UI work is wrapped in runOnUiThread so it runs on the main thread whatever thread the
        // presenter calls back on.
        runOnUiThread {
            hideLoading()
            requestCameraPerm()
        }
    }

    override fun onAuthStateFail() {
        runOnUiThread {
            hideLoading()
            toast(R.string.network_fail_to_check_network)
        }
    }

    override fun onVerifyLiveSuccess(res: IDCardLiveRes) {
        // Card fields come from the response read in initData. The live photo URL and mongores,
        // passed as the order number, come from verifyLive's response.
        val cardNo = mIdCardRes.front.info.id_card
        val nation = mIdCardRes.front.info.race
        val sex = mIdCardRes.front.info.sex
        val name = mIdCardRes.front.info.name
        val address = mIdCardRes.front.info.idcard_address
        val filePath1 = mIdCardRes.front.info.id_card_img1
        val birthday = mIdCardRes.front.info.birthday
        val filePath2 = mIdCardRes.back.info.id_card_img2
        val authority = mIdCardRes.back.info.issued_by
        val validDate = mIdCardRes.back.info.valid_date
        val liveImgUrl = res.living_photo_url
        val orderNo = res.mongores
        mPresenter.verifyFace(
            cardNo,
            nation,
            sex,
            name,
            birthday,
            address,
            filePath1,
            filePath2,
            authority,
            validDate,
            liveImgUrl,
            orderNo
        )
    }

    override fun onVerifyFaceSuc() {
        showTipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, getString(R.string.verify_success))
        // After 1000 ms the loading state is hidden, CloseIdCardAuthEvent(true) is posted and this
        // screen finishes.
        UIUtils.postTaskDelay(Runnable {
            hideLoading()
            Bus.send(CloseIdCardAuthEvent(true))
            finish()
        }, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the bus subscription made in initObserve and frees the player if one was ever
        // created.
        Bus.unregister(this@IDCardConfirmActivity)
        mMediaPlayer?.release()
    }
}
