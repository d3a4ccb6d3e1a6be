/*
 * Rebuilds the list when its view is created and whenever reloadContent is called again. It does
 * nothing while the view is gone or the activity has no canvas layout. Rows run from the last
 * canvas child down to the first, and each row has a snapshot no larger than 96 pixels on its
 * longer side.
 */
package design.cover.app.core.panel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import design.cover.app.core.text.TextItemView

/**
 * The side panel (lay_container) listing the layers on the canvas (the children of txt_stkr_rel),
 * top layer first, each with a small picture of it.
 */
class ContentFragment : Fragment() {

    private var listLayout: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_content, container, false)
        listLayout = view.findViewById(R.id.content_list)
        reloadContent()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the layout makes any later reloadContent call return at once instead of filling
        // a discarded view.
        listLayout = null
    }

    /** Rebuilds the rows from the canvas's current children. */
    fun reloadContent() {
        val list = listLayout ?: return
        val canvasLayout = activity?.findViewById<ViewGroup>(R.id.txt_stkr_rel) ?: return
        list.removeAllViews()
        val inflater = LayoutInflater.from(list.context)
        // Labels number the children from the bottom, so with five children the first row reads
        // "Text 5" or "Sticker 5". Any child that is not a TextItemView is labelled as a sticker.
        for (i in canvasLayout.childCount - 1 downTo 0) {
            val child = canvasLayout.getChildAt(i)
            val row = inflater.inflate(R.layout.item_layer, list, false)
            row.findViewById<TextView>(R.id.item_layer_label).text =
                (if (child is TextItemView) "Text " else "Sticker ") + (i + 1)
            row.findViewById<ImageView>(R.id.item_layer_image).setImageBitmap(thumbnailOf(child))
            list.addView(row)
        }
    }

    private fun thumbnailOf(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        // A 480x240 view gets scale 0.2 and a 96x48 bitmap, while smaller views keep scale 1. The
        // max(1, ...) keeps a very thin side at one pixel, and unlaid-out views get no picture.
        val scale = Math.min(1f, 96f / Math.max(view.width, view.height))
        val bitmap = Bitmap.createBitmap(
            Math.max(1, (view.width * scale).toInt()),
            Math.max(1, (view.height * scale).toInt()),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        view.draw(canvas)
        return bitmap
    }
}
