package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import banner.editor.app.ui.color.OnColorSelectedListener
import banner.editor.app.ui.common.IdGenerator
import banner.editor.app.ui.common.OnItemSelectedListener
import banner.editor.app.ui.common.OnStickerSelectedListener
import banner.editor.app.ui.listener.CoverSelectionListener
import banner.editor.app.ui.listener.OnFontSelectedListener
import banner.editor.app.ui.model.StickerInfo
import banner.editor.app.ui.sticker.StickerView
import banner.editor.app.ui.text.TextItemData
import banner.editor.app.ui.text.TextItemView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import java.io.File
import java.util.ArrayList
import java.util.Collections

class Banner_Editor : Cover_Base(), View.OnClickListener, OnColorSelectedListener, SeekBar.OnSeekBarChangeListener, CoverSelectionListener, OnStickerSelectedListener, OnItemSelectedListener, OnFontSelectedListener, StickerView.StickerViewListener, TextItemView.TextItemViewListener {
    @JvmField
    var seekBar: SeekBar? = null
    @JvmField
    var canvasLayout3: RelativeLayout? = null
    @JvmField
    var colorPanel: LinearLayout? = null
    @JvmField
    var menuPanel: LinearLayout? = null
    @JvmField
    var bottomPanel: LinearLayout? = null
    @JvmField
    var controlTextView: TextView? = null
    @JvmField
    var titleTextView: TextView? = null
    @JvmField
    var valueTextView: TextView? = null
    @JvmField
    var currentValue = 0

