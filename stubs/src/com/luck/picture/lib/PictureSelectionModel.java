// Stand-in for the photo picker's option chain: keeps the options the stand-in picker uses, accepts the rest.
package com.luck.picture.lib;

import android.content.Intent;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MIME, mimeType);
    }

    public PictureSelectionModel theme(int styleId) { intent.putExtra(PictureSelectorActivity.EXTRA_THEME, styleId); return this; }
    public PictureSelectionModel selectionMode(int mode) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel compress(boolean b) { intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, b); return this; }
    public PictureSelectionModel enableCrop(boolean b) { intent.putExtra(PictureSelectorActivity.EXTRA_CROP, b); return this; }
    public PictureSelectionModel cropCompressQuality(int q) { return this; }
    public PictureSelectionModel sizeMultiplier(float f) { return this; }
    public PictureSelectionModel minSelectNum(int n) { return this; }
    public PictureSelectionModel maxSelectNum(int n) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }

    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
