package unnamed

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Posted once the panel of a touched element (kind 0 text, 1 sticker) is shown: the element
 * becomes the selected view and is kept above the panel.
 */
class SelectionPanelRunnable(kind: Int, private val activity: Banner_Editor, private val view: View) : Runnable {
    override fun run() {
        activity.setSelectedView(view)
        activity.dragStickerView(view)
    }
}
