package app.banner.editor.core.listener

import android.view.MotionEvent
import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * The canvas scroll view scrolls normally, except while an element is being dragged.
 */
class ScrollTouchListener(private val activity: Banner_Editor) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return activity.gestureActive
    }
}
