package com.zallaro.covermaker.thumbnailmaker.callback

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Glide target of a picked background image: it becomes the canvas background, cut to the
 * design's ratio.
 */
class ImageLoadListener(private val activity: Banner_Editor) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.processAndShowBitmap(activity.aspectRatio ?: "", null, resource, "nonCreated")
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
