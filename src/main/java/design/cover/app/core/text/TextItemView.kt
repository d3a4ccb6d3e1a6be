package design.cover.app.core.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import design.cover.app.core.canvas.CanvasItemListener
import design.cover.app.core.canvas.CanvasItemView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * A text element on the canvas. The text is fitted to the element's box (the largest size at
 * which every line fits), drawn with its font, colour, alpha, shadow, background, spacing, curve
 * and style. Its data goes in and out as TextItemData.
 */
class TextItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CanvasItemView(context, attrs) {

    interface TextItemViewListener : CanvasItemListener

    private var data = TextItemData()
    private var text = ""
    private var fontName = ""
    private var textColor = Color.BLACK
    private var textAlpha = 100
    private var shadowColor = Color.BLACK
    private var shadowProg = 0
    private var shadowBlur = 0
    private var shadowDx = 0
    private var shadowDy = 0
    private var bgDrawable = "0"
    private var bgColor = 0
    private var bgAlpha = 0
    private var lineSpacing = 0f
    private var letterSpacing = 0f
    private var curve = 0
    private var alignment = 0 // 0 left, 1 centre, 2 right
    private var bold = false
    private var italic = false
    private var underline = false
    private var capitals = false

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pad = 6 * density
    private var fittedSize = -1f
    private var bgName: String? = null
    private var bgImage: Drawable? = null

    fun applyData(textData: TextItemData, select: Boolean) {
        data = textData
        text = textData.text
        textColor = textData.textColor
        textAlpha = textData.textAlpha
        shadowColor = textData.textShadowColor
        shadowProg = textData.textShadowProgress
        shadowBlur = textData.shadowBlur
        shadowDx = textData.shadowOffsetX
        shadowDy = textData.shadowOffsetY
        bgDrawable = textData.bgDrawable
        bgColor = textData.backgroundColor
        bgAlpha = textData.backgroundAlpha
        lineSpacing = textData.lineSpacing
        letterSpacing = textData.letterSpacing
        curve = textData.curve
        alignment = textData.alignment
        setTextFont(textData.fontName)
        val w = if (textData.width > 0) textData.width else (200 * density).toInt()
        val h = if (textData.height > 0) textData.height else (200 * density).toInt()
        setBox(w, h)
        x = textData.positionX
        y = textData.positionY
        rotation = textData.rotation
        centreIfNew()
        if (select) setEditable(true)
        changed()
    }

    /** The element's data with its current place, size, angle and looks. */
    fun getLogoTvTextInfo(): TextItemData {
        data.text = text
        data.fontName = fontName
        data.textColor = textColor
        data.textAlpha = textAlpha
        data.textShadowColor = shadowColor
        data.textShadowProgress = shadowProg
        data.shadowBlur = shadowBlur
        data.shadowOffsetX = shadowDx
        data.shadowOffsetY = shadowDy
        data.bgDrawable = bgDrawable
        data.backgroundColor = bgColor
        data.backgroundAlpha = bgAlpha
        data.lineSpacing = lineSpacing
        data.letterSpacing = letterSpacing
        data.curve = curve
        data.alignment = alignment
        data.positionX = x
        data.positionY = y
        data.width = boxW
        data.height = boxH
        data.rotation = rotation
        return data
    }

    fun setTVFromAddText(fromAddText: Boolean) {
        fromAdd = fromAddText
    }

    fun setOnTvTouchCallbackListener(listener: TextItemViewListener) {
        itemListener = listener
    }

    /** fontName is an asset path such as "font/NexaBold.otf"; empty or unknown gives the default font. */
    fun setTextFont(fontName: String) {
        this.fontName = fontName
        changed()
    }

    fun getTextFontName(): String = fontName

    fun setTvTextColor(color: Int) {
        textColor = color
        invalidate()
    }

    fun getTvTextColor(): Int = textColor

    fun setTvTextShadowColor(color: Int) {
        shadowColor = color
        invalidate()
    }

    fun getTvTextShadowColor(): Int = shadowColor

    fun setTvTextShadowProg(progress: Int) {
        shadowProg = progress
        invalidate()
    }

    fun getTvTextShadowProg(): Int = shadowProg

    /** Text opacity in percent (0..100). */
    fun setTvTextAlpha(alpha: Int) {
        textAlpha = alpha
        invalidate()
    }

    fun getTvTextAlpha(): Int = textAlpha

    /** A drawable name such as "btxt7"; "0" means no background picture. */
    fun setTvBgDrawable(name: String) {
        bgDrawable = name
        invalidate()
    }

