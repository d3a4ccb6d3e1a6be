package app.banner.editor.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import design.cover.app.core.selection.CoverDrawerListener

/**
 * The background categories. A tap opens the category's thumbnail grid (CoverFragment) through
 * the editor's showStickerOrCategoryFragment(list, categoryId, type) with a categoryId above 0.
 */
class BackgroundCategoryFragment : Fragment() {

    companion object {
        // Category name and the drawable name stem of its backgrounds.
        private val CATEGORIES = arrayOf("Backgrounds" to "bg_")

        fun newInstance(): BackgroundCategoryFragment = BackgroundCategoryFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val lists = CATEGORIES.indices.map { StickerFragment.drawableItems(context, CATEGORIES[it].second, it + 1) }
        return StickerFragment.categoryGrid(inflater, container, CATEGORIES.map { it.first }, lists) { position ->
            val items = lists[position]
            if (items.isNotEmpty()) {
                (activity as CoverDrawerListener?)?.showStickerOrCategoryFragment(items, position + 1, "colored")
            }
        }
    }
}
