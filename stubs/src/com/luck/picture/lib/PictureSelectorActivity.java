// Stand-in for the photo picker's screen: writes one small solid PNG into the cache and returns its path.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_MIME = "picture.mime";
    public static final String EXTRA_THEME = "picture.theme";
    public static final String EXTRA_COMPRESS = "picture.compress";
    public static final String EXTRA_CROP = "picture.crop";
    public static final String EXTRA_PATHS = "picture.paths";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        int theme = in.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(0x4C, 0xAF, 0x50));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            bmp.recycle();
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The compress and crop flags are only echoed, and nothing is compressed or cropped;
        // obtainMultipleResult then gives the same file as both compress path and cut path, where
        // the library writes new files.
        setResult(RESULT_OK, new Intent()
                .putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_COMPRESS, in.getBooleanExtra(EXTRA_COMPRESS, false))
                .putExtra(EXTRA_CROP, in.getBooleanExtra(EXTRA_CROP, false)));
        finish();
    }
}
