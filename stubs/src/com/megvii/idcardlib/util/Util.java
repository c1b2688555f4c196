// Stand-in for the face/ID SDK's ID-card helper: a device id kept in preferences.
package com.megvii.idcardlib.util;

import android.content.Context;

import com.megvii.livenesslib.util.ConUtil;

public final class Util {
    private Util() {}

    public static String getUUIDString(Context context) {
        return ConUtil.getUUIDString(context);
    }
}
