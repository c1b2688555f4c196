/*
 * Adapts Glide to the Unicorn image-loader interface: asynchronous loads go through Glide and
 * report back through the listener, while synchronous loads are not supported.
 */
package com.dramenia.tea.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dramenia.tea.R
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

class GlideImageLoader(val context: Context) : UnicornImageLoader {
    /**
     * Always returns null, so callers get no bitmap from the synchronous path.
     */
    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        return null
    }

    override fun loadImage(uri: String, width: Int, height: Int, listener: ImageLoaderListener?) {
        var finalWidth = width
        var finalHeight = height
        // If either size is zero or negative, both sizes switch to original size. For example, a
        // 0×200 request loads the full image.
        if (finalWidth <= 0  ||  finalHeight <= 0) {
            finalWidth = Target.SIZE_ORIGINAL
            finalHeight = Target.SIZE_ORIGINAL
        }
        val options = RequestOptions()
        options.placeholder(R.mipmap.ic_default_avatar)
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(object : SimpleTarget<Bitmap>(finalWidth, finalHeight) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // Failure is reported with a new Throwable that carries no cause from
                        // Glide.
                        listener?.onLoadFailed(Throwable())
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        listener?.onLoadComplete(resource)
                    }
                })
    }
}
