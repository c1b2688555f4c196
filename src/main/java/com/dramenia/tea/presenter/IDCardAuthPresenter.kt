/*
 * Supports ID card capture: it obtains the ID card quality license for a device uuid, and uploads
 * front and back photos as JPEG data URIs along with the build's app channel, reporting results to
 * an IDCardView. The license check reports only pass or fail. submitImg stops at the first missing
 * photo, front before back, with a message to the view.
 */
package com.dramenia.tea.presenter

import android.content.Context
import android.util.Base64
import com.dramenia.tea.BuildConfig
import com.kotlin.base.rx.BaseSubscriber
import com.megvii.idcardquality.IDCardQualityLicenseManager
import com.megvii.licensemanager.Manager
import com.dramenia.baselib.common.BasePresenter
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.VerifyApi
import com.dramenia.tea.model.entity.IDCardResponse
import com.dramenia.tea.presenter.view.IDCardView

class IDCardAuthPresenter : BasePresenter<IDCardView>() {

    private val mApi = RetrofitFactory.instance.create(VerifyApi::class.java)

    /**
     * This overload takes a Context and uuid, unlike the no-argument checkNetWork used in
     * submitImg; it registers the license manager, fetches the license on a new thread, and treats
     * a cached license value above 0 as authorised and anything else as failure.
     */
    fun checkNetWork(mContext: Context, uuid: String) {
        Thread(
                Runnable {
                    var mMg = Manager(mContext)
                    var mLicenseManager = IDCardQualityLicenseManager(mContext)
                    mMg.registerLicenseManager(mLicenseManager)

                    mMg.takeLicenseFromNetwork(uuid)
                    if (mLicenseManager.checkCachedLicense() > 0L) {
                        mView.onAuthStateSuccess()
                    } else mView.onAuthStateFail()
                }
        ).start()
    }

    /**
     * 提交身份证正反面图片
     */
    fun submitImg(imgFront: ByteArray?, imgBack: ByteArray?) {
        if (!checkNetWork()) return

        if (imgFront == null) {
            mView.onError(UIUtils.getString(R.string.please_take_a_front_picture))
            return
        }

        if (imgBack == null) {
            mView.onError(UIUtils.getString(R.string.please_take_a_back_picture))
            return
        }
        mView.showLoading()
        doRequest(mApi.uploadIDCard(imageToBase64(imgFront), imageToBase64(imgBack), BuildConfig.APP_CHANNEL), object : BaseSubscriber<IDCardResponse>(mView) {
            override fun onSuccess(t: IDCardResponse) {
                mView.onSubmitSuccess(t)
            }
        })


    }

    /**
     * Android Base64.DEFAULT wraps its output in lines and ends with a newline; every 3 image
     * bytes become 4 characters, so a 300 KB photo grows to about 400 KB of text after the prefix.
     */
    private fun imageToBase64(image: ByteArray): String {
        val bs64 = Base64.encodeToString(image, Base64.DEFAULT)
        return "data:image/jpeg;base64,$bs64"
    }
}
