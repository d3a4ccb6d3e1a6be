package design.cover.app.core.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/** Sizes and bitmaps: dp to pixels, decoding bounded by a size, fitting, the watermark merge. */
object DisplayUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        Math.round(dp * context.resources.displayMetrics.density)

    // The largest power of two that keeps the longer side of width x height at or above reqSize.
    @JvmStatic
    fun calculateInSampleSize(width: Int, height: Int, reqSize: Int): Int {
        var sampleSize = 1
        if (reqSize <= 0) return sampleSize
        while (Math.max(width, height) / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2
        }
        return sampleSize
    }

    // Decodes the image at uri (content:, file: or a plain path) so its longer side is about maxSide.
    @JvmStatic
    @Throws(IOException::class)
    fun decodeUriToBitmap(uri: Uri, context: Context, maxSide: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        open(uri, context).use { BitmapFactory.decodeStream(it, null, options) }
        val decode = BitmapFactory.Options()
        decode.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxSide)
        val bitmap = open(uri, context).use { BitmapFactory.decodeStream(it, null, decode) } ?: return null
        if (maxSide <= 0 || Math.max(bitmap.width, bitmap.height) <= maxSide) return bitmap
        return scaleBitmap(bitmap, maxSide, maxSide)
    }

    private fun open(uri: Uri, context: Context): InputStream {
        val scheme = uri.scheme
        if (scheme == null || scheme == ContentResolver.SCHEME_FILE) {
            return FileInputStream(uri.path ?: throw IOException("No path in $uri"))
        }
        return context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
    }

    // Decodes the image file at path fitted into width x height; null when there is no image.
    @JvmStatic
    fun loadScaledBitmap(path: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        val decode = BitmapFactory.Options()
        decode.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, Math.max(width, height))
        val bitmap = BitmapFactory.decodeFile(path, decode) ?: return null
        return scaleBitmap(bitmap, width, height)
    }

    // Scales bitmap to fit inside width x height, keeping its aspect ratio.
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap
        val ratio = Math.min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = Math.max(1, (bitmap.width * ratio).toInt())
        val h = Math.max(1, (bitmap.height * ratio).toInt())
        if (w == bitmap.width && h == bitmap.height) return bitmap
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }

    // The same fit as scaleBitmap, with the height given first.
    @JvmStatic
    fun fitBitmap(bitmap: Bitmap, height: Int, width: Int): Bitmap = scaleBitmap(bitmap, width, height)!!

    // Draws the watermark onto a copy of bitmap, at its bottom right corner (shrunk to fit when larger).
    @JvmStatic
    fun mergeBitmaps(bitmap: Bitmap, watermark: Bitmap): Bitmap? {
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val ratio = Math.min(1f, Math.min(result.width.toFloat() / watermark.width, result.height.toFloat() / watermark.height))
        val w = (watermark.width * ratio).toInt()
        val h = (watermark.height * ratio).toInt()
        Canvas(result).drawBitmap(
            watermark, null, Rect(result.width - w, result.height - h, result.width, result.height), null
        )
        return result
    }
}
