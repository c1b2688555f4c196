// Stand-in for the face/ID SDK's liveness helper: a device id kept in preferences.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class ConUtil {
    private ConUtil() {}

    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("megvii_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
