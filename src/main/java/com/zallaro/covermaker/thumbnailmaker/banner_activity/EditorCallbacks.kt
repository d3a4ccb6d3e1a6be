package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Environment
import android.widget.Toast
import cn.pedant.SweetAlert.SweetAlertDialog
import com.zallaro.covermaker.thumbnailmaker.banner_database.DbHelper
import design.cover.app.core.layer.Layer
import uz.shift.colorpicker.OnColorChangedListener
import yuku.ambilwarna.AmbilWarnaDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Listener of the four colour strips; which tells them apart: 0 stroke (sticker colour), 1 text,
 * 2 shadow, 3 text background.
 */
class ColorChangeListener(private val which: Int, private val activity: Banner_Editor) : OnColorChangedListener {
    override fun onColorChanged(c: Int) {
        when (which) {
            0, 1 -> activity.applyTextColor(c)
            2 -> activity.updateEnabledChildren(c)
            3 -> activity.applyChildColor(c)
        }
    }
}

/** Text colour chosen in the colour dialog. */
class ColorPickerChangeListener(private val activity: Banner_Editor) : AmbilWarnaDialog.OnAmbilWarnaListener {
    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
        activity.applyTextColor(color)
    }

    override fun onCancel(dialog: AmbilWarnaDialog) {
    }
}

/** Shadow colour chosen in the colour dialog. */
class ShadowColorListener(private val activity: Banner_Editor) : AmbilWarnaDialog.OnAmbilWarnaListener {
    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
        activity.updateEnabledChildren(color)
    }

    override fun onCancel(dialog: AmbilWarnaDialog) {
    }
}

/** Text background colour chosen in the colour dialog. */
class BackgroundColorListener(private val activity: Banner_Editor) : AmbilWarnaDialog.OnAmbilWarnaListener {
    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
        activity.applyChildColor(color)
    }

    override fun onCancel(dialog: AmbilWarnaDialog) {
    }
}

/** Refreshes the editor after the touch event that posted it. */
class EditorDelayedRefresh(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        activity.refreshEditor()
    }
}

/** loadCoverImage's Glide target: the same class as loadProfileImage's. */
typealias StickerImageCallback = app.banner.callback.ImageLoadCallback

/**
 * Saves the design on a background thread: a template row ("USER"), its texts and stickers, and
 * the background image (backgroundFile), from which the design opens again. Unless it is a
 * draft, the finished image (savedBitmap, with the watermark when that applies) is written to the
 * pictures folder as well. The progress dialog is dismissed at the end.
 */
class SaveRunnable(
    private val activity: Banner_Editor,
    private val saveAsDraft: Boolean,
    private val dialog: SweetAlertDialog
) : Runnable {

    companion object {
        /** Where the background of the saved design with this template id is kept. */
        fun backgroundFile(context: Context, templateId: Int): File =
            File(File(context.filesDir, "designs"), "background_$templateId.png")
    }

    override fun run() {
        try {
            val dbHelper = DbHelper.getInstance(activity)
            val tableId = dbHelper.insertLayer(Layer(origin = "USER"))
            activity.saveTextElements(tableId, dbHelper)
            activity.currentBitmap?.let { writePng(it, backgroundFile(activity, tableId.toInt())) }
            val image = activity.savedBitmap
            if (!saveAsDraft && image != null) {
                val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
                writePng(image, File(dir, "Banner_$tableId.png"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.runOnUiThread { dialog.dismiss() }
    }

    private fun writePng(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Runs when the save dialog closes: the design counts as saved. */
class ProgressDismissListener(private val activity: Banner_Editor) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        activity.isSaved = true
        Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show()
    }
}

/** One-time hint on selecting items. */
class LogoDelayedRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        Toast.makeText(activity, "Tap an item of your design to select and edit it", Toast.LENGTH_LONG).show()
    }
}

/** One-time hint on moving items. */
class HintDelayedRunnable(private val activity: Banner_Editor) : Runnable {
    override fun run() {
        Toast.makeText(activity, "Hold an arrow button to keep moving the selected item", Toast.LENGTH_LONG).show()
    }
}
