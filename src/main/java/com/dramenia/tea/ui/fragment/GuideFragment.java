/*
 * Displays one guide image as the background of its root layout, read from the fragment arguments.
 * On the page flagged as last it also shows an enter button. Clicking that button records in
 * preferences that the guide was shown, opens MainActivity and closes the hosting activity.
 */
package com.dramenia.tea.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dramenia.baselib.common.BaseFragment;
import com.dramenia.baselib.utils.PreUtils;
import com.dramenia.tea.R;
import com.dramenia.tea.ui.activity.MainActivity;

/**
 * 引导页
 */
public class GuideFragment extends BaseFragment {

    FrameLayout mFlRoot;
    Button mBtnEnter;

    public static final String IMG_RESOURCE_ID = "imgResourceId";
    public static final String IS_LAST = "isLast";


    @Override
    public int provideContentViewId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView(View view) {

        Bundle bundle = getArguments();
        // Missing arguments fall back to not-last and the first guide image.
        boolean isLast = bundle.getBoolean(IS_LAST, false);
        int imgResourceId = bundle.getInt(IMG_RESOURCE_ID, R.mipmap.img_guide1);

        mFlRoot = view.findViewById(R.id.fl_root);
        mBtnEnter = view.findViewById(R.id.btn_enter);

        mFlRoot.setBackgroundResource(imgResourceId);

        // The button starts hidden, so on every page but the last it stays gone.
        mBtnEnter.setVisibility(View.GONE);

        if (isLast) {
            mBtnEnter.setVisibility(View.VISIBLE);
            mBtnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before leaving, so the "isGuidePageShowed" key is already
                    // true by the time MainActivity starts.
                    PreUtils.INSTANCE.putBoolean("isGuidePageShowed", true);
                    startActivity(new Intent(mActivity, MainActivity.class));
                    // Finishing the host activity removes the guide from the back stack, so
                    // pressing back from MainActivity does not return here.
                    mActivity.finish();
                }
            });
        }

    }
}
