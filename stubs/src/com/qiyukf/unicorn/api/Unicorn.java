// Stand-in for the customer-service SDK's entry point: records what it is given, opens a plain chat screen.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class Unicorn {
    public static Context context;
    public static String appKey;
    public static YSFOptions options;
    public static UnicornImageLoader imageLoader;
    public static YSFUserInfo userInfo;
    public static ConsultSource source;

    private Unicorn() {}

    public static boolean init(Context ctx, String key, YSFOptions opts, UnicornImageLoader loader) {
        context = ctx.getApplicationContext();
        appKey = key;
        options = opts != null ? opts : new YSFOptions();
        imageLoader = loader;
        return true;
    }

    public static void updateOptions(YSFOptions opts) {
        options = opts;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void openServiceActivity(Context ctx, String title, ConsultSource src) {
        source = src;
        Intent intent = new Intent(ctx, ServiceActivity.class).putExtra(ServiceActivity.EXTRA_TITLE, title);
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
