/*
 * Runs the tutorial on the click's own thread instead of posting it.
 */
package app.banner.editor.core.listener

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * edit_video_tutorial: shows the editor's tutorial.
 */
class TutorialClickListener(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        // A new runnable per click; it holds only the activity.
        ShowTutorialRunnable(activity).run()
    }
}
