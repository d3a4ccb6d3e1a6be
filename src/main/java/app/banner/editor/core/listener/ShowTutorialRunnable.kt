/*
 * Builds and shows a one-button AlertDialog over the editor each time it runs, whether posted or
 * called directly from TutorialClickListener.
 */
package app.banner.editor.core.listener

import android.app.AlertDialog
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

/**
 * The editor's tutorial: a short guide to its controls. Shown on the first start and from
 * edit_video_tutorial.
 */
class ShowTutorialRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        // Skips the dialog when the run comes while the editor is closing, as a finishing activity
        // should not open new windows.
        if (activity.isFinishing) {
            return
        }
        // The OK button has a null listener, so it only closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle("Tutorial")
            .setMessage(
                "Add texts, stickers, a background and effects with the tabs at the bottom. " +
                    "Tap an item on the design to edit it and move it with the arrows. " +
                    "The layers button lists every item. Tap Done to save your design."
            )
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
