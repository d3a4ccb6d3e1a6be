package app.cover.listener

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMoreListener when the grid shows one of its last visibleThreshold items; the next
 * call waits until the list has grown.
 */
class EndlessScrollListener(private val layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    var onLoadMoreListener: OnLoadMoreListener? = null
    private var loading = false
    private var previousTotal = 0
    private val visibleThreshold = 3

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy < 0) {
            return
        }
        val itemCount = layoutManager.itemCount
        if (loading && itemCount > previousTotal) {
            loading = false
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= itemCount) {
            loading = true
            previousTotal = itemCount
            onLoadMoreListener?.onLoadMore()
        }
    }
}
