package com.zallaro.covermaker.thumbnailmaker.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import design.cover.app.core.util.DisplayUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

/** The editor's shared helpers: the picked background, typefaces, panel animations, lists, keys and files. */
object AppHelper {
    // preference keys of the one-time hints
    const val logoHintKey = "logo_hint_shown"
    const val secondaryHintKey = "secondary_hint_shown"
    const val introKey = "intro_hint_shown"

    // the directory the sticker images are kept in
    const val STICKER_DIR = ".Poster Design Stickers/category1"

    // how many overlay_N (1..) and btxtN (0..) drawables there are
    const val OVERLAY_COUNT = 6
    const val TEXT_BG_COUNT = 6

    private var croppedBitmap: Bitmap? = null

    @JvmStatic
    fun firstRunKey(): String = "first_run_done"

    @JvmStatic
    fun setCroppedBitmap(bitmap: Bitmap?) {
        croppedBitmap = bitmap
    }

    @JvmStatic
    fun getCroppedBitmap(): Bitmap? = croppedBitmap

    // Decodes the image at uri so its longer side is about the larger of width and height; null on failure.
    @JvmStatic
    fun loadBitmap(context: Context, uri: Uri, width: Float, height: Float): Bitmap? =
        try {
            DisplayUtils.decodeUriToBitmap(uri, context, Math.max(width, height).toInt())
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

    // The string resId drawn in typeface.
    @JvmStatic
    fun styledString(context: Context, typeface: Typeface, resId: Int): CharSequence {
        val text = SpannableString(context.getString(resId))
        text.setSpan(object : MetricAffectingSpan() {
            override fun updateDrawState(tp: TextPaint) {
                tp.typeface = typeface
            }

            override fun updateMeasureState(tp: TextPaint) {
                tp.typeface = typeface
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    @JvmStatic
    fun loadBoldTypeface(context: Context): Typeface = Typeface.createFromAsset(context.assets, "font/NexaBold.otf")

    @JvmStatic
    fun loadBodyTypeface(context: Context): Typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)

    // Shows a panel: it slides up into place.
    @JvmStatic
    fun loadAnimationOut(context: Context): Animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)

    // Hides a panel: it slides down out of sight.
    @JvmStatic
    fun loadAnimationIn(context: Context): Animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)

    // Drawable names of the background effect overlays.
    @JvmStatic
    fun loadStickerColors(): ArrayList<String> = ArrayList((1..OVERLAY_COUNT).map { "overlay_$it" })

    // Drawable names of the text backgrounds; position N is "btxtN".
    @JvmStatic
    fun loadTextColors(): ArrayList<String> = ArrayList((0 until TEXT_BG_COUNT).map { "btxt$it" })

    // The image file another screen leaves for the editor's crop-image start.
    @JvmStatic
    fun tempImagePath(): String =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "banner_temp.png").path

    // Lays a grain texture over a copy of bitmap; its strength is the seek bar's share of its maximum.
    @JvmStatic
    fun applyTexture(context: Context, filterType: Int, bitmap: Bitmap, seekBar: SeekBar): Bitmap {
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val size = 64
        val pixels = IntArray(size * size)
        val random = Random(filterType.toLong())
        for (i in pixels.indices) {
            val v = random.nextInt(256)
            pixels[i] = Color.rgb(v, v, v)
        }
        val tile = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.shader = BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        paint.alpha = if (seekBar.max > 0) seekBar.progress * 255 / seekBar.max / 2 else 0
        Canvas(result).drawRect(0f, 0f, result.width.toFloat(), result.height.toFloat(), paint)
        return result
    }

    // Saves bitmap as a PNG in the sticker directory (or at fileName when it is an absolute path).
    @JvmStatic
    fun saveBitmapToFile(context: Context, bitmap: Bitmap, fileName: String): Boolean {
        val file = stickerFile(fileName)
        val dir = file.parentFile
        if (dir != null && !dir.exists() && !dir.mkdirs()) return false
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    // The file saveBitmapToFile writes for fileName (StickerView reads a sticker's path the same way).
    @JvmStatic
    fun stickerFile(fileName: String): File {
        val name = if (fileName.endsWith(".png")) fileName else "$fileName.png"
        return if (File(fileName).isAbsolute) File(fileName)
        else File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "$STICKER_DIR/$name")
    }
}
