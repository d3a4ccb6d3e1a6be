package app.banner.editor.core.listener

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * When the system bars come back, the editor returns to immersive full screen.
 */
class SystemUiListener(private val activity: Banner_Editor) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            activity.decorView?.systemUiVisibility = activity.immersiveFlags
        }
    }
}
