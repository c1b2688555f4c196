/*
 * Shows the guide screens as a swipeable pager of four full-screen images. initData builds one
 * GuideFragment per image, passing the image id and a last-page flag as arguments. initListener
 * then binds the pager to an adapter over that same fragment list.
 */
package com.dramenia.tea.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dramenia.baselib.common.BaseActivity;
import com.dramenia.baselib.common.BaseFragment;
import com.dramenia.tea.R;
import com.dramenia.tea.ui.adapter.GuidePageAdapter;
import com.dramenia.tea.ui.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    ViewPager mVpContent;

    /**
     * 管理引导页图片
     */
    private int[] mGuideImgResIds = new int[]{
            R.mipmap.img_guide1,
            R.mipmap.img_guide2,
            R.mipmap.img_guide3,
            R.mipmap.img_guide4
    };

    /**
     * This list is filled by initData and handed as-is to the pager adapter, so it holds the
     * fragments the pager shows.
     */
    private List<BaseFragment> mGuideFragments = new ArrayList<>();

    @Override
    public int provideContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData() {
        // 添加引导页面
        for (int i = 0; i < mGuideImgResIds.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt(GuideFragment.IMG_RESOURCE_ID, mGuideImgResIds[i]);
            // Only the final index is flagged. With four images, i = 3 is the last page, so only
            // that fragment shows the enter button.
            bundle.putBoolean(GuideFragment.IS_LAST, i == mGuideImgResIds.length - 1); // 标识是否为最后一页
            GuideFragment guideFragment = new GuideFragment();
            guideFragment.setArguments(bundle);
            mGuideFragments.add(guideFragment);
        }
    }

    @Override
    public void initListener() {

        mVpContent = findViewById(R.id.vp_content);

        // The adapter gets the fragments through the support fragment manager, so the pager shows
        // whatever mGuideFragments holds.
        mVpContent.setAdapter(new GuidePageAdapter(mGuideFragments, getSupportFragmentManager()));
    }

}
