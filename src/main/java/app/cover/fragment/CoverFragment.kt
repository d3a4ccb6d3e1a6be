package app.cover.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_Provider
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG
import app.cover.adapter.CoverAdapter
import app.cover.decoration.GridSpacingDecoration
import app.cover.listener.CoverSelectionListener
import app.cover.listener.EndlessScrollListener

/**
 * Builds a three-column grid of cover thumbnails from the list passed in its arguments, routing
 * clicks, span sizes and further page loads to helper objects that each receive this fragment.
 */
class CoverFragment : Fragment() {
    var listener: CoverSelectionListener? = null
    private var thumbnails: ArrayList<Thumbnail_ImgBG>? = null
    private var layoutManager: GridLayoutManager? = null
    var adapter: CoverAdapter? = null
    private var loadingView: android.widget.ProgressBar? = null
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private var scrollListener: EndlessScrollListener? = null
    var bannerProvider: Banner_Provider? = null

    companion object {
        /**
         * Use this factory rather than the bare constructor, because onCreateView reads the "data"
         * key with a non-null assertion and throws without it.
         */
        fun newInstance(thumbnails: ArrayList<Thumbnail_ImgBG>): CoverFragment {
            val fragment = CoverFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("data", thumbnails)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = inflater.inflate(R.layout.cover_frag_root, container, false)

        this.recyclerView = inflate.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.overlay_artwork)
        this.loadingView = inflate.findViewById<android.widget.ProgressBar>(R.id.loading_view)

        // A null activity yields a null listener, but an attached activity that does not implement
        // CoverSelectionListener throws ClassCastException here.
        this.listener = activity as CoverSelectionListener?

        val displayMetrics = DisplayMetrics()

        // Throws if the fragment is not attached to an activity when the view is created.
        val windowManager = activity!!.windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels


        val bundle = arguments!!
        // If the "data" key is absent this is null, and the assertion passed to setThumbnails
        // below throws.
        thumbnails = bundle.getParcelableArrayList("data")

        val rl_ad = inflate.findViewById<RelativeLayout>(R.id.rl_ad)

        bannerProvider = Banner_Provider()
        bannerProvider?.setThumbnails(thumbnails!!)


        layoutManager = GridLayoutManager(activity, 3)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.addItemDecoration(GridSpacingDecoration(3, 40, true))

        adapter = CoverAdapter(activity!!, bannerProvider?.getThumbnails() as ArrayList<Thumbnail_ImgBG?>)

        // The thumbnails already arrived in the arguments, so the spinner is hidden before any
        // item is bound.
        loadingView!!.visibility = View.GONE
        recyclerView!!.adapter = adapter

        adapter!!.setOnItemClickListener(CoverClickListener(this))
        layoutManager!!.setSpanSizeLookup(CoverSpanSizeLookup(this))
        // Built from the layout manager created above, so it must follow that assignment.
        scrollListener = EndlessScrollListener(layoutManager!!)
        // Called when the list is scrolled near its end
        scrollListener?.onLoadMoreListener = CoverPageLoader(this)
        // Page loading starts only once this listener is attached.
        recyclerView!!.addOnScrollListener(scrollListener!!)

        return inflate
    }
}
