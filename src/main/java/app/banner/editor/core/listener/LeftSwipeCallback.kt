package app.banner.editor.core.listener

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Arrow btnLeft: one step of the selected element to the left.
 */
class LeftSwipeCallback(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.moveSelectedElement("decX")
    }
}
