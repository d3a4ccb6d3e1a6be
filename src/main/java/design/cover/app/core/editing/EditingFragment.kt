/*
 * Loads the Uri passed through newInstance into editing_image with Glide. Both buttons hand that
 * same Uri to the host activity's loadPickedImage: the sticker button passes four zeros and true,
 * and the background button passes the screen's pixel width and height and false.
 */
package design.cover.app.core.editing

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.cover.listener.CoverSelectionListener
import com.bumptech.glide.Glide
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

/**
 * Shows a cropped image and lets the user place it on the design as a sticker or as the
 * background; the choice goes to the host activity's CoverSelectionListener.
 */
class EditingFragment : Fragment() {

    /**
     * Build this fragment through newInstance, because onCreateView reads the Uri back from the
     * "uri" argument and fails without it.
     */
    companion object {
        fun newInstance(uri: Uri): EditingFragment {
            val fragment = EditingFragment()
            val bundle = Bundle()
            bundle.putParcelable("uri", uri)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_editing, container, false)
        val uri = requireArguments().getParcelable<Uri>("uri")!!
        Glide.with(this).load(uri).into(view.findViewById<ImageView>(R.id.editing_image))
        // The nullable activity cast does nothing when the fragment is detached, but it throws
        // when the host does not implement CoverSelectionListener.
        view.findViewById<Button>(R.id.editing_sticker).setOnClickListener {
            (activity as CoverSelectionListener?)?.loadPickedImage(uri, 0, 0, 0, 0, true)
        }
        view.findViewById<Button>(R.id.editing_background).setOnClickListener {
            val metrics = resources.displayMetrics
            (activity as CoverSelectionListener?)?.loadPickedImage(
                uri, 0, 0, metrics.widthPixels, metrics.heightPixels, false
            )
        }
        return view
    }
}
