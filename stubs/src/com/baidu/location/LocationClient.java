// Stand-in for the location SDK's client: start() hands one copy of nextLocation to the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * After start(), hands one copy of nextLocation to the listeners via a main-looper post, then
 * stays silent; stop() clears started and drops that pending post.
 */
public class LocationClient {
    /** What the next start() delivers; tests may replace it. */
    public static BDLocation nextLocation = new BDLocation(BDLocation.TypeNetWorkLocation,
            22.543, 114.058, "广东省", "深圳市", "福田区", "中国广东省深圳市福田区");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    /**
     * Only stored and returned; unlike the SDK, no option here changes delivery, so no repeated
     * fixes follow.
     */
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {}

    public void registerLocationListener(BDAbstractLocationListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener l) {
        listeners.remove(l);
    }

    public void setLocOption(LocationClientOption o) {
        if (o != null) option = o;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        final BDLocation fix = nextLocation == null ? null : new BDLocation(nextLocation);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || fix == null) return;
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }
}
