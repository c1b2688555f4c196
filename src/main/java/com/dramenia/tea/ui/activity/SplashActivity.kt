/*
 * Keeps the splash screen up for at least three seconds while it loads the app config and checks
 * for a newer version, then moves on to the guide or main screen. Without a network it skips the
 * check and waits the full STAY_TIME. With a network the presenter answers through
 * checkVersionSuccess or onError. Both end in stayEnoughTime unless an update is offered, in which
 * case the screen waits only for the user's tap. The window is kept in immersive fullscreen while
 * it has focus.
 */
package com.dramenia.tea.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.dramenia.baselib.common.mvp.BaseMVPActivity
import com.dramenia.baselib.ext.compareVersion
import com.dramenia.baselib.utils.NetWorkUtils
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.entity.UpdateBean
import com.dramenia.tea.presenter.SplashPresenter
import com.dramenia.tea.presenter.view.SplashView
import android.content.DialogInterface

class SplashActivity : BaseMVPActivity<SplashPresenter>(), SplashView {

    /**
     * Set just before the version check starts. It stays 0 on the offline path, where
     * stayEnoughTime is never reached.
     */
    private var mStartTime: Long = 0
    /**
     * Minimum time on screen, in milliseconds.
     */
    private val STAY_TIME = 3000

    override fun provideContentViewId(): Int {
        return R.layout.activity_splash
    }

    override fun createPresenter(): SplashPresenter {
        val presenter = SplashPresenter()
        presenter.attach(this, this)
        return presenter
    }

    override fun initData() {
        super.initData()
        //检测网络状态 无网络停留3秒  有网络检测版本成功后停留一会儿，在回调中enterHome
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            UIUtils.postTaskDelay(Runnable { enterHome() }, STAY_TIME)
            return
        }
        mStartTime = System.currentTimeMillis()
        mPresenter.checkVersion()
    }

    override fun checkVersionSuccess(appConfig: UpdateBean) {
        val oldVersion = UIUtils.getLocalVersion(this)
        // These config values are saved on every successful check, before the version decision, so
        // they are kept even when an update is offered.
        PreUtils.putString("MIN_ZHIMA_SORC", appConfig.MIN_ZHIMA_SORC)
        PreUtils.putString("MAX_ZHIMA_SORC", appConfig.MAX_ZHIMA_SORC)
        PreUtils.putString("COMPLAINT_PHONE", appConfig.COMPLAINT_PHONE)
        PreUtils.putString("CONSULTING_PHONE", appConfig.CONSULTING_PHONE)
        val serverVersion = appConfig.APP_VERSION
        // Versions are compared part by part as numbers. For example, 1.3 is newer than 1.2.3, so an
        // update is offered.
        val order = oldVersion.compareVersion(serverVersion)

        // An empty local version never brings up the dialog, whatever the compare result is.
        if (!TextUtils.isEmpty(oldVersion) && order < 0) {
            showUpdateDialog(
                    appConfig.APP_VERSION,
                    appConfig.APP_DOWNLOAD_URL,
                    appConfig.APP_UPDATE_LOG)
        } else {
            stayEnoughTime()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied every time the window regains focus, and only on KITKAT and newer, where
        // IMMERSIVE_STICKY exists.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView
                    .systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    )
        }
    }

    override fun onError(text: String) {
        // A failed check still lets the user in once the remaining wait is over; the error text is
        // ignored.
        stayEnoughTime()
    }

    /**
     * 停留足够的时间
     */
    private fun stayEnoughTime() {
        // Example: if the check returns after 1200 ms, enterHome is posted 1800 ms later; if it
        // returns after 3500 ms, enterHome runs at once.
        val useTime = System.currentTimeMillis() - mStartTime
        if (useTime < STAY_TIME) {
            UIUtils.postTaskDelay(Runnable { enterHome() }, (STAY_TIME - useTime).toInt())
        } else {
            enterHome()
        }
    }

    private fun enterHome() {
        // Until the isGuidePageShowed flag is true, the guide screen opens instead of
        // MainActivity; this class only reads the flag.
        val isGuide = PreUtils.getBoolean("isGuidePageShowed", false)
        if (isGuide) {
            Intent(this, MainActivity::class.java).apply {
                startActivity(this)
            }

        } else {
            Intent(this, GuideActivity::class.java).apply {
                startActivity(this)
            }

        }
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    fun showUpdateDialog(version: String, url: String, desc: String) {
        // Skips the dialog when the activity is already finishing.
        if (isFinishing) {
            return
        }
        // The dialog has only a positive button and cannot be dismissed, so it is the only way
        // forward. Tapping it opens the download URL through ACTION_VIEW and finishes this
        // activity without reaching enterHome.
        val dialog =
                AlertDialog.Builder(this)
                        .setTitle("发现新版本")
                        .setPositiveButton("立即更新", DialogInterface.OnClickListener { di, i ->
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                            finish()
                        })
                        .setMessage(desc)
                        .create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

}
