// Stand-in for the KLog library (not served by Maven Central): only the members this app calls.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static boolean sEnabled = true;

    private KLog() {
    }

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void e(Object msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (sEnabled) Log.e(tag, text(msg));
    }

    public static void i(String tag, Object msg) {
        if (sEnabled) Log.i(tag, text(msg));
    }

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }
}
