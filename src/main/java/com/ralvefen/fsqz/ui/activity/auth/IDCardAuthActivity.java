package com.ralvefen.fsqz.ui.activity.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardlib.util.Util;
import com.ralvefen.fsqz.R;
import com.ralvefen.fsqz.model.IDCardResponse;
import com.ralvefen.fsqz.ui.base.BaseActivity;
import com.ralvefen.fsqz.ui.listener.PermissionListener;
import com.ralvefen.fsqz.ui.presenter.IDCardAuthPresenter;
import com.ralvefen.fsqz.ui.view.IDCardView;
import com.ralvefen.fsqz.utils.UIUtils;

import java.util.List;

/**
 * Description: 身份证上传
 */

public class IDCardAuthActivity extends BaseActivity<IDCardAuthPresenter> implements IDCardView {

    private static final int INTO_IDCARDSCAN_PAGE = 100;

    @Bind(R.id.iv_front)
    ImageView mIvFront;
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    @Bind(R.id.root_view)
    View mRootView;

    private byte[] mImgFront;
    private byte[] mImgBack;
    private String mUUid;
    private String mToken;
    /**
     * This is set only by the network check callbacks. Once true, the retry button does nothing.
     */
    private boolean mAuthState = false; //  验证状态

    @Override
    protected IDCardAuthPresenter createPresenter() {
        return new IDCardAuthPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_id_card_auth;
    }

    @Override
    public boolean hasStateView() {
        return true;
    }

    @Override
    public View getStateViewRoot() {
        return mRootView;
    }

    /**
     * 初始化自定义View
     */
    @Override
    public void initView() {
        super.initView();
        mToken = getIntent().getStringExtra("token");

        /**
         *  获取UUID
         */
        mUUid = Util.getUUIDString(IDCardAuthActivity.this);
    }

    @Override
    public void initData() {
        super.initData();
        // The state view stays in loading until onAuthStateSuccess or onAuthStateFail replaces it.
        mStateView.showLoading();
        mPresenter.checkNetWork(this, mUUid);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The retry only re-runs the check while it has not yet passed.
        mStateView.setOnRetryClickListener(()->{
            // 如果已经通过就不用检查了
            if (!mAuthState) {
                mStateView.showLoading();
                mPresenter.checkNetWork(IDCardAuthActivity.this, mUUid);
            }
        });
    }


    /**
     * 进入下一个页面
     */
    private void enterNextPage(int side) {
        // 权限申请
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(IDCardAuthActivity.this, IDCardScanActivity.class);
                //身份证正反面
                intent.putExtra("side", side);
                //是否竖屏识别
                intent.putExtra("isvertical", false);
                startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                dismissLoading();
                UIUtils.showToast(getString(R.string.camera_permission_deny));
            }
        });
    }


    @OnClick({R.id.iv_front, R.id.iv_back, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_front:
                // 展示启动提示
                showLoading(getString(R.string.start_service));
                enterNextPage(0);
                break;
            case R.id.iv_back:
                // 展示启动提示
                showLoading(getString(R.string.start_service));
                enterNextPage(1);
                break;
            case R.id.btn_next:
                // The button is enabled only after both sides are scanned, as set in setImgBitmap.
                mPresenter.submitImg(mImgFront, mImgBack, mToken);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoading();
        // Any side other than 0 is stored as the back image.
        if (requestCode == INTO_IDCARDSCAN_PAGE && resultCode == Activity.RESULT_OK) {
            int side = data.getIntExtra("side", 0);
            byte[] imgByte = data.getByteArrayExtra("idcardImg");
            //显示照片
            if (side == 0) {
                mImgFront = imgByte;
                setImgBitmap(mIvFront, mImgFront);
            } else {
                mImgBack = imgByte;
                setImgBitmap(mIvBack, mImgBack);
            }
        }
    }


    /**
     * 通过ImageView和字节数组设置bitmap
     */
    private void setImgBitmap(ImageView iv, byte[] imgByte) {
        // Callers assign mImgFront or mImgBack before calling, so the button state reflects the
        // image just received.
        mBtnNext.setEnabled(mImgBack != null && mImgFront != null);
        iv.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length));
    }


    @Override
    public void showLoading(String tip) {
        showLoadingTipDialog(tip);
    }

    @Override
    public void dismissLoading() {
        dismissTipDialog();
    }

    @Override
    public void onAuthStateSuccess() {
        // Both callbacks switch to the UI thread before touching views, so they may be called from
        // any thread.
        runOnUiThread(() -> {
            mAuthState = true;
            mStateView.showContent();
        });
    }

    @Override
    public void onAuthStateFail() {
        runOnUiThread(() -> {
            mAuthState = false;
            mStateView.showRetry();
            showErrorTipDialog(getString(R.string.network_fail_to_check_network));
            UIUtils.postTaskDelay(() -> dismissTipDialog(), 1500);
        });
    }

    @Override
    public void onSubmitSuccess(IDCardResponse result) {
        showSuccessTipDialog(getString(R.string.upload_success));
        UIUtils.postTaskDelay(() -> {
            dismissLoading();
            Intent intent = new Intent(this, IDCardConfirmActivity.class);
            intent.putExtra("IDCard_Data", result);
            intent.putExtra("token", mToken);
            startActivity(intent);
            // startActivity returns before the new page is created. Only IDCardConfirmActivity
            // instances already in mActivities are finished here.
            for (Activity activity : mActivities) {
                if (activity instanceof IDCardConfirmActivity) {
                    activity.finish();
                }
            }
        }, 1000);
    }

    @Override
    public void onSubmitFail(String error) {
        UIUtils.showToast(error);
    }
}
