package com.zallaro.covermaker.thumbnailmaker.cover_views

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText

/**
 * The add-text dialog's field: the text shrinks (down to 12sp) as it grows, so all of it stays
 * visible inside the field; it grows back up to the size set in the layout.
 */
class Thumb_AutoFitET @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    // 0 while the EditText constructor runs (it already sets text), then the layout's size
    private var maxSize = textSize
    private val minSize = 12 * resources.displayMetrics.scaledDensity

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    @Suppress("DEPRECATION")
    private fun fit() {
        if (maxSize <= 0f) return
        val w = width - compoundPaddingLeft - compoundPaddingRight
        val h = height - compoundPaddingTop - compoundPaddingBottom
        if (w <= 0 || h <= 0) return
        val content: CharSequence = text ?: ""
        val p = TextPaint(paint)
        var size = maxSize
        while (size > minSize) {
            p.textSize = size
            val layout = StaticLayout(content, p, w, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
            if (layout.height <= h) break
            size -= 1f
        }
        if (size != textSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
