package app.cover.fragment

import android.net.Uri
import android.view.View
import app.cover.adapter.CoverAdapter

/**
 * A tapped thumbnail becomes the background: its image Uri goes to the host activity, cut to the
 * item's width:height (when known) and kept within the screen size.
 */
class CoverClickListener(private val fragment: CoverFragment) : CoverAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val item = fragment.adapter?.getItem(position) ?: return
        val imageUrl = item.imageUrl ?: return
        val metrics = fragment.resources.displayMetrics
        fragment.listener?.loadPickedImage(
            Uri.parse(imageUrl), item.width, item.height, metrics.widthPixels, metrics.heightPixels, false
        )
    }
}
