package app.banner.maker.base.callback

import android.app.Dialog
import android.view.View

/**
 * "Continue" of the error dialog: closes it and editing goes on.
 */
class ContinueListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
