/*
 * Base screen for the app: onCreate registers the screen in a shared list, sets the content view,
 * optionally injects a StateView and an edge-swipe close layout, then runs ARouter injection and
 * the hooks init, initView, initData, initListener and initObserve, in that order. The screen also
 * owns one tip dialog and one reusable password input dialog, both closed through their dismiss
 * methods. It tracks whether it is in the resumed state. Runtime permission requests go out with
 * request code 1 and are answered through a single stored PermissionListener.
 */
package com.dramenia.baselib.common

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chaychan.baselib.R
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout
import com.github.nukc.stateview.StateView
import com.dramenia.baselib.listener.PermissionListener
import com.dramenia.baselib.utils.UIUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.baselib.widget.pay.OnPasswordInputFinishListener
import com.dramenia.baselib.widget.pay.VirtualInputDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

/**
 * UI 基类  1.获取Url传递过来的参数 2.获取RxAppCompatActivity中RxLifecycle的生命周期
 */
abstract class BaseActivity : RxAppCompatActivity() {



    private var mInputDialog: VirtualInputDialog? = null
    /**
     * Assigned only when the platform passes a saved bundle, so reading it after a fresh start
     * throws the lateinit access exception.
     */
    protected lateinit var savedInstanceState: Bundle

    private var mTipDialog: QMUITipDialog? = null

    /**
     * Holds this screen only between onResume and onPause, and null otherwise.
     */
    var currentActivity: Activity? = null
        private set
    // One list for every screen, so exitApp finishes them all
    companion object {
        protected val activities: MutableList<Activity> = ArrayList()
    }


    /**
     * Set by requestRuntimePermission; onRequestPermissionsResult reads it, so a code 1 result
     * must follow a request made through that method.
     */
    lateinit var mPermissionListener: PermissionListener

    /**
     * Assigned only when hasStateView() returns true; with the default false it stays
     * uninitialized and must not be read.
     */
    lateinit var mStateView: StateView
    /**
     * Returns false, so this listener never consumes a key; because the dialog is not cancelable,
     * back still does not close it.
     */
    private val mOnKeyListener = DialogInterface.OnKeyListener { di, keyCode, event ->

        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
        }

