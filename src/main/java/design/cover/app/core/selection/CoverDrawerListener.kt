package design.cover.app.core.selection

import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG

/**
 * Implemented by the editor for the sticker and background category lists.
 */
interface CoverDrawerListener {
    fun showStickerOrCategoryFragment(arrayList: ArrayList<Thumbnail_ImgBG>, id: Int, type: String)
    fun handleItemSelected(index: Int, position: Int, theme: String, backgroundType: String)
}
