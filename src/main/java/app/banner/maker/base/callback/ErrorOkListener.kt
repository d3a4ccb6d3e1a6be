package app.banner.maker.base.callback

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * "OK" of the error dialog shown when a template cannot be loaded whole: leaves the editor.
 */
class ErrorOkListener(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
