package design.cover.app.core.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/** The editor's canvas view type; the editor only declares a field of it. */
class CanvasView

/**
 * The touch callbacks of the canvas elements. TextItemView.TextItemViewListener and
 * StickerView.StickerViewListener both extend it, so one override in the editor serves both.
 */
interface CanvasItemListener {
    fun onTouchDown(view: View, event: MotionEvent)
    fun onTouchMove(view: View, event: MotionEvent)
    fun onTouchUp(view: View, event: MotionEvent)
    fun onTouchCancel(view: View, event: MotionEvent)
    fun onTouchHold(view: View, event: MotionEvent)
    fun onMidX(view: View)
    fun onMidY(view: View)
    fun onMidXY(view: View)
    fun onXY(view: View)
    fun onHideBorderTouch(view: View, motionEvent: MotionEvent)
    fun onViewBorderTouch(view: View, motionEvent: MotionEvent)
    fun onViewBorderRelease(view: View, motionEvent: MotionEvent)
    fun onViewTouch(view: View, motionEvent: MotionEvent)
}

/**
 * An element placed on the editor's canvas (text or sticker). Its place is the View's x/y, its
 * size the box below (layout size), its angle the View's rotation. A touch selects it; one finger
 * drags it, the corner handle rotates and scales it about its centre, two fingers do the same when
 * multi-touch is on. The listener hears every step and whether the centre sits on the canvas centre.
 */
