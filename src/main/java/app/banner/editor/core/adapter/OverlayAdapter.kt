/*
 * A RecyclerView adapter over drawable names: each row inflates item_overlay and shows the
 * drawable found by that name, with no selection state.
 */
package app.banner.editor.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

/**
 * Row of the background effect overlays, one thumbnail per drawable name; a tap is handled by
 * the ItemTouchAdapter on the list.
 */
class OverlayAdapter(private val context: Context, private val items: ArrayList<String>) :
    RecyclerView.Adapter<OverlayAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_overlay_image)
    }

    /**
     * Returns the name only; OverlayRecyclerTouchListener turns it into a resource id.
     */
    fun getItem(position: Int): String = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_overlay, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getIdentifier looks the name up at bind time and returns 0 when no drawable has that
        // name.
        holder.image.setImageResource(
            context.resources.getIdentifier(items[position], "drawable", context.packageName)
        )
    }
}
