/*
 * Binds each drawable name to an item_text_bg row and frames the row at selectedPosition;
 * TextRecyclerTouchListener sets that field and calls notifyDataSetChanged so the frame moves.
 */
package app.banner.editor.core.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

/**
 * Row of the text-background drawables (names "btxt0", "btxt1", ... ; position N is "btxtN").
 * selectedPosition is framed; 500 means none.
 */
class TextBgAdapter(private val context: Context, private val items: ArrayList<String>) :
    RecyclerView.Adapter<TextBgAdapter.Holder>() {

    /**
     * Any value outside 0 to itemCount-1 frames nothing, so 500 means none only while the list is
     * shorter than 501.
     */
    var selectedPosition = 500

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_text_bg_image)
    }

    fun getItem(position: Int): String = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_text_bg, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.setImageResource(
            context.resources.getIdentifier(items[position], "drawable", context.packageName)
        )
        // Both cases set the colour so a recycled row drops the frame of the position it showed
        // before.
        holder.itemView.setBackgroundColor(
            if (position == selectedPosition) Color.parseColor("#FF6F00") else Color.TRANSPARENT
        )
    }
}
