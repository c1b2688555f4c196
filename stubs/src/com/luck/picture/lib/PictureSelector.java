// Stand-in for the photo picker's entry point: opens the stand-in picker and reads back what it picked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** The picked files from a picker result; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(PictureSelectorActivity.EXTRA_PATHS);
        if (paths == null) return list;
        boolean compress = data.getBooleanExtra(PictureSelectorActivity.EXTRA_COMPRESS, false);
        boolean crop = data.getBooleanExtra(PictureSelectorActivity.EXTRA_CROP, false);
        for (String p : paths) {
            LocalMedia m = new LocalMedia(p);
            m.setCompressed(compress);
            if (compress) m.setCompressPath(p);
            m.setCut(crop);
            if (crop) m.setCutPath(p);
            list.add(m);
        }
        return list;
    }
}
