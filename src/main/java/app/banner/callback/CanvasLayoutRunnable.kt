package app.banner.callback

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Posted after the canvas took the size of a new background: the scroll view's on-screen top is
 * stored as the offset that centerScrollView puts it back to.
 */
class CanvasLayoutRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        val scrollView = activity.scrollView ?: return
        val location = IntArray(2)
        scrollView.getLocationOnScreen(location)
        activity.setScrollOffset(location[1].toFloat())
    }
}
