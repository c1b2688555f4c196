/*
 * Collects and submits the user's basic verification details. On setup it asks for location,
 * phone-state and storage permissions, and once they are granted it runs location updates until a
 * fix with a non-empty city arrives. At the same time initData shows a loading indicator and asks
 * the presenter for saved info, which getBasicSuc writes into the form. Tapping either image or
 * its camera icon opens a photo picker, and the picked file goes to the presenter for upload, with
 * uploadImgSuccess keeping the returned URL. Confirm gathers every field, the city and both URLs,
 * and passes them to the presenter.
 */
package com.dramenia.tea.ui.activity.verify

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.listener.PermissionListener
import com.dramenia.baselib.utils.LocationService
import com.dramenia.baselib.utils.PhotoUtils
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.BasicInfo
import com.dramenia.tea.presenter.BasicInfoPresenter
import com.dramenia.tea.presenter.view.BasicInfoView
import com.dramenia.tea.utils.GlideUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import java.util.Random

import kotlinx.android.synthetic.main.activity_basic_info.*

import org.jetbrains.anko.toast

open class BasicInfoActivity : BaseMVPActivityWithTop<BasicInfoPresenter>(), BasicInfoView,
    View.OnClickListener {

    /**
     * URL of the type-2 image, set from saved info or after an upload; it is sent as an empty
     * string while null.
     */
    private var mFmUrl: String? = null
    private var mZmfUrl: String? = null
    /**
     * Request codes go to the album picker and come back in onActivityResult, where any code other
     * than ZMF_REQUEST_CODE counts as the FM image.
     */
    private val ZMF_REQUEST_CODE = 10001
    private val FM_REQUEST_CODE = 10002
    /**
     * Created only in initLocation after permissions are granted; until then it stays null, and
     * every use goes through a null-safe call.
     */
    private var mLocationService: LocationService? = null
    /**
     * City from the first usable fix. While it is null or empty, confirm applies its
     * wait-or-fallback rule and onRestart resumes location.
     */
    private var mCity: String? = null
    /**
     * Start of the 8-second window during which confirm waits for a location fix.
     */
    private var mLocStartTime: Long = 0

    //定位监听
    private val mListener = object : BDAbstractLocationListener() {
        // Each of the three error types shows a toast but keeps the listener active. Only a GPS,
        // network or offline fix with a non-empty city stops the service. A success fix with an
        // empty city, or any other type, is ignored and updates continue.
        override fun onReceiveLocation(location: BDLocation?) {
            if (location != null) {
                if (location.locType == BDLocation.TypeServerError) {
                    toast("服务端网络定位失败")
                } else if (location.locType == BDLocation.TypeNetWorkException) {
                    toast("网络不同导致定位失败，请检查网络是否通畅")
                } else if (location.locType == BDLocation.TypeCriteriaException) {
                    toast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机")
                } else if (location.locType == BDLocation.TypeGpsLocation
                    || location.locType == BDLocation.TypeNetWorkLocation
                    || location.locType == BDLocation.TypeOffLineLocation
                ) {
                    mCity = location.city
                    if (!TextUtils.isEmpty(mCity)) {
                        mLayoutLocation.setRightTxt(mCity)
                        // Stops after the first usable city, so later fixes cannot overwrite the
                        // field.
                        mLocationService?.unregisterListener(this)
                        mLocationService?.stop()
                    }
                }
            }
        }
    }

    override fun createPresenter(): BasicInfoPresenter {
        val presenter = BasicInfoPresenter()
        presenter.attach(this, this)
        return presenter
    }

    override fun getTitleId(): Int {
        return R.string.basic_verify
    }

    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_basic_info
    }

    override fun initView() {
        super.initView()
        // Recorded before permissions are requested, so the 8-second check in onClick counts from
        // screen setup.
        mLocStartTime = System.currentTimeMillis()
        requestRuntimePermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : PermissionListener {
                @SuppressLint("MissingPermission")
                override fun onGranted() {
                    // If onGranted never runs, mLocationService stays null, and confirm falls back
                    // to the stored city once 8 seconds have passed.
                    initLocation()
                }

                override fun onDenied(deniedPermissions: List<String>) {

                }

            })
    }

    override fun initListener() {
        super.initListener()
        mIvZmf.onClick(this)
        mIvZmfCamera.onClick(this)
        mIvFm.onClick(this)
        mIvFmCamera.onClick(this)
        mLayoutFxr.onClick(this)
        mBtnConfirm.onClick(this)
    }

    /**
     * 初始化定位相关
     * 注意事项: 需要先获取权限
     **/
    private fun initLocation() {
        mLocationService = LocationService(baseContext)
        // The listener is registered before start, so it is in place for the first fix.
        mLocationService?.registerListener(mListener)
        mLocationService?.setLocationOption(mLocationService?.defaultLocationClientOption)
        mLocationService?.start()
    }

    override fun initData() {
        super.initData()
        // The indicator is cleared by either getBasicSuc or getBasicFail.
        showLoading()
        mPresenter.getBasicInfo()
    }

    /**
     * 打开相册
     * 注意事项: 需要先获取权限
     **/
    private fun openPhoto(requestCode: Int) {
        // Each denied permission gets its own toast, so if both storage permissions are denied,
        // the same message appears twice.
        requestRuntimePermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ),
            object : PermissionListener {
                override fun onGranted() {
                    // The request code passes through the picker and back into onActivityResult,
                    // where it decides which image is uploaded.
                    PhotoUtils.openAlbumSingle(this@BasicInfoActivity, false, false, requestCode)
                }

                override fun onDenied(deniedPermissions: List<String>) {
                    for (str in deniedPermissions) {
                        when (str) {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> {
                                toast(getString(R.string.sd_permission_deny))
                            }
                            Manifest.permission.CAMERA -> {
                                toast(getString(R.string.camera_permission_deny))
                            }
                        }
                    }
                }
            })

    }

    override fun getBasicSuc(info: BasicInfo) {
        hideLoading()
        // Inside run, bare names are BasicInfo properties, so the activity must be named as
        // this@BasicInfoActivity.
        info.run {
            mLayoutAddress.setRightTxt(address)
            mLayoutCompany.setRightTxt(company)
            mLayoutPosition.setRightTxt(job)
            mLayoutYsr.setRightTxt(mon_income)
            mTvFxr.setText(payday)
            mLayoutWx.setRightTxt(wechat_id)
            mLayoutZmf.setRightTxt(zmf)
            mFmUrl = negative_img
            mZmfUrl = zhima
            // Name is written only when non-empty, so the field otherwise keeps its current text.
            // Age has no such check.
            if (!TextUtils.isEmpty(name)) {
                mLayoutName.setRightTxt(name)
            }
            mLayoutAge.setRightTxt(age)

            GlideUtils.load(this@BasicInfoActivity, mZmfUrl, mIvZmf, R.mipmap.bg_zmf_example)
            GlideUtils.load(this@BasicInfoActivity, mFmUrl, mIvFm, R.mipmap.bg_fm_example)
        }
    }

    override fun getBasicFail() {
        hideLoading()
    }

    override fun uploadImgSuccess(url: String, type: Int) {
        // Type 1 matches uploadImg(path, 1) for the ZMF image, and every other type is taken as
        // the FM image.
        if (type == 1) {
            mZmfUrl = url
            GlideUtils.load(this@BasicInfoActivity, mZmfUrl, mIvZmf)
        } else {
            mFmUrl = url
            GlideUtils.load(this@BasicInfoActivity, mFmUrl, mIvFm)
        }
    }

    override fun onSubmitSuccess() {
        hideLoading()
        toast(R.string.auth_success)
        finish()
    }

    override fun onSubmitFail(error: String) {
        toast(error)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvZmf, R.id.mIvZmfCamera -> openPhoto(ZMF_REQUEST_CODE)
            R.id.mIvFm, R.id.mIvFmCamera -> openPhoto(FM_REQUEST_CODE)
            R.id.mLayoutFxr -> {
                // The sheet lists days 1 to 30, and the clicked item's tag becomes the
                // repayment-day text.
                val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
                    .setOnSheetItemClickListener(object :
                        QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                        override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                            dialog?.dismiss()
                            mTvFxr.setText(tag)
                        }

                    })
                for (i in 1..30) {
                    builder.addItem("$i")
                }
                builder.build().show()
            }
            R.id.mBtnConfirm -> {
                val address = mLayoutAddress.rightTxt
                val company = mLayoutCompany.rightTxt
                val job = mLayoutPosition.rightTxt
                val monIncome = mLayoutYsr.rightTxt
                val repayDay = mTvFxr.text.toString()
                val wxCount = mLayoutWx.rightTxt
                val zmf = mLayoutZmf.rightTxt
                val name = mLayoutName.rightTxt
                val age = mLayoutAge.rightTxt
                // With no city yet, confirm is refused within 8 seconds of setup. After that, the
                // stored city is used, or one of three preset cities if none is stored. For
                // example, a tap at 5 s shows the wait toast, while a tap at 10 s with nothing
                // stored picks an index from 0 to 2.
                if (TextUtils.isEmpty(mCity)) {
                    if (System.currentTimeMillis() - mLocStartTime < 8 * 1000) {
                        toast("还未定位成功，请耐心等待定位")
                        return
                    } else {
                        val cities = arrayOf("深圳市", "北京市", "广州市")
                        mCity =
                                PreUtils.getString("locationCity", cities[Random().nextInt(3) % cities.size]) // 取不到的话，默认填入热门城市
                    }
                }
                // Saved under the same key that the fallback above reads, so a later submission
                // without a fix reuses this city.
                PreUtils.putString("locationCity", mCity!!)
                // Null image URLs are sent as empty strings, and the city goes second, between
                // address and company.
                mPresenter.submit(
                    address, mCity!!, company, job, monIncome, mFmUrl ?: "",
                    repayDay, wxCount, mZmfUrl ?: "", zmf, name, age
                )
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A pick that returns no Intent is ignored.
        data ?: return
        val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
        if (selectList.isNotEmpty()) {
            // Only the first selection's compressed path is used.
            val path = selectList[0].compressPath
            // The ZMF image appears only after uploadImgSuccess returns its URL. The FM image is
            // shown from the local path right away and again after upload.
            if (requestCode == ZMF_REQUEST_CODE) {
                mPresenter.uploadImg(path, 1)
            } else {
                GlideUtils.load(this@BasicInfoActivity, path, mIvFm)
                mPresenter.uploadImg(path, 2)
            }
        }
    }

    /**
     * Location stops whenever the screen is hidden. onRestart resumes it only if no city has been
     * found.
     */
    override fun onStop() {
        super.onStop()
        // 取消监听
        mLocationService?.unregisterListener(mListener)
        // 关闭定位SDK
        mLocationService?.stop()
    }

    /**
     * Starts location again on return, while no city has been found yet.
     */
    override fun onRestart() {
        super.onRestart()
        // If initLocation never ran, the service is null and nothing restarts.
        if (TextUtils.isEmpty(mCity)) {
            mLocationService?.registerListener(mListener)
            mLocationService?.start()
        }
    }
}
