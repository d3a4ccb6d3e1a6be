package app.banner.maker.base.callback

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Runs after centerScrollView's relayout: the re-centred canvas is shown from its top.
 */
class ScrollCenterRunnable(private val activity: Banner_Editor, startY: Float, targetY: Float) : Runnable {
    override fun run() {
        activity.scrollView?.smoothScrollTo(0, 0)
    }
}