abstract class CanvasItemView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    protected var itemListener: CanvasItemListener? = null
    protected val density = resources.displayMetrics.density
    protected var boxW = (200 * density).toInt()
    protected var boxH = (200 * density).toInt()
    protected var controlsHidden = false
    protected var locked = false
    protected var fromAdd = false
    protected var multiTouch = false
    private var active = false
    private var canvasW = 0f
    private var canvasH = 0f

    private val minSize = (24 * density).toInt()
    private val handleRadius = 12 * density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        color = Color.parseColor("#FF6F00")
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF6F00") }

    // gesture state: 0 none, 1 drag, 2 corner handle, 3 two-finger pinch
    private var mode = 0
    private var moved = false
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var startW = 0
    private var startH = 0
    private var startRot = 0f
    private var startDist = 1f
    private var startAngle = 0f
    private var centreRawX = 0f
    private var centreRawY = 0f
    private var holdEvent: MotionEvent? = null
    private val holdRunnable = Runnable {
        val e = holdEvent
        if (e != null && !moved) itemListener?.onTouchHold(this, e)
    }

    /** Draws the element itself inside the box (width x height). */
    protected abstract fun drawContent(canvas: Canvas)

    fun isActive(): Boolean = active

    fun setEditable(editable: Boolean) {
        active = editable
        controlsHidden = false
        invalidate()
    }

    fun setCanvasSize(width: Float, height: Float) {
        canvasW = width
        canvasH = height
        centreIfNew()
    }

    /** Shifts the element by offsetX and scales its box by scale (1 keeps it). */
    fun setOffset(offsetX: Float, scale: Float) {
        if (scale > 0f && scale != 1f) setBox((boxW * scale).roundToInt(), (boxH * scale).roundToInt())
        x += offsetX
    }

    fun incrementX() { x += step() }

    fun decrementX() { x -= step() }

    fun incrementY() { y += step() }

    fun decrementY() { y -= step() }

    private fun step() = max(1f, density)

    /** The canvas became width x height: place and size follow it. */
    fun resize(width: Int, height: Int) {
        if (canvasW > 0f && canvasH > 0f) {
            val sx = width / canvasW
            val sy = height / canvasH
            x *= sx
            y *= sy
            setBox((boxW * sx).roundToInt(), (boxH * sy).roundToInt())
        }
        canvasW = width.toFloat()
        canvasH = height.toFloat()
    }

    /** A new element (added by the user) with no place yet goes to the canvas centre. */
    protected fun centreIfNew() {
        if (fromAdd && x == 0f && y == 0f && canvasW > 0f && canvasH > 0f) {
            x = (canvasW - boxW) / 2f
            y = (canvasH - boxH) / 2f
        }
    }

    protected fun setBox(w: Int, h: Int) {
        boxW = max(w, minSize)
        boxH = max(h, minSize)
        val lp = layoutParams ?: ViewGroup.LayoutParams(boxW, boxH)
        lp.width = boxW
        lp.height = boxH
        layoutParams = lp
        onBoxChanged()
        invalidate()
    }

    protected open fun onBoxChanged() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(boxW, boxH)
    }

    override fun onDraw(canvas: Canvas) {
        drawContent(canvas)
        if (active && !controlsHidden) {
            val i = borderPaint.strokeWidth / 2f
            canvas.drawRect(i, i, width - i, height - i, borderPaint)
            canvas.drawCircle(width - handleRadius, height - handleRadius, handleRadius * 0.8f, handlePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val l = itemListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val wasActive = active && !controlsHidden
                if (!active) {
                    // the editor clears the other elements' selection first
                    l?.onHideBorderTouch(this, event)
                    setEditable(true)
                } else {
                    setEditable(true)
                    l?.onViewBorderTouch(this, event)
                }
                moved = false
                val onHandle = wasActive &&
                    hypot(event.x - (width - handleRadius), event.y - (height - handleRadius)) <= handleRadius * 1.5f
                mode = if (onHandle) 2 else 1
                startGesture(event)
                if (onHandle) l?.onViewTouch(this, event)
                l?.onTouchDown(this, event)
                holdEvent?.recycle()
                holdEvent = MotionEvent.obtain(event)
                postDelayed(holdRunnable, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (multiTouch && event.pointerCount >= 2) {
                mode = 3
                startGesture(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!moved && (hypot(event.rawX - downRawX, event.rawY - downRawY) > touchSlop || mode == 3)) {
                    moved = true
                    removeCallbacks(holdRunnable)
                }
                if (moved && !locked) {
                    when (mode) {
                        1 -> {
                            x = startX + event.rawX - downRawX
                            y = startY + event.rawY - downRawY
                        }
                        2 -> {
                            val dx = event.rawX - centreRawX
                            val dy = event.rawY - centreRawY
                            transform(hypot(dx, dy) / startDist, startRot + deg(atan2(dy, dx)) - startAngle)
                        }
                        3 -> if (event.pointerCount >= 2) {
                            val dx = event.getX(1) - event.getX(0)
                            val dy = event.getY(1) - event.getY(0)
                            transform(hypot(dx, dy) / startDist, startRot + deg(atan2(dy, dx)) + rotation - startAngle)
                        }
                    }
                    reportCentre()
                }
                l?.onTouchMove(this, event)
            }
            MotionEvent.ACTION_POINTER_UP -> if (mode == 3) mode = 0
            MotionEvent.ACTION_UP -> {
                removeCallbacks(holdRunnable)
                l?.onTouchUp(this, event)
                if (mode == 2) l?.onViewBorderRelease(this, event)
                mode = 0
            }
            MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(holdRunnable)
                mode = 0
                l?.onTouchCancel(this, event)
            }
        }
        return true
    }

    private fun startGesture(event: MotionEvent) {
        downRawX = event.rawX
        downRawY = event.rawY
        startX = x
        startY = y
        startW = boxW
        startH = boxH
        startRot = rotation
        if (mode == 2) {
            // the touch point relative to the centre, turned into screen directions
            val vx = event.x - width / 2f
            val vy = event.y - height / 2f
            val r = Math.toRadians(rotation.toDouble())
            val px = (vx * cos(r) - vy * sin(r)).toFloat()
            val py = (vx * sin(r) + vy * cos(r)).toFloat()
            centreRawX = event.rawX - px
            centreRawY = event.rawY - py
            startDist = max(1f, hypot(px, py))
            startAngle = deg(atan2(py, px))
        } else if (mode == 3) {
            val dx = event.getX(1) - event.getX(0)
            val dy = event.getY(1) - event.getY(0)
            startDist = max(1f, hypot(dx, dy))
            startAngle = deg(atan2(dy, dx)) + rotation
        }
    }

    /** Scales the box by factor about its centre and sets the angle. */
    private fun transform(factor: Float, angle: Float) {
        val cx = startX + startW / 2f
        val cy = startY + startH / 2f
        setBox((startW * factor).roundToInt(), (startH * factor).roundToInt())
        x = cx - boxW / 2f
        y = cy - boxH / 2f
        rotation = ((angle % 360f) + 360f) % 360f
    }

    private fun deg(rad: Float) = Math.toDegrees(rad.toDouble()).toFloat()

    /** Tells the listener whether the element's centre is on the canvas centre (guide lines). */
    private fun reportCentre() {
        val l = itemListener ?: return
        val p = parent as? View
        val cw = if (canvasW > 0f) canvasW else (p?.width ?: 0).toFloat()
        val ch = if (canvasH > 0f) canvasH else (p?.height ?: 0).toFloat()
        val tolerance = 2 * density
        val midX = abs(x + boxW / 2f - cw / 2f) < tolerance
        val midY = abs(y + boxH / 2f - ch / 2f) < tolerance
        when {
            midX && midY -> l.onMidXY(this)
            midX -> l.onMidX(this)
            midY -> l.onMidY(this)
            else -> l.onXY(this)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(holdRunnable)
        super.onDetachedFromWindow()
    }
}
