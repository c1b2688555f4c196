/*
 * Handles the liveness step of identity verification: it checks the liveness detection license for
 * a device uuid, uploads a liveness result with the captured face image, and submits the full set
 * of ID card fields for face verification, reporting each result to an IDCardConfirmView.
 * verifyLive and verifyFace run no network check and do no field validation; they only show a
 * loading message before their requests.
 */
package com.dramenia.tea.presenter

import android.content.Context
import android.util.Base64
import com.dramenia.tea.BuildConfig
import com.kotlin.base.rx.BaseSubscriber
import com.megvii.licensemanager.Manager
import com.megvii.livenessdetection.LivenessLicenseManager
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.tea.R
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.IDCardLiveRes
import com.dramenia.tea.presenter.view.IDCardConfirmView

class IDCardConfirmPresenter : BasePresenter<IDCardConfirmView>() {

    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    /**
     * 获取授权信息，判断是否授权成功
     */
    fun checkNetWork(mContext: Context, uuid: String) {
        // Registers the liveness license manager and fetches the license for uuid on a new thread,
        // then treats a cached license value above 0 as success and anything else as failure.
        Thread(
                Runnable {
                    var mMg = Manager(mContext)
                    var mLicenseManager =
                            LivenessLicenseManager(mContext)
                    mMg.registerLicenseManager(mLicenseManager)

                    mMg.takeLicenseFromNetwork(uuid)
                    if (mLicenseManager.checkCachedLicense() > 0L) {
                        mView.onAuthStateSuccess()
                    } else mView.onAuthStateFail()
                }
        ).start()
    }


    /**
     * 校验活体检测结果
     */
    fun verifyLive(name: String, number: String, delta: String, image: ByteArray) {
        // delta is passed through untouched; only the image is encoded, and the request also
        // carries the build's app channel.
        mView.showLoading(R.string.upload_data)
        doRequest(mApi.verifyLive(name, number, delta, imageToBase64(image), BuildConfig.APP_CHANNEL), object : BaseSubscriber<IDCardLiveRes>(mView) {
            override fun onSuccess(t: IDCardLiveRes) {
                mView.onVerifyLiveSuccess(t)
            }
        })
    }

    /**
     * 校验身份证正反面照片
     */
    fun verifyFace(
            idCard: String, race: String, sex: String, name: String, birthday: String, address:
            String,
            imgFront: String, imgBack: String, issuedBy: String, validDate: String, livingPhotoUrl:
            String, mongores: String
    ) {
        // The map's values are typed String? so it could hold nulls, though every argument here is
        // non-null; keys are the server's field names, so address travels as idcard_address and
        // imgFront as id_card_img1.
        val map = hashMapOf<String, String?>()
        map["id_card"] = idCard
        map["race"] = race
        map["sex"] = sex
        map["name"] = name
        map["birthday"] = birthday
        map["idcard_address"] = address
        map["id_card_img1"] = imgFront
        map["issued_by"] = issuedBy
        map["valid_date"] = validDate
        map["id_card_img2"] = imgBack
        map["living_photo_url"] = livingPhotoUrl
        map["mongores"] = mongores

        mView.showLoading(R.string.verifying)
        doRequest(mApi.verifyFace(map), object : BaseSubscriber<String>(mView) {
            override fun onSuccess(t: String) {
                mView.onVerifyFaceSuc()
            }
        })

    }

    /**
     * The data URI always says image/jpeg, whatever the real format of the bytes, and
     * Base64.DEFAULT output contains line breaks.
     */
    private fun imageToBase64(image: ByteArray): String {
        val bs64 = Base64.encodeToString(image, Base64.DEFAULT)
        return "data:image/jpeg;base64,$bs64"
    }
}
