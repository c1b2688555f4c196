// Stand-in for the ParallaxBackLayout library (not served by Maven Central): only the members this app calls.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

import java.util.HashMap;
import java.util.Map;

/** Keeps one ParallaxBackLayout per living activity (registered with the Application as lifecycle callbacks). */
public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {
    private static final ParallaxHelper INSTANCE = new ParallaxHelper();
    private final Map<Activity, ParallaxBackLayout> mLayouts = new HashMap<>();

    public static ParallaxHelper getInstance() {
        return INSTANCE;
    }

    /** The activity's layout; with create, one is made when it has none, else null is returned then. */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean create) {
        ParallaxBackLayout layout = INSTANCE.mLayouts.get(activity);
        if (layout == null && create) {
            layout = new ParallaxBackLayout(activity);
            INSTANCE.mLayouts.put(activity, layout);
        }
        return layout;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mLayouts.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
