package com.zallaro.covermaker.thumbnailmaker.cover_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The centre guide lines over the canvas: a vertical line when a dragged element's centre is on
 * the canvas's horizontal centre, a horizontal line when it is on the vertical centre.
 */
class Cover_SaparateLine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var vertical = false
    private var horizontal = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#00E5FF")
        strokeWidth = 1.5f * resources.displayMetrics.density
        pathEffect = DashPathEffect(floatArrayOf(8f * resources.displayMetrics.density, 4f * resources.displayMetrics.density), 0f)
    }

    /** xCentre shows the vertical centre line, yCentre the horizontal one. */
    fun showCenterLines(xCentre: Boolean, yCentre: Boolean) {
        if (vertical != xCentre || horizontal != yCentre) {
            vertical = xCentre
            horizontal = yCentre
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (vertical) canvas.drawLine(w / 2f, 0f, w / 2f, h, paint)
        if (horizontal) canvas.drawLine(0f, h / 2f, w, h / 2f, paint)
    }
}
