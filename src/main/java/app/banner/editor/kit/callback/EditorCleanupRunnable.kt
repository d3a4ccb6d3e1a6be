package app.banner.editor.kit.callback

import com.bumptech.glide.Glide
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Run on a background thread when the editor closes: empties Glide's disk cache.
 */
class EditorCleanupRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        Glide.get(activity.applicationContext).clearDiskCache()
    }
}
