/*
 * Wraps Glide loads into an ImageView with shared placeholder images. It offers plain loads from a
 * URL or resource id, circular avatar loads from an id, URL or Uri, and rounded-corner loads built
 * on GlideRoundTransform. Each call builds its own RequestOptions, so no options carry over from
 * one load to the next.
 */
package com.dramenia.tea.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramenia.baselib.utils.GlideRoundTransform;
import com.dramenia.tea.R;

public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        // ic_default is shown while the image loads.
        requestOptions.placeholder(R.mipmap.ic_default);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void load(Context context, int id, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_default);
        Glide.with(context).load(id).apply(requestOptions).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int res) {
        // -1 means no placeholder at all. Any other value is used as the placeholder resource id.
        if (res == -1) {
            Glide.with(context).load(url).into(imageView);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(res);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);

        }
    }

    public static void loadRound(Context context, int id, ImageView image) {
        RequestOptions requestOptions = new RequestOptions();
        // Avatar loads use the avatar placeholder rather than ic_default.
        requestOptions.placeholder(R.mipmap.ic_default_avatar).centerCrop().circleCrop();
        Glide.with(context).load(id).apply(requestOptions).into(image);
    }


    public static void loadRound(Context context, String url, ImageView image) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_default_avatar).centerCrop().circleCrop();
        Glide.with(context).load(url).apply(requestOptions).into(image);
    }

    public static void loadRound(Context context, Uri url, ImageView image) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_default_avatar).centerCrop().circleCrop();
        Glide.with(context).load(url).apply(requestOptions).into(image);
    }

    /**
     * dp becomes pixels inside GlideRoundTransform. For example, 8 dp on a density of 3 gives 24
     * px corners after the centre crop.
     */
    public static void loadRoundCorner(Context context, int dp, String url, ImageView image){
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.ic_default)
                .transform(new GlideRoundTransform(dp));
        Glide.with(context).load(url).apply(requestOptions).into(image);
    }
}
