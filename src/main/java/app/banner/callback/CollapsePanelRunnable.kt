package app.banner.callback

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Posted once an edit panel has shrunk: scrolls the canvas back for the current element.
 */
class CollapsePanelRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        val view = activity.currentView ?: return
        activity.removePositionScrollView(view)
    }
}
