/*
 * Watches touches passing through the RecyclerView without taking them: each event over a row goes
 * to a GestureDetector, and when it reports a single tap, that row and its adapter position go to
 * the listener.
 */
package app.banner.editor.core.recycler

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns a single tap on a RecyclerView row into listener.onItemClick(row, adapterPosition).
 */
class ItemTouchAdapter(context: Context, private val listener: OnItemClickListener?) :
    RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * With only onSingleTapUp returning true, the detector reports true on a tap's up event, not
     * on scrolls or long presses.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position)
            }
        }
        // Returning false leaves scrolling and the row's own touch handling untouched.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
