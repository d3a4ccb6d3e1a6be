package app.banner.editor.kit.callback

import android.app.Dialog
import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * "Yes" of the second error dialog: closes it.
 */
class DismissDialogListener(activity: Banner_Editor, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
