// Stand-in for uCrop's com.yalantis.ucrop.UCropActivity (uCrop is not served by the registries
// here). No crop UI: it reads the extras the editor puts, centre-crops the input image to the
// requested aspect ratio (AspectRatioX:Y, else the selected AspectRatioOptions entry; the whole
// image when FreeStyleCrop is set), writes it to OutputUri and finishes at once.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.yalantis.ucrop.model.AspectRatio

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getParcelableExtra<Uri>("com.yalantis.ucrop.InputUri")
        val output = intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
        try {
            val source = contentResolver.openInputStream(input!!).use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("Cannot decode $input")
            val cropped = crop(source, ratio())
            val format = Bitmap.CompressFormat.valueOf(
                intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName") ?: "PNG"
            )
            contentResolver.openOutputStream(output!!).use { cropped.compress(format, 90, it!!) }
            setResult(RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", output))
        } catch (e: Exception) {
            setResult(RESULT_ERROR, Intent().putExtra("com.yalantis.ucrop.Error", e))
        }
        finish()
    }

    /** Width/height ratio to crop to, or 0 for the whole image. */
    private fun ratio(): Float {
        if (intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false)) return 0f
        val x = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0f)
        val y = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0f)
        if (x > 0f && y > 0f) return x / y
        val options = intent.getParcelableArrayListExtra<AspectRatio>("com.yalantis.ucrop.AspectRatioOptions")
        if (options.isNullOrEmpty()) return 0f
        val index = intent.getIntExtra("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0)
        val option = options[index.coerceIn(0, options.size - 1)]
        return if (option.aspectRatioX > 0f && option.aspectRatioY > 0f) option.aspectRatioX / option.aspectRatioY else 0f
    }

    private fun crop(bitmap: Bitmap, ratio: Float): Bitmap {
        if (ratio <= 0f) return bitmap
        var w = bitmap.width
        var h = bitmap.height
        if (w.toFloat() / h > ratio) w = Math.max(1, Math.round(h * ratio)) else h = Math.max(1, Math.round(w / ratio))
        return Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
    }

    companion object {
        const val RESULT_ERROR = 96
    }
}
