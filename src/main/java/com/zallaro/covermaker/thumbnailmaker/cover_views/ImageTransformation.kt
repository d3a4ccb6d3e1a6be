/*
 * Crops and shrinks picked backgrounds inside Glide's load pipeline: transform first cuts the
 * centred ratio crop from each decoded bitmap, then scales the result down. The disk cache key,
 * equals and hashCode are all built from the same four sizes, so Glide treats two instances with
 * equal values as one transformation and can reuse its cached results.
 */
package com.zallaro.covermaker.thumbnailmaker.cover_views

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import design.cover.app.core.util.DisplayUtils
import java.security.MessageDigest

/**
 * Glide transformation for a picked background: the image is centre-cropped to the proportion
 * ratioWidth:ratioHeight, then scaled down to fit within maxWidth x maxHeight. A value of 0 or
 * less skips that step.
 */
class ImageTransformation(
    context: Context,
    private val ratioWidth: Int,
    private val ratioHeight: Int,
    private val maxWidth: Int,
    private val maxHeight: Int
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        var bitmap = toTransform
        if (ratioWidth > 0 && ratioHeight > 0) {
            val w = bitmap.width
            val h = bitmap.height
            var cw = w
            // This is the height for the full width, computed in Long so the product cannot
            // overflow Int. For example, a 1000x800 image at 16:9 gives 562, which fits, so a
            // 1000x562 band is cut from y 119.
            var ch = (w.toLong() * ratioHeight / ratioWidth).toInt()
            if (ch > h) {
                // If that height is too tall, the full height is used instead. At 9:16 the same
                // image gives a crop 800 high and 450 wide, cut from x 275.
                ch = h
                cw = (h.toLong() * ratioWidth / ratioHeight).toInt()
            }
            // No copy is made when the crop is the whole image or rounds down to zero.
            if (cw > 0 && ch > 0 && (cw != w || ch != h)) {
                bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch)
            }
        }
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            bitmap = DisplayUtils.scaleBitmap(bitmap, maxWidth, maxHeight)!!
        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$ratioWidth:$ratioHeight:$maxWidth:$maxHeight".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is ImageTransformation && other.ratioWidth == ratioWidth && other.ratioHeight == ratioHeight &&
            other.maxWidth == maxWidth && other.maxHeight == maxHeight

    override fun hashCode(): Int = "$ID$ratioWidth:$ratioHeight:$maxWidth:$maxHeight".hashCode()

    companion object {
        private const val ID = "cover_views.ImageTransformation"
    }
}
