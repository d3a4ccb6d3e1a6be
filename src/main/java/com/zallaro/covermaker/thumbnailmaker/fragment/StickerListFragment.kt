/*
 * Builds a four-column grid of one category's stickers from the fragment's arguments. Create it
 * through newInstance, so that onCreateView finds the list and the type in the Bundle. Clicks are
 * sent to the hosting activity as a CoverDrawerListener.
 */
package com.zallaro.covermaker.thumbnailmaker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.adapter.CoverAdapter
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG
import design.cover.app.core.selection.CoverDrawerListener

/**
 * The stickers of one category. A tap hands (index in the list, the item's category id, "", type)
 * to the editor's handleItemSelected, which places that sticker.
 */
class StickerListFragment : Fragment() {

    companion object {
        /**
         * The list travels as Parcelables under "data" and the type under "type", so both come
         * back when the fragment is recreated.
         */
        fun newInstance(arrayList: ArrayList<Thumbnail_ImgBG>, type: String): StickerListFragment {
            val fragment = StickerListFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("data", arrayList)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sticker_list, container, false)
        // The "data" argument is required, and a fragment created without newInstance fails here.
        val items = requireArguments().getParcelableArrayList<Thumbnail_ImgBG>("data")!!
        val type = requireArguments().getString("type") ?: ""
        // The adapter gets its own copy of the list with nullable items. Clicks still look up the
        // item in items by position.
        val adapter = CoverAdapter(inflater.context, ArrayList<Thumbnail_ImgBG?>(items))
        adapter.setOnItemClickListener(object : CoverAdapter.OnItemClickListener {
            // A null activity, as after detaching, skips the call. A host that does not implement
            // CoverDrawerListener throws on the cast.
            override fun onItemClick(view: View, position: Int) {
                (activity as CoverDrawerListener?)?.handleItemSelected(position, items[position].id, "", type)
            }
        })
        val recyclerView = view.findViewById<RecyclerView>(R.id.sticker_list_grid)
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 4)
        recyclerView.adapter = adapter
        return view
    }
}
