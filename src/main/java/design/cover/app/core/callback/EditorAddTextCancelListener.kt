package design.cover.app.core.callback

import android.app.Dialog
import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Cancel of the add-text dialog: no text is edited any more, and the dialog closes.
 */
class EditorAddTextCancelListener(private val activity: Banner_Editor, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.isEditingText = false
        dialog.dismiss()
    }
}
