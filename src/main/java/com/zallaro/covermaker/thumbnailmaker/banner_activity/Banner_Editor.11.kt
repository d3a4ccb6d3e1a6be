package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.FileProvider

import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

import alert.dialog.widget.ConfirmDialog

import banner.cover.app.core.callbacks.EditorCallback
import banner.cover.app.core.common.AppHelper
import banner.cover.app.core.common.ItemCallback
import banner.cover.app.core.common.ItemListener
import banner.cover.app.core.listeners.CoverListener
import banner.cover.app.core.listeners.CoverSelectionListener
import banner.cover.app.core.model.TemplateData
import banner.cover.app.core.prefs.LogoPreference
import banner.cover.app.core.sticker.StickerView
import app.banner.callback.EditorLayoutRunnable
import banner.cover.app.core.tasks.ResetTemplatesListener
import banner.cover.app.core.text.TextItemView

import unnamed.SelectionPanelRunnable

import java.io.File

class Banner_Editor : Cover_Base(), View.OnClickListener,
    EditorCallback, SeekBar.OnSeekBarChangeListener,
    CoverSelectionListener, ItemCallback, ItemListener, CoverListener,
    StickerView.StickerViewListener,
    TextItemView.TextItemListener {

    companion object {
        @JvmField
        var canvasLayout: RelativeLayout? = null
    }

    var isHistory = false
    var tempPath: String? = null
    var isPurchased = false
    var backgroundFileName: String? = null

    //......... Loading Dialog.............
    var progressDialog: ProgressDialog? = null

    var stickerOpacitySeekBar: SeekBar? = null
    var opacitySeekBar: SeekBar? = null
    var isSave_temp = false
    var colorLayout: RelativeLayout? = null
    var imageFile: File? = null
    var anchorView: View? = null
    var colorName: String? = null
    var isCroped = false
    var rlBottomLayout: RelativeLayout? = null
    var coloredBackgroundLayout: RelativeLayout? = null
    var separateLine: Cover_SaparateLine? = null
    var bottomPanel: RelativeLayout? = null
    var strokeSeekBar: SeekBar? = null
    var fontsLytPrm: RelativeLayout? = null
    var hueSeekBar: SeekBar? = null
    var selectedTextView = false
    var defaultView: View? = null
    var colorPos = 0
    var overlayAlpha = 0

    var bottomBar: LinearLayout? = null
    var optionsLayout: LinearLayout? = null
    var bttnLyuoutType: LinearLayout? = null
    var noteTxtView: TextView? = null
    var awekLytrPrms: LinearLayout? = null
    var overlayOpacity = 0
    var effectText: TextView? = null
    var bottomSheet: LinearLayout? = null
    var fontsCntrLyt: TextView? = null
    var noteTxt: LinearLayout? = null
    var colorText: TextView? = null
    var bottomBar2: LinearLayout? = null
    var fonStyle: LinearLayout? = null
    var fontText: TextView? = null
    var fonControl: LinearLayout? = null
    var fontStyleText: TextView? = null
    var cntText: TextView? = null
    var tv_instrTxt: TextView? = null

    var aniamtionOut: Animation? = null
    var aniamtionIn: Animation? = null
    var selectedImagePosition = 0
    lateinit var logoPreference1: LogoPreference
    var tvBack: TextView? = null
    var currentFilePath: String? = null
    var imagePath: String? = null
    var mcstrSize = 0
    var templateData: TemplateData? = null
    var selectedBitmap: Bitmap? = null
    var isImage = false
    var overlayAngle = 90
    var maxProgress = 100
    var isTextLastElement = true
    var back_drawble_code = "0"
    var mRate = true

    /**
     * Only text items in editing mode change. With none being edited this does nothing; a null
     * canvasLayout throws.
     */
    fun applyChildTextColor(color: Int) {
        val childCount = canvasLayout!!.childCount
        for (i in 0 until childCount) {
            val child = canvasLayout!!.getChildAt(i)
            if (child is TextItemView) {
                if (child.isEditing()) {
                    child.applyTextColor(color)
                }
            }
        }
    }

    /**
     * The alpha is applied before the colour and taken from the stroke slider's current progress.
     * back_drawble_code goes back to its initial "0".
     */
    fun applyChildColor(color: Int) {

        val texts = canvasLayout!!.childCount
        for (i in 0..texts - 1) {

            val child = canvasLayout!!.getChildAt(i)


            if (child is TextItemView) {


                if (child.isEditing()) {

                    child.setTvBgAlpha(strokeSeekBar!!.progress)
                    child.setBackgroundColor(color)
                    back_drawble_code = "0"
                }
            }

        }
    }

    /**
     * The result arrives with request code 805, and imageFile is kept so the result handler can
     * read the captured photo. The authority must match the FileProvider declared in the manifest,
     * and getUriForFile throws if the file lies outside the provider's configured paths.
     */
    fun openCamera() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        imageFile = File(Environment.getExternalStorageDirectory(), ".temp.jpg")
        val authority = applicationContext.packageName + ".provider"
        intent.putExtra("output", FileProvider.getUriForFile(this, authority, imageFile!!))
        startActivityForResult(intent, 805)
    }

    fun ignoreProgress(visible: Int) {

    }

    /**
     * The chosen image comes back with request code 807.
     */
    fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = "android.intent.action.PICK"
        startActivityForResult(
            Intent.createChooser(intent, resources.getString(R.string.select_picture)),
            807
        )
    }

    /**
     * A sticker copies its stored alpha and hue into the sliders. The bottom panel ends up GONE
     * whatever kind of view was touched.
     */
    fun syncSlidersWithView(view: View, event: MotionEvent) {
        val isSticker = view is StickerView
        if (isSticker) {
            val sticker = view as StickerView
            stickerOpacitySeekBar!!.progress = sticker.stAlphaProg
            hueSeekBar!!.progress = sticker.get_sticker_HueProg()//opacity and hue seekbar progress set
        } else {
            bottomPanel!!.visibility = View.GONE
        }

        if (isSticker) {
            awekLytrPrms!!.visibility = View.GONE
            fontsLytPrm!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
        }

        if (view is TextItemView) {
            awekLytrPrms!!.visibility = View.GONE
            fontsLytPrm!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
        }

    }

    /**
     * Each open panel animates out and is then set GONE. Animations are cleared before everything
     * is deselected and the editor state is refreshed.
     */
    fun closeEditPanels() {
        collapseToolMenus()
        if (bottomPanel!!.visibility == View.VISIBLE) {
            bottomPanel!!.startAnimation(aniamtionOut)
            bottomPanel!!.visibility = View.GONE
        }
        if (fontsLytPrm!!.visibility == View.VISIBLE) {
            fontsLytPrm!!.startAnimation(aniamtionOut)
            fontsLytPrm!!.visibility = View.GONE
        }
        if (isPurchased) {
            rlBottomLayout!!.visibility = View.VISIBLE
        }
        if (bottomBar!!.visibility == View.GONE) {
            bottomBar!!.clearAnimation()
            fontsLytPrm!!.clearAnimation()
            bottomBar!!.visibility = View.VISIBLE
            bottomBar!!.startAnimation(aniamtionIn)
        }
        bottomPanel!!.clearAnimation()
        fontsLytPrm!!.clearAnimation()
        deselectAll()
        updateEditorState()
    }

    fun showPanelForView(view: View, event: MotionEvent) {
        if (anchorView !== defaultView) {
            bottomBar!!.visibility = View.VISIBLE
            bottomBar2!!.visibility = View.VISIBLE
        }
        if (view is TextItemView) {
            view.rotation
            // Panels animate in only when currently GONE, so tapping an already selected item does
            // not restart the animation or repost the runnable.
            if (fontsLytPrm!!.visibility == View.GONE) {
                fontsLytPrm!!.visibility = View.VISIBLE
                fontsLytPrm!!.startAnimation(aniamtionIn)
                // Posting runs the runnable after the panel's visibility change has been
                // processed, so it sees the panel laid out; 0 marks the text panel and 1 the
                // sticker panel.
                fontsLytPrm!!.post(SelectionPanelRunnable(0, this, view))
            }
            val opacity = overlayOpacity
            // An overlayOpacity of 0 leaves the opacity slider where it is.
            if (opacity != 0) {
                opacitySeekBar?.progress = opacity
            }
        }
        if (view is StickerView) {
            if (bottomPanel!!.visibility == View.GONE) {
                // white stickers get the colour layout, coloured ones the other one
                if (("" + view.stColorType) == "white") {
                    colorLayout!!.visibility = View.VISIBLE
                    coloredBackgroundLayout!!.visibility = View.GONE
                } else {
                    colorLayout!!.visibility = View.GONE
                    coloredBackgroundLayout!!.visibility = View.VISIBLE
                }
                bottomPanel!!.visibility = View.VISIBLE
                bottomPanel!!.startAnimation(aniamtionIn)
                bottomPanel!!.post(SelectionPanelRunnable(1, this, view))
            }
        }
        if (separateLine!!.visibility == View.VISIBLE) {
            separateLine!!.visibility = View.GONE
        }
        if (bottomBar!!.visibility == View.GONE) {
            bottomBar!!.startAnimation(aniamtionOut)
            bottomBar!!.visibility = View.GONE
        }
    }

    // shows the intro only on the first launch
    fun showIntroOnce() {
        // The flag is written before the delayed post, so a second call never schedules the intro
        // twice. Handler() binds to the calling thread's looper, so this must run on a looper
        // thread such as the main thread.
        if (logoPreference1.getInt(AppHelper.introKey, 0) == 0) {
            logoPreference1.putInt(AppHelper.introKey, 1)
            Handler().postDelayed(EditorLayoutRunnable(this), 1000L)
        }
    }

    fun ignoreFlag(Display: Boolean) {}

    /**
     * Unlike the other canvas loops, this tolerates a null canvasLayout and only clears the
     * separator.
     */
    fun deselectAll() {
        separateLine!!.visibility = View.GONE
        val layout = canvasLayout
        if (layout != null) {
            val childCount = layout.childCount
            for (i in 0 until childCount) {
                val child = canvasLayout!!.getChildAt(i)
                if (child is TextItemView) {
                    child.setEditing(false)
                }
                if (child is StickerView) {
                    child.setEditing(false)
                }
            }
        }
    }

    /**
     * Both gc calls are only requests; the runtime may ignore them.
     */
    fun freeMemory() {
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    override fun onSelectionStarted() {}

    /**
     * Hides the same panels as closeEditPanels, but leaves the bottom bar and item editing states
     * untouched.
     */
    override fun onSelectionCleared() {
        collapseToolMenus()
        if (bottomPanel!!.visibility == View.VISIBLE) {
            bottomPanel!!.startAnimation(aniamtionOut)
            bottomPanel!!.visibility = View.GONE
        }
        if (fontsLytPrm!!.visibility == View.VISIBLE) {
            fontsLytPrm!!.startAnimation(aniamtionOut)
            fontsLytPrm!!.visibility = View.GONE
        }
        separateLine!!.visibility = View.GONE
    }

    fun ignoreOpacity(angle: Int) {

    }

    fun showResetDialog() {
        ConfirmDialog(this, 3).setTitleText("Are you sure?").setContentText("Refreshing your templates!")
            .setConfirmText("Reset").setCancelText("Cancel").setConfirmClickListener(ResetTemplatesListener(this))
            .show()
    }

}
