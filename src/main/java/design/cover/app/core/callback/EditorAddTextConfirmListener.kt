package design.cover.app.core.callback

import android.app.Dialog
import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor
import com.zallaro.covermaker.thumbnailmaker.cover_views.Thumb_AutoFitET
import com.zallaro.covermaker.thumbnailmaker.utils.IdGenerator
import design.cover.app.core.text.TextItemData
import design.cover.app.core.text.TextItemView

/**
 * Save of the add-text dialog. An empty field keeps the dialog open. With no textInfo a new text
 * item is added to the canvas; otherwise the words of the text item that owns textInfo change.
 * The text panel is shown afterwards, as for a text returned by request 808.
 */
class EditorAddTextConfirmListener(
    private val activity: Banner_Editor,
    private val autoFitEditText: Thumb_AutoFitET,
    private val textInfo: TextItemData?,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val text = autoFitEditText.text.toString()
        val canvas = Banner_Editor.canvasLayout
        if (text.trim().isEmpty() || canvas == null) {
            return
        }
        if (textInfo != null) {
            // The edited item is the one whose info was handed to the dialog; without one, the
            // topmost text item.
            var target: TextItemView? = null
            for (i in 0 until canvas.childCount) {
                val child = canvas.getChildAt(i)
                if (child is TextItemView && target?.getLogoTvTextInfo() !== textInfo) {
                    target = child
                }
            }
            textInfo.text = text
            target?.applyData(textInfo, false)
        } else {
            activity.sizeSeekBar?.progress = 100
            activity.shadowSeekBar?.progress = 0
            activity.alphaSeekBar?.progress = 255
            val info = TextItemData()
            info.text = text
            val tv = TextItemView(activity)
            canvas.addView(tv)
            tv.setTVFromAddText(true)
            tv.applyData(info, false)
            tv.setCanvasSize(activity.canvasLayout2!!.width.toFloat(), activity.canvasLayout2!!.height.toFloat())
            tv.id = IdGenerator.nextId()
            tv.setOnTvTouchCallbackListener(activity)
            tv.setEditable(true)
        }
        activity.isEditingText = false
        val panel = activity.bottomPanel
        if (panel != null && panel.visibility == View.GONE) {
            panel.visibility = View.VISIBLE
            panel.startAnimation(activity.animationOut)
        }
        dialog.dismiss()
    }
}
