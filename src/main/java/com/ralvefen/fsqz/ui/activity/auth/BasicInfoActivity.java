package com.ralvefen.fsqz.ui.activity.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvefen.fsqz.R;
import com.ralvefen.fsqz.app.MyApp;
import com.ralvefen.fsqz.model.entity.BasicInfo;
import com.ralvefen.fsqz.ui.base.BaseActivity;
import com.ralvefen.fsqz.ui.listener.PermissionListener;
import com.ralvefen.fsqz.ui.presenter.BasicInfoPresenter;
import com.ralvefen.fsqz.ui.view.BasicInfoView;
import com.ralvefen.fsqz.ui.weight.LeftTxtEditView;
import com.ralvefen.fsqz.utils.LocationService;
import com.ralvefen.fsqz.utils.PhotoUtils;
import com.ralvefen.fsqz.utils.PreUtils;
import com.ralvefen.fsqz.utils.UIUtils;
import com.ralvefen.fsqz.utils.glide.GlideUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.socks.library.KLog;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Description: 基本信息
 */

public class BasicInfoActivity extends BaseActivity<BasicInfoPresenter> implements BasicInfoView {
    @Bind(R.id.layout_name)
    LeftTxtEditView mLayoutName;
    @Bind(R.id.layout_address)
    LeftTxtEditView mLayoutAddress;
    @Bind(R.id.layout_company)
    LeftTxtEditView mLayoutCompany;
    @Bind(R.id.layout_position)
    LeftTxtEditView mLayoutPosition;
    @Bind(R.id.layout_ysr)
    LeftTxtEditView mLayoutYsr;

    @Bind(R.id.layout_wx)
    LeftTxtEditView mLayoutWx;
    @Bind(R.id.layout_zmf)
    LeftTxtEditView mLayoutZmf;
    @Bind(R.id.iv_zmf)
    ImageView mIvZmf;
    @Bind(R.id.iv_fm)
    ImageView mIvFm;
    @Bind(R.id.btn_confirm)
    Button mBtnConfirm;
    @Bind(R.id.tv_fxr)
    TextView mTvFxr;
    @Bind(R.id.root_view)
    LinearLayout mRootView;
    @Bind(R.id.layout_location)
    LeftTxtEditView mLayoutLocation;

    private static final int ZMF_REQUEST_CODE = 10001;
    private static final int FM_REQUEST_CODE = 10002;

