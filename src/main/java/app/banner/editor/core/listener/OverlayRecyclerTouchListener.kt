/*
 * Maps a tapped overlay row to its drawable name, then to a resource id that goes to
 * setPreviewImage.
 */
package app.banner.editor.core.listener

import android.view.View
import app.banner.editor.core.recycler.ItemTouchAdapter
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * An overlay picked in overlay_recylr is laid over the background.
 */
class OverlayRecyclerTouchListener(private val activity: Banner_Editor) : ItemTouchAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // Nothing happens while the editor has no overlayAdapter.
        val name = activity.overlayAdapter?.getItem(position) ?: return
        activity.setPreviewImage(activity.resources.getIdentifier(name, "drawable", activity.packageName))
    }
}
