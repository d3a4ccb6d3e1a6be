/*
 * Feeds a RecyclerView two kinds of cell from one list: a null entry becomes a loading cell, and
 * any other entry becomes an image cell whose thumbUrl Glide loads. Taps go through a listener
 * that the adapter holds, and the cell's current position is looked up at the moment of the tap.
 */
package app.cover.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG

/**
 * Grid cells of thumbnails (thumbUrl drawn with Glide); a null element is a loading cell.
 * A tap on a thumbnail goes to the listener set with setOnItemClickListener.
 */
class CoverAdapter(private val context: Context, private val items: ArrayList<Thumbnail_ImgBG?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_cover_image)
    }

    class LoadingHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun getItem(position: Int): Thumbnail_ImgBG? = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * The view type depends only on whether the entry is null (1 for a loading cell, 0 otherwise);
     * onCreateViewHolder and onBindViewHolder both branch on it.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] == null) VIEW_LOADING else VIEW_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == VIEW_LOADING) {
            return LoadingHolder(inflater.inflate(R.layout.item_cover_loading, parent, false))
        }
        val holder = ItemHolder(inflater.inflate(R.layout.item_cover, parent, false))
        // The position is read from adapterPosition at tap time, not captured at bind time, so
        // cells inserted above this one do not shift the reported index; NO_POSITION, for a cell
        // being removed or not yet laid out, is ignored.
        holder.itemView.setOnClickListener { view ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClick(view, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            // Loading cells have nothing to bind; an ItemHolder is only created for a non-null
            // entry, which the !! relies on.
            Glide.with(context).load(items[position]!!.thumbUrl).into(holder.image)
        }
    }

    companion object {
        const val VIEW_ITEM = 0
        const val VIEW_LOADING = 1
    }
}
