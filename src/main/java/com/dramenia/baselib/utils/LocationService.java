package com.dramenia.baselib.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for a screen: register a listener, set the options, start, and stop when done.
 */
public class LocationService {

    private final LocationClient mClient;
    private LocationClientOption mDefaultOption;

    public LocationService(Context context) {
        mClient = new LocationClient(context.getApplicationContext());
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) return false;
        mClient.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) mClient.unRegisterLocationListener(listener);
    }

    /**
     * New options apply from the next start, so a running client is stopped first.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) return false;
        if (mClient.isStarted()) mClient.stop();
        mClient.setLocOption(option);
        return true;
    }

    /**
     * High accuracy with GPS, the address (city) included, one fix every 3 seconds.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mDefaultOption == null) {
            mDefaultOption = new LocationClientOption();
            mDefaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mDefaultOption.setCoorType("bd09ll");
            mDefaultOption.setScanSpan(3000);
            mDefaultOption.setIsNeedAddress(true);
            mDefaultOption.setOpenGps(true);
        }
        return mDefaultOption;
    }

    public void start() {
        if (!mClient.isStarted()) mClient.start();
    }

    public void stop() {
        if (mClient.isStarted()) mClient.stop();
    }
}