    fun getTvBgDrawable(): String = bgDrawable

    /** Background opacity (0..255), for the picture and the colour. */
    fun setTvBgAlpha(alpha: Int) {
        bgAlpha = alpha
        invalidate()
    }

    fun getTvBgAlpha(): Int = bgAlpha

    /** The text background colour; it replaces a background picture. */
    override fun setBackgroundColor(color: Int) {
        bgColor = color
        bgDrawable = "0"
        invalidate()
    }

    fun getTvBgColor(): Int = bgColor

    fun applyShadowBlur(blur: Int) {
        shadowBlur = blur
        invalidate()
    }

    /** Extra room between lines, in tenths of the text size. */
    fun applyLineSpacing(spacing: Float) {
        lineSpacing = spacing
        changed()
    }

    /** Extra room between letters, in tenths of the text size. */
    fun applyLetterSpacing(spacing: Float) {
        letterSpacing = spacing
        changed()
    }

    /** Bends the text along an arc of curve degrees (positive bows up, negative down, 0 straight). */
    fun applyCurve(curve: Int) {
        this.curve = curve
        changed()
    }

    /** Shadow step sideways (negative left, positive right). */
    fun setScale(offsetX: Float) {
        shadowDx = offsetX.toInt()
        invalidate()
    }

    /** Shadow step up or down (negative up, positive down). */
    fun updateOverlay(offsetY: Int) {
        shadowDy = offsetY
        invalidate()
    }

    /** Puts the shadow steps back under the text. */
    fun resetOverlay() {
        shadowDx = 0
        shadowDy = 0
        invalidate()
    }

    /** Hides the border and handle while the text stays selected; the next touch shows them. */
    fun hideControls() {
        controlsHidden = true
        invalidate()
    }

    /** Fits and draws the text again. */
    fun refresh() {
        changed()
    }

    /** Fixes the text in place: touches select it but no longer move, turn or size it. */
    fun lock() {
        locked = true
    }

    /** Writes the current state into the element's data. */
    fun commit() {
        getLogoTvTextInfo()
    }

    /** Straightens a curved text. */
    fun flatten() {
        applyCurve(0)
    }

    fun toggleBold() {
        bold = !bold
        changed()
    }

    fun toggleItalic() {
        italic = !italic
        changed()
    }

    fun toggleUnderline() {
        underline = !underline
        invalidate()
    }

    fun toggleCapital() {
        capitals = !capitals
        changed()
    }

    /** Centres the lines; again puts them back to the left. */
    fun alignCenter() {
        alignment = if (alignment == 1) 0 else 1
        invalidate()
    }

    /** Aligns the lines right; again puts them back to the left. */
    fun alignRight() {
        alignment = if (alignment == 2) 0 else 2
        invalidate()
    }

    override fun onBoxChanged() {
        fittedSize = -1f
    }

    private fun changed() {
        fittedSize = -1f
        requestLayout()
        invalidate()
    }

    private fun lines(): List<String> = (if (capitals) text.uppercase() else text).split('\n')

    private fun setupPaint(size: Float) {
        paint.typeface = typefaceOf(context, fontName)
        paint.textSize = size
        paint.isFakeBoldText = bold
        paint.textSkewX = if (italic) -0.25f else 0f
        paint.isUnderlineText = underline
        paint.letterSpacing = letterSpacing / 10f
    }

    private fun lineHeight(): Float {
        val fm = paint.fontMetrics
        val h = fm.descent - fm.ascent
        return (if (h > 0f) h else paint.textSize) * (1f + lineSpacing / 10f)
    }

    private fun widest(lines: List<String>) = lines.maxOfOrNull { paint.measureText(it) } ?: 0f

    /** The largest text size at which all lines (and the curve) fit inside the box. */
    private fun fitSize(lines: List<String>): Float {
        val ref = 100f
        setupPaint(ref)
        val w = widest(lines)
        val lh = lineHeight()
        val angle = min(abs(curve).toDouble(), 360.0) * Math.PI / 180.0
        var extentW = w
        var extentH = lh * lines.size
        if (curve != 0 && w > 0f) {
            val r = w / angle
            extentW = (if (angle <= Math.PI) 2 * r * sin(angle / 2) else 2 * r).toFloat()
            extentH += (r * (1 - cos(angle / 2))).toFloat()
        }
        val availW = width - 2 * pad
        val availH = height - 2 * pad
        var size = ref
        if (extentW > 0f) size = ref * availW / extentW
        if (extentH > 0f) size = min(size, ref * availH / extentH)
        return max(1f, size)
    }

