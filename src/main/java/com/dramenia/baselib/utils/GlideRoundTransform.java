/*
 * Centre-crops a Glide image to the requested size and then redraws it with rounded corners of a
 * fixed radius. The radius is set once in the constructor from a dp value and feeds the drawing,
 * equality, hash and disk-cache key alike.
 */
package com.dramenia.baselib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * Glide圆角转化扩展
 */
public class GlideRoundTransform extends CenterCrop {
    private static final String ID = "com.dramenia.baselib.utils.GlideRoundTransform";
    /**
     * Corner radius in pixels. For example, 5 dp on a density of 2 gives 10 px.
     */
    private final float radius;

    public GlideRoundTransform() {
        this(5);
    }

    public GlideRoundTransform(int dp) {
        // Uses the system display density, so the radius does not depend on any activity context.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Rounding is applied to the already centre-cropped bitmap. Its corners therefore fall on
        // the final output edges.
        return roundCrop(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of the same size when there is one and only allocates a new one
        // otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // A CLAMP shader paints the source pixels directly inside the round rect. Everything
        // outside the corners is left undrawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    /**
     * Equal, and cached under one key, only with the same radius, never with a plain centre crop.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Built from the same ID-plus-radius string as the disk-cache key, so hash and cache key
        // stay in step with equals.
        return (ID + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
