package app.banner.callback

import android.content.DialogInterface

/**
 * "Cancel" of the permission dialog: just closes it. One shared instance.
 */
class CancelClickListener private constructor() : DialogInterface.OnClickListener {
    companion object {
        @JvmField
        val INSTANCE = CancelClickListener()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