        false
    }

    val inputDialog: VirtualInputDialog?
        get() = mInputDialog


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            this.savedInstanceState = savedInstanceState
        }
        synchronized(activities) {
            activities.add(this)
        }

        // A custom top view wins over the layout id, but provideContentViewId must still be
        // implemented because it is abstract.
        val topView = withTopContentView()

        if (topView != null) {

            setContentView(topView)
        } else {
            setContentView(provideContentViewId())

        }



        // Runs after setContentView so that getStateViewRoot can return a view from the inflated
        // layout.
        if (hasStateView()) { //页面是否需要显示状态

            // 将 StateView 注入到 getStateViewRoot() 返回的布局中
            mStateView = getStateViewRoot()?.let { StateView.inject(it) }!!
        }



        // On by default; subclasses return false to keep the plain window.
        if (enableSlideClose()) {
            val parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(this, true)
            parallaxBackLayout.setEdgeMode(1)
            parallaxBackLayout.setEdgeFlag(getEdgeDirection())
            parallaxBackLayout.setLayoutType(getSlideLayoutType(), null)
            parallaxBackLayout.setSlideCallback(object : ParallaxBackLayout.ParallaxSlideCallback {
                override fun onStateChanged(state: Int) {

                    // Any change in slide state hides the soft keyboard, so it does not stay open
                    // while the screen slides away.
                    UIUtils.hideInput(window.decorView)
                }
                override fun onPositionChanged(percent: Float) {}
            })
        }



        // Injection runs before the hooks, so routed fields are already filled when init and
        // initView read them.
        ARouter.getInstance().inject(this)
        init()
        initView()
        initData()
        initListener()

        initObserve()
    }



    abstract fun provideContentViewId(): Int


    /**
     * 自定义页面头部
     */
    open fun withTopContentView(): View? = null


    /**
     * 是否启用滑动关闭页面
     */
    open fun enableSlideClose(): Boolean  =true


    /**
     *  边缘滑动方向
     */
    open fun getEdgeDirection(): Int  = 1



    /**
     * 获取布局方式
     */
    open fun getSlideLayoutType(): Int  = 0


    /**
     * 改变布局的样式----加载数据时、加载中、加载失败
     */

    open fun hasStateView(): Boolean = false

    /**
     * 需要跟随的布局
     */
    open fun getStateViewRoot(): View? = null


    open fun init(){}


    open fun initView() {}

    open fun initData() {}

    open fun initListener() {}

    open fun initObserve(){}



    fun showLoadingDialog(tipId: Int) {
        // tipId is a string resource id, resolved here into the tip text.
        showTipDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, getString(tipId))

    }


    /**
     * 显示带状态图标和文字的提示对话框
     */
    fun showTipDialog(iconType: Int, tipWord: String) {
        if (isFinishing) {
            // 避免出现：android.view.WindowManager$BadTokenException:Unable to add window,is your activity running?
            return
        }



        // Only one tip dialog is kept: a showing one is dismissed and replaced, so
        // dismissTipDialog closes only the newest.
        if (mTipDialog != null) {
            if (mTipDialog!!.isShowing) {
                mTipDialog!!.dismiss()
            }
        }

        mTipDialog = QMUITipDialog.Builder(this)
            .setTipWord(tipWord)
            .setIconType(iconType)
            .create()

        // Not cancelable, so the dialog stays until dismissTipDialog or onDestroy closes it.
        mTipDialog?.setCancelable(false)
        mTipDialog?.setOnKeyListener(mOnKeyListener)
        mTipDialog?.show()

    }

    /**
     * 关闭提示对话框
     */
    fun dismissTipDialog() {
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog?.dismiss()
        }
    }




    override fun onResume() {
        super.onResume()
        currentActivity = this
    }

    override fun onPause() {
        super.onPause()
        currentActivity = null
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes a tip dialog that is still showing before the screen goes away, then unregisters
        // the screen from the shared list.
        dismissTipDialog()
        synchronized(activities) {
            activities.remove(this)
        }
    }

    /**
     * Each finish() only schedules destruction, so the removals in onDestroy happen after this
     * loop ends.
     */
    fun exitApp() {

        activities.listIterator().run {
            while (hasNext()) {
                next().finish()
            }
        }

    }


    fun showInputDialog(inputFinishListener: OnPasswordInputFinishListener, forgetUrl: String) {
        if (isFinishing) {
            return

        }

        // The dialog is built once and reused, so the forget-password link keeps the forgetUrl
        // from the first call and ignores later values.
        if (mInputDialog == null) {

            mInputDialog = VirtualInputDialog(this).apply {

                setForgetPwdListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        // forgetUrl is a format pattern that receives the cached token, for
                        // example "…?token=%s" becomes "…?token=abc".
                        ARouter.getInstance().build("/App/H5")
                                .withString(BaseWebActivity.URL, String.format(forgetUrl, UserCache.token))
                                .withString(BaseWebActivity.TITLE, getString(R.string.pay_password))
                                .navigation(this@BaseActivity)

                    }

                })
            }

        }
        // The finish listener is replaced on every call, so only the latest caller receives the
        // entered password.
        mInputDialog?.setPasswordFinishListener(inputFinishListener)
        mInputDialog?.show()

    }

    protected fun dismissInputDialog() {

        if (mInputDialog != null && mInputDialog!!.isShowing) {
            mInputDialog!!.dismiss()
        }
    }




    //权限工具
    fun requestRuntimePermission(permissions: Array<String>, permissionListener: PermissionListener) {

        // Overwrites any earlier listener, so with two requests in flight only the last listener
        // is answered.
        mPermissionListener = permissionListener

        val permissionList = ArrayList<String>()
        // Collects only permissions not yet granted; for [CAMERA, LOCATION] with CAMERA already
        // held, only LOCATION is requested.
        permissions.forEach { permission ->

            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){

                permissionList.add(permission)

            }

        }


        // When nothing is missing, including an empty input array, onGranted runs right away and
        // no system dialog is shown.
        if (!permissionList.isEmpty()) {

            // Request code 1 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 1)
        } else {
            permissionListener.onGranted()
        }



    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            1 -> {
                // An empty result array, as when the request is interrupted, calls neither
                // onGranted nor onDenied.
                if(grantResults.isNotEmpty()){

                    val deniedList = ArrayList<String>()

                    // Results are paired by index with the permissions that were actually
                    // requested.
                    grantResults.forEachIndexed { index, grantResult ->

                        val permission = permissions[index]

                        if(grantResult != PackageManager.PERMISSION_GRANTED){

                            deniedList.add(permission)

                        }

                    }

                    if(deniedList.isEmpty()){
                        mPermissionListener.onGranted()
                    }else{

                        mPermissionListener.onDenied(deniedList)
                    }


                }

            }
        }

    }



}
