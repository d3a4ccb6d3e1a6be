package app.banner.editor.core.listener

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Arrow btnDownS of the sticker panel: one step of the selected element down.
 */
class DownSmallCallback(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.moveSelectedElement("incrY")
    }
}
