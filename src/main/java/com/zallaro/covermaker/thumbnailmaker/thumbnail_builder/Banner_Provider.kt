package com.zallaro.covermaker.thumbnailmaker.thumbnail_builder

/**
 * Holds a thumbnail list for a grid and hands it out page by page: getThumbnails() is the list
 * shown so far (its first page after setThumbnails), loadMore() appends the next page to it.
 */
class Banner_Provider {
    private var allThumbnails: ArrayList<Thumbnail_ImgBG> = ArrayList()
    private val thumbnails = ArrayList<Thumbnail_ImgBG>()

    fun setThumbnails(list: ArrayList<Thumbnail_ImgBG>) {
        allThumbnails = list
        thumbnails.clear()
        loadMore()
    }

    fun getThumbnails(): ArrayList<Thumbnail_ImgBG> = thumbnails

    // Appends the next page to the shown list and returns how many items were added (0 at the end).
    fun loadMore(): Int {
        val start = thumbnails.size
        val end = minOf(allThumbnails.size, start + PAGE_SIZE)
        if (end <= start) return 0
        thumbnails.addAll(allThumbnails.subList(start, end))
        return end - start
    }

    companion object {
        const val PAGE_SIZE = 24
    }
}
