/*
 * Dexter calls onPermissionsChecked with the result of the whole request, and this listener passes
 * it on to the editor: it opens the camera or shows the settings dialog.
 */
package design.cover.app.core.callback

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Opens the camera once every requested permission is granted.
 * A permanent denial opens the settings dialog instead.
 */
class EditorCameraPermissionListener(private val activity: Banner_Editor) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // If some permission is denied but not permanently, neither branch runs and nothing
        // happens.
        if (report.areAllPermissionsGranted()) {
            activity.openCamera()
        } else if (report.isAnyPermissionPermanentlyDenied) {
            activity.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        // Continues the request without showing any rationale first.
        token.continuePermissionRequest()
    }
}
