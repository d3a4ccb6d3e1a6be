package app.banner.editor.core.listener

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * The editor's pending touch action: opens the topmost text item for editing.
 */
class StartupRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        activity.showLastTextInfo()
    }
}
