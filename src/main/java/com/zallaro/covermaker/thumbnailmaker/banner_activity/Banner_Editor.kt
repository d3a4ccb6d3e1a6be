package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.cover_views.Thumb_AutoFitET
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.karumi.dexter.Dexter

import design.cover.app.core.callback.EditorAddTextCancelListener
import design.cover.app.core.callback.EditorAddTextConfirmListener
import app.banner.callback.EditorBackgroundPermissionListener
import design.cover.app.core.callback.EditorCameraPermissionErrorListener
import design.cover.app.core.callback.EditorCameraPermissionListener
import design.cover.app.core.callback.EditorColorPickerListener
import app.banner.callback.EditorPermissionErrorHandler
import app.banner.callback.EditorPermissionErrorListener
import app.banner.callback.EditorPermissionGrantListener
import app.banner.callback.EditorPermissionListener
import app.banner.callback.EditorRequestErrorHandler

import design.cover.app.core.editing.EditingFragment

import design.cover.app.core.panel.ContentFragment
import design.cover.app.core.panel.ColorSelectListener
import design.cover.app.core.panel.FontChangeListener
import design.cover.app.core.util.DisplayUtils
import design.cover.app.core.textpanel.TextPanelListener
import design.cover.app.core.canvas.AdLoader
import design.cover.app.core.canvas.CanvasView
import design.cover.app.core.canvas.Drawer
import design.cover.app.core.layer.Layer
import design.cover.app.core.logo.LogoPreference
import design.cover.app.core.sticker.StickerView
import design.cover.app.core.text.TextItemView
import design.cover.app.core.text.TextItemData
import design.cover.app.core.selection.CoverSelectionListener
import design.cover.app.core.selection.CoverDrawerListener
import design.layout.base.adapter.view.LayoutAdapter
import colorpicker.dialog.ColorPickerDialog

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import uz.shift.colorpicker.LineColorPicker

