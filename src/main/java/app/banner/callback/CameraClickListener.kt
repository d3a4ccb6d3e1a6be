package app.banner.callback

import android.app.Dialog
import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Camera choice of the image source dialog: the dialog closes and the camera permission is asked.
 */
class CameraClickListener(private val activity: Banner_Editor, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        activity.requestCameraPermission()
    }
}
