package app.cover.fragment

import androidx.recyclerview.widget.GridLayoutManager

/** A loading cell spans the whole row of the 3-column grid; a thumbnail takes one column. */
class CoverSpanSizeLookup(private val fragment: CoverFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (fragment.adapter?.getItem(position) == null) 3 else 1
}
