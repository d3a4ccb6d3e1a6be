import cn.pedant.SweetAlert.SweetAlertDialog
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * The two buttons of the leave dialog: 0 "Leave" closes the editor, 1 "Save" saves the design as
 * the done button does.
 */
class LeaveDialogListener(private val which: Int, private val activity: Banner_Editor) :
    SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
        sweetAlertDialog.dismiss()
        if (which == 0) {
            activity.finish()
        } else {
            activity.doneButton?.performClick()
        }
    }
}
