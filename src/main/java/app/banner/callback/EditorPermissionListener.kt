package app.banner.callback

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Opens the gallery for an image to crop once every requested permission is granted.
 * A permanent denial opens the settings dialog instead.
 */
class EditorPermissionListener(private val activity: Banner_Editor) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            activity.openGallery()
        } else if (report.isAnyPermissionPermanentlyDenied) {
            activity.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        token.continuePermissionRequest()
    }
}