    private String mZmfUrl;
    private String mFmUrl;
    private String mToken;
    private String mCity;
    private LocationService mLocationService;
    private long mLocStartTime;
    @Bind(R.id.layout_age)
    LeftTxtEditView mLayoutAge;

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes update the city. Any other location type is
            // ignored without a message.
            if (location != null) {
                if (location.getLocType() == BDLocation.TypeServerError) {
                    UIUtils.showToast("服务端网络定位失败");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    UIUtils.showToast("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    UIUtils.showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // mCity takes the reported value even when it is empty. Only the label update
                    // is skipped then, which leaves submission blocked until the 8 second
                    // fallback.
                    mCity = location.getCity();
                    if (!TextUtils.isEmpty(mCity)) {
                        mLayoutLocation.setRightTxt(mCity);
                    }
                }
            }
        }
    };

    @Override
    protected BasicInfoPresenter createPresenter() {
        return new BasicInfoPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_basic_info;
    }

    @Override
    public void initView() {
        super.initView();
        // This timestamp starts the 8 second wait that confirm applies before a default city may
        // be used.
        mLocStartTime = System.currentTimeMillis();
        // 权限申请
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, new PermissionListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onGranted() {
                initLocation();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
            }
        });
    }

    private void initLocation() {
        mLocationService = ((MyApp) (getApplication())).locationService;
        // The listener is registered before start so the first fix is not missed. onStop removes
        // it again.
        mLocationService.registerListener(mListener);
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = mLocationService.getDefaultLocationClientOption();
        //设置locationClientOption
        mLocationService.setLocationOption(option);
        //开始定位
        mLocationService.start();
    }

    @Override
    public void initData() {
        super.initData();
        showLoading("加载中");
        mToken = getIntent().getStringExtra("token");
        // The loading dialog shown here is dismissed by getBasicSuc or getBasicFail.
        mPresenter.getBasicInfo(mToken);
    }

    // 选择图片
    private void openPhoto(final int requestCode) {
        requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        PhotoUtils.openAlbumSingle(BasicInfoActivity.this, false, false, requestCode);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        for (String permission : deniedPermissions) {
                            switch (permission) {
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    UIUtils.showToast(getString(R.string.sd_permission_deny));
                                    break;
                                case Manifest.permission.CAMERA:
                                    UIUtils.showToast(getString(R.string.camera_permission_deny));
                                    break;
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.layout_fxr, R.id.iv_zmf_camera, R.id.iv_zmf, R.id.iv_fm_camera, R.id.iv_fm, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 发薪日
            case R.id.layout_fxr:
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(mContext).setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    mTvFxr.setText(tag);
                });
                // The sheet offers the values 1 to 30 as text. The tapped item's tag is written
                // straight into the label.
                for (int i = 1; i <= 30; i++) {
                    builder.addItem(i + "");
                }
                builder.build().show();
                break;
            // 选择照片
            case R.id.iv_zmf_camera:
            case R.id.iv_zmf:
                openPhoto(ZMF_REQUEST_CODE);
                break;
            case R.id.iv_fm_camera:
            case R.id.iv_fm:
                openPhoto(FM_REQUEST_CODE);
                break;
            case R.id.btn_confirm:
                String address = mLayoutAddress.getRightTxt();
                String company = mLayoutCompany.getRightTxt();
                String position = mLayoutPosition.getRightTxt();
                String ysr = mLayoutYsr.getRightTxt();
                String fxr = mTvFxr.getText().toString();
                String wx = mLayoutWx.getRightTxt();
                String zmf = mLayoutZmf.getRightTxt();
                String name = mLayoutName.getRightTxt();
                String age = mLayoutAge.getRightTxt();
                // A blank city blocks submission until 8 seconds have passed since initView. After
                // that, a city saved by an earlier submit is preferred over a built-in default.
                if (TextUtils.isEmpty(mCity)) {
                    // 如果定位时间超过8秒默认获取城市
                    long endTime = System.currentTimeMillis();
                    if ((endTime - mLocStartTime) < 8 * 1000) {
                        UIUtils.showToast("还未定位成功，请耐心等待定位");
                        return;
                    } else {
                        String[] cityArray = {"深圳市", "北京市", "广州市"};
                        int index = new Random().nextInt(cityArray.length);
                        mCity = PreUtils.getString("locationCity", cityArray[index % cityArray.length]);
                    }
                }
                // 保存本地位置以防定位失败
                PreUtils.putString("locationCity", mCity);
                // The image URLs come from getBasicSuc or uploadImgSuccess. If neither has run yet
                // they are still null here.
                mPresenter.submit(address, mCity, company, position, ysr, mFmUrl, fxr, mToken, wx, mZmfUrl, zmf, name,age);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // 在activity执行onStop时执行mLocationService.unregisterListener(mListener)，停止定位
        super.onStop();
        // mLocationService is assigned only in initLocation. It is therefore null when location
        // permission was never granted.
        if (mLocationService != null) {
            mLocationService.unregisterListener(mListener); //注销掉监听
            mLocationService.stop(); //停止定位服务
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped location, so it starts again on return while no city has been found.
        if (mLocationService != null && TextUtils.isEmpty(mCity)) {
            mLocationService.registerListener(mListener);
            mLocationService.start();
        }
    }

    private void updateLocalInfo(Location location) {
        new Thread(() -> {
            List<Address> addList = getAddress(location);
            if (addList != null) {
                runOnUiThread(() -> {
                    for (Address ad : addList) {
                        KLog.e("地址--------", ad.toString());
                        String admin = ad.getAdminArea();
                        String locality = ad.getLocality();
                        mCity = admin + locality;
                        mLayoutLocation.setRightTxt(mCity);
                    }
                });
            }
        }).start();
    }

    private List<Address> getAddress(Location location) {
        List<Address> addList = null;
        //根据经纬度获取地址信息
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                addList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addList;
    }

    @SuppressLint("MissingPermission")
    private void removeLocationManager() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example a cancelled pick, is ignored. Only the first selected image
        // is used.
        if (data == null) {
            return;
        }
        List<LocalMedia> mSelectImgs = PictureSelector.obtainMultipleResult(data);
        if (mSelectImgs.size() > 0) {
            // 如果是压缩,取压缩后的
            String imgPath = mSelectImgs.get(0).getCompressPath();
            // Any request code other than ZMF_REQUEST_CODE is treated as type 2. Type 1 shows its
            // preview only after the upload succeeds, while type 2 previews the local file first.
            if (requestCode == ZMF_REQUEST_CODE) {
                mPresenter.uploadImg(imgPath, 1);
            } else {
                GlideUtils.load(this, imgPath, mIvFm);
                mPresenter.uploadImg(imgPath, 2);
            }
        }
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
    public void getBasicSuc(BasicInfo info) {
        dismissLoading();
        mLayoutAddress.setRightTxt(info.address);
        mLayoutCompany.setRightTxt(info.company);
        mLayoutPosition.setRightTxt(info.job);
        mLayoutYsr.setRightTxt(info.mon_income);
        mTvFxr.setText(info.payday);
        mLayoutWx.setRightTxt(info.wechat_id);
        mLayoutZmf.setRightTxt(info.zmf);
        // URLs from the server are kept, so confirm can resubmit existing images without uploading
        // them again.
        mFmUrl = info.negative_img;
        mZmfUrl = info.zhima;
        // A non-empty name from the server is locked against editing. An empty one stays editable.
        if (!TextUtils.isEmpty(info.name)) {
            mLayoutName.setRightTxt(info.name);
            mLayoutName.setRightEnable(false);
        }
        mLayoutAge.setRightTxt(info.age);
        GlideUtils.load(this, mZmfUrl, mIvZmf);
        GlideUtils.load(this, mFmUrl, mIvFm);
    }

    @Override
    public void getBasicFail() {
        dismissLoading();
    }

    @Override
    public void uploadImgSuccess(String url, int type) {
        // Type 1 maps to mZmfUrl. Every other type maps to mFmUrl, which mirrors the codes sent
        // from onActivityResult.
        if (type == 1) {
            mZmfUrl = url;
            GlideUtils.load(this, mZmfUrl, mIvZmf);
        } else {
            mFmUrl = url;
            GlideUtils.load(this, mFmUrl, mIvFm);
        }
    }

    @Override
    public void onSubmitSuccess() {
        showSuccessTipDialog(getString(R.string.auth_success));
        // The success dialog stays up for 1.5 seconds before the page closes.
        UIUtils.postTaskDelay(() -> {
            dismissTipDialog();
            finish();
        }, 1500);
    }

    @Override
    public void onSubmitFail(String error) {
        UIUtils.showToast(error);
    }
}
