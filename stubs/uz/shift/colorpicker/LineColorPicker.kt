// Stand-in for ShiftColorPicker's uz.shift.colorpicker.LineColorPicker (the library is not served by
// the registries here): a horizontal strip with one cell per colour. The selected cell is drawn at
// full height, the others inset; a tap selects the cell under the finger and tells the listener.
package uz.shift.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class LineColorPicker(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var colors = IntArray(0)
    private var selected = 0
    private var listener: OnColorChangedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The selected cell's colour (getColor() in Java). */
    val color: Int
        get() = if (selected < colors.size) colors[selected] else 0

    /** New cells; the selection keeps its colour when the new strip has it, else the first cell. */
    fun setColors(colors: IntArray) {
        val keep = color
        this.colors = colors
        selected = colors.indexOf(keep).coerceAtLeast(0)
        invalidate()
    }

    /** Selects the cell of that colour; a colour not in the strip is ignored. No listener call. */
    fun setSelectedColor(color: Int) {
        val index = colors.indexOf(color)
        if (index < 0) return
        selected = index
        invalidate()
    }

    fun setOnColorChangedListener(listener: OnColorChangedListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultHeight = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(defaultHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (colors.isEmpty()) return
        val cell = width.toFloat() / colors.size
        val inset = height * 0.2f
        for (i in colors.indices) {
            paint.color = colors[i]
            val top = if (i == selected) 0f else inset
            canvas.drawRect(i * cell, top, (i + 1) * cell, height - top, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (colors.isEmpty()) return false
        if (event.action == MotionEvent.ACTION_UP) {
            val index = (event.x / width * colors.size).toInt().coerceIn(0, colors.size - 1)
            selected = index
            invalidate()
            listener?.onColorChanged(colors[index])
            performClick()
        }
        return true
    }
}
