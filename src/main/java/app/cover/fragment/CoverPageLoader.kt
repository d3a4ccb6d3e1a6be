package app.cover.fragment

import app.cover.listener.EndlessScrollListener

/**
 * At the end of the grid the fragment's Banner_Provider appends its next page to the shown list
 * (the adapter's own list), and the adapter is told about the new cells.
 */
class CoverPageLoader(private val fragment: CoverFragment) : EndlessScrollListener.OnLoadMoreListener {
    override fun onLoadMore() {
        // Posted: the grid must not change inside its scroll callback.
        fragment.view?.post {
            val adapter = fragment.adapter ?: return@post
            val start = adapter.itemCount
            val added = fragment.bannerProvider?.loadMore() ?: 0
            if (added > 0) {
                adapter.notifyItemRangeInserted(start, added)
            }
        }
    }
}