    // Restores the saved stickers and text items onto the canvas.
    private inner class ElementLoadTask : AsyncTask<Any?, Any?, Any?>() {
        public override fun onPreExecute() {
            super.onPreExecute()
        }

        public override fun onPostExecute(o1: Any?) {
            // The task result must be a Boolean, or this cast throws.
            super.onPostExecute(o1 as Boolean)
            // Exceptions while dismissing the dialog are only printed, so restoring continues.
            try {
                val dialog: ProgressDialog? = getProgressDialog()
                if (dialog != null) {
                    dialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Extras must be non-null here. Each value is read again by its sorted key below.
            val set = getExtras()!!.keys
            val list = ArrayList(set)
            // The keys are sorted so items are added in a fixed order. Later children of the
            // canvas draw above earlier ones, so this order sets the stacking.
            Collections.sort(list)
            val size: Int = list.size
            for (i in 0 until size) {
                val o: Any? = getExtras()!!.get(list.get(i))
                if (o is StickerInfo) {
                    val stickerInfo: StickerInfo? = o as StickerInfo?
                    val wallPath: String? = stickerInfo!!.imagePath
                    // A sticker with an empty path skips every file check and is placed straight
                    // from its info.
                    if (wallPath != "") {
                        val wall: File? = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            ".Poster Design Stickers/category1"
                        )
                        // The directory must exist or be creatable before any file-backed sticker
                        // is restored.
                        if (wall!!.exists() || wall.mkdirs()) {
                            if (wall.exists()) {
                                val currentFile: File? = File(wallPath)
                                if (currentFile!!.exists()) {
                                    val stickerView = StickerView(this@Banner_Editor)
                                    canvasLayout()!!.addView(stickerView)
                                    stickerView.setPosition(getPositionX(), getPositionY())
                                    stickerView.setCanvasSize(previewLayout(this@Banner_Editor)!!.getWidth().toFloat(), previewLayout(this@Banner_Editor)!!.getHeight().toFloat())
                                    stickerView.setFromAddText(false)
                                    stickerView.setMultiTouchEnabled(stickerView.resolveMultiTouch(false))
                                    stickerView.set_STView_ComponentInfo(stickerInfo)
                                    stickerView.setId(IdGenerator.nextId())
                                    stickerView.setOffset(getOffsetX(), getScale())
                                    stickerView.setListener(this@Banner_Editor)
                                    // Restored views start non-editable, so none is selected right
                                    // after loading.
                                    stickerView.setEditable(false)
                                } else if (currentFile.name.replace(".png", "").length >= 7) {
                                    if (shouldShowBannerAd()) {
                                        setSnapEnabled(true)
                                        showErrorDialog()
                                        setSliderEnabled(false)
                                    }
                                } else {
                                    setSnapEnabled(false)
                                    ExportTask(o).execute(wallPath)
                                    // The continue skips the count update, so this sticker is not
                                    // counted as placed and the completion check at the end cannot
                                    // pass on its account.
                                    continue
                                }
                            } else {
                                val currentFile: File? = File(wallPath)
                                if (currentFile!!.exists()) {
                                    val stickerView = StickerView(this@Banner_Editor)
                                    canvasLayout()!!.addView(stickerView)
                                    stickerView.setPosition(getPositionX(), getPositionY())
                                    stickerView.setCanvasSize(previewLayout(this@Banner_Editor)!!.getWidth().toFloat(), previewLayout(this@Banner_Editor)!!.getHeight().toFloat())
                                    stickerView.setFromAddText(false)
                                    stickerView.setMultiTouchEnabled(stickerView.resolveMultiTouch(false))
                                    stickerView.set_STView_ComponentInfo(stickerInfo)
                                    stickerView.setId(IdGenerator.nextId())
                                    stickerView.setOffset(getOffsetX(), getScale())
                                    stickerView.setListener(this@Banner_Editor)
                                    stickerView.setEditable(false)
                                } else if (currentFile.name.replace(".png", "").length >= 7) {
                                    if (shouldShowBannerAd()) {
                                        setSnapEnabled(true)
                                        showErrorDialog()
                                        setSliderEnabled(false)
                                    }
                                } else {
                                    setSnapEnabled(false)
                                    ExportTask(o).execute(wallPath)
                                    continue
                                }
                            }
                        } else {
                            Log.d("", "Can't create directory to save image.")
                            Toast.makeText(
                                this@Banner_Editor,
                                resources.getString(R.string.create_dir_err),
                                Toast.LENGTH_SHORT
                            ).show()
                            // Returning here stops the load, so later entries in key order are
                            // never placed and the completion check is skipped.
                            return
                        }
                    } else {
                        try {
                            val stickerView = StickerView(this@Banner_Editor)
                            canvasLayout()!!.addView(stickerView)
                            stickerView.setPosition(getPositionX(), getPositionY())
                            stickerView.setCanvasSize(previewLayout(this@Banner_Editor)!!.getWidth().toFloat(), previewLayout(this@Banner_Editor)!!.getHeight().toFloat())
                            stickerView.setFromAddText(false)
                            stickerView.set_STView_ComponentInfo(o)
                            stickerView.setId(IdGenerator.nextId())
                            stickerView.setOffset(getOffsetX(), getScale())
                            stickerView.setListener(this@Banner_Editor)
                            stickerView.setEditable(false)
                            stickerView.setMultiTouchEnabled(stickerView.resolveMultiTouch(false))
                            // The count is bumped here and the loop continues, so the shared bump
                            // after the if/else does not add a second increment for this sticker.
                            setTextSize(getOverlayOpacity() + 1)
                            continue
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            e.printStackTrace()
                            // A sticker that fails with this exception is skipped and not counted.
                            continue
                        }
                    }
                } else {
                    val textItemView = TextItemView(this@Banner_Editor)
                    canvasLayout()!!.addView(textItemView)
                    textItemView.setCanvasSize(previewLayout(this@Banner_Editor)!!.getWidth().toFloat(), previewLayout(this@Banner_Editor)!!.getHeight().toFloat())
                    textItemView.setTVFromAddText(false)
                    val inner: TextItemData? = o as TextItemData?
                    textItemView.bindData(inner!!, false)
                    textItemView.setId(IdGenerator.nextId())
                    textItemView.setOffset(getOffsetX(), getScale())
                    textItemView.setOnTV_TouchCallbackListener(this@Banner_Editor)
                    textItemView.setEditable(false)
                    // These calls overwrite shared editor state, so the last text item in key
                    // order decides what remains.
                    setSelectedIndex(inner.selectedIndex)
                    onIndexChanged(inner.currentIndex)
                    ignoreOpacity(inner.opacity)
                    setSelectedTab(inner.selectedTab)
                    setMaxProgress(inner.maxProgress)
                    setPreviewImage(inner.previewImage)
                    setStickerName(inner.stickerName)
                    setPreviewPath(inner.previewPath)
                    ignoreProgress(inner.progress)
                }
                setTextSize(getOverlayOpacity() + 1)
            }
            // The sticker/text count reaching the number of extras means every entry was placed.
            // The snap flag is false if any sticker was handed to ExportTask, so the dialog is
            // dismissed and the canvas shaken only when nothing is still pending.
            if (getExtras()!!.size == getOverlayOpacity() && isSnapEnabled()) {
                val dialog: ProgressDialog? = getProgressDialog()
                if (dialog != null) {
                    dialog.dismiss()
                }

                YoYo.with(Techniques.Shake).duration(700)
                    .repeat(1).playOn(canvasLayout())
            }
        }
    }

}
