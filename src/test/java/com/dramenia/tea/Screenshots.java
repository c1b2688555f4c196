/*
 * Renders an activity's window into a PNG file. The main looper is idled first so pending work
 * lands, then the decor view is drawn into an ARGB bitmap, which is written out after its folders
 * are created.
 */
package com.dramenia.tea;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Shadows;

/** Draws an activity's decor view into a PNG file. */
public final class Screenshots {
    private Screenshots() {}

    /**
     * Returns the file it wrote; an IOException from opening or writing the file goes to the
     * caller.
     */
    public static File write(Activity activity, File out) throws IOException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w == 0 || h == 0) { // not laid out yet: lay it out at the display size
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        // ARGB_8888 takes 4 bytes a pixel, so at 720 by 1280 the bitmap holds 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Taking the absolute file first gives a relative path such as
        // target/screenshots/launch.png a parent that can be created.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + w + "x" + h + " -> " + out.getAbsolutePath());
        return out;
    }
}
