package app.banner.editor.core.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.SimpleAdapter
import androidx.fragment.app.Fragment
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG
import design.cover.app.core.selection.CoverDrawerListener

/**
 * The sticker categories (editor positions 33-52). A tap opens the category's sticker list through
 * the editor's showStickerOrCategoryFragment(list, 0, type).
 */
class StickerFragment : Fragment() {

    companion object {
        // Editor category position and the drawable name stem of its stickers (position 50: shapes).
        private val CATEGORIES = arrayOf(
            33 to "offer", 34 to "sale", 35 to "banner", 36 to "ribbon", 37 to "sport",
            38 to "birthday", 39 to "decoration", 40 to "party", 41 to "love", 42 to "music",
            43 to "festival", 44 to "nature", 45 to "car", 46 to "emoji", 47 to "college",
            48 to "coffe", 49 to "halloween", 50 to "shape", 51 to "animal", 52 to "cartoon"
        )

        fun newInstance(): StickerFragment = StickerFragment()

        /**
         * The drawables prefix1, prefix2, ... that the app ships, as list items of category id
         * (thumbUrl and imageUrl are the drawable's android.resource Uri).
         */
        fun drawableItems(context: Context, prefix: String, id: Int): ArrayList<Thumbnail_ImgBG> {
            val items = ArrayList<Thumbnail_ImgBG>()
            var n = 1
            while (true) {
                val resId = context.resources.getIdentifier(prefix + n, "drawable", context.packageName)
                if (resId == 0) break
                val uri = Uri.parse("android.resource://" + context.packageName + "/" + resId).toString()
                items.add(Thumbnail_ImgBG(id, uri, uri))
                n++
            }
            return items
        }

        /** A GridView of category cells (icon and name) for the category fragments. */
        fun categoryGrid(
            inflater: LayoutInflater, container: ViewGroup?, names: List<String>, lists: List<ArrayList<Thumbnail_ImgBG>>,
            onPick: (Int) -> Unit
        ): View {
            val view = inflater.inflate(R.layout.fragment_category_grid, container, false)
            val context = inflater.context
            // The icon is the category's first thumbnail Uri (SimpleAdapter sets it with setImageURI).
            val data = names.indices.map { i -> mapOf("icon" to (lists[i].firstOrNull()?.thumbUrl ?: ""), "name" to names[i]) }
            val grid = view.findViewById<GridView>(R.id.category_grid)
            grid.adapter = SimpleAdapter(
                context, data, R.layout.item_category, arrayOf("icon", "name"),
                intArrayOf(R.id.item_category_icon, R.id.item_category_name)
            )
            grid.setOnItemClickListener { _, _, position, _ -> onPick(position) }
            return view
        }
    }

    private fun prefixOf(position: Int, name: String): String =
        if (position == 50) "shap" else "sticker_" + name + "_"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val lists = CATEGORIES.map { drawableItems(context, prefixOf(it.first, it.second), it.first) }
        val names = CATEGORIES.map { it.second.replaceFirstChar { c -> c.uppercaseChar() } }
        return categoryGrid(inflater, container, names, lists) { position ->
            val items = lists[position]
            if (items.isNotEmpty()) {
                // Shapes are white so that they take the tint picker's colour.
                val type = if (CATEGORIES[position].first == 50) "white" else "colored"
                (activity as CoverDrawerListener?)?.showStickerOrCategoryFragment(items, 0, type)
            }
        }
    }
}
