// Stand-in for the LitePal library (not served by Maven Central): only the members this app calls.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

public final class LitePal {
    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    /** Key for the fields marked @Encrypt("AES"). */
    public static void aesKey(String key) {
        LitePalStore.aesKey(key);
    }

    /** conditions: a where clause with "?" placeholders, then its values; none deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
