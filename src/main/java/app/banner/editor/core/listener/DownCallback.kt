package app.banner.editor.core.listener

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Arrow btnDown: one step of the selected element down.
 */
class DownCallback(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.moveSelectedElement("incrY")
    }
}
