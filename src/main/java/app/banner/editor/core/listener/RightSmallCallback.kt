package app.banner.editor.core.listener

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Arrow btnRightS of the sticker panel: one step of the selected element to the right.
 */
class RightSmallCallback(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.moveSelectedElement("incrX")
    }
}