    override fun drawContent(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        drawBackground(canvas, w, h)
        if (text.isEmpty() || w <= 2 * pad || h <= 2 * pad) return
        val lines = lines()
        if (fittedSize < 0f) fittedSize = fitSize(lines)
        setupPaint(fittedSize)
        paint.color = textColor
        paint.alpha = Color.alpha(textColor) * textAlpha.coerceIn(0, 100) / 100
        if (shadowProg > 0 || shadowBlur > 0 || shadowDx != 0 || shadowDy != 0) {
            val shadow = Color.argb(
                Color.alpha(shadowColor) * textAlpha.coerceIn(0, 100) / 100,
                Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)
            )
            val d = shadowProg * density / 4f
            paint.setShadowLayer(max(0.5f, shadowBlur * density / 4f), d + shadowDx * density, d + shadowDy * density, shadow)
        } else {
            paint.clearShadowLayer()
        }
        val lh = lineHeight()
        val ascent = -paint.fontMetrics.ascent
        if (curve == 0) {
            paint.textAlign = when (alignment) {
                1 -> Paint.Align.CENTER
                2 -> Paint.Align.RIGHT
                else -> Paint.Align.LEFT
            }
            val tx = when (alignment) {
                1 -> w / 2f
                2 -> w - pad
                else -> pad
            }
            var baseline = (h - lh * lines.size) / 2f + ascent
            for (line in lines) {
                canvas.drawText(line, tx, baseline, paint)
                baseline += lh
            }
        } else {
            drawCurved(canvas, lines, w, h, lh, ascent)
        }
    }

    /** Each line runs along an arc around one centre; the first line's arc spans |curve| degrees. */
    private fun drawCurved(canvas: Canvas, lines: List<String>, w: Float, h: Float, lh: Float, ascent: Float) {
        paint.textAlign = Paint.Align.LEFT
        val angle = min(abs(curve).toDouble(), 360.0)
        val widest = max(1f, widest(lines))
        val r = (widest / (angle * Math.PI / 180.0)).toFloat()
        val sag = (r * (1 - cos(angle * Math.PI / 360.0))).toFloat()
        val top = (h - (lh * lines.size + sag)) / 2f
        val up = curve > 0
        // up: the centre lies below the first line's top point; down: above its lowest point
        val cy = if (up) top + ascent + r else top + sag + ascent - r
        val path = Path()
        lines.forEachIndexed { i, line ->
            val radius = max(1f, if (up) r - i * lh else r + i * lh)
            val lw = paint.measureText(line)
            val sweep = min(360.0, lw / radius * 180.0 / Math.PI).toFloat()
            val oval = RectF(w / 2f - radius, cy - radius, w / 2f + radius, cy + radius)
            path.reset()
            if (up) path.addArc(oval, 270f - sweep / 2f, sweep) else path.addArc(oval, 90f + sweep / 2f, -sweep)
            canvas.drawTextOnPath(line, path, 0f, 0f, paint)
        }
    }

    private fun drawBackground(canvas: Canvas, w: Float, h: Float) {
        if (bgDrawable != "0" && bgDrawable.isNotEmpty()) {
            if (bgName != bgDrawable) {
                bgName = bgDrawable
                val id = resources.getIdentifier(bgDrawable, "drawable", context.packageName)
                bgImage = if (id != 0) resources.getDrawable(id, null).mutate() else null
            }
            val image = bgImage
            if (image != null) {
                image.setBounds(0, 0, w.toInt(), h.toInt())
                image.alpha = bgAlpha.coerceIn(0, 255)
                image.draw(canvas)
                return
            }
        }
        val alpha = Color.alpha(bgColor) * bgAlpha.coerceIn(0, 255) / 255
        if (alpha > 0) {
            bgPaint.color = bgColor
            bgPaint.alpha = alpha
            canvas.drawRect(0f, 0f, w, h, bgPaint)
        }
    }

    companion object {
        private val fonts = HashMap<String, Typeface>()

        private fun typefaceOf(context: Context, name: String): Typeface {
            if (name.isEmpty()) return Typeface.DEFAULT
            return fonts.getOrPut(name) {
                try {
                    Typeface.createFromAsset(context.assets, name)
                } catch (e: RuntimeException) {
                    Typeface.DEFAULT
                }
            }
        }
    }
}
