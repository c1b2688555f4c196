// Stand-in for the LitePal library (not served by Maven Central): only the members this app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import org.litepal.annotation.Encrypt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SQLite storage behind LitePal: one database file, one table per model class (its lower-case simple
 * name) with an "id" key and a column per field. Conditions are a where clause with "?" and its values.
 */
public final class LitePalStore {
    private static Context sContext;
    private static String sAesKey = "";
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sTables = new HashSet<>();

    private LitePalStore() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        // a new application (each test under Robolectric) opens its own database
        if (sHelper != null) sHelper.close();
        sHelper = null;
        sTables.clear();
    }

    public static synchronized void aesKey(String key) {
        sAesKey = key;
    }

    static synchronized boolean save(LitePalSupport model) {
        try {
            Class<?> cls = model.getClass();
            SQLiteDatabase db = db(cls);
            ContentValues values = new ContentValues();
            for (Field f : fields(cls)) {
                Object v = f.get(model);
                String name = f.getName();
                if (v == null) values.putNull(name);
                else if (v instanceof String) values.put(name, isEncrypted(f) ? aes((String) v, true) : (String) v);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Integer) values.put(name, (Integer) v);
                else if (v instanceof Long) values.put(name, (Long) v);
                else if (v instanceof Float) values.put(name, (Float) v);
                else values.put(name, (Double) v);
            }
            String[] id = {String.valueOf(model.baseObjId)};
            if (model.baseObjId > 0 && db.update(table(cls), values, "id = ?", id) > 0) return true;
            long rowId = db.insert(table(cls), null, values);
            if (rowId == -1) return false;
            model.baseObjId = rowId;
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public static synchronized <T> List<T> find(Class<T> cls, String... conditions) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db(cls).query(table(cls), null, where(conditions), args(conditions), null, null, "id")) {
            List<Field> fields = fields(cls);
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T model = ctor.newInstance();
                ((LitePalSupport) model).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                for (Field f : fields) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (c.isNull(i)) {
                        if (!t.isPrimitive()) f.set(model, null);
                    } else if (t == String.class) {
                        f.set(model, isEncrypted(f) ? aes(c.getString(i), false) : c.getString(i));
                    } else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                    else f.set(model, c.getDouble(i));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public static synchronized int deleteAll(Class<?> cls, String... conditions) {
        return db(cls).delete(table(cls), where(conditions), args(conditions));
    }

    private static String where(String[] conditions) {
        return conditions.length > 0 ? conditions[0] : null;
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private static String table(Class<?> cls) {
        return '"' + cls.getSimpleName().toLowerCase() + '"';
    }

    private static SQLiteDatabase db(Class<?> cls) {
        if (sHelper == null) {
            if (sContext == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            sHelper = new SQLiteOpenHelper(sContext, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sTables.contains(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(cls))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER";
                sql.append(", \"").append(f.getName()).append("\" ").append(type);
            }
            db.execSQL(sql.append(')').toString());
            sTables.add(cls);
        }
        return db;
    }

    private static final List<Class<?>> SIMPLE_TYPES = Arrays.asList(String.class, int.class, Integer.class,
            long.class, Long.class, boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class);

    /** Stored fields of the model and its superclasses below LitePalSupport. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !SIMPLE_TYPES.contains(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static boolean isEncrypted(Field f) {
        Encrypt e = f.getAnnotation(Encrypt.class);
        return e != null && "AES".equalsIgnoreCase(e.algorithm());
    }

    /** AES/ECB/PKCS5 with a key of SHA-256 over the aesKey; cipher text kept as Base64. */
    private static String aes(String text, boolean encrypt) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(sAesKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            if (encrypt) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES " + (encrypt ? "encryption" : "decryption") + " failed", e);
        }
    }
}
