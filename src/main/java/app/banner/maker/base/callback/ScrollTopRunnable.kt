package app.banner.maker.base.callback

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Scrolls the canvas to the offset that dragStickerView computed.
 */
class ScrollTopRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        activity.scrollView?.smoothScrollTo(0, activity.scrollOffset)
    }
}
