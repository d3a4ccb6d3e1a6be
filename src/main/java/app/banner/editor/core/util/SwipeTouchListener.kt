package app.banner.editor.core.util

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * Press-and-hold repeat for the arrow buttons: a press clicks once, and while the button stays
 * down it clicks again after initialInterval ms and then every normalInterval ms. The guide view
 * (the centre lines) shows while the button is down.
 */
class SwipeTouchListener(
    private val initialInterval: Int,
    private val normalInterval: Int,
    private val guideView: View,
    private val clickListener: View.OnClickListener
) : View.OnTouchListener {

    private val handler = Handler(Looper.getMainLooper())
    private var touchedView: View? = null

    private val repeater = object : Runnable {
        override fun run() {
            val view = touchedView ?: return
            clickListener.onClick(view)
            handler.postDelayed(this, normalInterval.toLong())
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(repeater)
                touchedView = view
                view.isPressed = true
                guideView.visibility = View.VISIBLE
                clickListener.onClick(view)
                handler.postDelayed(repeater, initialInterval.toLong())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(repeater)
                touchedView = null
                view.isPressed = false
                guideView.visibility = View.GONE
            }
        }
        return true
    }
}
