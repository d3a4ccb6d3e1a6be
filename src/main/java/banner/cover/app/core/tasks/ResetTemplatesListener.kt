package banner.cover.app.core.tasks

import cn.pedant.SweetAlert.SweetAlertDialog
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * "Reset" of the reset dialog: the editor starts again from what it was opened with.
 */
class ResetTemplatesListener(private val activity: Banner_Editor) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
        sweetAlertDialog.dismiss()
        activity.recreate()
    }
}
