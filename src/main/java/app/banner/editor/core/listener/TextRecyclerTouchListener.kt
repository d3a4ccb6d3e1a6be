package app.banner.editor.core.listener

import android.view.View
import app.banner.editor.core.recycler.ItemTouchAdapter
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * A text background picked in txtBg_recylr: drawable "btxt<position>" goes to the selected text
 * items, and the list marks that position.
 */
class TextRecyclerTouchListener(private val activity: Banner_Editor) : ItemTouchAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        activity.applyTvBackground("btxt$position")
        val adapter = activity.textBgAdapter ?: return
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
    }
}
