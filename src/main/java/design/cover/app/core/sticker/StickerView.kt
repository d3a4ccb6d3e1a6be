package design.cover.app.core.sticker

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.zallaro.covermaker.thumbnailmaker.banner_model.StickerInfo
import com.zallaro.covermaker.thumbnailmaker.helper.AppHelper
import design.cover.app.core.canvas.CanvasItemListener
import design.cover.app.core.canvas.CanvasItemView
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A sticker element on the canvas: its picture (a bitmap, a drawable by name, or a file) fitted
 * into the element's box, tinted with its colour, hue-shifted and drawn with its alpha. Its data
 * goes in and out as StickerInfo.
 */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CanvasItemView(context, attrs) {

    interface StickerViewListener : CanvasItemListener

    private var info = StickerInfo()
    private var image: Drawable? = null
    private var stColor = 0
    private var stAlpha = 255
    private var hue = 1
    private val pad = 6 * density

    /** The sticker's colour kind: "white" (recolourable) or "colored". */
    val stColorType: String?
        get() = info.colorType

    fun setComponentInfo(stickerInfo: StickerInfo) {
        info = stickerInfo
        stColor = stickerInfo.color
        stAlpha = stickerInfo.opacity
        hue = stickerInfo.hue
        image = loadImage(stickerInfo)
        val w = if (stickerInfo.width > 0) stickerInfo.width else (140 * density).toInt()
        val h = if (stickerInfo.height > 0) stickerInfo.height else (140 * density).toInt()
        setBox(w, h)
        x = stickerInfo.posX
        y = stickerInfo.posY
        rotation = stickerInfo.rotation
        centreIfNew()
        updateFilter()
    }

    /** The element's data with its current place, size, angle, colour, alpha and hue. */
    fun getComponentInfo(): StickerInfo {
        info.posX = x
        info.posY = y
        info.width = boxW
        info.height = boxH
        info.rotation = rotation
        info.color = stColor
        info.opacity = stAlpha
        info.hue = hue
        return info
    }

    fun setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    fun setFromAddText(fromAddText: Boolean) {
        fromAdd = fromAddText
    }

    fun setMultiTouchEnabled(enabled: Boolean) {
        multiTouch = enabled
    }

    /** Two-finger turning and sizing is on only when asked for and the screen has multi-touch. */
    fun resolveMultiTouch(requested: Boolean): Boolean =
        requested && context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)

    fun setListener(listener: StickerViewListener) {
        itemListener = listener
    }

    /** Tint colour; 0 shows the picture's own colours. */
    fun setStColor(color: Int) {
        stColor = color
        updateFilter()
    }

    fun getStColor(): Int = stColor

    /** Opacity 0..255. */
    fun setStAlphaProg(alpha: Int) {
        stAlpha = alpha
        updateFilter()
    }

    fun getStAlphaProg(): Int = stAlpha

    /** Hue shift in degrees. */
    fun setStHueProg(hue: Int) {
        this.hue = hue
        updateFilter()
    }

    fun getStHueProg(): Int = hue

    private fun loadImage(i: StickerInfo): Drawable? {
        i.bitmap?.let { return BitmapDrawable(resources, it) }
        if (i.resId.isNotEmpty()) {
            val id = resources.getIdentifier(i.resId, "drawable", context.packageName)
            if (id != 0) return resources.getDrawable(id, null).mutate()
        }
        if (i.stickerPath.isNotEmpty()) {
            // a bare name (a template's drawable that ExportTask saved) is a PNG in the sticker directory
            BitmapFactory.decodeFile(AppHelper.stickerFile(i.stickerPath).path)?.let { return BitmapDrawable(resources, it) }
        }
        return null
    }

    private fun updateFilter() {
        val d = image
        if (d != null) {
            val m = ColorMatrix()
            if (stColor != 0) {
                // every pixel takes the tint colour, keeping its own alpha
                m.set(floatArrayOf(
                    0f, 0f, 0f, 0f, Color.red(stColor).toFloat(),
                    0f, 0f, 0f, 0f, Color.green(stColor).toFloat(),
                    0f, 0f, 0f, 0f, Color.blue(stColor).toFloat(),
                    0f, 0f, 0f, 1f, 0f
                ))
            }
            if (hue % 360 != 0) m.postConcat(hueMatrix(hue))
            d.colorFilter = if (stColor != 0 || hue % 360 != 0) ColorMatrixColorFilter(m) else null
            d.alpha = stAlpha.coerceIn(0, 255)
        }
        invalidate()
    }

    /** Turns the hue by degrees while keeping the brightness. */
    private fun hueMatrix(degrees: Int): ColorMatrix {
        val a = Math.toRadians(degrees.toDouble())
        val c = cos(a).toFloat()
        val s = sin(a).toFloat()
        val r = 0.213f
        val g = 0.715f
        val b = 0.072f
        return ColorMatrix(floatArrayOf(
            r + c * (1 - r) - s * r, g - c * g - s * g, b - c * b + s * (1 - b), 0f, 0f,
            r - c * r + s * 0.143f, g + c * (1 - g) + s * 0.140f, b - c * b - s * 0.283f, 0f, 0f,
            r - c * r - s * (1 - r), g - c * g + s * g, b + c * (1 - b) + s * b, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        ))
    }

    override fun drawContent(canvas: Canvas) {
        val d = image ?: return
        val aw = width - 2 * pad
        val ah = height - 2 * pad
        if (aw <= 0f || ah <= 0f) return
        val iw = d.intrinsicWidth
        val ih = d.intrinsicHeight
        // fit the picture into the box, keeping its proportions
        val scale = if (iw > 0 && ih > 0) min(aw / iw, ah / ih) else 0f
        val dw = if (scale > 0f) iw * scale else aw
        val dh = if (scale > 0f) ih * scale else ah
        val left = (width - dw) / 2f
        val top = (height - dh) / 2f
        d.setBounds(left.toInt(), top.toInt(), (left + dw).toInt(), (top + dh).toInt())
        d.draw(canvas)
    }
}
