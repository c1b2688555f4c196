/*
 * Opens the PictureSelector gallery to pick exactly one image, with optional cropping, and returns
 * the result to the calling activity under a request code. It also reads an image file into a
 * Base64 string. All four openAlbumSingle overloads funnel into openAlbunSingle. The boolean
 * versions fix a 1:1 ratio and leave cropping to the caller. The ratio versions always crop and
 * never crop as a circle. Versions without a request code use 188.
 */
package com.dramenia.baselib.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.chaychan.baselib.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 获取照片的工具类PictureSelector
 */
public class PhotoUtils {

    /**
     * Crops only if needCrop is set, at a 1:1 frame, which suits a circular crop. The result
     * arrives under request code 188.
     */
    public static void openAlbumSingle(Activity activity, boolean needCrop, boolean isCircle) {
        openAlbunSingle(activity, needCrop, isCircle, 1, 1, 188);
    }

    public static void openAlbumSingle(Activity activity, boolean needCrop, boolean isCircle, int requestCode) {
        openAlbunSingle(activity, needCrop, isCircle, 1, 1, requestCode);
    }

    /**
     * Always crops with a rectangular frame, so a ratio such as 16 and 9 sets the crop frame's
     * shape.
     */
    public static void openAlbumSingle(Activity activity, int aspectX, int aspectY) {
        openAlbunSingle(activity, true, false, aspectX, aspectY, 188);
    }

    public static void openAlbumSingle(Activity activity, int aspectX, int aspectY, int requestCode) {
        openAlbunSingle(activity, true, false, aspectX, aspectY, requestCode);
    }


    /**
     * @param activity        上下文
     * @param needCrop        是否裁剪
     * @param isCircle        是否为圆形图片
     * @param aspectX         横向比例
     * @param aspectY         纵向
     * @param requestCode     回调码
     *                        单独打开相册
     */
    public static void openAlbunSingle(Activity activity, boolean needCrop, boolean isCircle, int aspectX, int aspectY, int requestCode) {
        // The gallery starts from the given activity, so the picked image comes back through that
        // activity's result callback with the request code.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())        //图片
                .theme(R.style.picture_QQ_style)               //主题
                .selectionMode(1)                              //单选
                .previewImage(true)                            //预览
                .isCamera(true)                                //是否显示相机
                .compress(true)                                //是否压缩
                .enableCrop(needCrop)                          //是否需要裁减
                .cropCompressQuality(50)                       //裁减大小
                .sizeMultiplier(0.5f)                          //压缩大小(1/2大小)
                .minSelectNum(1)                               //最少选择数
                .maxSelectNum(1)                               //最多选择数
                .freeStyleCropEnabled(false)                   //裁剪框是否可以拖拽
                .circleDimmedLayer(isCircle)                   //圆形裁剪
                .showCropFrame(false)                          //是否隐藏裁减边框
                .showCropGrid(false)                           //是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .withAspectRatio(aspectX, aspectY)             //裁剪比例
                .forResult(requestCode);                       //回调方法

    }


    /**
     * 将图片转换为Base64编码
     *
     * @param imgFile 待处理图片
     * @return Base64编码后的字符串，路径为空或读取失败时为null
     */
    public static String imageToBase64(String imgFile) {    //将图片文件转化为字节数组字符串，并对其进行Base64编码处理

        // Stays null when the path is empty or reading fails, so callers get null rather than an
        // exception.
        String imgData = null;

        if(TextUtils.isEmpty(imgFile)){
            return imgData;
        }

        InputStream in = null;
        // 读取图片字节数组
        try {
            in = new FileInputStream(imgFile);
            // The buffer is sized from the stream's available() count and then filled by a single
            // read.
            byte[] data = new byte[in.available()];
            in.read(data);
            // 对字节数组Base64编码
            imgData = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            // The read failure is only logged. The method goes on to return null.
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so the stream is released whether or not the read
            // succeeded. A failed close is only logged and does not change the returned string.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imgData;  // 返回Base64编码过的字节数组字符串
    }
}
