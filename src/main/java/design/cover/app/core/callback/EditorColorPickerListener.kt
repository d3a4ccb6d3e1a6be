package design.cover.app.core.callback

import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor
import yuku.ambilwarna.AmbilWarnaDialog

/**
 * The colour chosen in the picker becomes the solid canvas background.
 */
class EditorColorPickerListener(private val activity: Banner_Editor) : AmbilWarnaDialog.OnAmbilWarnaListener {
    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
        activity.updateViewColor(color)
    }

    override fun onCancel(dialog: AmbilWarnaDialog) {
    }
}
