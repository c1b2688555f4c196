/*
 * Abstract fragment base that inflates its root view once and reuses it, optionally injects a
 * StateView, then runs subclass hooks in a fixed order (init, initView, initData, initListener,
 * initObserve). loadData runs on first visibility. It also owns one tip dialog and one reusable
 * password input dialog, both built on the attached Activity. Runtime permission requests go
 * through one listener field, which onRequestPermissionsResult answers for request code 1.
 * mActivity is set in onAttach, so the dialog and permission helpers need the fragment to be
 * attached first.
 */
package com.dramenia.baselib.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.chaychan.baselib.R
import com.github.nukc.stateview.StateView
import com.dramenia.baselib.listener.PermissionListener
import com.dramenia.baselib.utils.UserCache
import com.dramenia.baselib.widget.pay.OnPasswordInputFinishListener
import com.dramenia.baselib.widget.pay.VirtualInputDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/**
 * fragment基类,懒加载,需要注意的是，hasStateView的返回值一定要是准确的
 */
abstract class BaseFragment : LazeLoadFragment() {
    /**
     * Initialized only when hasStateView returns true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mStateView: StateView
    /**
     * 提供了全局的可获取的Activity的引用
     */
    protected lateinit var mActivity: Activity
    protected var mTipDialog: QMUITipDialog? = null
    /**
     * Set by requestRuntimePermission; a code-1 result arriving before any request in this
     * instance throws when this is read.
     */
    lateinit var mPermissionListener: PermissionListener
    private var mInputDialog: VirtualInputDialog? = null
    private var mRootView: View? = null

    /**
     * 返回输入框对象，如果没有弹出的话返回值会是null
     */
    val inputDialog: VirtualInputDialog?
        get() = mInputDialog

    /**
     * The comparison result in the back-key branch is discarded, so the listener returns false for
     * every key and the dialog's default handling applies; since the tip dialog is cancelable,
     * back cancels it.
     */
    private val mOnKeyListener = DialogInterface.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.action == KeyEvent.ACTION_UP
        }
        return@OnKeyListener false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later calls reuse the cached view and first detach it from its old parent, because
        // adding a view that still has a parent throws IllegalStateException.
        if (mRootView == null) {
            val topViewGroup = getTopViewGroup()
            mRootView = if (topViewGroup != null) {
                // With attachToRoot true, inflate returns topViewGroup itself, not the inflated
                // layout, so mRootView becomes that group.
                inflater.inflate(provideContentViewId(), topViewGroup, true)
            } else {
                inflater.inflate(provideContentViewId(), container, false)
            }
        } else {
            (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (hasStateView()) {
            // Throws NullPointerException if hasStateView is true but getStateViewRoot returns
            // null.
            mStateView = getStateViewRoot()?.let { StateView.inject(it) } ?: throw NullPointerException()
        }
        // Hooks run after the StateView is injected, so initView and later hooks can use
        // mStateView; super runs last.
        init()
        initView(mRootView)
        initData()
        initListener()
        initObserve()

        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun provideContentViewId(): Int

    open fun getTopViewGroup(): ViewGroup? {
        return null
    }

    /**
     * 这个fragment是否为layout第一层只配置了stateview
     * 在使用网络请求时应该考虑到这个方法的配置
     */
    open fun hasStateView(): Boolean {
        return false
    }

    open fun getStateViewRoot(): View? {
        return null
    }

    open fun init() {}

    open fun initView(rootView: View?) {}

    open fun initData() {}

    open fun initListener() {}

    /**
     * 以观察者的形式在此处接收数据
     */
    open fun initObserve() {}

    /**
     * 刷新的回调
     */
    open fun reloadData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not an Activity.
        mActivity = context as Activity
    }

    /**
     * 首次可见时加载数据
     */
    override fun onFragmentFirstVisible() {
        loadData()
    }

    abstract fun loadData()

    fun showLoadingDialog(tipId: Int) {
        showTipDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, getString(tipId))
    }

    protected fun showTipDialog(iconType: Int, tipWord: String) {
        // Skips showing while the Activity is finishing, since a window on a finishing Activity
        // may fail.
        if (mActivity.isFinishing) {
            return
        }
        // Only one tip dialog is kept; a visible one is dismissed before being replaced.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog?.dismiss()
        }
        mTipDialog = QMUITipDialog.Builder(mActivity)
                .setTipWord(tipWord)
                .setIconType(iconType)
                .create()
        mTipDialog?.setCancelable(true)
        mTipDialog?.setOnKeyListener(mOnKeyListener)
        mTipDialog?.show()
    }

    protected fun dismissTipDialog() {
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog?.dismiss()
        }
    }

    /**
     * 要显示的输入框
     */
    fun showInputDialog(inputFinishListener: OnPasswordInputFinishListener, forgetUrl: String) {
        if (mActivity.isFinishing) {
            return
        }
        // Created once and reused, so the forget-password click keeps the forgetUrl from the first
        // call; later calls only swap the finish listener.
        if (mInputDialog == null) {
            mInputDialog = VirtualInputDialog(mActivity)
            mInputDialog?.setForgetPwdListener(View.OnClickListener {
                // forgetUrl is used as a format string and receives the token read when the link
                // is clicked.
                ARouter.getInstance().build("/App/H5")
                        .withString(BaseWebActivity.URL, String.format(forgetUrl, UserCache.token))
                        .withString(BaseWebActivity.TITLE, getString(R.string.pay_password))
                        .navigation(mActivity)
            })
        }
        mInputDialog?.setPasswordFinishListener(inputFinishListener)
        mInputDialog?.show()
    }

    protected fun dismissInputDialog() {
        // Throws NullPointerException if showInputDialog was never called.
        if (mInputDialog!!.isShowing) {
            mInputDialog?.dismiss()
        }
    }

    /**
     * 申请运行时权限
     * Raw： permission数组 这里是要申请的权限 可复数
     *      permissionListener 用于监听的接口
     */
    fun requestRuntimePermission(permissions: Array<String>, permissionListener: PermissionListener) {
        this.mPermissionListener = permissionListener
        // Keeps only permissions not yet granted, so the system prompt lists just those.
        val permissionList: MutableList<String> = ArrayList()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission)
            }
        }
        if (!permissionList.isEmpty()) {
            // Request code 1 is the one the result handler below checks.
            requestPermissions(permissionList.toTypedArray(), 1)
        } else {
            // All already granted: onGranted runs at once, without a system prompt.
            permissionListener.onGranted()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // An empty result array produces no callback at all.
                if (grantResults.isNotEmpty()) {
                    val deniedPermissions: MutableList<String> = ArrayList()
                    for (i in grantResults.indices) {
                        val grantResult = grantResults[i]
                        val permission = permissions[i]
                        // Example: permissions [CAMERA, STORAGE] with results [GRANTED, DENIED]
                        // call onDenied with [STORAGE].
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission)
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        mPermissionListener.onGranted()
                    } else {
                        mPermissionListener.onDenied(deniedPermissions)
                    }
                }
            }
        }
    }

}
