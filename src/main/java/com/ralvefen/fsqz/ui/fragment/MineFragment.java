/*
 * A profile page that loads the signed-in user's details and account status through MinePresenter
 * whenever a token is stored, and shows the loading state until an answer comes back. The status
 * answer decides which menu rows and dividers are visible. Every menu click, and the header's
 * right icon, first checks for a stored token. With no token it shows a dialog that leads to
 * LoginActivity. With a token it opens the matching H5 page in AppWebViewActivity, with the token
 * formatted into the URL.
 */
package com.ralvefen.fsqz.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralvefen.fsqz.R;
import com.ralvefen.fsqz.app.ApiConstant;
import com.ralvefen.fsqz.model.entity.BasicInfo;
import com.ralvefen.fsqz.ui.activity.AppWebViewActivity;
import com.ralvefen.fsqz.ui.activity.login.LoginActivity;
import com.ralvefen.fsqz.ui.base.BaseFragment;
import com.ralvefen.fsqz.ui.presenter.MinePresenter;
import com.ralvefen.fsqz.ui.view.MineView;
import com.ralvefen.fsqz.ui.weight.HeardBar;
import com.ralvefen.fsqz.ui.weight.LeftAndRightView;
import com.ralvefen.fsqz.ui.weight.TextProgressBar;
import com.ralvefen.fsqz.utils.RealmUtils;
import com.ralvefen.fsqz.utils.StringUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class MineFragment extends BaseFragment<MinePresenter> implements MineView {

    /**
     * Views injected by ButterKnife from fragment_mine. The LeftAndRightView rows are the menu
     * entries that getStatusSuc shows or hides and that onViewClicked routes.
     */
    @Bind(R.id.heard_bar)
    HeardBar mHeardBar;
    @Bind(R.id.iv_avatar)
    ImageView mIvAvatar;
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.tv_progress)
    TextProgressBar mTvProgress;
    @Bind(R.id.view_bank_card)
    LeftAndRightView viewBankCard;
    @Bind(R.id.view_order)
    LeftAndRightView viewOrder;
    @Bind(R.id.view_dg)
    LeftAndRightView viewDg;
    @Bind(R.id.view_platform_shop)
    LeftAndRightView viewPlatformShop;
    @Bind(R.id.view_investment)
    LeftAndRightView viewInvestment;
    @Bind(R.id.view_help)
    LeftAndRightView viewHelp;
    @Bind(R.id.view_rent)
    LeftAndRightView viewRent;
    /**
     * Dividers that follow the rows beside them: lineDg always takes the same visibility as
     * viewDg, and lineRevoke the same as viewRevoke and viewRent.
     */
    @Bind(R.id.line_dg)
    View lineDg;
    @Bind(R.id.view_revoke)
    LeftAndRightView viewRevoke;
    /**
     * Handed to the base class through getStateViewRoot as the root view for mStateView.
     */
    @Bind(R.id.root_view)
    View rootView;
    @Bind(R.id.line_revoke)
    View lineRevoke;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public boolean hasStateView() {
        return true;
    }

    @Override
    public View getStateViewRoot() {
        return rootView;
    }

    @Override
    protected void loadData() {
        // Without a stored token nothing is requested and the state view is left untouched. With
        // one, both requests start together, and the loading state lasts until getStatusSuc or
        // requestFail calls showContent.
        String token = RealmUtils.getIntance(getContext()).getToken();
        if (!TextUtils.isEmpty(token)) {
            mStateView.showLoading();
            mPresenter.getUserInfo(token);
            mPresenter.getStatus(token);
        }
    }

    /**
     * Public way to refresh the page; it only reruns loadData, so it still does nothing when no
     * token is stored.
     */
    public void reloadData() {
        loadData();
    }

    @Override
    public void initListener() {
        super.initListener();

        // The token is read again at click time rather than kept from loadData, so a login or
        // logout made afterwards is picked up.
        mHeardBar.setOnRightIvClickListener(v -> {
            //右侧按钮的点击事件，跳转到设置页面
            String token = RealmUtils.getIntance(getContext()).getToken();
            if (TextUtils.isEmpty(token)) {
                //未登录，跳转到登录
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setTitle(getString(R.string.tip))
                        .setMessage(getString(R.string.please_login))
                        .addAction(getString(R.string.confirm), (dialog, index) -> {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }).show();
            } else {
                // H5_MY_SETTING is used as a format pattern with the token as its only argument,
                // and the resulting URL is opened in the web view.
                startWebActivity(String.format(ApiConstant.H5_MY_SETTING, token));
            }
        });
    }

    /**
     * Every menu page is opened here: the URL travels in the "url" extra, and the activity is
     * started for a result with request code 1000.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(getContext(), AppWebViewActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, 1000);
    }

    /**
     * One handler for all the listed ids. The token check and login dialog repeat the header
     * icon's behaviour, so no page opens without a token.
     */
    @OnClick({2131230914, R.id.view_bank_card, R.id.view_order, R.id.view_dg, R.id.view_platform_shop, R.id.view_investment, R.id
            .view_help, R.id.view_rent, R.id.view_revoke})
    public void onViewClicked(View view) {
        String token = RealmUtils.getIntance(getContext()).getToken();
        if (TextUtils.isEmpty(token)) {
            //未登录，跳转到登录
            new QMUIDialog.MessageDialogBuilder(getContext())
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.please_login))
                    .addAction(getString(R.string.confirm), (dialog, index) -> {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }).show();
        } else {
            // Each row formats its own ApiConstant H5 pattern with the token. The investment row
            // is the exception: it opens no page and only shows a please-expect dialog that closes
            // on confirm.
            switch (view.getId()) {
                case R.id.view_revoke: {//我要撤单
                    startWebActivity(String.format(ApiConstant.H5_WANT_CANCEL, token));
                    break;
                }
                case R.id.view_rent: {//我要续租
                    startWebActivity(String.format(ApiConstant.H5_WANT_XZ, token));
                    break;
                }
                case R.id.view_help: {//帮助
                    startWebActivity(String.format(ApiConstant.H5_MY_HELP, token));
                    break;
                }
                case R.id.view_investment: {//我要招商
                    //显示对话框，提示敬请期待
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle(getString(R.string.tip))
                            .setMessage(getString(R.string.please_expect))
                            .addAction(getString(R.string.confirm), (dialog, index) -> {
                                dialog.dismiss();
                            }).show();
                    break;
                }
                case R.id.view_platform_shop: {//我要上平台
                    startWebActivity(String.format(ApiConstant.H5_MY_ATTRACT_INVESTMENT, token));
                    break;
                }
                case R.id.view_dg: {//查看商品
                    startWebActivity(String.format(ApiConstant.H5_GOODS, token));
                    break;
                }
                case R.id.view_order: {//全部订单
                    startWebActivity(String.format(ApiConstant.H5_MY_ORDER, token));
                    break;
                }
                case R.id.view_bank_card: {//银行卡
                    startWebActivity(String.format(ApiConstant.H5_MY_BANK, token));
                    break;
                }
            }
        }
    }

    /**
     * The name comes from the phone number stored through RealmUtils, masked by
     * StringUtils.getHidePhone, not from the returned info. Only integrity is read from BasicInfo,
     * as the bar's progress, and secondary progress is reset to 0. This does not end the loading
     * state; only getStatusSuc or requestFail do.
     */
    @Override
    public void getInfoSuc(BasicInfo info) {
        mTvName.setText(StringUtils.getHidePhone(
                RealmUtils.getIntance(getContext()).getPhone()));
        mTvProgress.setProgress(info.integrity);
        mTvProgress.setSecondaryProgress(0);
    }

    /**
     * Order, bank card, platform shop, investment and help rows are visible in every branch. Rent
     * and revoke, with their divider, show for status 2, 3, 4 or 9 and hide otherwise. The goods
     * row shows only for 2, 4 or 9 when isSend is not "0". Example: status 4 with isSend "1" shows
     * every row, status 3 hides goods, and status 1 hides goods, rent and revoke.
     */
    @Override
    public void getStatusSuc(int status, String isSend) {
        if (status == 3) {
            viewOrder.setVisibility(View.VISIBLE);
            viewDg.setVisibility(View.GONE);
            lineDg.setVisibility(View.GONE);
            viewRent.setVisibility(View.VISIBLE);
            lineRevoke.setVisibility(View.VISIBLE);
            viewRevoke.setVisibility(View.VISIBLE);
            viewBankCard.setVisibility(View.VISIBLE);
            viewPlatformShop.setVisibility(View.VISIBLE);
            viewInvestment.setVisibility(View.VISIBLE);
            viewHelp.setVisibility(View.VISIBLE);
        } else if (status == 2 || status == 4 || status == 9) {
            viewOrder.setVisibility(View.VISIBLE);
            // Comparing from the literal side means a null isSend counts as not "0" and shows the
            // goods row instead of throwing.
            viewDg.setVisibility("0".equals(isSend) ? View.GONE : View.VISIBLE);
            lineDg.setVisibility("0".equals(isSend) ? View.GONE : View.VISIBLE);
            viewRent.setVisibility(View.VISIBLE);
            lineRevoke.setVisibility(View.VISIBLE);
            viewRevoke.setVisibility(View.VISIBLE);
            viewBankCard.setVisibility(View.VISIBLE);
            viewPlatformShop.setVisibility(View.VISIBLE);
            viewInvestment.setVisibility(View.VISIBLE);
            viewHelp.setVisibility(View.VISIBLE);
        } else {
            viewOrder.setVisibility(View.VISIBLE);
            viewDg.setVisibility(View.GONE);
            lineDg.setVisibility(View.GONE);
            viewRent.setVisibility(View.GONE);
            lineRevoke.setVisibility(View.GONE);
            viewRevoke.setVisibility(View.GONE);
            viewBankCard.setVisibility(View.VISIBLE);
            viewPlatformShop.setVisibility(View.VISIBLE);
            viewInvestment.setVisibility(View.VISIBLE);
            viewHelp.setVisibility(View.VISIBLE);
        }
        // Ends the loading state started in loadData, whichever branch ran.
        mStateView.showContent();
    }

    /**
     * A failed request only reveals the content, and the views keep whatever text and visibility
     * they already had.
     */
    @Override
    public void requestFail() {
        mStateView.showContent();
    }
}
