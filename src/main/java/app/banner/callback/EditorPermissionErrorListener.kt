package app.banner.callback

import android.widget.Toast
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Tells the user that a permission request failed. The editor's four requests share this class.
 */
class EditorPermissionErrorListener(private val activity: Banner_Editor) : PermissionRequestErrorListener {
    override fun onError(error: DexterError) {
        Toast.makeText(activity, "Error occurred! $error", Toast.LENGTH_SHORT).show()
    }
}
