package app.banner.callback

import android.content.DialogInterface
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * "GOTO SETTINGS" of the permission dialog: opens this app's settings screen.
 */
class SettingsClickListener(private val activity: Banner_Editor) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        activity.openAppSettings()
    }
}
