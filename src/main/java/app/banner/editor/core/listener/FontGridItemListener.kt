package app.banner.editor.core.listener

import app.banner.editor.core.adapter.FontAdapter
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * A font picked in the font grid goes to the editable text items.
 */
class FontGridItemListener(private val activity: Banner_Editor) : FontAdapter.ItemListener {
    override fun onFontSelected(position: Int, fontName: String) {
        activity.applyFontToText(fontName)
    }
}
