// Stand-in for the StateView library (not served by Maven Central): only the members this app calls.
package com.github.nukc.stateview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A view laid over the injected parent that shows a loading, empty or retry state, or hides for the content. */
public class StateView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private View mLoadingView;
    private View mEmptyView;
    private View mRetryView;
    private OnRetryClickListener mRetryClickListener;

    public StateView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * Adds a StateView over the view: as its last child when it is a FrameLayout or RelativeLayout, else
     * the view is wrapped, at its place in its parent, in a FrameLayout holding both.
     */
    public static StateView inject(View view) {
        ViewGroup host;
        boolean overlays = (view instanceof FrameLayout || view instanceof RelativeLayout) && !(view instanceof ScrollView
                || view instanceof HorizontalScrollView || view instanceof NestedScrollView);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (overlays || parent == null) {
            host = (ViewGroup) view;
        } else {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            host = new FrameLayout(view.getContext());
            host.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            parent.addView(host, index, params);
        }
        StateView stateView = new StateView(view.getContext());
        host.addView(stateView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) mEmptyView = addText("暂无数据");
        show(mEmptyView);
    }

    /** A tap anywhere on the retry state calls the retry listener. */
    public void showRetry() {
        if (mRetryView == null) {
            mRetryView = addText("加载失败，点击重试");
            mRetryView.setOnClickListener(v -> {
                if (mRetryClickListener != null) mRetryClickListener.onRetryClick();
            });
        }
        show(mRetryView);
    }

    private View addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == state ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        bringToFront();
    }
}
