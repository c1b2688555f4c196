// Stand-in for the ParallaxBackLayout library (not served by Maven Central): only the members this app calls.
package com.github.anzewei.parallaxbacklayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the slide-back settings of one activity; the slide-back gesture itself is not provided. */
public class ParallaxBackLayout extends FrameLayout {

    public interface ParallaxSlideCallback {
        void onStateChanged(int state);

        void onPositionChanged(float percent);
    }

    private int mEdgeMode;
    private int mEdgeFlag;
    private int mLayoutType;
    private ParallaxSlideCallback mSlideCallback;

    public ParallaxBackLayout(Context context) {
        super(context);
    }

    public void setEdgeMode(int edgeMode) {
        mEdgeMode = edgeMode;
    }

    public void setEdgeFlag(int edgeFlag) {
        mEdgeFlag = edgeFlag;
    }

    /** layoutTransform: a custom transform of the sliding page, or null for the type's own. */
    public void setLayoutType(int type, Object layoutTransform) {
        mLayoutType = type;
    }

    public void setSlideCallback(ParallaxSlideCallback callback) {
        mSlideCallback = callback;
    }
}
