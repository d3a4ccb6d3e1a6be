package app.banner.task

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.ImageView

/** Blurs a bitmap in the background (a box blur run three times) and shows the result in imageView. */
class BlurImageTask(
    private val context: Context,
    private val bitmap: Bitmap?,
    private val imageView: ImageView
) : AsyncTask<String, Void, Bitmap?>() {

    override fun doInBackground(vararg params: String): Bitmap? {
        val source = bitmap ?: return null
        // Blurred on a copy at most 256 px on its longer side; the ImageView scales it back up.
        val ratio = Math.min(1f, 256f / Math.max(source.width, source.height))
        val w = Math.max(1, (source.width * ratio).toInt())
        val h = Math.max(1, (source.height * ratio).toInt())
        val small = Bitmap.createScaledBitmap(source, w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val buffer = IntArray(w * h)
        for (pass in 0 until 3) {
            boxBlur(pixels, buffer, w, h, RADIUS, 1, w)
            boxBlur(buffer, pixels, h, w, RADIUS, w, 1)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    override fun onPostExecute(result: Bitmap?) {
        imageView.setImageBitmap(result)
    }

    companion object {
        const val RADIUS = 6

        // One blur pass along lines of length `length`: pixel i of line l is at l * lineStep + i * step.
        private fun boxBlur(src: IntArray, dst: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
            val span = radius * 2 + 1
            for (l in 0 until lines) {
                val base = l * lineStep
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                for (k in -radius..radius) {
                    val p = src[base + k.coerceIn(0, length - 1) * step]
                    a += p ushr 24; r += (p shr 16) and 255; g += (p shr 8) and 255; b += p and 255
                }
                for (i in 0 until length) {
                    dst[base + i * step] = ((a / span) shl 24) or ((r / span) shl 16) or ((g / span) shl 8) or (b / span)
                    val out = src[base + (i - radius).coerceIn(0, length - 1) * step]
                    val inp = src[base + (i + radius + 1).coerceIn(0, length - 1) * step]
                    a += (inp ushr 24) - (out ushr 24)
                    r += ((inp shr 16) and 255) - ((out shr 16) and 255)
                    g += ((inp shr 8) and 255) - ((out shr 8) and 255)
                    b += (inp and 255) - (out and 255)
                }
            }
        }
    }
}
