// Stand-in for the banner helper (not served by Maven Central): only the members this app calls, over a
// RecyclerView with a LinearLayoutManager and a PagerSnapHelper.
package liang.lollipop.rvbannerlib;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import liang.lollipop.rvbannerlib.banner.OnSelectedListener;
import liang.lollipop.rvbannerlib.banner.Orientation;
import liang.lollipop.rvbannerlib.banner.ScrollState;

/**
 * One page at a time, centred, with the neighbours exposed by the secondary size (px, or else the weight of
 * the banner's size) and scaled down by the scale gap. Listeners hear the snapped position once a scroll settles,
 * and once new pages are laid out.
 */
public class BannerUtil {
    private static final long AUTO_NEXT_DELAY = 3000;

    private final RecyclerView mView;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnSelectedListener> mListeners = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private float mExposedWeight;
    private int mExposed;
    private float mScaleGap = 1f;
    private boolean mAutoNext;
    private boolean mPaused;
    private boolean mDataChanged;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = mView.getAdapter();
            int position = currentPosition();
            if (adapter != null && adapter.getItemCount() > 1 && position >= 0) {
                mView.smoothScrollToPosition((position + 1) % adapter.getItemCount());
            }
            mView.postDelayed(this, AUTO_NEXT_DELAY);
        }
    };

    private BannerUtil(RecyclerView view) {
        mView = view;
    }

    public static BannerUtil with(RecyclerView view) {
        return new BannerUtil(view);
    }

    public BannerUtil attachAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public BannerUtil setOrientation(Orientation orientation) {
        mOrientation = orientation;
        return this;
    }

    public BannerUtil setSecondaryExposedWeight(float weight) {
        mExposedWeight = weight;
        return this;
    }

    public BannerUtil setSecondaryExposed(int px) {
        mExposed = px;
        return this;
    }

    public BannerUtil setScaleGap(float scaleGap) {
        mScaleGap = scaleGap;
        return this;
    }

    public BannerUtil isAutoNext(boolean autoNext) {
        mAutoNext = autoNext;
        return this;
    }

    public BannerUtil onPause() {
        mPaused = true;
        mView.removeCallbacks(mNext);
        return this;
    }

    public BannerUtil init() {
        boolean horizontal = mOrientation == Orientation.HORIZONTAL;
        if (mView.getLayoutManager() == null) {
            mView.setLayoutManager(new LinearLayoutManager(mView.getContext(),
                    horizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        }
        if (mAdapter != null && mView.getAdapter() != mAdapter) mView.setAdapter(mAdapter);
        mView.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(mView);
        applyExposed(0);
        mView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            applyExposed(horizontal ? right - left : bottom - top);
            scaleChildren();
            // New pages: the page laid out in the middle is the selected one.
            if (mDataChanged && mView.getChildCount() > 0) {
                mDataChanged = false;
                reportSettled();
            }
        });
        if (mView.getAdapter() != null) mView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDataChanged = true;
            }
        });
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scaleChildren();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) reportSettled();
            }
        });
        if (mAutoNext && !mPaused) mView.postDelayed(mNext, AUTO_NEXT_DELAY);
        return this;
    }

    public BannerUtil addOnSelectedListener(OnSelectedListener listener) {
        mListeners.add(listener);
        return this;
    }

    private void reportSettled() {
        RecyclerView.LayoutManager lm = mView.getLayoutManager();
        if (lm == null) return;
        // A banner that can't scroll (one page) has no snap view: its first page is the selected one.
        View snap = lm.canScrollHorizontally() || lm.canScrollVertically() ? mSnapHelper.findSnapView(lm) : lm.getChildAt(0);
        if (snap == null) return;
        int[] left = mSnapHelper.calculateDistanceToFinalSnap(lm, snap);
        // Still off centre: the snap helper scrolls on, and the report comes when that settles.
        if (Math.abs(left[0]) > 1 || Math.abs(left[1]) > 1) return;
        int position = lm.getPosition(snap);
        for (OnSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onSelected(position, ScrollState.IDLE);
        }
    }

    private void applyExposed(int size) {
        int exposed = mExposed > 0 ? mExposed : Math.round(size * mExposedWeight);
        if (mOrientation == Orientation.HORIZONTAL) {
            if (mView.getPaddingLeft() != exposed || mView.getPaddingRight() != exposed) {
                mView.setPadding(exposed, mView.getPaddingTop(), exposed, mView.getPaddingBottom());
            }
        } else if (mView.getPaddingTop() != exposed || mView.getPaddingBottom() != exposed) {
            mView.setPadding(mView.getPaddingLeft(), exposed, mView.getPaddingRight(), exposed);
        }
    }

    private int currentPosition() {
        RecyclerView.LayoutManager lm = mView.getLayoutManager();
        View snap = lm == null ? null : mSnapHelper.findSnapView(lm);
        return snap == null ? RecyclerView.NO_POSITION : lm.getPosition(snap);
    }

    /** Children shrink towards the scale gap as their centre moves one child's size away from the banner's centre. */
    private void scaleChildren() {
        if (mScaleGap >= 1f) return;
        boolean horizontal = mOrientation == Orientation.HORIZONTAL;
        float center = horizontal
                ? mView.getPaddingLeft() + (mView.getWidth() - mView.getPaddingLeft() - mView.getPaddingRight()) / 2f
                : mView.getPaddingTop() + (mView.getHeight() - mView.getPaddingTop() - mView.getPaddingBottom()) / 2f;
        for (int i = 0; i < mView.getChildCount(); i++) {
            View child = mView.getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            if (size <= 0) continue;
            float childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            float fraction = Math.min(1f, Math.abs(childCenter - center) / size);
            float scale = 1f - (1f - mScaleGap) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
