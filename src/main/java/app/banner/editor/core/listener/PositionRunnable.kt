package app.banner.editor.core.listener

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Loads the saved design at position (an index into the "USER" layers read in onCreate).
 */
class PositionRunnable(private val activity: Banner_Editor, private val position: Int) : Runnable {
    override fun run() {
        activity.TemplateLoadTask().execute(position.toString())
    }
}
