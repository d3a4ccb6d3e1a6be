/*
 * A BaseAdapter that builds one cell per font path, caches a Typeface for each path and tracks a
 * single selected position. getView reuses or inflates the cell, labels and colours it, then sets
 * a click handler that moves the selection, redraws the grid and notifies itemListener.
 */
package app.banner.editor.core.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

/**
 * Grid of the fonts of fonts_array (asset paths such as "font/NexaBold.otf"): each cell shows the
 * font's name in that font. A tap marks the cell and reports the font to itemListener.
 */
class FontAdapter(private val context: Context, private val fonts: Array<String>) : BaseAdapter() {

    interface ItemListener {
        fun onFontSelected(position: Int, fontName: String)
    }

    var itemListener: ItemListener? = null
    /**
     * -1 means no cell is highlighted; the tapped position is stored here before the redraw.
     */
    var selectedPosition = -1
    /**
     * Keyed by asset path, so each font file is read from assets only once and reused on later
     * binds.
     */
    private val typefaces = HashMap<String, Typeface>()

    override fun getCount(): Int = fonts.size

    override fun getItem(position: Int): Any = fonts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_font, parent, false)
        val textView = view.findViewById<TextView>(R.id.item_font_name)
        val font = fonts[position]
        // File name without folder or extension: "font/NexaBold.otf" gives "NexaBold".
        textView.text = font.substringAfterLast('/').substringBeforeLast('.')
        textView.typeface = typefaces.getOrPut(font) { Typeface.createFromAsset(context.assets, font) }
        // Both branches set colours because a recycled cell may still show another position's
        // highlight.
        if (position == selectedPosition) {
            textView.setBackgroundColor(Color.parseColor("#FF6F00"))
            textView.setTextColor(Color.WHITE)
        } else {
            textView.setBackgroundColor(Color.parseColor("#EEEEEE"))
            textView.setTextColor(Color.BLACK)
        }
        // The handler is set again on every bind so it captures this position;
        // notifyDataSetChanged removes the old highlight.
        view.setOnClickListener {
            selectedPosition = position
            notifyDataSetChanged()
            itemListener?.onFontSelected(position, font)
        }
        return view
    }
}
