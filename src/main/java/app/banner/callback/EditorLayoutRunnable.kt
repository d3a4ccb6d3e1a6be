/*
 * A Runnable that shows a long toast hint over the editor each time it runs.
 */
package app.banner.callback

import android.widget.Toast
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * The one-time intro hint of the editor.
 */
class EditorLayoutRunnable(private val activity: Banner_Editor) : Runnable {
    /**
     * Toast needs a thread with a Looper, normally the main one.
     */
    override fun run() {
        Toast.makeText(activity, "Add text, stickers and a background with the tabs below", Toast.LENGTH_LONG)
            .show()
    }
}