class Banner_Editor : Cover_Base(), View.OnClickListener, TextPanelListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, FontChangeListener,
    ColorSelectListener, CoverDrawerListener, StickerView.StickerViewListener,
    TextItemView.TextItemViewListener {

    companion object {
        private val logTag = "PosterMAKERActivity"
        var canvasLayout: RelativeLayout? = null
        var sharedBitmap: Bitmap? = null

        /**
         * These companion fields are static and shared by every instance. They stay reachable for
         * the life of the process until reassigned, and lint's leak warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: Banner_Editor? = null

        @SuppressLint("StaticFieldLeak")
        var canvasImage: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var containerLayout: FrameLayout? = null
    }

    var previewImage: ImageView? = null
    var selectionActive: Boolean = false
    var backgroundColorPicker: LineColorPicker? = null
    var previewImage2: ImageView? = null
    var imageMode: String? = null
    var hasCroppedImage: Boolean = false
    var previewImage3: ImageView? = null
    var base_path: String? = null
    var extras: HashMap<Int, Any>? = null
    var backButton: ImageButton? = null
    var blurProgress: Int = 0
    var resetButton: ImageButton? = null
    var progressDialog: ProgressDialog? = null
    var toggleButton: ImageButton? = null
    var editImage: ImageView? = null
    var footerAnimation: AnimationDrawable? = null
    var addStickerLayout: RelativeLayout? = null
    var scaleFactor: Float = 0.0f
    var headingTypeface: Typeface? = null
    var filterSeekBar: SeekBar? = null
    var fontPanel: RelativeLayout? = null
    var rotationAngle: Int = 0
    var contentTypeface: Typeface? = null
    var letterSpacingSeekBar: SeekBar? = null
    var artworkSelectLayout: RelativeLayout? = null
    var isPurchased: Boolean = false
    var blurSeekBar: SeekBar? = null
    var canvasLayout2: RelativeLayout? = null
    var imageFile: File? = null
    var rotationSeekBar: SeekBar? = null
    var canvasLayout3: RelativeLayout? = null
    var surface: View? = null
    var currentView: View? = null
    var cornerSeekBar: SeekBar? = null
    var coloredBackgroundLayout: RelativeLayout? = null
    var imagePath: String? = null

    @JvmField
    var mediaPlayer: MediaPlayer? = null

    var alphaSeekBar: SeekBar? = null
    var filterLayout: RelativeLayout? = null
    var isSaved: Boolean = false
    var hueSeekBar: SeekBar? = null
    var shadowLayout: RelativeLayout? = null
    var preferences: SharedPreferences? = null
    var sizeSeekBar: SeekBar? = null
    var bottomBar: RelativeLayout? = null
    var separatorLine: Cover_SaparateLine? = null
    var shadowBlurSeekBar: SeekBar? = null
    var addTextLayout: RelativeLayout? = null
    var shadowColorPicker: LineColorPicker? = null
    var shadowSeekBar: SeekBar? = null
    var alignPanel: RelativeLayout? = null
    var strokeColorPicker: LineColorPicker? = null
    var blurSeekBar2: SeekBar? = null
    var dragPanelLayout: RelativeLayout? = null
    var colorOpacityLayout: RelativeLayout? = null
    var cornerLayout: RelativeLayout? = null
    var extraSeekBar: SeekBar? = null
    var rootView: RelativeLayout? = null
    var shadowLayout1: RelativeLayout? = null
    var overlayBitmap: Bitmap? = null
    var centerLayout: RelativeLayout? = null
    var toolbarLayout: LinearLayout? = null
    var colorHintText: TextView? = null
    var backColorLayout: RelativeLayout? = null
    var backgroundPanel: LinearLayout? = null
    var isEditingText: Boolean = false
    var overlayView: View? = null
    var colorPanel: LinearLayout? = null
    var cropPending: Boolean = false
    var closeButton: ImageButton? = null
    var footerLayout: LinearLayout? = null
    var duplicateTextImage: ImageView? = null
    var doneButton: ImageButton? = null
    var optionsLayout: LinearLayout? = null
    var shadowTabToggle: ImageView? = null
    var overlayOpacity: Int = 0
    var actionRow: LinearLayout? = null
    var duration: Int = 0
    var buttonBarLayout: LinearLayout? = null
    var lineSpacing: Float = 0.0f
    var backgroundAlpha: Int = 0
    var fontsPanel: LinearLayout? = null
    var stickerTopLimit: Float = 0.0f
    var backgroundLayout: LinearLayout? = null
    var contentFragment: ContentFragment? = null
    var bgTab: TextView? = null
    var imageEditBar: LinearLayout? = null
    var fontsPanel2: LinearLayout? = null
    var imageTab: TextView? = null
    var fontSpacingPanel: LinearLayout? = null
    var handler: Handler? = null
    var countText: TextView? = null
    var colorOpacityPanel: LinearLayout? = null
    var adapterView: LayoutAdapter? = null
    var controlTextView: TextView? = null
    var logoLayout: LinearLayout? = null
    var runnable: Runnable? = null
    var captionTextView: TextView? = null
    var effectsPanel: LinearLayout? = null
    var filterType: Int = 0
    var infoTextView: TextView? = null
    var spacingLayout: LinearLayout? = null
    var textCurve: Int = 0
    var hintTextView: TextView? = null
    var filterBar: LinearLayout? = null
    var categoryId: Int = 0
    var colorText: TextView? = null
    var colorBar: LinearLayout? = null
    var effectLabel: TextView? = null
    var bottomBar2: LinearLayout? = null
    var nextElementId: Int = 0
    var colorsLabel: TextView? = null
    var stickerPanel: LinearLayout? = null
    var loadedCount: Int = 0
    var filterLabel: TextView? = null
    var bgLabel: TextView? = null
    var fontsControlLabel: TextView? = null
    var animationIn: Animation? = null
    var fontsStyleLabel: TextView? = null
    var animationOut: Animation? = null
    var textColorPicker: LineColorPicker? = null
    var colorOpacityText: TextView? = null
    var backgroundMode: String? = null
    var curveLabel: TextView? = null
    var pendingRotation: Int = 0
    var logoPreference: LogoPreference? = null
    var cameraBtn: TextView? = null
    var backIcon: ImageView? = null
    var settings: SharedPreferences? = null
    var textShadowProgress: Int = 0
    var tempPath: String? = null
    var scrollOffset: Int = 0
    var backgroundButton: ImageView? = null
    var aspectRatio: String? = null
    var overlayScale: Int = 0
    var mService: AdLoader? = null
    var canvasScale: Float = 0.0f
    var drawer: Drawer? = null
    var canvasWidth: Float = 0.0f
    var canvasView: CanvasView? = null
    var canvasHeight: Float = 0.0f
    var takePictureButton: ImageView? = null
    var backgroundBitmap: Bitmap? = null
    var scrollView: ScrollView? = null
    var colorBackgroundButton: ImageView? = null
    var gestureActive: Boolean = false
    var scrollContent: LinearLayout? = null
    var sticker = ArrayList<Banner_StickerInfo>()
    var layers: MutableList<Layer> = ArrayList()
    /**
     * Fragments added through handleCropResult are tracked here by weak reference.
     */
    val fragmentReferences = ArrayList<WeakReference<Fragment>>()
    var textInfoList = ArrayList<Cover_TextInfo>()
    var cornerRadius = 90
    var maxProgress = 100
    /**
     * The canvas background starts as opaque white.
     */
    var backgroundColor = Color.parseColor("#ffffff")
    var touchEnabled: Boolean = true
    var imageAlpha = 80
    val defaultStrokeColor = Color.parseColor("#4149b6")
    var backgroundDrawable: String? = "0"
    var needsRedraw = true
    var selectedFontName: String = ""
    var backgroundType: String = ""
    var scale: Float = 1.0f
    val sheetMaxSize: Int = 0
    /**
     * One Options instance is held by the activity, so any settings made on it carry over between
     * decodes that use it.
     */
    val bitmapOptions = BitmapFactory.Options()
    lateinit var currentFilePath: String
    var optionNames: Array<String>? = null
    var selectedIndex: Int = 0
    lateinit var filterIconName: String
    var xDim: Float = 0f
    var yDim: Float = 0f

    /**
     * All three camera/storage requests ask for the same two permissions. They differ only in the
     * listeners, which decide what happens once the permissions are granted or the request fails.
     */
    fun requestCameraPermission() {
        // onSameThread() makes Dexter deliver the callbacks on the thread that called check().
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorCameraPermissionListener(this)).withErrorListener(
            EditorCameraPermissionErrorListener(this)
        ).onSameThread().check()
    }

    fun requestPickPermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorPermissionListener(this)).withErrorListener(
            EditorPermissionErrorListener(this)
        ).onSameThread().check()
    }

    fun requestWriteStoragePermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorBackgroundPermissionListener(this))
            .withErrorListener(EditorPermissionErrorHandler(this)).onSameThread().check()
    }

    /**
     * A null textInfo opens an empty field for new text. Otherwise the field is filled with the
     * existing text, and textInfo is passed on to the confirm listener.
     */
    fun showAddTextDialog(textInfo: TextItemData?) {
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setContentView(R.layout.cover_dialog_add_text)
        // The dialog is not cancelable, so Back and outside taps do nothing. It closes only
        // through its two buttons.
        dialog.setCancelable(false)

        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val autoFitEditText = dialog.findViewById<Thumb_AutoFitET>(R.id.auto_fit_edit_text)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancelDialog)
        val btnSave = dialog.findViewById<Button>(R.id.btnAddTextSDialog)

        autoFitEditText.setText(if (textInfo == null) "" else textInfo.text)

        txtTitle.setTypeface(getBoldTypeface())
        autoFitEditText.setTypeface(getBodyTypeface())
        btnCancel.setTypeface(getBodyTypeface())
        btnSave.setTypeface(getBodyTypeface())

        btnCancel.setOnClickListener(EditorAddTextCancelListener(this, dialog))
        btnSave.setOnClickListener(
            EditorAddTextConfirmListener(this, autoFitEditText, textInfo, dialog)
        )

        dialog.show()
    }

    fun applyFontToText(fontName: String) {
        this.selectedFontName = fontName
        val activeCanvas = canvasLayout
        if (activeCanvas != null) {
            // The range bound is read once, before the loop starts. Children are then fetched by
            // index from the shared canvasLayout.
            for (childIndex in 0..<activeCanvas.getChildCount()) {
                val canvasLayout = canvasLayout!!
                val childAt = canvasLayout.getChildAt(childIndex)
                if (childAt is TextItemView) {
                    val textView = childAt
                    // Only text views that report themselves editable get the new font. The name
                    // is still stored even when no view matches or no canvas exists.
                    if (textView.isTextEditable()) {
                        textView.setTextFont(fontName)
                    }
                }
            }
        }
    }

    // Handles the cropped image: used as the canvas background while a crop is pending,
    // otherwise opened in the editing fragment.
    fun handleCropResult(data: Intent) {
        backgroundLayout!!.visibility = View.GONE
        colorHintText!!.visibility = View.VISIBLE
        // This pops at most one back-stack entry, the screen that led to this result, before the
        // cropped image is shown.
        if (supportFragmentManager.getBackStackEntryCount() >= 1) {
            supportFragmentManager.popBackStack()
        }

        // The key is the output Uri extra that uCrop puts on its result intent. With no Uri,
        // nothing below runs and cropPending keeps its value.
        val resultUri: Uri? = data.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
        if (resultUri != null) {
            // When a crop is pending, the result becomes the canvas background. In that case
            // imagePath is cleared and backgroundMode is set to "1".
            if (this.cropPending) {
                tempPath = "no"
                if (this.tempPath == "no") {
                    this.hasCroppedImage = false
                    this.backgroundMode = "1"
                    tempPath = "Temp_Path"
                    imagePath = ""
                    // An IOException from decoding is only logged. In that case no background is
                    // applied, but the edit bar may already have been made visible.
                    try {
                        // The bar is animated only when it goes from gone to visible. If it is
                        // already showing, it is left as it is.
                        if (imageEditBar!!.visibility == View.GONE) {
                            imageEditBar!!.visibility = View.VISIBLE
                            imageEditBar!!.startAnimation(animationOut)
                        }
                        // The decode is bounded by the longer canvas side. For a 1080 x 608
                        // canvas, the bitmap is decoded for 1080 pixels, so a landscape or
                        // portrait canvas is covered without decoding at full resolution.
                        val aspectRatio = this.aspectRatio!!
                        processAndShowBitmap(
                            aspectRatio,
                            tempPath ?: "",
                            DisplayUtils.decodeUriToBitmap(
                                resultUri,
                                this,
                                (if (this.canvasWidth > this.canvasHeight) this.canvasWidth else this.canvasHeight).toInt()
                            ),
                            "nonCreated"
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } else {
                val tag = "editing_frgm"
                val transaction = supportFragmentManager.beginTransaction()
                // Any editing fragment already added under this tag is removed in the same
                // transaction, so at most one is attached at a time.
                val oldFragment = supportFragmentManager.findFragmentByTag(tag) as EditingFragment?
                if (oldFragment != null) {
                    transaction.remove(oldFragment)
                }
                val apply = EditingFragment.newInstance(resultUri)
                // Only weak references are kept, so this list never keeps a removed fragment
                // alive.
                fragmentReferences.add(WeakReference<Fragment>(apply))
                transaction.add(R.id.frameContainerEditing, apply, tag)
                // Because this is on the back stack, Back removes the editing fragment and returns
                // to the canvas.
                transaction.addToBackStack(tag)
                // commit() throws IllegalStateException once the activity state has been saved.
                // That is caught and logged here, and the fragment is then not shown.
                try {
                    transaction.commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This runs after either path, so the next crop result goes to the editing fragment
            // unless cropPending is set again.
            this.cropPending = false
        }
    }

    /**
     * The picker always opens on defaultStrokeColor. withAlpha is passed through to the picker,
     * and the chosen color goes to EditorColorPickerListener.
     */
    fun showColorPickerDialog(withAlpha: Boolean) {
        ColorPickerDialog(
            this,
            defaultStrokeColor,
            withAlpha,
            EditorColorPickerListener(this)
        ).dialog.show()
    }

    /**
     * Down and move only keep the sliders in step with the touched view. The panel is shown on up,
     * hold or cancel.
     */
    override fun onTouchDown(view: View, event: MotionEvent) {
        syncSlidersWithView(view, event)
    }

    override fun onTouchMove(view: View, event: MotionEvent) {
        syncSlidersWithView(view, event)
    }

    override fun onTouchUp(view: View, event: MotionEvent) {
        showPanelFor(view, event)
    }

    /**
     * Unlike a normal touch-up, a cancel also clears the selection flag and removes the pending
     * runnable from the handler.
     */
    override fun onTouchCancel(view: View, event: MotionEvent) {
        selectionActive = false
        handler?.removeCallbacks(runnable)
        showPanelFor(view, event)
    }

    override fun onTouchHold(view: View, event: MotionEvent) {
        showPanelFor(view, event)
    }

    /**
     * This asks for read as well as write storage. Results go to their own grant and error
     * listeners.
     */
    fun requestReadStoragePermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorPermissionGrantListener(this)).withErrorListener(
            EditorRequestErrorHandler(this)
        ).onSameThread().check()
    }
}
