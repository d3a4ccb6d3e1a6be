package app.banner.callback

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Posted once an edit panel has grown: keeps the current element above the panel.
 */
class ExpandPanelRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        activity.dragStickerView(activity.currentView)
    }
}
