package app.banner.editor.core.listener

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * edit_reset: asks whether to reset the templates.
 */
class ResetClickListener(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showResetDialog()
    }
}
