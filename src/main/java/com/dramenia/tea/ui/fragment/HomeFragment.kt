/*
 * Runs the home screen: it asks the presenter for the home status, then shows one of five status
 * layouts and wires that layout's buttons. Calls go out through mPresenter, and results come back
 * through the HomeView callbacks getStatusSuc, onError, getBasicSuc and checkVersionSuccess.
 * loadData shows the loading state, and only getStatusSuc or onError clears it. Every click first
 * needs a non-empty UserCache.token, which is also formatted into each H5 page URL. reloadData
 * adds a version check, which may show an update dialog that can't be dismissed.
 */
package com.dramenia.tea.ui.fragment

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.nukc.stateview.StateView
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPFragmentWithTop
import com.dramenia.baselib.ext.compareVersion
import com.dramenia.baselib.ext.onClick
import com.dramenia.baselib.ext.setVisible
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.R
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.model.entity.BasicInfo
import com.dramenia.tea.model.entity.HomeStatus
import com.dramenia.tea.model.entity.UpdateBean
import com.dramenia.tea.presenter.HomePresenter
import com.dramenia.tea.presenter.view.HomeView
import com.dramenia.tea.ui.activity.DistributeShopActivity
import com.dramenia.tea.ui.activity.GoodsListActivity
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.activity.LoginActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseMVPFragmentWithTop<HomePresenter>(), HomeView, View.OnClickListener {

    /**
     * The fragment is passed as both attach arguments, so the presenter reports back through the
     * HomeView callbacks in this class.
     */
    override fun createPresenter(): HomePresenter {
        return HomePresenter().also {
            it.attach(this, this)
        }
    }

    /**
     * The non-null assertion throws if this runs before the fragment's view exists or after it is
     * destroyed.
     */
    override fun getStateViewRoot(): View? {
        return view!!.findViewById<RelativeLayout>(R.id.mRootView)
    }

    override fun initView(rootView: View?) {
        setTopBarBackVisible(false)
    }

    override fun initListener() {
        // Retry reruns the whole of loadData, so the loading state and the pay-password check are
        // repeated.
        mStateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                loadData()
            }
        })
        // Only this button is wired at setup. The status buttons are wired in getStatusSuc, using
        // safe calls so that any view the layout lacks is skipped.
        view!!.findViewById<TextView>(R.id.mTvSeeAll).onClick(this)
    }

    override fun loadData() {
        mStateView.showLoading()
        // Basic info is requested only when a user is cached and their pay_password is null or
        // empty. With no cached user, only the status is fetched.
        UserCache.user?.let {
            if(it.pay_password.isNullOrEmpty()){
                mPresenter.getBasicInfo()
            }
        }
        mPresenter.getHomeStatus()
    }

    /**
     * Unlike loadData, this shows no loading state and skips the pay-password check, but it adds
     * the version check.
     */
    override fun reloadData() {
        mPresenter.getHomeStatus()
        mPresenter.checkVersion()
    }


    /**
     * Buttons are wired on every successful load, before the loading state is replaced by content.
     */
    override fun getStatusSuc(homeStatus: HomeStatus) {
        setLayoutVisible(homeStatus.status)
        view!!.findViewById<TextView>(R.id.mTvReceive)?.onClick(this)
        view!!.findViewById<TextView>(R.id.mTvProgress)?.onClick(this)
        view!!.findViewById<TextView>(R.id.mTvBreak)?.onClick(this)
        view!!.findViewById<TextView>(R.id.mTvDelay)?.onClick(this)
        view!!.findViewById<TextView>(R.id.mTvConRec)?.onClick(this)
        view!!.findViewById<TextView>(R.id.mTvOverdue)?.onClick(this)
        view!!.findViewById<TextView>(R.id.mTvDay)?.text = homeStatus.days
        mStateView.showContent()
    }


    /**
     * Each status from 1 to 5 shows exactly one layout. For example, 3 shows mLayoutBreak and
     * hides the other four. Any other value hides all five.
     */
    private fun setLayoutVisible(status: Int) {
        view!!.findViewById<View>(R.id.mLayoutReceive).setVisible(status == 1)
        view!!.findViewById<View>(R.id.mLayoutLoan).setVisible(status == 2)
        view!!.findViewById<View>(R.id.mLayoutBreak).setVisible(status == 3)
        view!!.findViewById<View>(R.id.mLayoutProgress).setVisible(status == 4)
        view!!.findViewById<View>(R.id.mLayoutFail).setVisible(status == 5)
    }


    /**
     * The error text is ignored, and layout visibility is left as it was. Only mTvReceive is wired
     * here.
     */
    override fun onError(text: String) {
        mStateView.showContent()
        view!!.findViewById<TextView>(R.id.mTvReceive)?.onClick(this)
    }

    override fun onClick(v: View) {
        //点击操作前进行登录校验
        if (TextUtils.isEmpty(UserCache.token)) {
            // The dialog offers only a confirm action, which opens LoginActivity. The return stops
            // the click from reaching any target below.
            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.please_login))
                    .addAction(getString(R.string.confirm)) { dialog, index ->
                        startActivity(Intent(context, LoginActivity::class.java))
                        dialog.dismiss()
                    }.show()
            return
        }
        // Each H5 case formats the token into a URL template. mTvBreak sends no TITLE extra.
        // mTvOverdue and mTvDelay send the same URL and title.
        when (v.id) {
            R.id.mTvReceive -> {
                startActivity<DistributeShopActivity>()
            }
            R.id.mTvSeeAll -> {
                startActivity<GoodsListActivity>()
            }
            R.id.mTvProgress -> {
                val intent = Intent(context, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_VERIFY_PROGRESS, UserCache.token))
                intent.putExtra(BaseWebActivity.TITLE, "查看认证进度")
                startActivity(intent)
            }
            R.id.mTvBreak -> {
                val intent = Intent(context, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_CONFIRM_RECEIVE, UserCache.token))
                startActivity(intent)
            }
            R.id.mTvOverdue -> {
                val intent = Intent(context, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_TASK_DELAY, UserCache.token))
                intent.putExtra(BaseWebActivity.TITLE, "任务延期")
                startActivity(intent)
            }
            R.id.mTvDelay -> {
                val intent = Intent(context, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_TASK_DELAY, UserCache.token))
                intent.putExtra(BaseWebActivity.TITLE, "任务延期")
                startActivity(intent)
            }
            R.id.mTvConRec -> {
                val intent = Intent(context, H5WebActivity::class.java)
                intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_CONFIRM_RECEIVE, UserCache.token))
                intent.putExtra(BaseWebActivity.TITLE, "确认收货")
                startActivity(intent)
            }
        }
    }

    override fun getBasicSuc(info: BasicInfo) {
        // The prompt appears only when isSetPayPassword is 0. Any other value does nothing.
        // Confirming opens the payment-password page with the token in its URL.
        if (info.isSetPayPassword == 0) {
            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.please_setting_pwd))
                    .addAction(getString(R.string.confirm)) { dialog, index ->
                        val intent = Intent(context, H5WebActivity::class.java)
                        intent.putExtra(BaseWebActivity.URL, String.format(ApiConstant.H5_PAYMENT_PWD, UserCache.token))
                        intent.putExtra(BaseWebActivity.TITLE, "支付密码")
                        startActivity(intent)
                        dialog.dismiss()
                    }.show()
        }
    }

    override fun checkVersionSuccess(appConfig: UpdateBean) {
        val localVersion = UIUtils.getLocalVersion(context!!)
        // Both score bounds are stored before the version comparison, so they are saved whether or
        // not the update dialog appears.
        PreUtils.putString("MIN_ZHIMA_SORC", appConfig.MIN_ZHIMA_SORC)
        PreUtils.putString("MAX_ZHIMA_SORC", appConfig.MAX_ZHIMA_SORC)
        // Versions are compared part by part as numbers; the update dialog appears only when the
        // server's version is newer than the local one.
        val order = localVersion.compareVersion(appConfig.APP_VERSION)
        // An empty local version skips the dialog even when the comparison result is negative.
        if (!TextUtils.isEmpty(localVersion) && order < 0) {
            showUpdateDialog(appConfig.APP_VERSION, appConfig.APP_DOWNLOAD_URL, appConfig.APP_UPDATE_LOG)
        }
    }

    /**
     * The dialog has only a positive button. It opens the download URL with a VIEW intent and then
     * finishes the host activity.
     */
    fun showUpdateDialog(version: String, url: String, desc: String) {
        val alertDialog = AlertDialog.Builder(context!!)
            .setTitle("发现新版本")
            .setPositiveButton("立即更新") { dialog, which ->
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                startActivity(intent)
                activity?.finish()
            }
            .setMessage(desc)
            .create()

        // Together with the next line, this turns off dismissal by back press and by outside
        // touch, so the user's only choice is to update.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }


    override fun getTopBarId(): Int {
        return R.layout.include_top_left
    }

    override fun getTitleId(): Int {
        return R.string.app_name
    }

    /**
     * Returning true matches this fragment's use of mStateView for loading, content and retry.
     */
    override fun hasStateView(): Boolean {
        return true
    }

    override fun provideContentViewId(): Int {
        return R.layout.fragment_home
    }
}
