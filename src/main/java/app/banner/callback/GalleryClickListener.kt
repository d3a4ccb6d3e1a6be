package app.banner.callback

import android.app.Dialog
import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Gallery choice of the image source dialog: the dialog closes and the pick permission is asked.
 */
class GalleryClickListener(private val activity: Banner_Editor, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        activity.requestPickPermission()
    }
}
