/*
 * Runs the banner editing screen: a background bitmap fills the canvas view main_rel, and text and
 * sticker views are stacked in the element container txt_stkr_rel above it. Touch callbacks,
 * sliders and panel buttons act on whichever children report isActive, and the panels shown follow
 * the kind of view last touched. Gallery, camera and picked background files go through uCrop with
 * request code 69 and reach setImageBitmap via processAndShowBitmap, which crops to the banner
 * ratio and scales to the canvas; colour fills and direct background picks are fitted and set
 * straight away. A background tagged "created" clears the container and starts StickerLoadTask,
 * then ElementLoadTask and, for missing files, ExportTask, which rebuild the template or saved
 * elements in id order. Saving renders the canvas to a bitmap, may merge the logo strip, and hands
 * the work to SaveRunnable on its own thread.
 */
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
import com.google.android.gms.ads.InterstitialAd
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
import app.banner.editor.core.adapter.FontAdapter
import app.banner.editor.core.adapter.OverlayAdapter
import app.banner.editor.core.adapter.TextBgAdapter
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
import app.cover.listener.CoverSelectionListener
import design.cover.app.core.selection.CoverDrawerListener
import design.layout.base.adapter.view.LayoutAdapter
import yuku.ambilwarna.AmbilWarnaDialog
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import uz.shift.colorpicker.LineColorPicker
import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import androidx.core.content.FileProvider
import com.yalantis.ucrop.UCropActivity
import com.zallaro.covermaker.thumbnailmaker.helper.AppHelper
import com.zallaro.covermaker.thumbnailmaker.utils.IdGenerator
import com.yalantis.ucrop.model.AspectRatio
import java.util.Locale
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.os.Build
import android.os.Parcelable
import android.util.DisplayMetrics
import android.widget.GridView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b.v.O
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_Co
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import app.banner.editor.core.listener.ResetClickListener
import app.banner.editor.core.listener.TutorialClickListener
import app.banner.editor.core.listener.TextRecyclerTouchListener
import app.banner.editor.core.listener.OverlayRecyclerTouchListener
import app.banner.editor.core.listener.FontGridItemListener
import app.banner.editor.core.listener.SystemUiListener
import app.banner.editor.core.listener.ShowTutorialRunnable
import app.banner.editor.core.listener.PositionRunnable
import app.banner.editor.core.listener.ScrollTouchListener
import app.banner.editor.core.listener.LeftSwipeCallback
import app.banner.editor.core.listener.UpCallback
import app.banner.editor.core.listener.RightCallback
import app.banner.editor.core.listener.DownCallback
import app.banner.editor.core.listener.LeftSmallCallback
import app.banner.editor.core.listener.RightSmallCallback
import app.banner.editor.core.listener.UpSmallCallback
import app.banner.editor.core.listener.DownSmallCallback
import app.banner.editor.core.listener.EffectsClick
import app.banner.editor.core.listener.TextEditClick
import app.banner.editor.core.listener.BottomBarClick
import app.banner.editor.core.listener.SeekBarHandleClick
import app.banner.editor.core.listener.LetterSpacingClick
import app.banner.editor.core.listener.LineSpacingClick
import app.banner.editor.core.listener.SizeClick
import app.banner.editor.core.listener.ShadowClick
import app.banner.editor.core.listener.ShadowBlurClick
import app.banner.editor.core.listener.OpacityClick
import app.banner.editor.core.listener.BlurClick
import app.banner.editor.core.listener.RotationClick
import app.banner.editor.core.listener.StartupRunnable
import app.banner.editor.core.fragment.StickerFragment
import app.banner.editor.core.fragment.BackgroundCategoryFragment
import com.zallaro.covermaker.thumbnailmaker.banner_database.DbHelper
import app.banner.editor.core.util.SwipeTouchListener
import app.banner.editor.core.permission.PermissionRequester
import app.banner.editor.core.recycler.ItemTouchAdapter
import java.util.ArrayList
import android.graphics.Matrix
import android.graphics.RectF
import app.banner.callback.ImageLoadCallback
import app.banner.task.BlurImageTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import android.content.ContentValues
import cn.pedant.SweetAlert.SweetAlertDialog
import com.zallaro.covermaker.thumbnailmaker.banner_model.StickerInfo
import com.bumptech.glide.RequestBuilder
import com.android.billingclient.api.Purchase
import com.zallaro.covermaker.thumbnailmaker.billing.PurchaseHelper
import com.zallaro.covermaker.thumbnailmaker.callback.ImageLoadListener
import com.zallaro.covermaker.thumbnailmaker.cover_views.ImageTransformation
import app.cover.fragment.CoverFragment
import com.zallaro.covermaker.thumbnailmaker.fragment.StickerListFragment
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import android.graphics.Canvas
import app.banner.ads.AdsStatus
import app.banner.callback.CameraClickListener
import app.banner.callback.CancelClickListener
import app.banner.callback.CanvasLayoutRunnable
import app.banner.callback.CollapsePanelRunnable
import app.banner.callback.ExpandPanelRunnable
import app.banner.callback.GalleryClickListener
import app.banner.callback.SettingsClickListener
import java.util.HashMap
import app.banner.maker.base.callback.ContinueListener
import app.banner.maker.base.callback.DelayedHandlers
import app.banner.maker.base.callback.ErrorOkListener
import app.banner.maker.base.callback.PanelRunnable
import app.banner.maker.base.callback.ScrollCenterRunnable
import app.banner.maker.base.callback.ScrollTopRunnable
import app.banner.maker.base.callback.ShadowTabListener
import android.os.Environment
import app.banner.callback.EditorLayoutRunnable
import banner.cover.app.core.tasks.ResetTemplatesListener
import unnamed.SelectionPanelRunnable
import androidx.core.content.ContextCompat
import LeaveDialogListener
import app.banner.editor.kit.callback.ContainerHideRunnable
import app.banner.editor.kit.callback.DismissDialogListener
import app.banner.editor.kit.callback.EditorCleanupRunnable
import app.banner.editor.kit.callback.PanelPostRunnable
import android.os.AsyncTask
import android.content.Context
import android.widget.Toast
import java.util.Collections








/**
 * The activity is its own listener for clicks, seek bars, text and sticker touch callbacks and the
 * panel interfaces, so all of these callbacks land on the methods below and share the same fields.
 */
class Banner_Editor : Cover_Base(), View.OnClickListener, TextPanelListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, FontChangeListener,
    ColorSelectListener, CoverDrawerListener, StickerView.StickerViewListener,
    TextItemView.TextItemViewListener {

    /**
     * Static fields are shared by all editors and point to views of the most recently created one.
     * Companion members are shared by every Banner_Editor instance, so the last assignment wins.
     */
    companion object {
        /**
         * Tag for the log call in updateViewColor.
         */
        private val logTag = "PosterMAKERActivity"
        /**
         * The element container txt_stkr_rel, set in onCreate. Every loop that acts on selected
         * texts or stickers walks its children, and StickerLoadTask empties it before a template
         * reload. Being a companion field, it refers to the container of the editor created last.
         */
        @JvmField
        var canvasLayout: RelativeLayout? = null
        /**
         * Set only through setSharedBitmap, which is marked JvmStatic so Java callers can reach it
         * as a static method.
         */
        @JvmField
        var sharedBitmap: Bitmap? = null

        /**
         * Assigned to the activity in onCreate, so it refers to the editor created last until
         * another one replaces it.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: Banner_Editor? = null

        @SuppressLint("StaticFieldLeak")
        var canvasImage: ImageView? = null

        /**
         * The side container lay_container that holds ContentFragment; btn_layControls,
         * slideOutZPanel and onBackPressed slide it in or out with a 200 ms translation and hide
         * it after the slide ends.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var containerLayout: FrameLayout? = null

        /**
         * The btn_layControls button. onCreate shakes it twice as a cue; it is hidden while the
         * side container opens and shown again when a sticker choice is made or the sticker
         * options close on back press.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var previewImage3: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        @JvmField
        var mainLayout: RelativeLayout? = null

        /**
         * The canvas render taken by btn_done before any logo merge, so it holds the design
         * without the watermark.
         */
        @JvmField
        var resultBitmap: Bitmap? = null

        @JvmStatic
        fun setSharedBitmap(bitmap: Bitmap?) {
            this.sharedBitmap = bitmap
        }
    }

    var previewImage: ImageView? = null
    /**
     * Set by showLastTextInfo and cleared by onTouchCancel; onHideBorderTouch posts
     * EditorDelayedRefresh only while it is true.
     */
    var selectionActive: Boolean = false
    var backgroundColorPicker: LineColorPicker? = null
    var previewImage2: ImageView? = null
    var imageMode: String? = null
    /**
     * Cleared each time a picked, cropped or colour image becomes the background.
     */
    var hasCroppedImage: Boolean = false
    var base_path: String? = null
    var extras: HashMap<Int, Any>? = null
    var backButton: ImageButton? = null
    /**
     * Last non-zero value of the seek_blur slider. setImageBitmap and onStopTrackingTouch use it
     * to decide whether the blurred copy in backIcon shows; moving the slider to 0 hides backIcon
     * but leaves the previous value here.
     */
    var blurProgress: Int = 0
    var resetButton: ImageButton? = null
    /**
     * Loading dialog for template loads. onCreate and TemplateLoadTask create and show it;
     * ElementLoadTask and ExportTask dismiss it once every element is placed and no export is
     * pending.
     */
    @JvmField
    //......... Loading Dialog.............
    var progressDialog: ProgressDialog? = null
    var toggleButton: ImageButton? = null
    var editImage: ImageView? = null
    // ================================= Animation drawables =============================
    var footerAnimation: AnimationDrawable? = null
    var addStickerLayout: RelativeLayout? = null
    /**
     * Holds the scroll view's top on screen while dragStickerView runs; setScaleFactor can also
     * set it.
     */
    @JvmField
    var scaleFactor: Float = 0.0f
    var headingTypeface: Typeface? = null
    var filterSeekBar: SeekBar? = null
    var fontPanel: RelativeLayout? = null
    var rotationAngle: Int = 0
    var contentTypeface: Typeface? = null
    var letterSpacingSeekBar: SeekBar? = null
    var artworkSelectLayout: RelativeLayout? = null
    /**
     * Set by showBannerAdIfNotPurchased from the purchase list; shouldShowBannerAd and
     * closeEditPanels read it.
     */
    var isPurchased: Boolean = false
    var blurSeekBar: SeekBar? = null
    /**
     * The canvas view main_rel. setImageBitmap sizes it to the background bitmap, new elements
     * take its width and height as their canvas size, and btn_done renders it to the saved bitmap.
     */
    var canvasLayout2: RelativeLayout? = null
    /**
     * The camera output file chosen by openCamera; the 805 result reads it back through the
     * FileProvider to crop it.
     */
    var imageFile: File? = null
    /**
     * The seek slider; its progress, 0 to 255 from onCreate, sets the image alpha of previewImage
     * (trans_img).
     */
    var rotationSeekBar: SeekBar? = null
    var canvasLayout3: RelativeLayout? = null
    var surface: View? = null
    /**
     * Set to anchorView when either up/down button is tapped.
     */
    var currentView: View? = null
    var cornerSeekBar: SeekBar? = null
    var coloredBackgroundLayout: RelativeLayout? = null
    /**
     * Colour value of an opened frame from the "hex" extra; cleared to an empty string whenever a
     * picked, cropped or colour image becomes the background. imageFile() returns it.
     */
    var imagePath: String? = null

    @JvmField
    var mediaPlayer: MediaPlayer? = null

    var alphaSeekBar: SeekBar? = null
    var filterLayout: RelativeLayout? = null
    var isSaved = true
    var hueSeekBar: SeekBar? = null
    var shadowLayout: RelativeLayout? = null
    var preferences: SharedPreferences? = null
    /**
     * seekBar2; its progress is the alpha of the selected text, and a newly added text resets it
     * to 100.
     */
    @JvmField
    var sizeSeekBar: SeekBar? = null
    var bottomBar: RelativeLayout? = null
    /**
     * Guide view that draws centre lines. The onMid callbacks and moveSelectedElement choose which
     * lines it shows, selectView shows it, and deselectAll and showPanelForView hide it.
     */
    var separatorLine: Cover_SaparateLine? = null
    var shadowBlurSeekBar: SeekBar? = null
    var addTextLayout: RelativeLayout? = null
    var shadowColorPicker: LineColorPicker? = null
    var shadowSeekBar: SeekBar? = null
    /**
     * lay_StkrMain, the sticker edit panel; it opens for a touched or newly added sticker and
     * closes for text, effect and background actions.
     */
    var alignPanel: RelativeLayout? = null
    var strokeColorPicker: LineColorPicker? = null
    var blurSeekBar2: SeekBar? = null
    /**
     * lay_remove; a tap on it closes every menu and edit panel like a tap on the canvas
     * background.
     */
    var dragPanelLayout: RelativeLayout? = null
    var colorOpacityLayout: RelativeLayout? = null
    var cornerLayout: RelativeLayout? = null
    var extraSeekBar: SeekBar? = null
    var rootView: RelativeLayout? = null
    var shadowLayout1: RelativeLayout? = null
    @JvmField
    var overlayBitmap: Bitmap? = null
    var centerLayout: RelativeLayout? = null
    var toolbarLayout: LinearLayout? = null
    var colorHintText: TextView? = null
    var backColorLayout: RelativeLayout? = null
    var backgroundPanel: LinearLayout? = null
    /**
     * When true, the next 808 result updates the last text child in place instead of adding a new
     * text. It is cleared after that update and also when an 808 result is not OK.
     */
    var isEditingText: Boolean = false
    var overlayView: View? = null
    var colorPanel: LinearLayout? = null
    /**
     * Set by handleItemSelected before a picked file is sent to uCrop, so handleCropResult uses
     * the result as background instead of opening EditingFragment; handleCropResult clears it once
     * it has a result uri.
     */
    var cropPending: Boolean = false
    var closeButton: ImageButton? = null
    var footerLayout: LinearLayout? = null
    var duplicateTextImage: ImageView? = null
    var doneButton: TextView? = null
    var optionsLayout: LinearLayout? = null
    var shadowTabToggle: ImageView? = null
    /**
     * Counts elements placed while a template loads; the load is complete when it equals the size
     * of extras. showPanelForView also copies a non-zero value into the text background alpha
     * slider.
     */
    @JvmField
    var overlayOpacity: Int = 0
    var actionRow: LinearLayout? = null
    var duration: Int = 0
    var buttonBarLayout: LinearLayout? = null
    var lineSpacing: Float = 0.0f
    var backgroundAlpha: Int = 0
    var fontsPanel: LinearLayout? = null
    /**
     * Scroll view top less 50 dp, computed in dragStickerView. Overlaps smaller than this move the
     * scroll view up; larger ones shrink it.
     */
    var stickerTopLimit: Float = 0.0f
    var backgroundLayout: LinearLayout? = null
    var contentFragment: ContentFragment? = null
    var bgTab: TextView? = null
    var imageEditBar: LinearLayout? = null
    var fontsPanel2: LinearLayout? = null
    var imageTab: TextView? = null
    var fontSpacingPanel: LinearLayout? = null
    // -------------------------------------- Handlers -----------------------------------
    var handler: Handler? = null
    var countText: TextView? = null
    var colorOpacityPanel: LinearLayout? = null
    var adapterView: LayoutAdapter? = null
    var controlTextView: TextView? = null
    var logoLayout: LinearLayout? = null
    /**
     * The StartupRunnable from onCreate; onTouchCancel removes any pending post of it from
     * handler.
     */
    var runnable: Runnable? = null
    var captionTextView: TextView? = null
    var effectsPanel: LinearLayout? = null
    /**
     * Texture chosen for the background. At 0 the seek_tailys slider skips texturing; any other
     * value is passed to AppHelper.applyTexture.
     */
    var filterType: Int = 0
    var infoTextView: TextView? = null
    var spacingLayout: LinearLayout? = null
    /**
     * Curve sent to selected texts: the seekTextCurve progress less 360, with results from -8 to 0
     * snapped to -8.
     */
    var textCurve: Int = 0
    // ---------------------------------- Views ---------------------------------
    var hintTextView: TextView? = null
    var filterBar: LinearLayout? = null
    /**
     * The cat_id extra. A non-zero value means the editor opened on a template; editMode exposes
     * it to the load tasks.
     */
    var categoryId: Int = 0
    var colorText: TextView? = null
    var colorBar: LinearLayout? = null
    var effectLabel: TextView? = null
    var bottomBar2: LinearLayout? = null
    /**
     * Counter behind nextLayerId; ids start at 1 and grow by one for each template element built
     * in this editor.
     */
    var nextElementId: Int = 0
    var colorsLabel: TextView? = null
    var stickerPanel: LinearLayout? = null
    /**
     * Overlay step passed to updateOverlay: btnShadowBottom adds 4, btnShadowTop takes 4 away, and
     * selectView resets it to 0.
     */
    var loadedCount: Int = 0
    var filterLabel: TextView? = null
    var bgLabel: TextView? = null
    var fontsControlLabel: TextView? = null
    var animationIn: Animation? = null
    var fontsStyleLabel: TextView? = null
    var animationOut: Animation? = null
    var textColorPicker: LineColorPicker? = null
    var colorOpacityText: TextView? = null
    /**
     * Background mode string; "1" after a picked, cropped or colour background, otherwise the
     * "position" extra of an opened frame.
     */
    var backgroundMode: String? = null
    var curveLabel: TextView? = null
    /**
     * Last seekBar2 progress; the same value goes to the selected texts as their alpha.
     */
    var pendingRotation: Int = 0
    var logoPreference: LogoPreference? = null
    var cameraBtn: TextView? = null
    var backIcon: ImageView? = null
    var settings: SharedPreferences? = null
    /**
     * Shadow progress of the selected text, loaded by selectView and setSelectedTab and updated by
     * seekBar_shadow.
     */
    var textShadowProgress: Int = 0
    /**
     * Path of the background image. loadProfileImage and loadCoverImage read the file at this
     * path; after a picked or colour image it holds the string "Temp_Path".
     */
    var tempPath: String? = null
    /**
     * How far the scroll view was moved to keep a dragged element above the panels; btn_bck1
     * scrolls back to it and removePositionScrollView resets it to 0.
     */
    var scrollOffset: Int = 0
    var backgroundButton: ImageView? = null
    // --------------------------------- Internal state ----------------------------------
    var aspectRatio: String? = null
    /**
     * Scale step for selected texts: btnShadowRight adds 4, btnShadowLeft takes 4 away, selectView
     * resets it to 0, and setScale receives the running total.
     */
    var overlayScale: Int = 0
    var mService: AdLoader? = null
    var canvasScale: Float = 0.0f
    var drawer: Drawer? = null
    /**
     * Target size for background bitmaps. onCreate starts from the screen size; the background
     * pickers reset width and height to the preview image's current size.
     */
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
    @JvmField
    var layers: MutableList<Layer> = ArrayList()
    /**
     * Weak references to fragments this activity adds, so listing them here does not keep them
     * alive.
     */
    val fragmentReferences = ArrayList<WeakReference<Fragment>>()
    var textInfoList = ArrayList<Cover_TextInfo>()
    /**
     * Returned by getMaxRotationDegrees.
     */
    var cornerRadius = 90
    /**
     * Alpha of the selected text's letters, 100 by default; selectView and the 808 result set it,
     * and selectView moves seekBar2 to it.
     */
    var maxProgress = 100
    /**
     * White until a selected text item sets a colour through applyTextColor.
     * "#ffffff" parses to opaque white, 0xFFFFFFFF, which is -1 as an Int.
     */
    var backgroundColor = Color.parseColor("#ffffff")
    var touchEnabled: Boolean = true
    /**
     * Alpha of previewImage, starting at 80 to match the seek slider's starting progress.
     */
    var imageAlpha = 80
    /**
     * Starting colour of every AmbilWarna dialog opened by this editor.
     */
    val defaultStrokeColor = Color.parseColor("#4149b6")
    /**
     * Background drawable name of the selected text, "0" for none; selectView turns a "btxt" name
     * into the text background adapter's position.
     */
    var backgroundDrawable: String = "0"
    var needsRedraw = true
    var selectedFontName: String = ""
    /**
     * Either "white" or "colored": it picks which sticker colour layout shows and is stored as the
     * colour type of the next sticker.
     */
    var backgroundType: String? = null
    /**
     * Passed to restored stickers and texts through setOffset and exposed as scaleBitmap.
     */
    var scale: Float = 1.0f
    val sheetMaxSize: Int = 0
    val bitmapOptions = BitmapFactory.Options()
    var currentFilePath: String? = null
    var optionNames: Array<String>? = null
    var selectedIndex: Int = 0
    lateinit var filterIconName: String
    /**
     * Position passed to setPosition of every sticker restored by ElementLoadTask and ExportTask.
     */
    var xDim: Float = 0f
    var yDim: Float = 0f
    /**
     * Font name of the last added, loaded or selected text, returned by bannerTitle.
     */
    var bannerName = ""
    var bottomPanel: RelativeLayout? = null
    var adLoader: AdLoader? = null
    var anchorView: View? = null
    var savedBitmap: Bitmap? = null
    // ----------------------------------- Logo preference ---------------------
    lateinit var logoPreference1: LogoPreference
    /**
     * lay_textEdit, the expanding part of the text panel; hideBottomPanel and showControlPanel
     * toggle it, and onBackPressed closes it before other panels.
     */
    var bottomSheet: LinearLayout? = null
    var filterListLayout: LinearLayout? = null
    var effectListLayout: LinearLayout? = null
    var editorPanel: LinearLayout? = null
    var hintTextView2: TextView? = null
    @JvmField
    var strokeSeekBar: SeekBar? = null
    var alphaSeekBar2: SeekBar? = null
    var cameraStickerButton: ImageView? = null
    var upDownButtonAlt: ImageButton? = null
    var upDownButton: ImageButton? = null
    var boldTypeface: Typeface? = null
    var backgroundSelectLayout: RelativeLayout? = null
    var bodyTypeface: Typeface? = null
    var colorLayout: RelativeLayout? = null
    var decorView: View? = null
    var sessionPreferences: SharedPreferences? = null
    var opacitySeekBar: SeekBar? = null
    var tutorialButton: ImageButton? = null
    var tabLabel1: TextView? = null
    var timer: Handler? = null
    var tabLabel2: TextView? = null
    var seekBarHandle: LinearLayout? = null
    var tabLabel3: TextView? = null
    var handlerRunnable: Runnable? = null
    var tabLabel4: TextView? = null
    var tabLabel5: TextView? = null
    var positionId: Int = 0
    var tabLabel6: TextView? = null
    var tabLabel7: TextView? = null
    var tabLabel8: TextView? = null
    var tabLabel9: TextView? = null
    var tabLabel10: TextView? = null
    var tabLabel11: TextView? = null
    var logoPrefs: SharedPreferences? = null
    /**
     * Template index from the intent, or the saved design id from TemplateLoadTask;
     * getSelectedColor returns it and ElementLoadTask loads elements for it.
     */
    var activeStickerIndex: Int = 0
    var fontAdapter: FontAdapter? = null
    var overlayAdapter: OverlayAdapter? = null
    var textBgAdapter: TextBgAdapter? = null
    /**
     * Stickers of an opened template from the "sticker" extra; ElementLoadTask turns them into
     * pixel-based sticker records.
     */
    var stickerInfos: ArrayList<Banner_StickerInfo> = ArrayList()
    /**
     * Texts of an opened template from the "mText" extra; ElementLoadTask converts their
     * percentages to pixels.
     */
    @JvmField
    var textInfos: ArrayList<Cover_TextInfo> = ArrayList()
    var tailProgress: Int = 90
    /**
     * Starting colour of the text colour picker.
     */
    var textColor: Int = Color.parseColor("#ffffff")
    /**
     * Template name from the intent; TemplateLoadTask passes it as the image url of
     * loadProfileImage, and draftTitle returns it.
     */
    var draftName: String = ""
    val decodeOptions: BitmapFactory.Options = BitmapFactory.Options()
    /**
     * Colour of the selected sticker, shown on picker1; it starts at 0 and changes on selectView
     * and applyTextColor.
     */
    var defaultColor: Int = 0
    /**
     * Path of the selected background; getSelectedPath returns it and StickerLoadTask tests
     * whether it is empty or exists.
     */
    var coverId: String? = null
    /**
     * The background bitmap on screen; seek_tailys textures derive from it and BlurImageTask blurs
     * it into backIcon.
     */
    @JvmField
    var currentBitmap: Bitmap? = null
    var borderRadius: Int = 90
    var letterSpacing: Float = 0.toFloat()
    var stickerList: ArrayList<Banner_StickerInfo> = ArrayList()
    var labelText: String = ""
    var valueText: String = ""
    var prefs: SharedPreferences? = null
    var isStickerCropPending: Boolean = false
    val listFragments = ArrayList<WeakReference<Fragment>>()
    var relativeLayout2: RelativeLayout? = null
    var alignText: TextView? = null
    var strokeLineColor: LineColorPicker? = null
    var imageLayout: RelativeLayout? = null
    var interstitialAd: InterstitialAd? = null
    var backgroundAlphaSeekBar: SeekBar? = null
    var toolsLayout: LinearLayout? = null
    var maxWidthSeekBar: SeekBar? = null
    @JvmField
    var offsetX: Float = 0F
    @JvmField
    var offsetY: Float = 0F
    private val defaultSize = 50
    var pendingText: String = ""
    var selectedText: String = ""
    /**
     * 29 colour strings that onCreate parses into the four line colour pickers; index 5 is
     * "#000000", the starting selection of the shadow and background pickers.
     */
    var colorCodes = arrayOf(
        "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
        "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
        "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666",
        "#ff3333", "#ff0033", "#cc0033"
    )
    /**
     * The palette of the four colour pickers built in onCreate; it starts as colorCodes.
     */
    var colorStrings: Array<String>? = colorCodes

    /**
     * Asks for camera and write storage together; what follows a grant or a denial is decided by
     * EditorCameraPermissionListener and its error listener. onSameThread makes Dexter deliver
     * those callbacks on the calling thread.
     */
    fun requestCameraPermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorCameraPermissionListener(this)).withErrorListener(
            EditorCameraPermissionErrorListener(this)
        ).onSameThread().check()
    }

    /**
     * Same permission pair as requestCameraPermission, routed to EditorPermissionListener and
     * EditorPermissionErrorListener instead.
     */
    fun requestPickPermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorPermissionListener(this)).withErrorListener(
            EditorPermissionErrorListener(this)
        ).onSameThread().check()
    }

    /**
     * Used by btnImgBackground; it asks for the same camera and write storage pair and routes the
     * outcome to the background permission listener and EditorPermissionErrorHandler.
     */
    fun requestWriteStoragePermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorBackgroundPermissionListener(this))
            .withErrorListener(EditorPermissionErrorHandler(this)).onSameThread().check()
    }

    /**
     * Opens the add-text dialog, which cannot be cancelled by back or outside taps. A null
     * textInfo starts with an empty field, otherwise the field holds that text; cancel and save go
     * to the two listener classes, which receive the dialog so they can close it.
     */
    fun showAddTextDialog(textInfo: TextItemData?) {
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setContentView(R.layout.cover_dialog_add_text)
        dialog.setCancelable(false)

        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val autoFitEditText = dialog.findViewById<Thumb_AutoFitET>(R.id.auto_fit_edit_text)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancelDialog)
        val btnSave = dialog.findViewById<Button>(R.id.btnAddTextSDialog)

        autoFitEditText.setText(if (textInfo == null) "" else textInfo.text)

        txtTitle.setTypeface(boldTypeface)
        autoFitEditText.setTypeface(bodyTypeface)
        btnCancel.setTypeface(bodyTypeface)
        btnSave.setTypeface(bodyTypeface)

        btnCancel.setOnClickListener(EditorAddTextCancelListener(this, dialog))
        btnSave.setOnClickListener(
            EditorAddTextConfirmListener(this, autoFitEditText, textInfo, dialog)
        )

        dialog.show()
    }

    /**
     * Stores the font name and sets it on every active text; with a null container only the name
     * is stored.
     */
    fun applyFontToText(fontName: String) {
        this.selectedFontName = fontName
        val activeCanvas = canvasLayout
        if (activeCanvas != null) {
            // The range end is read once before the loop, from the container checked above.
            for (childIndex in 0..<activeCanvas.getChildCount()) {
                // This local name shadows the companion field; both refer to the same container.
                val canvasLayout = canvasLayout!!
                val childAt = canvasLayout.getChildAt(childIndex)
                if (childAt is TextItemView) {
                    val textView = childAt
                    if (textView.isActive()) {
                        textView.setTextFont(fontName)
                    }
                }
            }
        }
    }

    // Handles the cropped image: used as the canvas background while a crop is pending,
    // otherwise opened in the editing fragment.
    fun handleCropResult(data: Intent) {
        // The background menu closes and the hint shows again before the result is used, whatever
        // the outcome.
        backgroundLayout!!.visibility = View.GONE
        colorHintText!!.visibility = View.VISIBLE
        // Pops the top back-stack entry, such as a category list or an EditingFragment, all of
        // which are added with addToBackStack.
        if (supportFragmentManager.getBackStackEntryCount() >= 1) {
            supportFragmentManager.popBackStack()
        }

        // uCrop returns its output location under this key; without it nothing more happens and
        // cropPending stays set.
        val resultUri: Uri? = data.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
        if (resultUri != null) {
            if (this.cropPending) {
                // The image is decoded before anything changes, so one that cannot be read leaves
                // the background, its mode and path, and the edit bar as they were. The decode is
                // bounded by the longer canvas side. For a 1080 x 608 canvas, the bitmap is decoded
                // for 1080 pixels, so a landscape or portrait canvas is covered without decoding
                // at full resolution.
                val bitmap = try {
                    DisplayUtils.decodeUriToBitmap(
                        resultUri,
                        this,
                        (if (this.canvasWidth > this.canvasHeight) this.canvasWidth else this.canvasHeight).toInt()
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
                if (bitmap != null) {
                    tempPath = "no"
                    if (this.tempPath == "no") {
                        this.hasCroppedImage = false
                        this.backgroundMode = "1"
                        tempPath = "Temp_Path"
                        imagePath = ""
                        // The image tools bar opens only when closed, so the slide animation does
                        // not replay on a bar already visible.
                        if (imageEditBar!!.visibility == View.GONE) {
                            imageEditBar!!.visibility = View.VISIBLE
                            imageEditBar!!.startAnimation(animationOut)
                        }
                        // aspectRatio must be non-null here; for a template it comes from the
                        // template, for a frame from the "ratio" extra.
                        val aspectRatio = this.aspectRatio!!
                        processAndShowBitmap(aspectRatio, tempPath ?: "", bitmap, "nonCreated")
                    }
                }
            } else {
                // Any older EditingFragment is removed in the same transaction, so only one is
                // attached under this tag.
                val tag = "editing_frgm"
                val transaction = supportFragmentManager.beginTransaction()
                val oldFragment = supportFragmentManager.findFragmentByTag(tag) as EditingFragment?
                if (oldFragment != null) {
                    transaction.remove(oldFragment)
                }
                val apply = EditingFragment.newInstance(resultUri)
                fragmentReferences.add(WeakReference<Fragment>(apply))
                transaction.add(R.id.frameContainerEditing, apply, tag)
                // The back-stack entry lets back press, or the next crop result, pop the editing
                // fragment.
                transaction.addToBackStack(tag)
                // commit throws IllegalStateException once the activity state is saved; the
                // exception is logged and the editor stays as it was.
                try {
                    transaction.commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Cleared only when a result uri was present, so a crop that returned no output keeps
            // the pending flag for the next result.
            this.cropPending = false
        }
    }

    /**
     * AmbilWarna colour dialog starting at defaultStrokeColor; withAlpha adds the alpha slider,
     * and EditorColorPickerListener receives the chosen colour. btnColorBackgroundPic opens it
     * without alpha.
     */
    fun showColorPickerDialog(withAlpha: Boolean) {
        AmbilWarnaDialog(
            this,
            defaultStrokeColor,
            withAlpha,
            EditorColorPickerListener(this)
        ).dialog.show()
    }

    /**
     * Touch down and move only sync sliders and hide panels; panels open on up, hold or cancel
     * through showPanelForView.
     */
    override fun onTouchDown(view: View, event: MotionEvent) {
        syncSlidersWithView(view, event)
    }

    override fun onTouchMove(view: View, event: MotionEvent) {
        syncSlidersWithView(view, event)
    }

    override fun onTouchUp(view: View, event: MotionEvent) {
        showPanelForView(view, event)
    }

    /**
     * Cancel also clears selectionActive and removes any pending StartupRunnable post before
     * showing the panel for the view.
     */
    override fun onTouchCancel(view: View, event: MotionEvent) {
        selectionActive = false
        handler?.removeCallbacks(runnable)
        showPanelForView(view, event)
    }

    override fun onTouchHold(view: View, event: MotionEvent) {
        showPanelForView(view, event)
    }

    /**
     * Asks for read and write storage; EditorPermissionGrantListener and EditorRequestErrorHandler
     * decide what follows.
     */
    fun requestReadStoragePermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(EditorPermissionGrantListener(this)).withErrorListener(
            EditorRequestErrorHandler(this)
        ).onSameThread().check()
    }

    /**
     * Gives the shadow colour (shadow picker and shadow colour dialog) to the selected text items.
     */
    fun updateEnabledChildren(color: Int) {
        forSelectedTexts { it.setTvTextShadowColor(color) }
    }

    // The fade durations are set in onCreate before this starts the footer background.
    fun startFooterAnimation() {
        footerAnimation?.start()
    }

    // Tab lay_fonts_Spacing: its label colorText is selected, the other text-tab labels are normal.
    fun showSpacingFonts() {
        captionTextView!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsControlLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsStyleLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorText!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
        curveLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorsLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        alignText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        bgLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
    }

    // The font style buttons of the text panel act on the selected text items only.
    fun toggleBold() {
        forSelectedTexts { it.toggleBold() }
    }

    fun toggleItalic() {
        forSelectedTexts { it.toggleItalic() }
    }

    fun toggleUnderline() {
        forSelectedTexts { it.toggleUnderline() }
    }

    fun toggleCapital() {
        forSelectedTexts { it.toggleCapital() }
    }

    fun alignCenter() {
        forSelectedTexts { it.alignCenter() }
    }

    fun alignRight() {
        forSelectedTexts { it.alignRight() }
    }

    /**
     * Runs the action on each text child whose isActive is true, in child order; a null container
     * is a no-op.
     */
    private fun forSelectedTexts(action: (TextItemView) -> Unit) {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    action(childAt)
                }
            }
        }
    }


    /**
     * Routes results by request code: 808 text add or edit, 807 gallery image to crop, 805
     * captured image to crop, 809 background image, 69 crop result, 4 readIntentExtras. Apart from
     * clearing the edit flag on a cancelled 808, only RESULT_OK results are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // super runs first so fragments that started a request also receive their result.
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than OK fall through to the last branch, which only ends an edit for 808.
        if (resultCode == RESULT_OK) {
            alignPanel!!.visibility = View.GONE
            // 805, 4 and 808 enter this block even when no intent came back; 805 reads the camera
            // file from imageFile instead of the intent. Any other code without an intent shows
            // the picUpImg message.
            if (intent != null || requestCode == 805 || requestCode == 4 || requestCode == 808) {
                var extras: Bundle? = null
                // text added or edited
                if (requestCode == 808) {
                    extras = intent!!.extras
                    // Each value falls back to a default when its extra is missing; width and
                    // height default to 200 dp converted to pixels.
                    val textInfo = TextItemData()
                    textInfo.positionX = extras!!.getFloat("X", 0f)
                    textInfo.positionY = extras.getFloat("Y", 0f)
                    textInfo.width = extras.getInt("wi", DisplayUtils.dpToPx(this, 200f))
                    textInfo.height = extras.getInt("he", DisplayUtils.dpToPx(this, 200f))
                    textInfo.text = extras.getString("mText", "")
                    textInfo.fontName = extras.getString("font_Name", "")
                    textInfo.textColor = extras.getInt("textColor", Color.parseColor("#4149b6"))
                    textInfo.textAlpha = extras.getInt("textAlpha", 100)
                    textInfo.textShadowColor =
                        extras.getInt("textShadowColor", Color.parseColor("#7641b6"))
                    textInfo.textShadowProgress = extras.getInt("textShadowProg", 5)
                    textInfo.backgroundColor = extras.getInt("backgroundColor", 0)
                    textInfo.bgDrawable = extras.getString("backgroundDrawable", "0")
                    textInfo.backgroundAlpha = extras.getInt("backgroundAlpha", 255)
                    textInfo.rotation = extras.getFloat("rotate", 0f)
                    textInfo.fieldTwo = extras.getString("field_two", "")
                    Log.e(
                        "double tab 22",
                        extras.getFloat("X", 0f).toString() + " ," + extras.getFloat("Y", 0f)
                    )
                    // The same values are mirrored into the editor's fields so the text sliders
                    // match the text just added or edited.
                    bannerName = extras.getString("font_Name", "")
                    val lastpos_textcolor = extras.getInt("textColor", Color.parseColor("#4149b6"))
                    val lastpos_text_shadow_color =
                        extras.getInt("textShadowColor", Color.parseColor("#7641b6"))
                    textShadowProgress = extras.getInt("textShadowProg", 0)
                    maxProgress = extras.getInt("textAlpha", 100)
                    backgroundDrawable = extras.getString("backgroundDrawable", "0")
                    backgroundAlpha = extras.getInt("backgroundAlpha", 255)
                    val LastRotate = extras.getFloat("rotate", 0f)
                    val lastpos_color = extras.getInt("backgroundColor", 0)
                    // Editing replaces the data of the last child, which must be a TextItemView;
                    // showLastTextInfo only opens the dialog when it is.
                    if (isEditingText) {
                        val child =
                            canvasLayout!!.getChildAt(canvasLayout!!.childCount - 1) as TextItemView
                        child.applyData(textInfo, false)
                        val yourView =
                            canvasLayout!!.getChildAt(canvasLayout!!.childCount - 1) as TextItemView
                        yourView.setEditable(true)
                        isEditingText = false
                    } else {
                        // A new text resets the size, shadow and alpha sliders before the view is
                        // built.
                        sizeSeekBar?.progress = 100
                        shadowSeekBar!!.progress = 0
                        alphaSeekBar!!.progress = 255
                        val tv = TextItemView(this)
                        // The view is added before applyData, then sized to the canvas and given a
                        // fresh id, the touch listener and edit mode.
                        canvasLayout!!.addView(tv)
                        tv.setTVFromAddText(true)
                        tv.applyData(textInfo, false)
                        tv.setCanvasSize(
                            canvasLayout2!!.width.toFloat(),
                            canvasLayout2!!.height.toFloat()
                        )
                        tv.id = IdGenerator.nextId()
                        tv.setOnTvTouchCallbackListener(this)
                        tv.setEditable(true)
                    }
                    // The text panel slides in if hidden, so a new or edited text leaves it open.
                    if (bottomPanel!!.visibility == View.GONE) {
                        bottomPanel!!.visibility = View.VISIBLE
                        bottomPanel!!.startAnimation(animationOut)
                    }
                }
                // image picked from a content uri, sent on to the crop screen
                if (requestCode == 807) {
                    try {
                        colorHintText!!.visibility = View.VISIBLE
                        // Each crop writes to a new cache file named with the current time, so
                        // results do not overwrite each other.
                        val destinationUri = Uri.fromFile(
                            File(
                                cacheDir,
                                "SampleCropImage" + System.currentTimeMillis() + ".png"
                            )
                        )
                        Log.e("downaload", "====" + intent!!.data!!.path)
                        Log.e("downaload", "====" + destinationUri.path)
                        val inputUri = intent.data!!
                        val bundle = Bundle()
                        bundle.putInt(
                            "com.yalantis.ucrop.ToolbarColor",
                            resources.getColor(R.color.colorPrimary)
                        )
                        // Eight ratios are offered in the crop screen; position 0, the 1:1 entry,
                        // is selected first.
                        val aspectRatioOptions =
                            arrayOf(
                                AspectRatio("1:1", 1f, 1f),
                                AspectRatio("3:2", 3f, 2f),
                                AspectRatio("2:3", 2f, 3f),
                                AspectRatio("4:3", 4f, 3f),
                                AspectRatio("3:4", 3f, 4f),
                                AspectRatio("16:9", 16f, 9f),
                                AspectRatio("5:4", 5f, 4f),
                                AspectRatio("4:5", 4f, 5f)
                            )
                        val position: Int = 0
                        if (position > aspectRatioOptions.size) {
                            throw IllegalArgumentException(
                                String.format(
                                    Locale.US,
                                    "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                                    position, aspectRatioOptions.size
                                )
                            )
                        }
                        bundle.putInt(
                            "com.yalantis.ucrop.AspectRatioSelectedByDefault",
                            position
                        )
                        bundle.putParcelableArrayList(
                            "com.yalantis.ucrop.AspectRatioOptions",
                            ArrayList(listOf(*aspectRatioOptions))
                        )
                        // Free-style crop lets the user move the frame edges freely, and PNG
                        // output keeps the cropped image lossless.
                        bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true)
                        bundle.putString(
                            "com.yalantis.ucrop.CompressionFormatName",
                            Bitmap.CompressFormat.PNG.name
                        )
                        val inputUri1 = inputUri
                        val outputUri1 = destinationUri
                        val intent1 = Intent()
                        val intent_options = Bundle()
                        intent_options.putParcelable("com.yalantis.ucrop.InputUri", inputUri1)
                        intent_options.putParcelable("com.yalantis.ucrop.OutputUri", outputUri1)
                        intent_options.putAll(bundle)
                        // uCrop is started directly by class with the options bundle, and its
                        // result comes back as request 69.
                        intent1.setClass(this, UCropActivity::class.java)
                        intent1.putExtras(intent_options)
                        startActivityForResult(intent1, 69)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // image taken into imageFile, sent on to the crop screen
                if (requestCode == 805) {
                    try {
                        colorHintText!!.visibility = View.VISIBLE
                        val filename = "SampleCropImage" + System.currentTimeMillis() + ".png"
                        val destinationUri = Uri.fromFile(File(cacheDir, filename))
                        Log.e("downaload", "====" + destinationUri.path)
                        val bundle = Bundle()
                        bundle.putInt(
                            "com.yalantis.ucrop.ToolbarColor",
                            resources.getColor(R.color.colorPrimary)
                        )
                        val aspectRatioOptions =
                            arrayOf(
                                AspectRatio("1:1", 1f, 1f),
                                AspectRatio("3:2", 3f, 2f),
                                AspectRatio("2:3", 2f, 3f),
                                AspectRatio("4:3", 4f, 3f),
                                AspectRatio("3:4", 3f, 4f),
                                AspectRatio("16:9", 16f, 9f),
                                AspectRatio("5:4", 5f, 4f),
                                AspectRatio("4:5", 4f, 5f)
                            )
                        val position: Int = 0
                        if (position > aspectRatioOptions.size) {
                            throw IllegalArgumentException(
                                String.format(
                                    Locale.US,
                                    "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                                    position, aspectRatioOptions.size
                                )
                            )
                        }
                        bundle.putInt(
                            "com.yalantis.ucrop.AspectRatioSelectedByDefault",
                            position
                        )
                        bundle.putParcelableArrayList(
                            "com.yalantis.ucrop.AspectRatioOptions",
                            ArrayList(listOf(*aspectRatioOptions))
                        )
                        bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true)
                        bundle.putString(
                            "com.yalantis.ucrop.CompressionFormatName",
                            Bitmap.CompressFormat.PNG.name
                        )
                        // The camera file is exposed through this app's FileProvider authority,
                        // package name plus ".provider", the same authority openCamera uses.
                        val inputUri = FileProvider.getUriForFile(
                            this,
                            applicationContext.packageName + ".provider",
                            imageFile!!
                        )
                        val inputUri1 = inputUri
                        val outputUri1 = destinationUri
                        val intent1 = Intent()
                        val intent_options = Bundle()
                        intent_options.putParcelable("com.yalantis.ucrop.InputUri", inputUri1)
                        intent_options.putParcelable("com.yalantis.ucrop.OutputUri", outputUri1)
                        intent_options.putAll(bundle)
                        intent1.setClass(this, UCropActivity::class.java)
                        intent1.putExtras(intent_options)
                        startActivityForResult(intent1, 69)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // background image picked
                if (requestCode == 809) {
                    try {
                        // The background menu closes with its animation before the image is
                        // loaded.
                        if (backgroundLayout!!.visibility == View.VISIBLE) {
                            backgroundLayout!!.startAnimation(animationIn)
                            backgroundLayout!!.visibility = View.GONE
                        }
                        colorHintText!!.visibility = View.VISIBLE
                        // Width and height come from the preview image, so the picked image is
                        // fitted to the size currently shown.
                        canvasWidth = previewImage2!!.width.toFloat()
                        canvasHeight = previewImage2!!.height.toFloat()
                        // The image is loaded bounded by that size, fitted with height then width,
                        // and stored in AppHelper; a failed load throws at !! and lands in the
                        // catch below, leaving the background unchanged.
                        AppHelper.setCroppedBitmap(
                            DisplayUtils.fitBitmap(
                                AppHelper.loadBitmap(
                                    this@Banner_Editor,
                                    intent!!.data!!,
                                    canvasWidth,
                                    canvasHeight
                                )!!,
                                canvasHeight.toInt(),
                                canvasWidth.toInt()
                            )
                        )
                        // The background fields switch to the picked-image state: mode "1", path
                        // "Temp_Path" and no colour value.
                        hasCroppedImage = false
                        backgroundMode = "1"
                        tempPath = "Temp_Path"
                        imagePath = ""
                        // The bitmap just stored through AppHelper.setCroppedBitmap becomes the
                        // background, tagged "nonCreated".
                        setImageBitmap(AppHelper.getCroppedBitmap(), "nonCreated")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // result of the crop screen
                if (resultCode == RESULT_OK) {
                    if (requestCode == 69) {
                        handleCropResult(intent!!)
                    }
                } else if (resultCode == 96) {
                    val cropError = intent!!.getSerializableExtra("com.yalantis.ucrop.Error") as Throwable?
                }
                // Only the 808 branch assigns extras, so it is still null when request 4 reaches
                // readIntentExtras.
                if (requestCode == 4) {
                    readIntentExtras(extras, intent!!)
                }
            } else {
                // Shown when a result other than 805, 4 or 808 came back without an intent.
                AlertDialog.Builder(
                    this,
                    android.R.style.Theme_DeviceDefault_Dialog
                )
                    .setMessage(
                        AppHelper.styledString(
                            this,
                            Typeface.DEFAULT, R.string.picUpImg
                        )
                    )
                    .setPositiveButton(
                        AppHelper.styledString(
                            this,
                            Typeface.DEFAULT, R.string.ok
                        )
                    ) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            }
        } else if (requestCode == 808) {
            // A text dialog result that is not OK ends any edit in progress, so the next 808 adds
            // a new text.
            isEditingText = false
        }
    }



    /**
     * Routes each button id to a panel change or an action. Most branches return at once; the two
     * duplicate branches leave the when without a return, which ends the method the same way.
     */
    override fun onClick(view: View) {
        when (view.id) {

            // Edits the last text on the canvas through the add-text dialog.
            R.id.lay_edit -> {
                showLastTextInfo()
                return
            }

            // Tapping lay_remove, like the canvas background, closes the menus and every edit
            // panel and deselects all elements.
            R.id.lay_remove -> {
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE

                separatorLine!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                backgroundLayout!!.visibility = View.GONE
                closeEditPanels()
                return
            }

            // The text panel tabs: each branch shows one of fontsShow, fontsSpacing, fontsCurve,
            // colorShow, sadowShow, bgShow and controlsShow, hides the others, and highlights its
            // own tab label.
            R.id.lay_backgnd_control -> {
                fontsPanel!!.visibility = View.GONE
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.VISIBLE
                buttonBarLayout!!.visibility = View.GONE
                updateTabLabelColors()
                return
            }

            R.id.lay_colors_control -> {
                fontsPanel!!.visibility = View.GONE
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                colorPanel!!.visibility = View.VISIBLE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.GONE
                selectTabLabel7()
                return
            }

            R.id.lay_fonts_control -> {
                fontsPanel!!.visibility = View.VISIBLE
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.GONE
                selectTabLabel3()
                return
            }

            R.id.lay_controls_control -> {
                fontsPanel!!.visibility = View.GONE
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.VISIBLE
                updateTabColors()
                return
            }

            R.id.lay_shadow_control -> {
                fontsPanel!!.visibility = View.GONE
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.VISIBLE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.GONE
                selectTabLabel2()
                return
            }

            // lay_fonts_style hides all seven sub-panels and only highlights its label.
            R.id.lay_fonts_style -> {
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                fontsPanel!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.GONE
                selectTabLabel6()
                return
            }

            R.id.lay_fonts_Spacing -> {
                fontSpacingPanel!!.visibility = View.VISIBLE
                filterBar!!.visibility = View.GONE
                fontsPanel!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.GONE
                showSpacingFonts()
                return
            }

            R.id.lay_fonts_Curve -> {
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.VISIBLE
                fontsPanel!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.GONE
                selectTabLabel4()
                return
            }

            // The sticker panel's two tabs swap controlsShowStkr and the colour and opacity panel
            // and recolour their labels to match.
            R.id.lay_controlStkr -> {
                colorOpacityPanel!!.visibility = View.GONE
                backgroundPanel!!.visibility = View.VISIBLE
                controlTextView!!.setTextColor(resources.getColor(R.color.crop_selected_color))
                colorOpacityText!!.setTextColor(resources.getColor(R.color.titlecolorbtn))
                return
            }

            R.id.lay_colorOpacity -> {
                colorOpacityPanel!!.visibility = View.VISIBLE
                backgroundPanel!!.visibility = View.GONE
                controlTextView!!.setTextColor(resources.getColor(R.color.titlecolorbtn))
                colorOpacityText!!.setTextColor(resources.getColor(R.color.crop_selected_color))
                return
            }

            // Switches between the effect and filter lists and their label colours.
            R.id.btnLayoutEffect -> {
                filterListLayout!!.visibility = View.GONE
                effectListLayout!!.visibility = View.VISIBLE
                effectLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
                filterLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
                return
            }

            R.id.btnLayoutFilter -> {
                effectListLayout!!.visibility = View.GONE
                filterListLayout!!.visibility = View.VISIBLE
                effectLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
                filterLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
                return
            }

            R.id.center_rel -> {
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE
                separatorLine!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                backgroundLayout!!.visibility = View.GONE
                closeEditPanels()
                return
            }

            // btnAlignMentFont hides the controls of the selected texts.
            R.id.btnAlignMentFont -> {
                hideOverlays()
                return
            }

            R.id.btnEditControlShadowColor -> {
                showShadowColorDialog(false)
                return
            }

            // The four shadow arrows step the selected texts: left and right shrink or grow
            // overlayScale by 4, top and bottom lower or raise loadedCount by 4.
            R.id.btnShadowLeft -> {
                shrinkOverlays()
                return
            }

            R.id.btnShadowRight -> {
                growOverlays()
                return
            }

            R.id.btnShadowTop -> {
                decreaseOverlayRotation()
                return
            }

            R.id.btnShadowBottom -> {
                updateOverlays()
                return
            }

            R.id.btnColorBackgroundPic -> {
                showColorPickerDialog(false)
                return
            }

            // The camera sticker button and btnTakePicture both go through
            // requestCameraPermission.
            R.id.btnImgCameraSticker -> {
                requestCameraPermission()
                return
            }

            R.id.btnEditControlColor -> {
                showStrokeColorDialog(false)
                return
            }

            R.id.btnEditControlBg -> {
                showBackgroundColorDialog(false)
                return
            }

            R.id.btnBoldFont -> {
                toggleBold()
                return
            }

            R.id.btnItalicFont -> {
                toggleItalic()
                return
            }

            R.id.btnUnderlineFont -> {
                toggleUnderline()
                return
            }

            R.id.btnCenterFont -> {
                alignCenter()
                return
            }

            R.id.btnRightFont -> {
                alignRight()
                return
            }

            R.id.btnCapitalFont -> {
                toggleCapital()
                return
            }

            // Duplicates each active sticker: the copy takes the same component info, a new id and
            // the canvas size, and is appended on top of the other children.
            R.id.lay_dupliStkr -> {
                if (canvasLayout != null) {
                    val relativeLayout = canvasLayout

                    // The range end is read once, so copies appended during the loop are not
                    // visited.
                    for (index in 0 until relativeLayout!!.childCount) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is StickerView) {
                            val original = child
                            if (original.isActive()) {
                                val copy = StickerView(this)

                                copy.setComponentInfo(original.getComponentInfo())

                                copy.setId(IdGenerator.nextId())
                                copy.setCanvasSize(
                                    canvasLayout2!!.getWidth()
                                        .toFloat(), canvasLayout2!!.getHeight()
                                        .toFloat()
                                )
                                canvasLayout!!.addView(copy)
                                // Everything is deselected before the copy is made editable, so
                                // the copy ends as the element being edited.
                                deselectAll()
                                copy.setListener(this)
                                copy.setEditable(true)
                            }
                        }
                    }
                }
            }

            // Duplicates active texts the same way, except that the original's text info is
            // applied after the copy is added.
            R.id.lay_dupliText -> {
                if (canvasLayout != null) {

                    for (index in 0 until canvasLayout!!.getChildCount()) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is TextItemView) {
                            val original = child
                            if (original.isActive()) {
                                val copy = TextItemView(this)
                                canvasLayout!!.addView(copy)

                                deselectAll()

                                copy.applyData(original.getLogoTvTextInfo(), false)
                                copy.setCanvasSize(
                                    canvasLayout2!!.getWidth()
                                        .toFloat(), canvasLayout2!!.getHeight()
                                        .toFloat()
                                )
                                copy.setId(IdGenerator.nextId())
                                copy.setOnTvTouchCallbackListener(this)
                                copy.setEditable(true)
                            }
                        }
                    }
                }
            }

            // Scrolls back to the offset left by dragStickerView.
            R.id.btn_bck1 -> {
                scrollView!!.smoothScrollTo(0, scrollOffset)
                return
            }

            // Recentres the scroll view before the back handling runs.
            R.id.btn_bckprass -> {
                centerScrollView()
                onBackPressed()
                return
            }

            // Toggles seekbar_container under the sticker panel and records the selected view as
            // currentView.
            R.id.btn_up_down -> {
                currentView = anchorView
                centerScrollView()
                alignPanel!!.requestLayout()
                alignPanel!!.postInvalidate()

                if (editorPanel!!.visibility == View.VISIBLE) {
                    collapsePanel()
                } else {
                    expandPanel()
                }
                return
            }

            // Toggles lay_textEdit under the text panel and records the selected view as
            // currentView.
            R.id.btn_up_down1 -> {
                currentView = anchorView

                centerScrollView()

                bottomPanel!!.requestLayout()
                bottomPanel!!.postInvalidate()
                if (bottomSheet!!.visibility == View.VISIBLE) {
                    hideBottomPanel()
                } else {
                    showControlPanel()
                }
                return
            }

            // Opens or closes the effects menu; the other menus and panels close and only the
            // effect tab label is highlighted.
            R.id.select_effect -> {
                centerScrollView()

                deselectAll()
                slideOutZPanel()
                if (effectsPanel!!.visibility != View.VISIBLE) {
                    effectsPanel!!.visibility = View.VISIBLE
                    effectsPanel!!.startAnimation(animationOut)
                } else {
                    effectsPanel!!.visibility = View.GONE
                    effectsPanel!!.startAnimation(animationIn)
                }
                alignPanel!!.visibility = View.GONE

                backgroundLayout!!.visibility = View.GONE
                bottomPanel!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                setLabelsWhite()

                countText!!.setTextColor(resources.getColor(R.color.color_add_btn))

                return
            }

            // Slides the side container in when hidden, refreshing its content first; when already
            // shown it slides out by its right edge and is hidden after the 200 ms slide.
            R.id.btn_layControls -> {
                collapseToolMenus()
                centerScrollView()
                deselectAll()
                if (bottomPanel!!.visibility == View.VISIBLE) {
                    bottomPanel!!.startAnimation(animationIn)
                    bottomPanel!!.visibility = View.GONE
                }

                if (alignPanel!!.visibility == View.VISIBLE) {
                    alignPanel!!.startAnimation(animationIn)
                    alignPanel!!.visibility = View.GONE
                }
                // containerLayout is a companion field, so every access here is null-checked.
                if (containerLayout != null && containerLayout!!.visibility == View.GONE) {
                    if (previewImage3 != null) {
                        previewImage3?.visibility = View.GONE
                    }
                    contentFragment!!.reloadContent()
                    containerLayout?.visibility = View.VISIBLE

                    containerLayout?.animate()
                        ?.translationX(if (containerLayout != null) containerLayout!!.left.toFloat() else 0f)
                        ?.setDuration(200)
                        ?.setInterpolator(DecelerateInterpolator())
                        ?.start()

                    return
                }

                containerLayout?.visibility = View.VISIBLE

                containerLayout?.animate()
                    ?.translationX(if (containerLayout != null) -containerLayout!!.right.toFloat() else 0f)
                    ?.setDuration(200)
                    ?.setInterpolator(AccelerateInterpolator())
                    ?.start()

                // Hide the container once it has slid out
                Handler().postDelayed({ containerLayout?.visibility = View.GONE }, 200)
                return
            }

            // Closes every panel, renders the canvas, merges the logo strip when required, and
            // saves.
            R.id.btn_done -> {
                slideOutZPanel()
                centerScrollView()
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE
                backgroundLayout!!.visibility = View.GONE
                bottomPanel!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                deselectAll()

                if (editorPanel!!.visibility == View.VISIBLE) {
                    editorPanel!!.startAnimation(animationIn)
                    editorPanel!!.visibility = View.GONE
                }

                if (bottomPanel!!.visibility == View.VISIBLE) {
                    bottomPanel!!.startAnimation(animationIn)
                    bottomPanel!!.visibility = View.GONE
                }

                if (alignPanel!!.visibility == View.VISIBLE) {
                    alignPanel!!.startAnimation(animationIn)
                    alignPanel!!.visibility = View.GONE
                }

                separatorLine!!.visibility = View.GONE
                // The render is taken after the guide lines and selection are cleared, so neither
                // appears in the saved image.
                savedBitmap = getBitmapFromView(canvasLayout2!!)

                // logo_ll is visible only while its drawing cache is copied, then set invisible
                // again so it stays off screen.
                logoLayout!!.setVisibility(View.VISIBLE)
                logoLayout!!.isDrawingCacheEnabled = true
                val bmp = Bitmap.createBitmap(logoLayout!!.drawingCache)
                logoLayout!!.isDrawingCacheEnabled = false
                logoLayout!!.setVisibility(View.INVISIBLE)
                // resultBitmap keeps the render as it was before the logo merge.
                resultBitmap = savedBitmap

                // Add the watermark unless ads are disabled or it was removed
                if (!logoPreference1.getBoolean("isAdsDisabled", false) && !logoPreference1.getBoolean("removeWatermark", false)) {
                    savedBitmap = DisplayUtils.mergeBitmaps(savedBitmap!!, bmp)
                }

                // Saves as a finished design rather than a draft.
                saveCover(false)
                return
            }

            // Closes the other menus and opens the gallery or camera choice dialog.
            R.id.select_artwork -> {
                centerScrollView()

                deselectAll()
                slideOutZPanel()
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE

                backgroundLayout!!.visibility = View.GONE
                bottomPanel!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                showImageSourceDialog()
                setLabelsWhite()

                imageTab!!.setTextColor(resources.getColor(R.color.color_add_btn))

                return
            }

            // Closes other panels and opens an empty add-text dialog.
            R.id.add_text -> {

                centerScrollView()
                deselectAll()
                slideOutZPanel()

                if (editorPanel!!.visibility == View.VISIBLE) {
                    editorPanel!!.startAnimation(animationIn)
                    editorPanel!!.visibility = View.GONE
                }

                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE

                backgroundLayout!!.visibility = View.GONE
                bottomPanel!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                setLabelsWhite()
                hintTextView!!.setTextColor(resources.getColor(R.color.color_add_btn))
                showAddTextDialog(null)
                return
            }

            // optionsLayout always ends visible here: the second test reopens it when the first
            // one closed it. The hint ends hidden when the options had to be opened and shown when
            // they were already open.
            R.id.add_sticker -> {
                centerScrollView()
                deselectAll()
                slideOutZPanel()

                if (editorPanel!!.visibility == View.VISIBLE) {
                    editorPanel!!.startAnimation(animationIn)
                    editorPanel!!.visibility = View.GONE
                    optionsLayout!!.visibility = View.GONE
                    hintTextView2!!.visibility = View.GONE
                } else {
                    hintTextView2!!.visibility = View.VISIBLE
                }
                if (optionsLayout!!.visibility == View.GONE) {
                    optionsLayout!!.visibility = View.VISIBLE
                    hintTextView2!!.visibility = View.GONE
                } else {
                    hintTextView2!!.visibility = View.VISIBLE
                }
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE
                backgroundLayout!!.visibility = View.GONE
                bottomPanel!!.visibility = View.GONE
                setLabelsWhite()
                infoTextView!!.setTextColor(resources.getColor(R.color.color_add_btn))
                return
            }

            // Toggles the background menu; the hint shows only while the menu is closed.
            R.id.select_backgnd -> {
                slideOutZPanel()

                if (backgroundLayout!!.visibility != View.VISIBLE) {
                    backgroundLayout!!.visibility = View.VISIBLE
                    hintTextView2!!.visibility = View.GONE
                    backgroundLayout!!.startAnimation(animationOut)
                } else {
                    backgroundLayout!!.visibility = View.GONE
                    hintTextView2!!.visibility = View.VISIBLE
                    backgroundLayout!!.startAnimation(animationIn)
                }
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE

                bottomPanel!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                setLabelsWhite()
                bgTab!!.setTextColor(resources.getColor(R.color.color_add_btn))

                return
            }

            R.id.btnTakePicture -> {
                requestCameraPermission()
                return
            }

            // btnImgBackground asks for permissions through requestWriteStoragePermission.
            R.id.btnImgBackground -> {
                requestWriteStoragePermission()
                return
            }

        }
    }


    /**
     * Finds the editor views, wires listeners, colour pickers and sliders,
     * and loads the initial content chosen by the intent extras.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.setFlags(1024, 1024)
        setContentView(R.layout.banner_create_poster)
        // The "mysession" preferences are also read under the names prefs and preferences below.
        sessionPreferences = getSharedPreferences("mysession", 0)
        PermissionRequester(this, this)
        decorView = window.decorView
        logoPreference1 = LogoPreference(applicationContext)
        logoPrefs = logoPreference1.loadPreferences()
        // prefs and preferences read the same "mysession" preferences that the editor opens here.
        prefs = sessionPreferences
        preferences = sessionPreferences
        // Starting canvas size: the full screen width, and the screen height less 105 dp.
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        canvasWidth = outMetrics.widthPixels.toFloat()
        canvasHeight = (outMetrics.heightPixels - DisplayUtils.dpToPx(this, 105.0f)).toFloat()
        boldTypeface = AppHelper.loadBoldTypeface(this)
        containerLayout = findViewById(R.id.lay_container)
        footerLayout = findViewById(R.id.footer)
        // The footer's background must be an AnimationDrawable, or this cast throws; its fade
        // durations are set before startFooterAnimation runs at the end of onCreate.
        footerAnimation = footerLayout?.background as AnimationDrawable
        footerAnimation!!.setEnterFadeDuration(1500)
        footerAnimation!!.setExitFadeDuration(1000)
        resetButton = findViewById(R.id.edit_reset)
        tutorialButton = findViewById(R.id.edit_video_tutorial)
        centerLayout = findViewById(R.id.center_rel)
        cameraStickerButton = findViewById(R.id.btnImgCameraSticker)
        backgroundButton = findViewById(R.id.btnImgBackground)
        takePictureButton = findViewById(R.id.btnTakePicture)
        colorBackgroundButton = findViewById(R.id.btnColorBackgroundPic)
        dragPanelLayout = findViewById(R.id.lay_remove)
        bottomPanel = findViewById(R.id.lay_TextMain)
        alignPanel = findViewById(R.id.lay_StkrMain)
        upDownButton = findViewById(R.id.btn_up_down)
        upDownButtonAlt = findViewById(R.id.btn_up_down1)
        // hideBottomPanel and showControlPanel animate btn_up_down1 as toggleButton.
        toggleButton = upDownButtonAlt
        // The hint that shows while no panel is open, under both names the panels use.
        colorHintText = findViewById(R.id.txt_hint)
        hintTextView2 = colorHintText
        canvasLayout2 = findViewById(R.id.main_rel)
        previewImage2 = findViewById(R.id.background_img)
        backIcon = findViewById(R.id.background_blur)
        canvasLayout = findViewById(R.id.txt_stkr_rel)
        artworkSelectLayout = findViewById(R.id.select_artwork)
        backgroundSelectLayout = findViewById(R.id.select_backgnd)
        bottomBar = findViewById(R.id.select_effect)
        addStickerLayout = findViewById(R.id.add_sticker)
        addTextLayout = findViewById(R.id.add_text)
        effectsPanel = findViewById(R.id.lay_effects)
        // The effects panel holds the image tools that handleCropResult shows as imageEditBar.
        imageEditBar = effectsPanel
        optionsLayout = findViewById(R.id.lay_sticker)
        backgroundLayout = findViewById(R.id.lay_background)
        cornerLayout = findViewById(R.id.lay_handletails)
        bottomBar2 = findViewById(R.id.seekbar_container)
        // The btn_up_down branch of onClick tests seekbar_container as editorPanel.
        editorPanel = bottomBar2
        seekBarHandle = findViewById(R.id.seekbar_handle)
        val relativeLayout = findViewById<RelativeLayout>(R.id.shape_rel)
        filterSeekBar = findViewById(R.id.seek_tailys)
        alphaSeekBar = findViewById(R.id.alpha_seekBar)
        opacitySeekBar = findViewById(R.id.seekBar3)
        // seekBar3 sets the text background alpha; it is read under these two names as well.
        strokeSeekBar = opacitySeekBar
        backgroundAlphaSeekBar = opacitySeekBar
        shadowSeekBar = findViewById(R.id.seekBar_shadow)
        cornerSeekBar = findViewById(R.id.seekTextCurve)
        hueSeekBar = findViewById(R.id.hue_seekBar)
        shadowBlurSeekBar = findViewById(R.id.seekShadowBlur)
        previewImage = findViewById(R.id.trans_img)
        alphaSeekBar?.setOnSeekBarChangeListener(this)
        opacitySeekBar?.setOnSeekBarChangeListener(this)
        shadowSeekBar?.setOnSeekBarChangeListener(this)
        hueSeekBar?.setOnSeekBarChangeListener(this)
        filterSeekBar?.setOnSeekBarChangeListener(this)
        rotationSeekBar = findViewById(R.id.seek)
        filterLayout = findViewById(R.id.lay_filter)
        duplicateTextImage = findViewById(R.id.lay_dupliText)
        colorBar = findViewById(R.id.lay_dupliStkr)
        editImage = findViewById(R.id.lay_edit)
        duplicateTextImage?.setOnClickListener(this)
        colorBar?.setOnClickListener(this)
        editImage?.setOnClickListener(this)
        blurSeekBar = findViewById(R.id.seek_blur)
        logoLayout = findViewById(R.id.logo_ll)
        doneButton = findViewById(R.id.btn_done)
        previewImage3 = findViewById(R.id.btn_layControls)
        // Shakes the side container button twice as a cue.
        val yoYo = Techniques.Shake
        YoYo.with(yoYo).duration(1200L).repeat(2).playOn(previewImage3)
        bottomSheet = findViewById(R.id.lay_textEdit)
        sizeSeekBar = findViewById(R.id.seekBar2)
        textColorPicker = findViewById(R.id.picker)
        strokeColorPicker = findViewById(R.id.picker1)
        // selectView shows a sticker's colour on picker1 as strokeLineColor.
        strokeLineColor = strokeColorPicker
        shadowColorPicker = findViewById(R.id.pickerShadow)
        backgroundColorPicker = findViewById(R.id.pickerBg)
        colorLayout = findViewById(R.id.lay_color)
        coloredBackgroundLayout = findViewById(R.id.lay_hue)
        controlTextView = findViewById(R.id.txtControlText)
        colorOpacityText = findViewById(R.id.txtColorOpacity)
        letterSpacingSeekBar = findViewById(R.id.seekLetterSpacing)
        alphaSeekBar2 = findViewById(R.id.seekLineSpacing)
        // Starting slider values: hue 1, image alpha 80 of 255, blur 0 to 255 at the stored
        // blurProgress, shadow 0, text background alpha 255, and the texture slider 90 of 290.
        hueSeekBar!!.progress = 1
        rotationSeekBar?.max = 255
        rotationSeekBar?.progress = 80
        blurSeekBar!!.max = 255
        shadowSeekBar!!.progress = 0
        opacitySeekBar!!.progress = 255
        blurSeekBar!!.progress = blurProgress
        val sdk = Build.VERSION.SDK_INT
        previewImage!!.imageAlpha = imageAlpha
        filterSeekBar?.max = 290
        filterSeekBar?.progress = 90
        rotationSeekBar?.setOnSeekBarChangeListener(this)
        blurSeekBar!!.setOnSeekBarChangeListener(this)
        doneButton!!.setOnClickListener(this)
        previewImage3?.setOnClickListener(this)
        artworkSelectLayout!!.setOnClickListener(this)
        backgroundSelectLayout!!.setOnClickListener(this)
        bottomBar!!.setOnClickListener(this)
        addStickerLayout!!.setOnClickListener(this)
        addTextLayout!!.setOnClickListener(this)
        dragPanelLayout!!.setOnClickListener(this)
        centerLayout!!.setOnClickListener(this)
        animationOut = AppHelper.loadAnimationOut(this)
        animationIn = AppHelper.loadAnimationIn(this)
        sizeSeekBar?.setOnSeekBarChangeListener(this)
        cameraStickerButton!!.setOnClickListener(this)
        backgroundButton!!.setOnClickListener(this)
        colorBackgroundButton!!.setOnClickListener(this)
        takePictureButton!!.setOnClickListener(this)
        // Overlay colours in a horizontal list; item touches go to OverlayRecyclerTouchListener.
        val loadStickerColors = AppHelper.loadStickerColors()
        overlayAdapter = OverlayAdapter(this, loadStickerColors)
        val recyclerView = findViewById<RecyclerView>(R.id.overlay_recylr)
        recyclerView.layoutManager = LinearLayoutManager(this, 0, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = overlayAdapter
        recyclerView.addOnItemTouchListener(
            ItemTouchAdapter(
                this,
                OverlayRecyclerTouchListener(this)
            )
        )
        // The sticker category fragment replaces any earlier one found under the same tag, so
        // re-creating the activity does not stack two of them.
        val stickerManager = supportFragmentManager
        val stickerTransaction = stickerManager.beginTransaction()
        val oldStickerFragment = stickerManager.findFragmentByTag("sticker_main") as StickerFragment?
        if (oldStickerFragment != null) {
            stickerTransaction.remove(oldStickerFragment)
        }

        val stickerFragment: StickerFragment = StickerFragment.newInstance()
        fragmentReferences.add(WeakReference<Fragment>(stickerFragment))
        stickerTransaction.add(R.id.frameContainerSticker, stickerFragment, "sticker_main")
        try {
            stickerTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The background category fragment is attached the same way under its own tag.
        val backgroundManager = supportFragmentManager
        val backgroundTransaction = backgroundManager.beginTransaction()
        val oldBackgroundFragment =
            backgroundManager.findFragmentByTag("inback_category_frgm") as BackgroundCategoryFragment?
        if (oldBackgroundFragment != null) {
            backgroundTransaction.remove(oldBackgroundFragment)
        }

        val backgroundFragment: BackgroundCategoryFragment = BackgroundCategoryFragment.newInstance()
        fragmentReferences.add(WeakReference<Fragment>(backgroundFragment))
        backgroundTransaction.add(R.id.frameContainerBackground, backgroundFragment, "inback_category_frgm")
        try {
            backgroundTransaction.commit()
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        // These click listeners are referenced without a constructor call, so each is one shared
        // Kotlin object.
        this.effectsPanel!!.setOnClickListener(EffectsClick)
        this.bottomSheet!!.setOnClickListener(TextEditClick)
        this.bottomBar2!!.setOnClickListener(BottomBarClick)
        this.seekBarHandle!!.setOnClickListener(SeekBarHandleClick)
        this.letterSpacingSeekBar!!.setOnClickListener(LetterSpacingClick)
        this.alphaSeekBar2!!.setOnClickListener(LineSpacingClick)
        this.sizeSeekBar?.setOnClickListener(SizeClick)
        this.shadowSeekBar!!.setOnClickListener(ShadowClick)
        this.shadowBlurSeekBar!!.setOnClickListener(ShadowBlurClick)
        this.opacitySeekBar!!.setOnClickListener(OpacityClick)
        this.blurSeekBar!!.setOnClickListener(BlurClick)
        this.rotationSeekBar?.setOnClickListener(RotationClick)
        this.letterSpacingSeekBar!!.setOnSeekBarChangeListener(this)
        this.alphaSeekBar2!!.setOnSeekBarChangeListener(this)
        this.cornerSeekBar!!.setOnSeekBarChangeListener(this)
        this.shadowBlurSeekBar!!.setOnSeekBarChangeListener(this)
        this.fontsPanel = findViewById(R.id.fontsShow)
        this.fontSpacingPanel = findViewById(R.id.fontsSpacing)
        this.filterBar = findViewById(R.id.fontsCurve)
        this.colorPanel = findViewById(R.id.colorShow)
        this.fontsPanel2 = findViewById(R.id.sadowShow)
        this.toolbarLayout = findViewById(R.id.bgShow)
        this.buttonBarLayout = findViewById(R.id.controlsShow)
        // The font grid lists fonts_array; a tap goes to FontGridItemListener.
        val stringArray = resources.getStringArray(R.array.fonts_array)
        fontAdapter = FontAdapter(this, stringArray)
        fontAdapter!!.notifyDataSetChanged()
        val gridView = findViewById<View>(R.id.font_gridview) as GridView
        gridView.adapter = this.fontAdapter
        this.fontAdapter?.itemListener = FontGridItemListener(this)
        // Text background choices in a horizontal list; item touches go to
        // TextRecyclerTouchListener.
        val loadTextColors = AppHelper.loadTextColors()
        textBgAdapter = TextBgAdapter(this, loadTextColors)
        val textBgRecycler = findViewById<View>(R.id.txtBg_recylr) as RecyclerView
        textBgRecycler.layoutManager = LinearLayoutManager(this, 0, false)
        textBgRecycler.setHasFixedSize(true)
        textBgRecycler.adapter = textBgAdapter
        textBgRecycler.addOnItemTouchListener(
            ItemTouchAdapter(
                this,
                TextRecyclerTouchListener(this)
            )
        )
        colorOpacityLayout = findViewById(R.id.lay_colorOpacity)
        fontPanel = findViewById(R.id.lay_controlStkr)
        this.colorOpacityPanel = findViewById(R.id.lay_colorOacity)
        this.backgroundPanel = findViewById(R.id.controlsShowStkr)
        colorOpacityLayout!!.setOnClickListener(this)
        fontPanel!!.setOnClickListener(this)
        // ContentFragment fills lay_container; btn_layControls calls reloadContent on it.
        contentFragment = ContentFragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.lay_container, contentFragment!!, "fragment")
        beginTransaction.commit()
        this.resetButton?.setOnClickListener(ResetClickListener(this))
        this.tutorialButton?.setOnClickListener(TutorialClickListener(this))
        // bindViews fills the tab labels, dragHandle and stickerOpacitySeekBar that the click
        // handlers and syncSlidersWithView use.
        bindViews()
        // The effect and filter lists that btnLayoutEffect and btnLayoutFilter switch between.
        effectListLayout = findViewById(R.id.layoutEffectView)
        filterListLayout = findViewById(R.id.layoutFilterView)
        this.decorView!!.setOnSystemUiVisibilityChangeListener(SystemUiListener(this))
        // First start: play the intro sound and remember that it was played
        if (logoPreference1.getInt(AppHelper.firstRunKey(), 0) == 0) {
            try {
                this.mediaPlayer = MediaPlayer.create(this, R.raw.banner_editor)
                mediaPlayer?.start()
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
            logoPreference1.putInt(AppHelper.firstRunKey(), 1)
            previewImage3?.postDelayed(ShowTutorialRunnable(this), 2000L)
            showIntroOnce()
        }
        O.a(applicationContext)
        // instance now refers to this editor.
        instance = this
        // Decodes through decodeOptions keep bitmaps at their stored pixel size instead of scaling
        // them by screen density.
        decodeOptions.inScaled = false
        bodyTypeface = AppHelper.loadBodyTypeface(this)
        val createFromAsset = Typeface.createFromAsset(this.assets, "font/NexaBold.otf")
        val headerText = findViewById<View>(R.id.txtheader) as TextView
        headerText.typeface = createFromAsset

        categoryId = intent.getIntExtra("cat_id", 0)
        positionId = intent.getIntExtra("pos_id", 0)

        // Three ways in: a template category, with its texts, stickers and image path; a user
        // frame flagged by loadUserFrame, with ratio, position, image and colour; or else the
        // saved designs from the database, opened at the "position" extra.
        if (categoryId != 0) {
            val template = intent.getParcelableExtra<Parcelable>("template")
            textInfos = intent.getParcelableArrayListExtra("mText")
            stickerInfos = intent.getParcelableArrayListExtra("sticker")
            tempPath = intent.getStringExtra("profile")
            val cover_co = template as Banner_Co
            coverId = cover_co.getTemplateName() ?: ""
            // The template index must parse as an integer, or NumberFormatException stops onCreate
            // here.
            activeStickerIndex = Integer.parseInt(cover_co.getTemplateIndex()!!)
            draftName = cover_co.getTemplateName() ?: ""
            aspectRatio = cover_co.getRatio()
            // The dialog stays until ElementLoadTask or ExportTask dismisses it after every
            // element is placed.
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(this.resources.getString(R.string.plzwait))
            progressDialog?.setCancelable(false)
            progressDialog?.show()
            // Tagged "created", so the background load also starts StickerLoadTask to rebuild the
            // template's elements.
            loadProfileImage(aspectRatio, backgroundMode, this.tempPath, "created")
        } else if (intent.getBooleanExtra("loadUserFrame", false)) {
            val extras2 = intent.extras!!
            // A ratio of "cropImg" means the image was cropped already and is read from
            // AppHelper.tempImagePath; any other ratio loads the frame image and crops it to that
            // ratio.
            if (extras2.getString("ratio") != "cropImg") {
                aspectRatio = extras2.getString("ratio")
                backgroundMode = extras2.getString("position")
                tempPath = extras2.getString("profile")
                imagePath = extras2.getString("hex")
                this.loadProfileImage(aspectRatio, backgroundMode, this.tempPath, "nonCreated")
            } else if (extras2.getString("ratio") == "cropImg") {
                aspectRatio = ""
                backgroundMode = "1"
                tempPath = "Temp_Path"
                this.imagePath = ""
                setImageBitmap(
                    DisplayUtils.loadScaledBitmap(AppHelper.tempImagePath(), canvasWidth.toInt(), canvasHeight.toInt()),
                    "nonCreated"
                )
            }
        } else {
            val extras3 = intent.extras!!
            extras3.getString("Temp_Type")
            // The database is closed right after reading the layers; PositionRunnable is posted,
            // so it runs after onCreate returns.
            val database = DbHelper.getInstance(applicationContext)
            this.layers = database.getLayers("USER")
            database.close()
            val position = intent.getIntExtra("position", 0)
            this.centerLayout!!.post(PositionRunnable(this, position))
        }
        // colorStrings holds the palette, colorCodes unless replaced before this point.
        // Color.parseColor throws IllegalArgumentException on any entry it cannot parse.
        val colors = IntArray(this.colorStrings!!.size)
        for (j in colors.indices) {
            colors[j] = Color.parseColor(this.colorStrings!![j])
        }
        this.textColorPicker!!.setColors(colors)
        this.strokeColorPicker!!.setColors(colors)
        this.shadowColorPicker!!.setColors(colors)
        this.backgroundColorPicker!!.setColors(colors)
        // The text picker starts at textColor, the stroke picker at defaultColor, and the shadow
        // and background pickers at the sixth palette entry.
        this.textColorPicker!!.setSelectedColor(this.textColor)
        this.strokeColorPicker!!.setSelectedColor(this.defaultColor)
        this.shadowColorPicker!!.setSelectedColor(colors[5])
        this.backgroundColorPicker!!.setSelectedColor(colors[5])
        val selectedColor = this.textColorPicker!!.color
        val selectedColor2 = this.strokeColorPicker!!.color
        val selectedColor3 = this.shadowColorPicker!!.color
        val selectedColor4 = this.backgroundColorPicker!!.color
        // The pickers' colours are then applied to whatever elements are active; applyTextColor
        // runs twice, once with the text colour and once with the stroke colour.
        this.applyTextColor(selectedColor)
        this.applyTextColor(selectedColor2)
        this.updateEnabledChildren(selectedColor3)
        this.applyChildColor(selectedColor4)
        // Each picker's listener receives its own index from 0 to 3, telling it which picker
        // changed.
        this.strokeColorPicker!!.setOnColorChangedListener(ColorChangeListener(0, this))
        this.textColorPicker!!.setOnColorChangedListener(ColorChangeListener(1, this))
        this.shadowColorPicker!!.setOnColorChangedListener(ColorChangeListener(2, this))
        this.backgroundColorPicker!!.setOnColorChangedListener(ColorChangeListener(3, this))
        val viewAllLayout = findViewById<View>(R.id.viewall_layout) as FrameLayout
        this.separatorLine = findViewById<View>(R.id.guidelines) as Cover_SaparateLine
        val rellativeLayout = findViewById<View>(R.id.rellative) as RelativeLayout
        this.scrollView = findViewById<View>(R.id.lay_scroll) as ScrollView
        this.scrollView!!.setOnTouchListener(ScrollTouchListener(this))

        val scrollParams = RelativeLayout.LayoutParams(-1, -2)
        scrollParams.addRule(13)
        scrollView!!.layoutParams = scrollParams
        scrollView!!.postInvalidate()
        scrollView!!.requestLayout()
        val imageButton = findViewById<View>(R.id.btnRight) as ImageView
        val imageButton2 = findViewById<View>(R.id.btnUp) as ImageView
        val imageButton3 = findViewById<View>(R.id.btnDown) as ImageView
        val imageButton4 = findViewById<View>(R.id.btnLeftS) as ImageButton
        val imageButton5 = findViewById<View>(R.id.btnRightS) as ImageButton
        val imageButton6 = findViewById<View>(R.id.btnUpS) as ImageButton
        val imageButton7 = findViewById<View>(R.id.btnDownS) as ImageButton
        // Each of the eight arrow buttons gets a SwipeTouchListener with its own direction
        // callback and the guide view.
        val leftButton = findViewById<View>(R.id.btnLeft)
        leftButton.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, LeftSwipeCallback(this)))
        imageButton2.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, UpCallback(this)))
        imageButton.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, RightCallback(this)))
        imageButton3.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, DownCallback(this)))
        imageButton4.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, LeftSmallCallback(this)))
        imageButton5.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, RightSmallCallback(this)))
        imageButton6.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, UpSmallCallback(this)))
        imageButton7.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, DownSmallCallback(this)))
        // The same handler and runnable are read by onTouchCancel under the names handler and
        // runnable.
        this.timer = Handler()
        this.handlerRunnable = StartupRunnable(this)
        // onTouchCancel removes the pending runnable under the names handler and runnable.
        handler = timer
        runnable = handlerRunnable
        startFooterAnimation()
    }


    /**
     * Element views report centring through these four callbacks, each passing its own pair of
     * flags to showCenterLines: X only, both, Y only, or neither.
     */
    override fun onMidX(view: View) {
        separatorLine!!.showCenterLines(true, false)
    }

    override fun onMidXY(view: View) {
        separatorLine!!.showCenterLines(true, true)
    }

    override fun onMidY(view: View) {
        separatorLine!!.showCenterLines(false, true)
    }

    override fun onXY(view: View) {
        separatorLine!!.showCenterLines(false, false)
    }

    /**
     * Applies each slider to the current selection, found again on every change by walking the
     * container. seekBar3, seekBar_shadow and seekBar2 also keep their value in a field for later
     * use.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        var index: Int
        when (seekBar.id) {
            // imageAlpha on an ImageView exists from SDK 16, so older devices only record the
            // value.
            R.id.seek -> {
                this.imageAlpha = progress
                if (Build.VERSION.SDK_INT >= 16) {
                    this.previewImage!!.imageAlpha = this.imageAlpha
                }
            }
            // Shadow blur goes straight to each active text.
            R.id.seekShadowBlur -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isActive()) {
                            textItemView.applyShadowBlur(progress)
                        }
                    }
                    index++
                }
            }
            // Line spacing is half the progress with integer division: progress 7 gives 3.0.
            R.id.seekLineSpacing -> {
                lineSpacing = (progress / 2).toFloat()
                if (canvasLayout != null) {
                    val childCount = canvasLayout!!.childCount
                    index = 0
                    while (index < childCount) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is TextItemView) {
                            val textItemView = child
                            if (textItemView.isActive()) {
                                textItemView.applyLineSpacing(lineSpacing)
                            }
                        }
                        index++
                    }
                }
            }
            // Letter spacing is a third of the progress with integer division: progress 10 gives
            // 3.0.
            R.id.seekLetterSpacing -> {
                letterSpacing = (progress / 3).toFloat()
                if (canvasLayout != null) {
                    val childCount = canvasLayout!!.childCount
                    index = 0
                    while (index < childCount) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is TextItemView) {
                            val textItemView = child
                            if (textItemView.isActive()) {
                                textItemView.applyLetterSpacing(letterSpacing)
                            }
                        }
                        index++
                    }
                }
            }
            // seekBar3 sets the text background alpha; the field only changes when an active text
            // exists.
            R.id.seekBar3 -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isActive()) {
                            textItemView.setTvBgAlpha(progress)
                            backgroundAlpha = progress
                        }
                    }
                    index++
                }
            }
            // seekBar2 sets the alpha of the active texts; its progress is also stored in
            // pendingRotation.
            R.id.seekBar2 -> {
                pendingRotation = progress
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isActive()) {
                            textItemView.setTvTextAlpha(progress)
                        }
                    }
                    index++
                }
            }
            R.id.seekBar_shadow -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isActive()) {
                            textItemView.setTvTextShadowProg(progress)
                            textShadowProgress = progress
                        }
                    }
                    index++
                }
            }
            // alpha_seekBar sets the alpha of active stickers.
            R.id.alpha_seekBar -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is StickerView) {
                        val stickerView = child
                        if (stickerView.isActive()) {
                            stickerView.setStAlphaProg(progress)
                        }
                    }
                    index++
                }
            }
            // hue_seekBar sets the hue of active stickers.
            R.id.hue_seekBar -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is StickerView) {
                        val stickerView = child
                        if (stickerView.isActive()) {
                            stickerView.setStHueProg(progress)
                        }
                    }
                    index++
                }
            }
            // Example: progress 355 gives -5, which is snapped to -8; progress 365 gives 5,
            // unchanged.
            R.id.seekTextCurve -> {
                textCurve = seekBar.progress - 360
                // Values between -8 and 0 snap to -8
                if (this.textCurve <= 0 && this.textCurve >= -8) {
                    this.textCurve = -8
                }

                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isActive()) {
                            textItemView.applyCurve(textCurve)
                        }
                    }
                    index++
                }
            }
            // Zero hides the blurred background copy and leaves blurProgress at its previous
            // value; any other value shows the copy with that alpha.
            R.id.seek_blur -> if (progress != 0) {
                backIcon!!.visibility = View.VISIBLE
                blurProgress = progress
                if (Build.VERSION.SDK_INT >= 16) {
                    backIcon!!.imageAlpha = progress
                }
            } else {
                backIcon!!.visibility = View.GONE
            }
            // seek_tailys stores its progress as borderRadius and hides the blur copy; with a
            // texture chosen it re-textures the background, resizes the canvas to the result and
            // makes it currentBitmap. onStopTrackingTouch rebuilds the blur afterwards.
            R.id.seek_tailys -> {
                backIcon!!.visibility = View.GONE
                borderRadius = progress
                if (filterType != 0) {
                    val filteredBitmap = AppHelper.applyTexture(
                        this,
                        filterType,
                        currentBitmap!!,
                        filterSeekBar!!
                    )
                    canvasLayout2!!.layoutParams.width = filteredBitmap.width
                    canvasLayout2!!.layoutParams.height = filteredBitmap.height
                    canvasLayout2!!.postInvalidate()
                    canvasLayout2!!.requestLayout()
                    previewImage2!!.setImageBitmap(filteredBitmap)
                    currentBitmap = filteredBitmap
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * When the texture slider is released, the blur copy is rebuilt from the current background
     * and shown only if blurProgress is non-zero.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (seekBar.id == R.id.seek_tailys) {
            if (blurProgress != 0) {
                backIcon!!.visibility = View.VISIBLE
            } else {
                backIcon!!.visibility = View.GONE
            }
            val blurImageTask = BlurImageTask(this, currentBitmap, backIcon!!)
            val params = arrayOf("")
            blurImageTask.execute(*params)
        }
    }

    // Scrolls the scroll view back up when the rotated view reaches above its top edge
    fun removePositionScrollView(view: View) {
        val location = IntArray(2)
        scrollView!!.getLocationOnScreen(location)
        val top = location[1].toFloat()
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        val x = view.x
        // y is the view's top in screen terms: its offset inside the canvas plus the scroll view's
        // screen top, less the scroll offset already applied.
        val y = view.y + top - this.scrollOffset.toFloat()
        val isSticker = view is StickerView
        val rotation = view.rotation
        val rectF = RectF(x, y, x + width, y + height)
        val matrix = Matrix()
        // The frame is rotated about its centre, so the highest corner of a tilted element decides
        // the overlap.
        matrix.postRotate(rotation, width / 2.0f + x, height / 2.0f + y)
        matrix.mapRect(rectF)
        val min = Math.min(rectF.top, rectF.bottom)
        // Example: a scroll view top of 300 and a highest point of 260 give an overlap of 40; with
        // scrollY 100 the view scrolls to 100 - 40 / 4 = 90. When scrollY is 0 nothing changes.
        if (top > min) {
            val overlap = (top - min).toInt()
            try {
                val scrollY = scrollView!!.scrollY.toFloat()
                if (scrollY > 0.0f) {
                    val newScrollY = scrollY - (overlap / 4)
                    if (newScrollY >= 0.0f) {
                        scrollView!!.smoothScrollTo(0, newScrollY.toInt())
                        // The scroll view also grows by a quarter of y.
                        scrollView!!.layoutParams.height = (y / 4.0f + scrollView!!.height.toFloat()).toInt()
                        scrollView!!.postInvalidate()
                        scrollView!!.requestLayout()
                    } else {
                        // If the step would go past the top, the offset resets and the scroll view
                        // gets a fresh layout params object.
                        this.scrollOffset = 0
                        scrollView!!.layoutParams = RelativeLayout.LayoutParams(-1, -2)
                        scrollView!!.postInvalidate()
                        scrollView!!.requestLayout()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Loads a background for the given ratio. A file at tempPath is decoded at once, bounded by
     * the longer canvas side; otherwise Glide fetches imageUrl without the memory cache and
     * ImageLoadCallback receives it with the ratio and tag.
     */
    fun loadProfileImage(type: String?, label: String?, imageUrl: String?, extra: String) {
        Log.e("##", imageUrl)
        optionsLayout!!.visibility = View.GONE
        // tempPath must be non-null here, since File rejects a null path with
        // NullPointerException.
        if (File(tempPath).exists()) {
            try {
                // imageUrl is passed as the texture type, so only the value "Texture" adds a
                // texture.
                processAndShowBitmap(
                    type!!,
                    imageUrl,
                    DisplayUtils.decodeUriToBitmap(
                        Uri.parse(tempPath),
                        this,
                        if (canvasWidth > canvasHeight) canvasWidth.toInt() else canvasHeight.toInt()
                    ),
                    extra
                )
                return
            } catch (e: IOException) {
                e.printStackTrace()
                // A failed decode is logged and the background stays as it was.
                return
            }

        }
        try {
            val request = Glide.with(applicationContext).asBitmap()
            request.load(imageUrl)
            request.apply(RequestOptions().skipMemoryCache(true))
            request.into(
                ImageLoadCallback(
                    this,
                    type,
                    extra
                )
            )
        } catch (e2: NullPointerException) {
            e2.printStackTrace()
        }

    }

    /**
     * Selecting through the hidden border first deselects everything; EditorDelayedRefresh is
     * posted to the sticker panel only while selectionActive is set.
     */
    override fun onHideBorderTouch(view: View, motionEvent: MotionEvent) {
        selectView(view, "hideboder")
        if (selectionActive){
            alignPanel!!.post(EditorDelayedRefresh(this));
        }
    }

    /**
     * Colour dialog for btnEditControlColor; ColorPickerChangeListener receives the chosen colour.
     */
    fun showStrokeColorDialog(isOpacitySelected:Boolean) {
        var listener = ColorPickerChangeListener(this)
        var colorPicker = AmbilWarnaDialog(this,defaultStrokeColor,isOpacitySelected,listener)
        colorPicker.dialog.show()
    }

    /**
     * Adds a 140 dp sticker centred on the canvas with opacity 255, no rotation and hue 1, and
     * opens the sticker panel with the colour layout that matches backgroundType. drawableName
     * names a bundled drawable and recordTag a file path; callers pass one and leave the other
     * empty.
     */
    fun addStickerView(drawableName: String, recordTag: String, bitmap: Bitmap?) {
        if (alignPanel!!.visibility == View.GONE) {
            alignPanel!!.visibility = View.VISIBLE
            alignPanel!!.startAnimation(animationOut)
        }
        if(backgroundType == "white"){
            colorLayout!!.visibility = View.VISIBLE
            coloredBackgroundLayout!!.visibility = View.GONE
        }else{
            colorLayout!!.visibility = View.GONE
            coloredBackgroundLayout!!.visibility = View.VISIBLE
        }
        hueSeekBar!!.setProgress(1)


       deselectAll()
        val stickerInfo = StickerInfo()
        // posX is half the canvas width less 70 dp, half the sticker size, so the sticker's centre
        // sits on the canvas centre; posY is found the same way.
        stickerInfo.posX = (this.canvasLayout2!!.width / 2 - DisplayUtils.dpToPx(this, 70.0f)).toFloat()
        stickerInfo.posY = (this.canvasLayout2!!.height / 2 - DisplayUtils.dpToPx(this, 70.0f)).toFloat()
        stickerInfo.width = (DisplayUtils.dpToPx(this, 140.0f))
        stickerInfo.height = (DisplayUtils.dpToPx(this, 140.0f))
        stickerInfo.rotation = 0.0f
        stickerInfo.resId = drawableName
        stickerInfo.bitmap = bitmap
        stickerInfo.colorType = this.backgroundType
        stickerInfo.type = "STICKER"
        stickerInfo.opacity = 255
        stickerInfo.order = 0
        stickerInfo.stickerPath = recordTag
        stickerInfo.hue = hueSeekBar!!.progress
        stickerInfo.position = "0,0"


        val sTView_Sticker = StickerView(this)
        sTView_Sticker.setPosition(canvasWidth,canvasHeight)

        sTView_Sticker.setCanvasSize(canvasLayout2!!.getWidth().toFloat(), canvasLayout2!!.getHeight().toFloat())

        sTView_Sticker.setFromAddText(true)
        sTView_Sticker.setComponentInfo(stickerInfo)
        sTView_Sticker.setId(IdGenerator.nextId())
        sTView_Sticker.setMultiTouchEnabled(sTView_Sticker.resolveMultiTouch(true))
        // The sticker is added last, above all other children, then given the listener and made
        // editable.
        canvasLayout!!.addView(sTView_Sticker)
        sTView_Sticker.setListener(this)
        sTView_Sticker.setEditable(true)
        // The first sticker ever added also triggers the one-time logo hint.
        showLogoHintOnce()
    }


    /**
     * Gives active texts the named background drawable at the seekBar3 alpha, and writes the
     * drawable into each text's info so that saving keeps it.
     */
    fun applyTvBackground(str: String) {
        if (canvasLayout != null) {
            getResources().getIdentifier(str, "drawable", getPackageName())
            val childCount = canvasLayout!!.getChildCount()
            for (i in 0 until childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView) {
                    val tvAutoFit = childAt
                    if (tvAutoFit.isActive()) {
                        tvAutoFit.setTvBgDrawable(str)
                        tvAutoFit.setTvBgAlpha(strokeSeekBar!!.progress)
                        val firstLogoTv = canvasLayout!!.getChildAt(i) as TextItemView

                        firstLogoTv.getLogoTvTextInfo().bgDrawable = str
                        backgroundDrawable = tvAutoFit.getTvBgDrawable()
                        backgroundAlpha = strokeSeekBar!!.progress

                    }
                }
            }
        }
    }

    /**
     * Colour dialog for the text shadow; ShadowColorListener receives the chosen colour.
     */
    fun showShadowColorDialog(isOpacitySelected:Boolean) {
        var listener = ShadowColorListener(this)
        var colorPicker = AmbilWarnaDialog(this,defaultStrokeColor,isOpacitySelected,listener)
        colorPicker.dialog.show()
    }

    override fun onViewBorderTouch(view: View, motionEvent: MotionEvent) {
        selectView(view, "viewboder")
    }

    /**
     * Colour dialog for the text background; BackgroundColorListener receives the chosen colour.
     */
    fun showBackgroundColorDialog(isOpacitySelected:Boolean) {
        var listener = BackgroundColorListener(this)
        var colorPicker = AmbilWarnaDialog(this, defaultStrokeColor,isOpacitySelected,listener)
        colorPicker.dialog.show()
    }

    override fun onViewBorderRelease(view: View, motionEvent: MotionEvent) {
        selectView(view, "viewboder")
    }


    /**
     * Steps active texts and stickers in the named direction: "incrX", "decX", "incrY" or "decY";
     * any other string moves nothing but still updates the guides.
     */
    fun moveSelectedElement(str: String) {
        val childCount = canvasLayout!!.getChildCount()
        for (i in 0 until childCount) {
            val childAt = canvasLayout!!.getChildAt(i)
            if (childAt is TextItemView) {
                val elementView = childAt
                if (elementView.isActive()) {
                    if (str == "incrX") {
                        elementView.incrementX()
                    }
                    if (str == "decX") {
                        elementView.decrementX()
                    }
                    if (str == "incrY") {
                        elementView.incrementY()
                    }
                    if (str == "decY") {
                        elementView.decrementY()
                    }
                }
            }
            if (childAt is StickerView) {
                val sTView_Sticker = childAt
                if (sTView_Sticker.isActive()) {
                    if (str == "incrX") {
                        sTView_Sticker.incrementX()
                    }
                    if (str == "decX") {
                        sTView_Sticker.decrementX()
                    }
                    if (str == "incrY") {
                        sTView_Sticker.incrementY()
                    }
                    if (str == "decY") {
                        sTView_Sticker.decrementY()
                    }
                }
            }

            // Show the center guide lines when the element's center is within 1px of the canvas center
            val layoutHeight = canvasLayout2!!.getHeight().toFloat()
            val x = (childAt.x + (childAt.width / 2)).toInt()
            // Example: on a canvas 1080 wide only centres strictly between 539 and 541 count, so
            // after toInt only 540 is centred.
            val isXCenter = !(x.toFloat() <= canvasLayout2!!.width.toFloat() / 2.0f - 1.0f) && !(x.toFloat() >= canvasLayout2!!.width.toFloat() / 2.0f + 1.0f)
            val y = (childAt.y + (childAt.height / 2)).toInt()
            val isYCenter = !(y.toFloat() <= layoutHeight / 2.0f - 1.0f) && !(y.toFloat() >= layoutHeight / 2.0f + 1.0f)
            if (isXCenter && isYCenter) {
                separatorLine!!.showCenterLines(true, true)
            } else if (isXCenter) {
                separatorLine!!.showCenterLines(true, false)
            } else if (isYCenter) {
                separatorLine!!.showCenterLines(false, true)
            } else {
                separatorLine!!.showCenterLines(false, false)
            }
        }
    }


    // Center-crops the bitmap to the ratioWidth:ratioHeight aspect ratio
    fun cropBitmap(bitmap: Bitmap, ratioWidth: Int, ratioHeight: Int): Bitmap? {
        val bitmap2: Bitmap? = null
        // Example: a 1000 x 500 bitmap at 1:1 gives cropHeight 1000 and cropWidth 500; only the
        // width crop applies, so the middle 500 x 500 starting at x = 250 is returned.
        val width = bitmap.width.toFloat()
        val height = bitmap.height.toFloat()
        val targetHeight = ratioHeight.toFloat()
        val targetWidth = ratioWidth.toFloat()
        val cropHeight = (targetHeight * width) / targetWidth
        val cropWidth = (height * targetWidth) / targetHeight
        val widthCropped = if (cropWidth > width || cropWidth >= width) {
            bitmap2
        } else {
            Bitmap.createBitmap(bitmap, ((width - cropWidth) / 2.0f).toInt(), 0, cropWidth.toInt(), height.toInt())
        }
        // Example: a 500 x 1000 bitmap at 16:9 gives cropWidth 1777, too wide to crop, and
        // cropHeight 281.25, so a 500 x 281 strip starting at row 359 is returned.
        val heightCropped = if (cropHeight > height || cropHeight >= height) widthCropped else Bitmap.createBitmap(
            bitmap,
            0,
            ((height - cropHeight) / 2.0f).toInt(),
            width.toInt(),
            cropHeight.toInt()
        )
        // An exact ratio match returns the input bitmap itself.
        return if (cropWidth == width && cropHeight == height) bitmap else heightCropped
    }

    /**
     * Loads the image at tempPath through Glide, bounded to a square of the longer canvas side and
     * skipping the memory cache; StickerImageCallback receives the bitmap with the other
     * arguments. With no file at tempPath nothing happens.
     */
    fun loadCoverImage(assetName: String?, assetType: String?, userText: String?, userTextColor: String) {
        optionsLayout!!.visibility = View.GONE
        if (File(tempPath).exists()) {
            val requestBuilder: RequestBuilder<Bitmap> =
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(tempPath)
            val thumbnailSize = (if (canvasWidth > canvasHeight) canvasWidth else canvasHeight).toInt()
            requestBuilder.apply(
                RequestOptions().override(thumbnailSize, thumbnailSize).skipMemoryCache(true)
            )
            requestBuilder.into(StickerImageCallback(this, assetName, userText, userTextColor))
        }
    }

    /**
     * Shows a spinning progress dialog that cannot be cancelled and runs SaveRunnable on a new
     * thread with the draft flag and the dialog; ProgressDismissListener runs when the dialog is
     * dismissed.
     */
    fun saveCover(saveAsDraft: Boolean) {
        val dialog = SweetAlertDialog(this, 5)
        val progressHelper = dialog.progressHelper
        progressHelper.barColor = Color.parseColor("#D81B60")
        progressHelper.spin()
        dialog.setTitleText(resources.getString(R.string.plzwait))
        dialog.setCancelable(false)
        dialog.show()
        Thread(SaveRunnable(this,saveAsDraft,dialog)).start()

        dialog.setOnDismissListener(ProgressDismissListener(this))
    }



    /**
     * Writes one row per canvas child under tableId: texts into DbHelper.TABLE_NAME, every other
     * child through saveStickerRecord. The child index is saved with each row, recording the
     * stacking order.
     */
    fun saveTextElements(tableId: Long, dbHelper:DbHelper?) {
        val textViewCount = canvasLayout!!.getChildCount()
        for (index in 0 until textViewCount) {
            val textView = canvasLayout!!.getChildAt(index)
            if (textView is TextItemView) {

                val textInfo = textView.getLogoTvTextInfo()

                // recordId, index and type "TEXT" are written into the text's own info before the
                // row is built from it.
                textInfo.recordId = (tableId.toInt())
                textInfo.index = (index)
                textInfo.type = ("TEXT")

                // The database is opened and closed again for each row.
                val db = dbHelper!!.getWritableDatabase()
                val values = ContentValues().apply {
                    put(DbHelper.RECORD_ID, textInfo.recordId)
                    put(DbHelper.FONT_FILE, textInfo.fontFile)
                    put(DbHelper.COLOR_NAME, textInfo.colorName)
                    put(DbHelper.LINE_SPACING, textInfo.lineSpacing)
                    put(DbHelper.LETTER_SPACING, textInfo.letterSpacing)
                    put(DbHelper.STROKE_COLOR, textInfo.strokeColor)
                    put(DbHelper.STROKE_WIDTH, textInfo.strokeWidth)
                    put(DbHelper.BG_DRAWABLE, textInfo.bgDrawable)
                    put(DbHelper.BG_ALPHA, textInfo.backgroundAlpha)
                    put(DbHelper.ALIGNMENT, textInfo.alignment)
                    put(DbHelper.POSITION_X, textInfo.positionX)
                    put(DbHelper.POSITION_Y, textInfo.positionY)
                    put(DbHelper.ROTATION, textInfo.rotation)
                    put(DbHelper.TEXT_COLOR, textInfo.textColor)
                    put(DbHelper.SCALE, textInfo.scale)
                    put(DbHelper.TYPE, textInfo.type)
                    put(DbHelper.INDEX, textInfo.index)
                    put(DbHelper.SHADOW_BLUR, textInfo.shadowBlur)
                    put(DbHelper.SHADOW_OFFSET_Y, textInfo.shadowOffsetY)
                    put(DbHelper.SHADOW_OFFSET_X, textInfo.shadowOffsetX)
                    put(DbHelper.OPACITY, textInfo.textAlpha)
                    put(DbHelper.FILL_COLOR, textInfo.backgroundColor)
                    put(DbHelper.FONT_NAME, textInfo.fontName)
                    put(DbHelper.TEXT, textInfo.text)
                    put(DbHelper.TAG, textInfo.tag)
                    put(DbHelper.WIDTH, textInfo.width)
                    put(DbHelper.HEIGHT, textInfo.height)
                    put(DbHelper.SHADOW_COLOR, textInfo.textShadowColor)
                    put(DbHelper.SHADOW_PROGRESS, textInfo.textShadowProgress)
                }
                val id = db.insert(DbHelper.TABLE_NAME, null, values)
                "TEXT ID $id"
                db.close()
            } else{
                // non-text children are saved as sticker records
                saveStickerRecord(tableId, index, 8072, dbHelper!!)
            }
        } // end of for loop
    }

    /**
     * Writes one StickerView's component info to COMPONENT_TABLE, with templateId taken from
     * entryId and order from the child index; the info object itself is updated with both first.
     */
    fun saveStickerRecord(entryId: Long, index: Int, s: Int, myDatabase: DbHelper) {

        val sticker = canvasLayout!!.getChildAt(index) as StickerView
        val componentInfo = sticker.getComponentInfo()

        componentInfo.templateId = entryId.toInt()
        componentInfo.type = "STICKER"
        componentInfo.order = index

        val db = myDatabase.writableDatabase

        val values = ContentValues()

        values.put(DbHelper.TEMPLATE_ID, componentInfo.templateId)

        values.put(DbHelper.POS_X, componentInfo.posX)
        values.put(DbHelper.POS_Y, componentInfo.posY)
        values.put(DbHelper.WIDTH, componentInfo.width)
        values.put(DbHelper.HEIGHT, componentInfo.height)
        values.put(DbHelper.ROTATION, componentInfo.rotation)
        values.put(DbHelper.Y_ROTATION, componentInfo.yRotation)
        values.put(DbHelper.RES_ID, componentInfo.resId)
        values.put(DbHelper.TYPE, componentInfo.type)
        values.put(DbHelper.ORDER, componentInfo.order)

        values.put(DbHelper.COLOR, componentInfo.color)
        values.put(DbHelper.OPACITY, componentInfo.opacity)
        values.put(DbHelper.X_ROTATE_PROGRESS, componentInfo.xRotateProgress)
        values.put(DbHelper.Y_ROTATE_PROGRESS, componentInfo.yRotateProgress)
        values.put(DbHelper.Z_ROTATE_PROGRESS, componentInfo.zRotateProgress)
        values.put(DbHelper.SCALE_PROGRESS, componentInfo.scaleProgress)
        values.put(DbHelper.STICKER_PATH, componentInfo.stickerPath)
        // A null colour type is stored as "colored".
        var mItemTypeFace = componentInfo.colorType
        if (mItemTypeFace != null) {
            values.put(DbHelper.COLOR_TYPE, componentInfo.colorType)
        } else {
            values.put(DbHelper.COLOR_TYPE, "colored")
        }
        values.put(DbHelper.HUE, componentInfo.hue)

        values.put(DbHelper.EXTRA_NUMBER, componentInfo.extraNumber)
        values.put(DbHelper.EXTRA_LABEL, componentInfo.extraLabel)
        values.put(DbHelper.EXTRA_NOTE, componentInfo.extraNote)
        values.put(DbHelper.EXTRA_DATA, componentInfo.extraData)
        Log.e(
            "insert sticker",
            componentInfo.posX.toString() + " ," + componentInfo.posY + " ," + componentInfo.width + " ," + componentInfo.height + " ," + componentInfo.rotation + " ," + componentInfo.yRotation + " ," + componentInfo.resId
        )

        val entryId2 = db.insert(DbHelper.COMPONENT_TABLE, null, values)

        Log.e("insert id", "" + entryId2)
        db.close()
    }


    /**
     * Shows a banner ad in banner_container only when the purchase list does not mark the app as
     * bought; the container is emptied first, so repeated calls keep a single ad view.
     */
    override fun showBannerAdIfNotPurchased(purchaseList: MutableList<out Purchase>) {
        isPurchased = PurchaseHelper.isPurchased(purchaseList)
        if (!isPurchased) {
            val adView = AdView(this)
            adView.adSize = AdSize.BANNER
            // The ad unit id comes from the session preferences under "admobbanner".
            adView.adUnitId = prefs!!.getString("admobbanner", "")
            val adContainer = findViewById<LinearLayout>(R.id.banner_container)
            adContainer.removeAllViews()
            adContainer.addView(adView)

            adView.loadAd(AdRequest.Builder().build())
        }
    }


    /**
     * Handles a choice from the sticker and background lists: position 104 crops the picked image
     * file, a non-empty theme adds that file as a sticker, and otherwise position picks a drawable
     * family for index. Any open text panel closes first.
     */
    override fun handleItemSelected(
        index: Int,
        position: Int,
        theme: String,
        backgroundType: String
    ) {
        optionsLayout!!.visibility = View.GONE
        previewImage3?.visibility = View.VISIBLE
        if (bottomPanel!!.visibility == View.VISIBLE) {
            bottomPanel!!.startAnimation(animationIn)
            bottomPanel!!.visibility = View.GONE
        }
        if (position == 104) {
            // Crop the picked image to the banner's aspect ratio with uCrop
            cropPending = true
            var uri = Uri.fromFile(File(theme))
            val croppedImage = Uri.fromFile(
                File(
                    cacheDir,
                    "SampleCropImage" + System.currentTimeMillis() + ".png"
                )
            )
            // aspectRatio must be "w:h" with integer sides; "16:9" locks the crop frame to 16 by
            // 9.
            val crpRatioArray = aspectRatio!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

            val shapFragmentWidth = Integer.parseInt(crpRatioArray[0])
            val shapFragmentHeight = Integer.parseInt(crpRatioArray[1])

            val options = Bundle()
            options.putString(
                "com.yalantis.ucrop.CompressionFormatName",
                Bitmap.CompressFormat.PNG.name
            )
            options.putInt("com.yalantis.ucrop.ToolbarColor", resources.getColor(R.color.colorPrimary))
            options.putInt("com.yalantis.ucrop.UcropColorWidgetActive",
                    resources.getColor(R.color.colorPrimary))
            // Free-style crop is off so the user cannot leave the banner ratio.
            options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", false)

            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("com.yalantis.ucrop.InputUri", uri)
            bundle.putParcelable("com.yalantis.ucrop.OutputUri", croppedImage)
            bundle.putAll(options)
            bundle.putFloat(
                "com.yalantis.ucrop.AspectRatioX",
                shapFragmentWidth.toFloat()
            )
            bundle.putFloat(
                "com.yalantis.ucrop.AspectRatioY",
                shapFragmentHeight.toFloat()
            )
            intent.setClass(this, UCropActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 69)

        } else if (theme != "") {
            // A sticker file pops the open category list and is added with the colour type passed
            // in.
            colorHintText!!.visibility = View.VISIBLE
            val fm = supportFragmentManager
            if (fm.backStackEntryCount >= 1) {
                supportFragmentManager
                    .popBackStack()
            }
            this.backgroundType = backgroundType
            addStickerView("", theme, null)
        } else {
            // Each sticker category maps to a drawable name prefix
            val stickerName: String
            when (position) {
                // Example: position 41 with index 2 names "sticker_love_3"; drawable names use
                // index + 1.
                33 -> stickerName = "sticker_offer_" + (index + 1)
                34 -> stickerName = "sticker_sale_" + (index + 1)
                35 -> stickerName = "sticker_banner_" + (index + 1)
                36 -> stickerName = "sticker_ribbon_" + (index + 1)
                37 -> stickerName = "sticker_sport_" + (index + 1)
                38 -> stickerName = "sticker_birthday_" + (index + 1)
                39 -> stickerName =
                    "sticker_decoration_" + (index + 1)
                40 -> stickerName = "sticker_party_" + (index + 1)
                41 -> stickerName = "sticker_love_" + (index + 1)
                42 -> stickerName = "sticker_music_" + (index + 1)
                43 -> stickerName =
                    "sticker_festival_" + (index + 1)
                44 -> stickerName = "sticker_nature_" + (index + 1)
                45 -> stickerName = "sticker_car_" + (index + 1)
                46 -> stickerName = "sticker_emoji_" + (index + 1)
                47 -> stickerName =
                    "sticker_college_" + (index + 1)
                48 -> stickerName = "sticker_coffe_" + (index + 1)
                49 -> stickerName =
                    "sticker_halloween_" + (index + 1)
                // Position 50 adds a white shape, "shap" plus index + 1, with the white colour
                // layout.
                50 -> {
                    applyBackgroundTheme("white", "shap" + (index + 1))
                    return
                }
                51 -> stickerName = "sticker_animal_" + (index + 1)
                52 -> stickerName =
                    "sticker_cartoon_" + (index + 1)
                else -> {
                    // Unknown positions only set the colour type and add nothing.
                    this.backgroundType = "colored"
                    return
                }
            }
            applyBackgroundTheme("colored", stickerName)
        }
    }

    /**
     * A sticker Uri is added by its file path as a coloured sticker; otherwise Glide loads the
     * image through ImageTransformation with the given sizes and ImageLoadListener receives the
     * result. Any back-stack fragment is popped first.
     */
    override fun loadPickedImage(
        bitmap: Uri,
        ui2: Int,
        s2: Int,
        imageW: Int,
        imageH: Int,
        isSticker: Boolean
    ) {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount >= 1) {
            supportFragmentManager
                .popBackStack()
        }
        if (isSticker) {
            backgroundType = "colored"

            var path = bitmap.path!!

            addStickerView("", path, null)

        } else {

            val requestBuilder = Glide.with(this).asBitmap()
            requestBuilder.load(bitmap)

            var target = ImageTransformation(this, ui2, s2, imageW, imageH)

            requestBuilder.apply(RequestOptions().transform(target))
            requestBuilder.into(ImageLoadListener(this))
        }
    }

    /**
     * Crops bitmap to the ratio, scales it to the canvas, adds the texture when textureType is
     * "Texture", and sets it as background. An empty ratio skips the crop; named ratios and any
     * other "w:h" pair go through cropBitmap, so "2:1" crops to twice as wide as high.
     */
    fun processAndShowBitmap(ratio: String, textureType: String?, bitmap: Bitmap?, type: String) {
        var mBitmap = bitmap

        if (ratio != "") {
            if (ratio == "1:1") {
                mBitmap = cropBitmap(mBitmap!!, 1, 1)
            } else if (ratio == "16:9") {
                mBitmap = cropBitmap(mBitmap!!, 16, 9)
            } else if (ratio == "9:16") {
                mBitmap = cropBitmap(mBitmap!!, 9, 16)
            } else if (ratio == "4:3") {
                mBitmap = cropBitmap(mBitmap!!, 4, 3)
            } else if (ratio == "3:4") {
                mBitmap = cropBitmap(mBitmap!!, 3, 4)
            } else {

                val array = ratio.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                Log.e("ratioArray", "===" + array.size)

                mBitmap = cropBitmap(mBitmap!!, Integer.parseInt(array[0]), Integer.parseInt(array[1]))
            }

        }
        // Scaled to the target size held in canvasWidth and canvasHeight.
        var scaledImg = DisplayUtils.scaleBitmap(mBitmap, canvasWidth.toInt(), canvasHeight.toInt())
        // Only type "created" keeps this tag, which makes setImageBitmap reload the elements.
        var tag = "created"

        if (type == "created") {

            // Both branches apply the texture when textureType is "Texture". The branches differ
            // only in the tag passed to setImageBitmap.
            if (textureType == "Texture") {
                scaledImg = AppHelper.applyTexture(this, filterType, scaledImg!!, filterSeekBar!!)

            }
        } else {
            tag = "nonCreated"
            if (textureType == "Texture") {

                scaledImg = AppHelper.applyTexture(this, filterType, scaledImg!!, filterSeekBar!!)
            }
        }
        setImageBitmap(scaledImg, tag)
    }

    /**
     * Id 0 opens a StickerListFragment over the sticker container; any other id opens a
     * CoverFragment over the background container. Each replaces an earlier one by tag and goes on
     * the back stack, so back press pops it before any panel is handled.
     */
    override fun showStickerOrCategoryFragment(arrayList: ArrayList<Thumbnail_ImgBG>, id: Int, type: String) {
        val manager2 = supportFragmentManager
        val ft2 = manager2!!.beginTransaction()
        if (id == 0) {

            var stickerListFragment =
                manager2!!.findFragmentByTag("sticker_list") as StickerListFragment?
            if (stickerListFragment != null) {
                ft2.remove(stickerListFragment)
            }
            stickerListFragment = StickerListFragment.newInstance(arrayList, type)
            listFragments.add(WeakReference(stickerListFragment))
            ft2.add(
                R.id.frameContainerSticker, stickerListFragment,
                "sticker_list"
            )
            ft2.addToBackStack("sticker_list")
            try {
                ft2.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            var dialogFragment2 =
                manager2!!.findFragmentByTag("back_category_frgm_2") as CoverFragment?
            if (dialogFragment2 != null) {
                ft2.remove(dialogFragment2)
            }
            dialogFragment2 = CoverFragment.newInstance(arrayList)
            listFragments.add(WeakReference(dialogFragment2 as Fragment))
            ft2.add(
                R.id.frameContainerBackground, dialogFragment2,
                "back_category_frgm_2"
            )
            ft2.addToBackStack("back_category_frgm_2")
            try {
                ft2.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A touch on an element syncs the sliders and hides the panels, like touch down.
     */
    override fun onViewTouch(view: View, motionEvent: MotionEvent) {
        syncSlidersWithView(view, motionEvent)
    }

    // ==================================================================================================
    fun selectView(view: View?, string: String?) {
        anchorView = view
        if (string == "hideboder") {
            deselectAll()
        }
        overlayScale = 0
        loadedCount = 0
        anchorView = view
        slideOutZPanel()
        if (view is StickerView) {
            effectsPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
            defaultColor = view.getStColor()
            strokeLineColor!!.setSelectedColor(defaultColor)
            alphaSeekBar!!.progress = view.getStAlphaProg()
            hueSeekBar!!.progress = view.getStHueProg()
        }
        if (view is TextItemView) {
            effectsPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            backgroundColor = view.getTvTextColor()
            textColorPicker!!.setSelectedColor(backgroundColor)
            bannerName = view.getTextFontName()
            val textColor = view.getTvTextColor()
            view.getTvTextShadowColor()
            textShadowProgress = view.getTvTextShadowProg()
            maxProgress = view.getTvTextAlpha()
            backgroundDrawable = view.getTvBgDrawable()
            backgroundAlpha = view.getTvBgAlpha()
            val rotation = view.rotation
            val tvBgColor = view.getTvBgColor()
            textBgAdapter?.let {
                // Example: "btxt12" selects adapter position 12; no drawable, or a background
                // alpha of 0, gives 500.
                it.selectedPosition =
                    if (backgroundDrawable == "0" || backgroundAlpha == 0) 500
                    else backgroundDrawable.replace("btxt", "").toInt()
                it.notifyDataSetChanged()
            }
            sizeSeekBar?.progress = maxProgress
            shadowSeekBar!!.progress = textShadowProgress
            backgroundAlphaSeekBar!!.progress = backgroundAlpha
        }
        // The guide view shows while an element is selected.
        if (separatorLine!!.visibility == View.GONE) {
            separatorLine!!.visibility = View.VISIBLE
        }
    }

    // ==================================================================================================
    fun readIntentExtras(bundle: Bundle?, intent: Intent) {
        val extras = intent.extras
        tempPath = "no"
        if (tempPath == "no") {
            // The image at AppHelper.tempImagePath becomes the background, scaled to the canvas,
            // with the background fields reset to the picked-image state and the ratio emptied so
            // no crop applies.
            hasCroppedImage = false
            aspectRatio = ""
            backgroundMode = "1"
            tempPath = "Temp_Path"
            imagePath = ""
            // The temp image becomes the background, tagged "nonCreated" as in onCreate's crop
            // branch.
            setImageBitmap(
                DisplayUtils.loadScaledBitmap(
                    AppHelper.tempImagePath(),
                    canvasWidth.toInt(),
                    canvasHeight.toInt()
                ), "nonCreated"
            )
        } else {
            if (tempPath == "Texture") {
                hasCroppedImage = true
                cornerLayout!!.visibility = View.VISIBLE
            } else {
                hasCroppedImage = false
                cornerLayout!!.visibility = View.GONE
            }

            aspectRatio = extras!!.getString("ratio")
            val position = extras.getString("position")
            imagePath = extras.getString("color")
            loadProfileImage(aspectRatio, position, tempPath, "nonCreated")
        }
    }

    // ==================================================================================================
    fun updateTabLabelColors() {
        // Highlights the background tab label and sets the other text-tab labels to normal.
        captionTextView!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_normal)
        )
        fontsControlLabel!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_normal)
        )
        fontsStyleLabel!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_normal)
        )
        colorsLabel!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_normal)
        )
        curveLabel!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_normal)
        )
        colorText!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_normal)
        )
        alignText!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_normal)
        )
        bgLabel!!.setTextColor(
            resources.getColor(R.color.tabtextcolor_selected)
        )
    }

    // ==================================================================================================
    fun showLogoHintOnce() {
        // The flag is written before the runnable is posted, so the hint runs at most once per
        // stored preferences; LogoDelayedRunnable runs after one second.
        if (logoPreference1.getInt(
                AppHelper.logoHintKey,
                0
            ) == 0
        ) {
            logoPreference1.putInt(
                AppHelper.logoHintKey,
                1
            )
            val handler2 = Handler()
            val logoDelayedRunnable = LogoDelayedRunnable(this)
            handler2.postDelayed(logoDelayedRunnable, 1000L)
        }
    }

    /**
     * Same one-time pattern for the secondary hint, shown the first time a panel opens for an
     * element.
     */
    fun showSecondaryHintOnce() {
        if (logoPreference1.getInt(
                AppHelper.secondaryHintKey,
                0
            ) == 0
        ) {
            logoPreference1.putInt(
                AppHelper.secondaryHintKey,
                1
            )
            val handler2 = Handler()
            val hintDelayedRunnable = HintDelayedRunnable(this)
            handler2.postDelayed(hintDelayedRunnable, 1000L)
        }
    }

    // ==================================================================================================
    fun showLastTextInfo() {
        // Opens the text dialog for the last child only when it is a text; selectionActive is set
        // either way.
        selectionActive = true
        if (canvasLayout != null && canvasLayout!!.getChildAt(
                canvasLayout!!.childCount - 1
            ) is TextItemView
        ) {
            val childAt = canvasLayout!!.getChildAt(canvasLayout!!.childCount - 1)
            val logoTvTextInfo = (childAt as TextItemView).getLogoTvTextInfo()
            effectsPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            if (logoTvTextInfo != null) {
                showAddTextDialog(logoTvTextInfo)
            } else {
                // A null opens the add-text dialog with an empty field.
                showAddTextDialog(null as TextItemData?)
            }
        }
    }

    // ==================================================================================================
    fun setLabelsWhite() {
        hintTextView!!.setTextColor(Color.WHITE)
        infoTextView!!.setTextColor(Color.WHITE)
        imageTab!!.setTextColor(Color.WHITE)
        countText!!.setTextColor(Color.WHITE)
        bgTab!!.setTextColor(Color.WHITE)
    }

    // ==================================================================================================
    fun updateOverlays() {
        if (canvasLayout != null) {
            loadedCount += 4
            var i = 0
            val childCount = canvasLayout!!.childCount
            while (i < childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView) {
                    if (childAt.isActive()) {
                        childAt.updateOverlay(loadedCount)
                    }
                }
                i++
            }
        }
    }

    // ==================================================================================================
    fun resetChildOverlays() {
        // Resets the overlay of each active text.
        if (canvasLayout != null) {
            var i = 0
            val childCount = canvasLayout!!.childCount
            while (i < childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView) {
                    if (childAt.isActive()) {
                        childAt.resetOverlay()
                    }
                }
                i++
            }
        }
    }

    @JvmField
    var curveSeekBar: SeekBar? = null

    /**
     * Set in bindViews to btn_up_down; expandPanel and collapsePanel animate it and swap its drag
     * image.
     */
    @JvmField
    var dragHandle: ImageButton? = null

    @JvmField
    var toolsPanel: LinearLayout? = null
    @JvmField
    var topLayout: RelativeLayout? = null

    /**
     * Every text and sticker is resized to the new background size, selected or not;
     * setImageBitmap calls this with the bitmap's width and height.
     */
    override fun resizeOverlays(w: Int, h: Int) {
        if (canvasLayout == null) return

        for (i in 0 until canvasLayout!!.childCount) {
            val childAt = canvasLayout!!.getChildAt(i)
            if (childAt is TextItemView) {
                childAt.resize(w, h)
            }
            if (childAt is StickerView) {
                childAt.resize(w, h)
            }

        }
    }

    override fun hideOverlays() {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.hideControls()
                }
            }
        }
    }

    /**
     * Example: after selectView, one left tap passes -4.0 to setScale and a second one -8.0.
     */
    override fun shrinkOverlays() {
        if (canvasLayout != null) {
            overlayScale -= 4
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.setScale(overlayScale.toFloat())
                }
            }
        }
    }

    /**
     * Returns the seek slider, the one that sets the preview image alpha.
     */
    override fun getRotationSeekBarUnused(): SeekBar? {
        return rotationSeekBar
    }

    override fun getCornerSeekBarUnused(): SeekBar? {
        return cornerSeekBar
    }

    /**
     * The stroke slider reported to the panel interface is seekBar_shadow.
     */
    override fun getStrokeSeekBar(): SeekBar? {
        return shadowSeekBar
    }

    override fun growOverlays() {
        if (canvasLayout != null) {
            overlayScale += 4
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.setScale(overlayScale.toFloat())
                }
            }
        }
    }

    /**
     * The spacing slider reported to the panel interface is seek_blur.
     */
    override fun getSpacingSeekBar(): SeekBar? {
        return blurSeekBar
    }

    /**
     * Lowers loadedCount by 4 and applies the new total to each active text.
     */
    override fun decreaseOverlayRotation() {
        if (canvasLayout != null) {
            loadedCount -= 4
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.updateOverlay(loadedCount)
                }
            }
        }
    }

    override fun getMaxRotationDegrees(): Int {
        return cornerRadius
    }

    /**
     * refreshOverlays, resetOverlays, lockOverlays, commitOverlays and flattenOverlays all make
     * the same walk and call one TextItemView method on each active text; stickers are skipped.
     */
    override fun refreshOverlays() {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.refresh()
                }
            }
        }
    }

    override fun resetOverlays() {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.resetOverlay()
                }
            }
        }
    }

    /**
     * The view reported as separator is the last selected element, anchorView.
     */
    override fun getSeparatorView(): View? {
        return anchorView
    }

    override fun lockOverlays() {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.lock()
                }
            }
        }
    }

    override fun getSelectedTab(): Int {
        return rotationAngle
    }

    override fun commitOverlays() {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.commit()
                }
            }
        }
    }

    fun getOverlayOpacity(): Int {
        return overlayOpacity
    }

    override fun flattenOverlays() {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.flatten()
                }
            }
        }
    }

    override fun getExtrasMap(): HashMap<Int, Any>? {
        return extras
    }



    /**
     * GET_CONTENT chooser for an image; the result comes back as request 809 and becomes the
     * background directly.
     */
    fun pickImageFromGallery() {
        val intent = Intent()
        intent.setType("image/*")
        intent.setAction("android.intent.action.GET_CONTENT")
        startActivityForResult(
            Intent.createChooser(
                intent,
                getString(R.string.select_picture)
            ), 809
        )
    }

    fun getSelectedPath(): String? {
        return coverId
    }

    /**
     * Returns the template index, the key ElementLoadTask uses to read elements from the database.
     */
    override fun getSelectedColor(): Int {
        return activeStickerIndex
    }

    fun getSizeSeekBar(): SeekBar? {
        return sizeSeekBar
    }

    /**
     * Example: on a canvas 1080 wide, 25 percent is 270.0.
     */
    fun widthPercentToPixels(percent: Float): Float {
        return canvasLayout2!!.width * percent / 100.0f
    }

    /**
     * Example: start 10 and end 35 on a canvas 600 high give 150.
     */
    fun heightSpan(start: Float, end: Float): Int {
        return ((end - start) * canvasLayout2!!.height / 100.0f).toInt()
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; createBitmap throws
     * IllegalArgumentException when either side is 0, so the view must be laid out.
     */
    fun getBitmapFromView(view: View): Bitmap {
        try {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap
        } finally {
            view.destroyDrawingCache()
        }
    }

    fun setProgressDialog(dialog: ProgressDialog?) {
        progressDialog = dialog
    }

    fun setOverlayBitmap(bitmap: Bitmap?) {
        overlayBitmap = bitmap
    }

    /**
     * Sets bitmap1 as the background: the canvas takes its size, elements are resized to match,
     * and the blur copy is rebuilt and shown only when blurProgress is non-zero. "created" also
     * clears and reloads the elements through StickerLoadTask; "nonCreated" keeps what is on the
     * canvas.
     */
    override fun setImageBitmap(bitmap1: Bitmap?, text: String) {
        // bitmap1 must be non-null, because the size passed to resizeOverlays below reads it with
        // !!.
        canvasLayout2!!.layoutParams.width = bitmap1?.width ?: 0
        canvasLayout2!!.layoutParams.height = bitmap1?.height ?: 0
        canvasLayout2!!.postInvalidate()
        canvasLayout2!!.requestLayout()
        previewImage2!!.setImageBitmap(bitmap1)
        currentBitmap = bitmap1
        resizeOverlays(bitmap1!!.width, bitmap1.height)
        // CanvasLayoutRunnable is posted so it runs after the new size is laid out.
        canvasLayout2!!.post(CanvasLayoutRunnable(this))
        // The back icon holds the blurred copy of the new background that seek_blur fades in.
        BlurImageTask(this, bitmap1, backIcon!!).execute("")
        if (blurProgress != 0) {
            this.backIcon!!.visibility = View.VISIBLE
        } else {
            this.backIcon!!.visibility = View.GONE
        }

        if (text == "created") {
            StickerLoadTask(this, null, this.backIcon).execute("")
        }
    }

    /**
     * Sets the colour type, shows the matching sticker colour layout, closes the effects and text
     * panels, and adds the named drawable as a sticker.
     */
    fun applyBackgroundTheme(type: String, color: String) {
        backgroundType = type
        if (backgroundType == "white") {
            colorLayout!!.visibility = View.VISIBLE
            coloredBackgroundLayout!!.visibility = View.GONE
        } else {
            colorLayout!!.visibility = View.GONE
            coloredBackgroundLayout!!.visibility = View.VISIBLE
        }
        effectsPanel!!.visibility = View.GONE
        bottomPanel!!.visibility = View.GONE
        addStickerView(color, "", null)
    }

    fun setExtrasMap(map: HashMap<Int, Any>?) {
        extras = map
    }

    /**
     * Opens seekbar_container under the sticker panel and switches the drag handle to its down
     * image; ExpandPanelRunnable is posted to the panel after the layout request.
     */
    fun expandPanel() {
        dragHandle!!.animate().setDuration(500).start()
        dragHandle!!.setBackgroundResource(R.drawable.banner_text_drag_down)
        bottomBar2!!.visibility = View.VISIBLE
        alignPanel!!.startAnimation(animationOut)
        alignPanel!!.requestLayout()
        alignPanel!!.postInvalidate()
        alignPanel!!.post(ExpandPanelRunnable(this))
    }

    /**
     * Gallery or camera choice dialog; its ad area rv_lay hides when ads cannot show or the
     * session preferences disable them.
     */
    fun showImageSourceDialog() {
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.banner_pic_select_dialog)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val ivGallery = dialog.findViewById<ImageView>(R.id.iv_gallery)
        val ivCamera = dialog.findViewById<ImageView>(R.id.iv_camera)
        val permissionDes = dialog.findViewById<View>(R.id.permission_des) as TextView
        permissionDes.typeface = getTextTypeface()
        txtTitle.typeface = getTitleTypeface()
        val rvAdd = dialog.findViewById<RelativeLayout>(R.id.rv_lay)
        val tvTitle = dialog.findViewById<View>(R.id.tv_loading) as TextView
        tvTitle.typeface = getTitleTypeface()


        if (AdsStatus.canShowAds()) {

            if (preferences!!.getBoolean("isAdsDisabled", false)) {
                rvAdd.visibility = View.GONE
            }
        } else {
            rvAdd.visibility = View.GONE
        }

        if (ivGallery != null) {
            ivGallery.setOnClickListener(
                GalleryClickListener(
                    this,
                    dialog
                )
            )
        }
        if (ivCamera != null) {
            ivCamera.setOnClickListener(
                CameraClickListener(
                    this,
                    dialog
                )
            )
        }
        dialog.show()
    }

    // The image source dialog's faces: the bold face for titles, the body face for text.
    fun getTitleTypeface(): Typeface? = boldTypeface

    fun getTextTypeface(): Typeface? = bodyTypeface

    override fun getOffsetX(): Float {
        return offsetX
    }

    fun getOffsetY(): Float {
        return offsetY
    }

    fun heightPercentToPixels(percent: Float): Float {
        return canvasLayout2!!.height * percent / 100.0f
    }

    // Height span in pixels plus half of it again.
    fun extendedHeightSpan(start: Float, end: Float): Int {
        // Example: start 10 and end 30 on a canvas 600 high give a span of 120 and a result of 60
        // + 120 = 180; a span of 45.5 gives 22.75 + 45, truncated to 67.
        val span = (end - start) * canvasLayout2!!.height / 100.0f
        return (span / 2.0f + span.toInt()).toInt()
    }

    fun setCurrentBitmap(bitmap: Bitmap?) {
        currentBitmap = bitmap
    }

    /**
     * Points to the app settings when permissions were refused; the cancel button uses a shared
     * listener instance.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS", SettingsClickListener(this))
        builder.setNegativeButton("Cancel", CancelClickListener.INSTANCE)
        builder.show()
    }

    /**
     * Closes seekbar_container and switches the drag handle to its up image; CollapsePanelRunnable
     * is posted after the layout request.
     */
    fun collapsePanel() {
        dragHandle!!.animate().setDuration(500).start()
        dragHandle!!.setBackgroundResource(R.drawable.banner_text_drag_up)
        bottomBar2!!.visibility = View.GONE
        alignPanel!!.startAnimation(animationIn)
        alignPanel!!.requestLayout()
        alignPanel!!.postInvalidate()
        alignPanel!!.post(CollapsePanelRunnable(this))
    }

    /**
     * Example: start 10 and end 35 on a canvas 1080 wide give 270.
     */
    fun widthSpan(start: Float, end: Float): Int {
        return ((end - start) * canvasLayout2!!.width / 100.0f).toInt()
    }

    fun setScaleFactor(value: Float) {
        scaleFactor = value
    }


    lateinit var textLabel: TextView

    /**
     * Opens lay_textEdit under the text panel, switches the toggle to its down image, and posts
     * PanelRunnable after the layout request.
     */
    fun showControlPanel() {
        val toggleButton = toggleButton!!
        val bottomSheet = bottomSheet!!
        val bottomPanel = bottomPanel!!
        toggleButton.animate().setDuration(500L).start()
        toggleButton.setBackgroundResource(R.drawable.banner_text_drag_down)
        bottomSheet.visibility = 0
        bottomPanel.startAnimation(animationOut)
        bottomPanel.requestLayout()
        bottomPanel.postInvalidate()
        bottomPanel.post(PanelRunnable(this))
    }

    /**
     * Returns the scroll view to the centre: when its screen top differs from 50 dp it is first
     * moved to offsetY less 50 dp, then it is centred in its parent and ScrollCenterRunnable is
     * posted with the old and target tops.
     */
    fun centerScrollView() {
        val scrollView = scrollView!!
        val location = IntArray(2)
        scrollView.getLocationOnScreen(location)
        val startY = location[1].toFloat()
        val targetY = DisplayUtils.dpToPx(this, 50f).toFloat()
        if (startY != targetY) {
            val newY = offsetY - DisplayUtils.dpToPx(this, 50f)
            scrollView.y = newY
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        scrollView.layoutParams = params
        scrollView.postInvalidate()
        scrollView.requestLayout()
        scrollView.post(ScrollCenterRunnable(this, startY, targetY))
    }

    fun onPreviewScaleChanged(scale: Float) {
    }

    /**
     * Shows a drawable resource on trans_img; if that decode runs out of memory, it decodes again
     * with a sample size.
     */
    fun setPreviewImage(imageResource: Int) {
        this.filterLayout!!.visibility = View.VISIBLE
        this.previewImage!!.visibility = View.VISIBLE
        try {
            this.previewImage!!.setImageBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    imageResource
                )
            )
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            val options = BitmapFactory.Options()
            // The first decode only reads the size into options; the second uses a separate
            // options object whose sample size is computed against the shorter canvas side, 0 when
            // there is no canvas.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, imageResource, options)
            val optionsPortrait = BitmapFactory.Options()
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight
            val sampleSize: Int = if (canvasLayout2?.width ?: 0 < (canvasLayout2?.height ?: 0)) {
                DisplayUtils.calculateInSampleSize(imageWidth, imageHeight, (canvasLayout2?.width ?: 0))
            } else {
                DisplayUtils.calculateInSampleSize(imageWidth, imageHeight, (canvasLayout2?.height ?: 0))
            }
            optionsPortrait.inSampleSize = sampleSize
            options.inJustDecodeBounds = false
            previewImage!!.setImageBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    imageResource,
                    optionsPortrait
                )
            )
        }
    }

    /**
     * Error dialog: OK goes to ErrorOkListener with the activity, the continue button to
     * ContinueListener with only the dialog.
     */
    fun showErrorDialog() {
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.requestWindowFeature(1)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.cover_error_dialog)
        val title = dialog.findViewById<View>(R.id.txterorr) as TextView
        title.typeface = bodyTypeface
        val heading = dialog.findViewById<View>(R.id.txt) as TextView
        heading.typeface = boldTypeface
        val okButton = dialog.findViewById<View>(R.id.btn_ok_e) as Button
        okButton.typeface = boldTypeface
        okButton.setOnClickListener(ErrorOkListener(this))
        val continueButton = dialog.findViewById<View>(R.id.btn_conti) as Button
        continueButton.typeface = boldTypeface
        continueButton.setOnClickListener(ContinueListener(dialog))
        dialog.show()
    }

    // Immersive sticky full-screen system UI flags
    val immersiveFlags: Int
        get() = 5894

    // Moves or shrinks the scroll view so the dragged view stays above the bottom panel
    fun dragStickerView(view: View?) {
        // Keeps a dragged element above the panel under it. The element's frame is rotated about
        // its centre and placed in screen terms; when its bottom reaches past the top of
        // seekbar_container for stickers or lay_textEdit for texts, the scroll view moves up or
        // shrinks, and ScrollTopRunnable is posted.
        if (view != null) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val width = view.width.toFloat()
            val height = view.height.toFloat()
            val isStickerView = view is StickerView
            val rotation = view.rotation
            val scrollLocation = IntArray(2)
            this.scrollView!!.getLocationOnScreen(scrollLocation)
            this.scaleFactor = scrollLocation[1].toFloat()
            val rect = RectF(
                view.x,
                view.y + this.scaleFactor,
                view.x + width,
                view.y + this.scaleFactor + height
            )
            val centerX = view.x + (width / 2.0f)
            val centerY = (height / 2.0f) + (view.y + this.scaleFactor)
            // Overlaps below this limit move the scroll view; larger ones shrink it.
            this.stickerTopLimit = this.scaleFactor - DisplayUtils.dpToPx(this, 50f)
            val matrix = Matrix()
            matrix.postRotate(rotation, centerX, centerY)
            matrix.mapRect(rect)
            val viewTop = location[1]
            val rectBottom = Math.max(rect.top, rect.bottom)
            val scrollY = this.scrollView!!.scrollY.toFloat()
            // The frame scrolls with the content, so its bottom is raised by scrollY.
            val adjustedBottom = if (scrollY > 0.0f) rectBottom - scrollY else rectBottom
            val parentLocation = IntArray(2)
            val parentView = if (isStickerView) this.bottomBar2 else this.bottomSheet

            parentView!!.getLocationOnScreen(parentLocation)
            val parentTop = parentLocation[1].toFloat()
            // The bottom counted is capped at the scroll view's own bottom.
            val visibleBottom = if (this.scaleFactor + this.scrollView!!.height < adjustedBottom) {
                this.scaleFactor + this.scrollView!!.height
            } else {
                adjustedBottom
            }
            // Example: a scroll top of 300, with 50 dp at 150 px, gives a limit of 150; a bottom
            // at 1400 over a panel top at 1300 overlaps by 100, under the limit, so the scroll
            // view moves to y = 150 - 100 = 50.
            if (visibleBottom > parentTop) {
                this.scrollOffset = ((visibleBottom - parentTop) + 0.0f).toInt()
                if (this.scrollOffset < this.stickerTopLimit) {

                    this.scrollView!!.y = (this@Banner_Editor.scaleFactor - DisplayUtils.dpToPx(
                        this@Banner_Editor,
                        50f
                    )) - this@Banner_Editor.scrollOffset.toFloat()
                } else {
                    // Example: a bottom at 1500 over the same panel overlaps by 200, so the height
                    // shrinks by 1500 - 150 - 1300 = 50 and scrollOffset becomes the current
                    // scroll plus 50.
                    val currentScrollY = this.scrollView!!.scrollY
                    this.scrollView!!.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    this.scrollView!!.postInvalidate()
                    this.scrollView!!.requestLayout()
                    val reduceHeight =
                        ((visibleBottom - stickerTopLimit) - parentTop).toInt()
                    val newHeight = this.scrollView!!.height - reduceHeight
                    this.scrollOffset = currentScrollY + reduceHeight
                    this.scrollView!!.layoutParams.height = newHeight
                    this.scrollView!!.postInvalidate()
                    this.scrollView!!.requestLayout()
                }
                this.scrollView!!.post(
                    ScrollTopRunnable(
                        this
                    )
                )
            }
        }
    }

    fun setScrollOffset(offset: Float) {
        offsetY = offset
    }

    /**
     * Makes a solid colour background: a 720 x 1280 bitmap filled with color, fitted to the
     * preview size, stored in AppHelper and set as "nonCreated" so the elements stay.
     */
    fun updateViewColor(color: Int) {
        // A null background menu also passes this test, but the safe calls then do nothing.
        if (backgroundLayout?.visibility ?: 0 == 0) {
            backgroundLayout?.startAnimation(animationIn)
            backgroundLayout?.visibility = 8
        }
        colorHintText!!.visibility = View.VISIBLE
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        Log.e(logTag, "updateViewColor: ")
        try {
            val previewImage2 = previewImage2!!
            canvasWidth = previewImage2.getWidth().toFloat()
            canvasHeight = previewImage2.getHeight().toFloat()
            AppHelper.setCroppedBitmap(
                DisplayUtils.fitBitmap(
                    bitmap,
                    canvasHeight.toInt(),
                    canvasWidth.toInt()
                )
            )
            hasCroppedImage = false
            aspectRatio = ""
            backgroundMode = "1"
            tempPath = "Temp_Path"
            imagePath = ""
            setImageBitmap(AppHelper.getCroppedBitmap(), "nonCreated")
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    fun bindViews() {
        // findViewById needs the layout already set. These fields stay null until this method
        // runs.
        backButton = findViewById(R.id.btn_bck1)
        backButton!!.setOnClickListener(this)
        captionTextView = findViewById(R.id.txt_text_controls)
        fontsControlLabel = findViewById(R.id.txt_fonts_control)
        fontsStyleLabel = findViewById(R.id.txt_fonts_Style)
        spacingLayout = findViewById(R.id.lay_fonts_Spacing)
        colorText = findViewById(R.id.txt_fonts_Spacing)
        curveLabel = findViewById(R.id.txt_fonts_curve)
        colorsLabel = findViewById(R.id.txt_colors_control)
        alignText = findViewById(R.id.txt_shadow_control)
        bgLabel = findViewById(R.id.txt_bg_control)
        effectLabel = findViewById(R.id.txtEffectText)
        filterLabel = findViewById(R.id.txtFilterText)
        // actionRow and cornerBar refer to the same two lists as effectListLayout and
        // filterListLayout.
        actionRow = findViewById<LinearLayout>(R.id.layoutEffectView)
        cornerBar =
            findViewById<LinearLayout>(R.id.layoutFilterView)
        shadowTabToggle = findViewById<ImageView>(R.id.btnShadowTabChange)
        shadowLayout1 =
            findViewById<RelativeLayout>(R.id.layoutShadow1)
        canvasLayout3 =
            findViewById<RelativeLayout>(R.id.layoutShadow2)
        hintTextView = findViewById<TextView>(R.id.bt_text)
        infoTextView = findViewById<TextView>(R.id.bt_sticker)
        imageTab = findViewById(R.id.bt_image)
        countText = findViewById<TextView>(R.id.bt_effect)
        bgTab = findViewById<TextView>(R.id.bt_bg)
        shadowTabToggle!!.setOnClickListener(ShadowTabListener(this))
        // The sticker panel's drag handle and opacity bar are also read under these names.
        dragHandle = upDownButton
        stickerOpacitySeekBar = alphaSeekBar
    }

    /**
     * Slides the side container out by its right edge when its visibility is 0, and posts
     * DelayedHandlers.hideRunnable for after the 200 ms slide.
     */
    fun slideOutZPanel() {
        if (containerLayout?.visibility == 0) {
            containerLayout?.animate()?.translationX(
                (-(containerLayout?.right ?: 0)).toFloat())?.setDuration(200)?.setInterpolator(
                AccelerateInterpolator()
            )?.start()
            Handler().postDelayed(DelayedHandlers.hideRunnable, 200)
        }
    }


    var isHistory = false
    var backgroundFileName: String? = null

    /**
     * alpha_seekBar under another name, set in bindViews; syncSlidersWithView writes a touched
     * sticker's alpha into it.
     */
    var stickerOpacitySeekBar: SeekBar? = null
    var isSave_temp = false
    var colorName: String? = null
    var isCroped = false
    /**
     * Shown by closeEditPanels when the app is bought.
     */
    var rlBottomLayout: RelativeLayout? = null
    var separateLine: Cover_SaparateLine? = null
    var selectedTextView = false
    /**
     * Compared with anchorView in showPanelForView before the footer bars are shown.
     */
    var defaultView: View? = null
    var colorPos = 0
    var overlayAlpha = 0

    var bttnLyuoutType: LinearLayout? = null
    var noteTxtView: TextView? = null
    var effectText: TextView? = null
    var fontsCntrLyt: TextView? = null
    var noteTxt: LinearLayout? = null
    var fonStyle: LinearLayout? = null
    var fontText: TextView? = null
    var fonControl: LinearLayout? = null
    var fontStyleText: TextView? = null
    var cntText: TextView? = null
    var tv_instrTxt: TextView? = null

    var selectedImagePosition = 0
    var tvBack: TextView? = null
    var mcstrSize = 0
    var templateData: Layer? = null
    var selectedBitmap: Bitmap? = null
    var isImage = false
    var overlayAngle = 90
    var isTextLastElement = true
    /**
     * Reset to "0" when applyChildColor gives the texts a plain colour.
     */
    var back_drawble_code = "0"
    var mRate = true

    /**
     * Sets the text colour of each active text only; pickers and fields stay as they are.
     */
    fun applyChildTextColor(color: Int) {
        val childCount = canvasLayout!!.childCount
        for (i in 0 until childCount) {
            val child = canvasLayout!!.getChildAt(i)
            if (child is TextItemView) {
                if (child.isActive()) {
                    child.setTvTextColor(color)
                }
            }
        }
    }

    /**
     * Gives active texts a plain background colour at the seekBar3 alpha.
     */
    fun applyChildColor(color: Int) {

        val texts = canvasLayout!!.childCount
        for (i in 0..texts - 1) {

            val child = canvasLayout!!.getChildAt(i)


            if (child is TextItemView) {


                if (child.isActive()) {

                    child.setTvBgAlpha(strokeSeekBar!!.progress)
                    child.setBackgroundColor(color)
                    back_drawble_code = "0"
                }
            }

        }
    }

    /**
     * Captures a photo into .temp.jpg at the external storage root, shared through the
     * FileProvider; request 805 then sends it to uCrop.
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
     * PICK chooser for an image; request 807 sends it to uCrop with free-style ratios.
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
     * For a sticker, loads its alpha and hue into the sticker sliders; for a sticker or text,
     * hides the effects, text and sticker panels, which showPanelForView reopens on release.
     */
    fun syncSlidersWithView(view: View, event: MotionEvent) {
        val isSticker = view is StickerView
        if (isSticker) {
            val sticker = view as StickerView
            stickerOpacitySeekBar!!.progress = sticker.getStAlphaProg()
            hueSeekBar!!.progress = sticker.getStHueProg()//opacity and hue seekbar progress set
        } else {
            alignPanel!!.visibility = View.GONE
        }

        if (isSticker) {
            effectsPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
        }

        if (view is TextItemView) {
            effectsPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
        }

    }

    /**
     * Closes the menus and edit panels, shows rlBottomLayout for buyers, brings back the footer
     * bar if hidden, deselects everything and recentres the scroll view.
     */
    fun closeEditPanels() {
        collapseToolMenus()
        if (alignPanel!!.visibility == View.VISIBLE) {
            alignPanel!!.startAnimation(animationIn)
            alignPanel!!.visibility = View.GONE
        }
        if (bottomPanel!!.visibility == View.VISIBLE) {
            bottomPanel!!.startAnimation(animationIn)
            bottomPanel!!.visibility = View.GONE
        }
        if (isPurchased) {
            rlBottomLayout!!.visibility = View.VISIBLE
        }
        if (bottomBar!!.visibility == View.GONE) {
            bottomBar!!.clearAnimation()
            bottomPanel!!.clearAnimation()
            bottomBar!!.visibility = View.VISIBLE
            bottomBar!!.startAnimation(animationOut)
        }
        alignPanel!!.clearAnimation()
        bottomPanel!!.clearAnimation()
        deselectAll()
        updateEditorState()
    }

    /**
     * Opens the panel for the released view: the text panel for a text, or the sticker panel with
     * the colour layout matching its colour type for a sticker. A panel that was hidden slides in
     * and gets SelectionPanelRunnable, 0 for text and 1 for sticker; the guide lines hide at the
     * end.
     */
    fun showPanelForView(view: View, event: MotionEvent) {
        showSecondaryHintOnce()
        // Unless anchorView is defaultView, the footer bar and seekbar_container are shown.
        if (anchorView !== defaultView) {
            bottomBar!!.visibility = View.VISIBLE
            bottomBar2!!.visibility = View.VISIBLE
        }
        if (view is TextItemView) {
            view.rotation
            if (bottomPanel!!.visibility == View.GONE) {
                bottomPanel!!.visibility = View.VISIBLE
                bottomPanel!!.startAnimation(animationOut)
                bottomPanel!!.post(SelectionPanelRunnable(0, this, view))
            }
            val opacity = overlayOpacity
            if (opacity != 0) {
                opacitySeekBar?.progress = opacity
            }
        }
        if (view is StickerView) {
            if (alignPanel!!.visibility == View.GONE) {
                // white stickers get the colour layout, coloured ones the other one
                if (("" + view.stColorType) == "white") {
                    colorLayout!!.visibility = View.VISIBLE
                    coloredBackgroundLayout!!.visibility = View.GONE
                } else {
                    colorLayout!!.visibility = View.GONE
                    coloredBackgroundLayout!!.visibility = View.VISIBLE
                }
                alignPanel!!.visibility = View.VISIBLE
                alignPanel!!.startAnimation(animationOut)
                alignPanel!!.post(SelectionPanelRunnable(1, this, view))
            }
        }
        if (separatorLine!!.visibility == View.VISIBLE) {
            separatorLine!!.visibility = View.GONE
        }
        if (bottomBar!!.visibility == View.GONE) {
            bottomBar!!.startAnimation(animationIn)
            bottomBar!!.visibility = View.GONE
        }
    }

    // shows the intro only on the first launch
    fun showIntroOnce() {
        if (logoPreference1.getInt(AppHelper.introKey, 0) == 0) {
            logoPreference1.putInt(AppHelper.introKey, 1)
            Handler().postDelayed(EditorLayoutRunnable(this), 1000L)
        }
    }

    fun ignoreFlag(Display: Boolean) {}

    /**
     * Turns off edit mode on every text and sticker and hides the guides; panels are left as they
     * are.
     */
    fun deselectAll() {
        separatorLine!!.visibility = View.GONE
        val layout = canvasLayout
        if (layout != null) {
            val childCount = layout.childCount
            for (i in 0 until childCount) {
                val child = canvasLayout!!.getChildAt(i)
                if (child is TextItemView) {
                    child.setEditable(false)
                }
                if (child is StickerView) {
                    child.setEditable(false)
                }
            }
        }
    }

    /**
     * Requests finalization and garbage collection; the runtime is free to ignore these requests.
     */
    fun freeMemory() {
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    override fun onSelectionStarted() {}

    /**
     * When the selection clears, the menus and both edit panels close and the guides hide.
     */
    override fun onSelectionCleared() {
        collapseToolMenus()
        if (alignPanel!!.visibility == View.VISIBLE) {
            alignPanel!!.startAnimation(animationIn)
            alignPanel!!.visibility = View.GONE
        }
        if (bottomPanel!!.visibility == View.VISIBLE) {
            bottomPanel!!.startAnimation(animationIn)
            bottomPanel!!.visibility = View.GONE
        }
        separatorLine!!.visibility = View.GONE
    }

    fun ignoreOpacity(angle: Int) {

    }

    /**
     * Confirm runs ResetTemplatesListener.
     */
    fun showResetDialog() {
        SweetAlertDialog(this, 3).setTitleText("Are you sure?").setContentText("Refreshing your templates!")
            .setConfirmText("Reset").setCancelText("Cancel").setConfirmClickListener(ResetTemplatesListener(this))
            .show()
    }

    // Folds the footer's tool menus (effects, sticker choice, background) before the edit panels
    // close.
    fun collapseToolMenus() {
        effectsPanel!!.visibility = View.GONE
        optionsLayout!!.visibility = View.GONE
        backgroundLayout!!.visibility = View.GONE
    }

    // With the panels closed, the scroll view goes back to its centred place.
    fun updateEditorState() {
        centerScrollView()
    }


// This part of the Banner_Editor class covers back-press handling, lifecycle cleanup,
// and the helpers for the bottom panels, text colour and tab labels.

    var cornerBar: LinearLayout? = null
    @JvmField var spacingSeekBar: SeekBar? = null
    var toolPanel: RelativeLayout? = null
    var toolRow: LinearLayout? = null

    override fun onBackPressed() {
        // The fragment manager is checked before any panel, so while its back stack holds one or
        // more entries, back only pops it and no panel changes.
        if (supportFragmentManager.backStackEntryCount >= 1) {
            supportFragmentManager.popBackStack()
            return
        }

        when {
            // when stops at the first true condition, so a visible text panel with lay_textEdit
            // closed skips every later test and the leave dialog opens.
            bottomPanel!!.visibility == View.VISIBLE -> {
                if (bottomSheet!!.visibility == View.VISIBLE) {
                    hideBottomPanel()
                    centerScrollView()
                    return
                }
            }
            alignPanel!!.visibility == View.VISIBLE -> {
                if (bottomBar2!!.visibility == View.VISIBLE) {
                    collapsePanel()
                    centerScrollView()
                    return
                }
            }
            // Closing the sticker options also restores the hint, the add-sticker background and
            // the side container button.
            optionsLayout!!.visibility == View.VISIBLE -> {
                optionsLayout!!.visibility = View.GONE
                colorHintText!!.visibility = View.VISIBLE
                addStickerLayout!!.setBackgroundResource(R.drawable.banner_trans_bg)
                previewImage3?.visibility = View.VISIBLE
                return
            }
            bottomBar2!!.visibility == View.VISIBLE -> {
                Log.e("onBackPressed", "==1==")
                bottomBar2!!.startAnimation(animationIn)
                bottomBar2!!.visibility = View.GONE
                return
            }
            effectsPanel!!.visibility == View.VISIBLE -> {
                Log.e("onBackPressed", "==2==")
                effectsPanel!!.startAnimation(animationIn)
                effectsPanel!!.visibility = View.GONE
                return
            }
            backgroundLayout!!.visibility == View.VISIBLE -> {
                Log.e("onBackPressed", "==3==")
                colorHintText!!.visibility = View.VISIBLE
                backgroundLayout!!.startAnimation(animationIn)
                backgroundLayout!!.visibility = View.GONE
                return
            }
            containerLayout?.visibility == View.VISIBLE -> {
                colorHintText!!.visibility = View.VISIBLE
                containerLayout?.animate()
                    ?.translationX(-(containerLayout?.right ?: 0).toFloat())
                    ?.setDuration(200L)
                    ?.setInterpolator(AccelerateInterpolator())
                    ?.start()
                Handler().postDelayed(ContainerHideRunnable.INSTANCE, 200L)
                return
            }
        }
        // Reached when nothing was closed: asks whether to save or leave.
        showLeaveConfirmDialog()
    }

    /**
     * Drops view and helper references and clears the element lists after super.onDestroy, then
     * runs EditorCleanupRunnable on its own thread and clears Glide's memory cache; any Throwable
     * is logged so teardown continues to freeMemory.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mediaPlayer != null) {
                mediaPlayer?.pause()
            }
            adLoader = null
            artworkSelectLayout = null
            backgroundSelectLayout = null
            bottomBar = null
            addStickerLayout = null
            logoLayout = null
            addTextLayout = null
            actionRow = null
            cornerBar = null
            centerLayout = null
            dragPanelLayout = null
            infoTextView = null
            effectsPanel = null
            optionsLayout = null
            cornerLayout = null
            bottomPanel = null
            alignPanel = null
            animationIn = null
            animationOut = null
            alphaSeekBar = null
            hueSeekBar = null
            spacingSeekBar = null
            letterSpacingSeekBar = null
            alphaSeekBar2 = null
            shadowBlurSeekBar = null
            shadowSeekBar = null
            cornerSeekBar = null
            bottomSheet = null
            bottomBar2 = null
            blurSeekBar = null
            backgroundLayout = null
            previewImage = null
            separatorLine = null
            boldTypeface = null
            bodyTypeface = null
            anchorView = null
            currentView = null
            colorStrings = null
            colorHintText = null
            scrollView = null
            // The shared lists are emptied, not replaced, so anything else holding them sees them
            // empty too.
            extras?.clear()
            textInfos?.clear()
            stickers?.clear()
            layers?.clear()
            fontsPanel2 = null
            toolbarLayout = null
            buttonBarLayout = null
            colorPanel = null
            backgroundPanel = null
            toolPanel = null
            colorOpacityPanel = null
            toolRow = null
            fontPanel = null
            colorBar = null
            editImage = null
            duplicateTextImage = null
            adLoader = null
            backButton = null
            contentFragment = null

            Thread(EditorCleanupRunnable(this)).start()

            Glide.get(this).clearMemory()
            freeMemory()

        } catch (e: Throwable) {
            e.printStackTrace()
        }
        freeMemory()
    }

    /**
     * The footer animation stops while the screen is paused and restarts in onResume.
     */
    override fun onPause() {
        super.onPause()
        footerAnimation?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        footerAnimation?.let {
            if (!it.isRunning) {
                it.start()
            }
        }
    }

    /**
     * Re-applies the immersive flags each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val view = decorView!!
            immersiveFlags
            // Immersive sticky full screen with hidden navigation and status bars
            view.systemUiVisibility = 5894
        }
    }

    override fun onLayoutDone() {}

    fun onIndexChanged(index: Int) {}

    fun filePath(): String? = currentFilePath

    /**
     * LeaveDialogListener 0 handles Leave and 1 handles Save.
     */
    fun showLeaveConfirmDialog() {
        SweetAlertDialog(this, 3)
            .setTitleText("Are you sure?")
            .setContentText("We notice that your work not saved! Please Tap \"SAVE\" to save your creation")
            .setCancelText("Leave")
            .setConfirmText("Save")
            .setCancelClickListener(LeaveDialogListener(0, this))
            .setConfirmClickListener(LeaveDialogListener(1, this))
            .show()
    }

    /**
     * ElementLoadTask sets it to each loaded text's shadow progress.
     */
    fun setSelectedTab(selectedTab: Int) {
        textShadowProgress = selectedTab
    }

    fun bannerTitle(): String = bannerName

    /**
     * Single-button error dialog; DismissDialogListener gets the activity and the dialog.
     */
    fun showErrorDialog2() {
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.cover_errorr_dialog)
        val freeTextView = dialog.findViewById<TextView>(R.id.txt_free)
        val yesButton = dialog.findViewById<Button>(R.id.btn_yes)
        val errorTextView = dialog.findViewById<View>(R.id.txterorr) as TextView
        errorTextView.setTypeface(appTypeface())
        freeTextView.setTypeface(appTypeface())
        yesButton.setTypeface(appTypeface())
        yesButton.setOnClickListener(DismissDialogListener(this, dialog))
        dialog.show()
    }

    // The body face, used by the error dialog's texts.
    fun appTypeface(): Typeface? = bodyTypeface

    /**
     * Colours every active element: texts take it as text colour and update the text picker and
     * backgroundColor; stickers take it as sticker colour and update picker1 and defaultColor.
     */
    fun applyTextColor(color: Int) {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val child = canvasLayout!!.getChildAt(i)
                if (child is TextItemView && child.isActive()) {
                    child.setTvTextColor(color)
                    backgroundColor = color
                    textColorPicker!!.setSelectedColor(color)
                }

                if (child is StickerView && child.isActive()) {
                    child.setStColor(color)
                    defaultColor = color
                    strokeColorPicker!!.setSelectedColor(color)
                }
            }
        }
    }

    fun currentFragment(): ContentFragment? = contentFragment

    /**
     * Opens this app's details page in system settings under request 101, which onActivityResult
     * does not route.
     */
    fun openAppSettings() {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", packageName, null as String?)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    fun draftTitle(): String = draftName

    /**
     * Closes lay_textEdit under the text panel, switches the toggle to its up image, and posts
     * PanelPostRunnable after the layout request.
     */
    fun hideBottomPanel() {
        toggleButton!!.animate().setDuration(500L).start()
        toggleButton!!.setBackgroundResource(R.drawable.banner_text_drag_up)
        bottomPanel!!.startAnimation(animationIn)
        bottomSheet!!.visibility = View.GONE
        bottomPanel!!.requestLayout()
        bottomPanel!!.postInvalidate()
        bottomPanel!!.post(PanelPostRunnable(this))
    }

    fun setSelectedView(view: View?) {
        anchorView = view
    }

    override fun refreshEditor() {
        refreshLayout()
    }

    // Redraws the canvas and its text and sticker children.
    fun refreshLayout() {
        canvasLayout?.invalidate()
        canvasLayout?.requestLayout()
    }

    fun imageFile(): String? = imagePath

    /**
     * Highlights the controls tab label and sets the others it touches to normal.
     */
    fun updateTabColors() {
        captionTextView!!.setTextColor(ContextCompat.getColor(this, R.color.tabtextcolor_selected))
        fontsControlLabel!!.setTextColor(ContextCompat.getColor(this, R.color.tabtextcolor_normal))
        fontsStyleLabel!!.setTextColor(ContextCompat.getColor(this, R.color.tabtextcolor_normal))
        curveLabel!!.setTextColor(ContextCompat.getColor(this, R.color.tabtextcolor_normal))
        colorsLabel!!.setTextColor(ContextCompat.getColor(this, R.color.tabtextcolor_normal))
        alignText!!.setTextColor(ContextCompat.getColor(this, R.color.tabtextcolor_normal))
        bgLabel!!.setTextColor(ContextCompat.getColor(this, R.color.tabtextcolor_normal))
    }


    /**
     * ElementLoadTask points it at stickerInfos, so the two names then share one list, and
     * onDestroy clears it.
     */
    @JvmField var stickers = ArrayList<Banner_StickerInfo>()

    val scaleBitmap: Float
        get() {
            return scale
        }

    /**
     * Highlights the fonts tab label; the other text-tab labels go normal.
     */
    fun selectTabLabel3() {
        captionTextView!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsControlLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
        fontsStyleLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        curveLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorsLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        alignText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        bgLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
    }

    fun getCoverBitmap(): Bitmap? {
        return currentBitmap
    }

    /**
     * Highlights the font style tab label; the other text-tab labels go normal.
     */
    fun selectTabLabel6() {
        captionTextView!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsControlLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsStyleLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
        colorText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        curveLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorsLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        alignText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        bgLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
    }

    /**
     * Same highlight as selectTabLabel6: the font style label is selected.
     */
    fun selectFontsStyleTab() {
        captionTextView!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsControlLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsStyleLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
        colorText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        curveLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorsLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        alignText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        bgLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
    }

    fun getStickers(): ArrayList<Banner_StickerInfo> {
        return stickers
    }

    /**
     * Highlights the curve tab label; the other text-tab labels go normal.
     */
    fun selectTabLabel4() {
        captionTextView!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsControlLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsStyleLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        curveLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
        colorsLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        alignText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        bgLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
    }

    fun getLayers(): List<Layer> {
        return layers
    }

    /**
     * Highlights the colours tab label; the other text-tab labels go normal.
     */
    fun selectTabLabel7() {
        captionTextView!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsControlLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsStyleLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        curveLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorsLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
        alignText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        bgLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
    }

    fun getTextInfos(): ArrayList<Cover_TextInfo> {
        return textInfos
    }

    /**
     * Highlights the shadow tab label; the other text-tab labels go normal.
     */
    fun selectTabLabel2() {
        captionTextView!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsControlLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        fontsStyleLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorsLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        curveLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        colorText!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
        alignText!!.setTextColor(resources.getColor(R.color.tabtextcolor_selected))
        bgLabel!!.setTextColor(resources.getColor(R.color.tabtextcolor_normal))
    }

    /**
     * Does no real background work; its onPostExecute runs on the main thread after doInBackground
     * and restarts element loading for the current template index.
     */
    inner class StickerLoadTask(
        logoEditor: Banner_Editor,
        bitmap: Bitmap?,
        view: ImageView?
    ) :
        AsyncTask<String, Void, String>() {
        public override fun onPreExecute() {}
        /**
         * Nothing is loaded here; the result only lets onPostExecute run.
         */
        public override fun doInBackground(vararg strArr: String): String {
            return "yes"
        }

        // Clears the sticker container, then always starts an ElementLoadTask for the current color
        public override fun onPostExecute(str: String) {
            // The container is emptied before any new task starts, so the task adds into an empty
            // container; if canvasLayout is null, nothing is cleared and the task still
            // runs.
            Banner_Editor.canvasLayout?.removeAllViews()
            if (getSelectedPath() == "") {
                ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
            } else {
                val file: File =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Poster Design Stickers/category1")
                if (file.exists()) {
                    if (file.listFiles().size >= 7) {
                        ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                    } else if (File(getSelectedPath()).exists()) {
                        ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                    } else {
                        ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                    }
                } else if (File(getSelectedPath()).exists()) {
                    ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                } else {
                    ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                }
            }
        }
    }


// Banner editor screen; the tasks below load template elements, export sticker
// drawables and place them on the canvas.

    /**
     * False while ExportTask still has a sticker to place. ElementLoadTask dismisses the progress
     * dialog only when it is true, so it starts true.
     */
    var isSnapEnabled = true

    // The saved design's values that TemplateLoadTask copies from its layer.
    var maxProgressValue = 0
    var strokeWidth = 0
    var fontName = ""
    var lastTextValue = ""
    var fontColor = ""
    var textAlign = 0
    var textOutline = 0
    var maxAlpha = 0

    // 0 when the editor did not open on a template category (a saved design is loaded), else
    // the category id.
    val editMode: Int
        get() = categoryId

    // The view whose size restored stickers and texts are scaled against: the canvas.
    val previewLayout: View?
        get() = canvasLayout2

    // The key of the template's image load: the ratio its image is cropped to.
    val templateId: String?
        get() = aspectRatio

    // A new id for each element ElementLoadTask builds; extras is keyed by it.
    val nextLayerId: Int
        get() = ++nextElementId


    /**
     * Builds the element map in the background and places the views in onPostExecute on the main
     * thread. Elements come from the database for the template index when editMode is 0, or from
     * the intent's template stickers and texts, whose positions and sizes are canvas percentages
     * converted to pixels.
     */
    private inner class ElementLoadTask : AsyncTask<String, Any?, Boolean>() {
        override fun doInBackground(vararg objects: String): Boolean {
            val elementList: ArrayList<StickerInfo>
            val textItemList: ArrayList<TextItemData>
            val context: Context = applicationContext
            val database = DbHelper.getInstance(context)
            // edit mode 0 reads the elements from the template database
            if (editMode == 0) {
                // Database rows for the current template index, texts and "STICKER" components.
                textItemList = database.loadTextItems(getSelectedColor())
                elementList = database.loadStickers(getSelectedColor(), "STICKER")
            } else {
                textItemList = arrayListOf<TextItemData>()
                elementList = arrayListOf<StickerInfo>()
                // The template's stickers came with the intent as stickerInfos.
                stickers = stickerInfos


                for (i in 0 until stickers!!.size) {
                    // widthSpan(left, width) turns the gap between width and left into pixels of
                    // canvas width; heightSpan does the same for top and height.
                    val left =
                        stickers!![i].x!!.toFloat()
                    val width = stickers!![i].width!!.toFloat()

                    var cLeft = widthSpan(left, width)

                    val top = stickers!![i].y!!.toFloat()
                    val height = stickers!![i].height!!.toFloat()

                    var cTop = heightSpan(top, height)

                    // Small results are raised: under 10 becomes 20, above 10 up to 20 becomes 35,
                    // and exactly 10 stays. Example: on a canvas 1080 wide, x 5 with width 5.5
                    // gives 5, raised to 20; width 6.5 gives 16, raised to 35.
                    if (cLeft < 10) {
                        cLeft = 20
                    } else if (cLeft > 10 && cLeft <= 20) {
                        cLeft = 35
                    }
                    if (cTop < 10) {
                        cTop = 20
                    } else if (cTop > 10 && cTop <= 20) {
                        cTop = 35
                    }
                    val text = stickers!![i].text ?: ""


                    var rotation = stickers!![i].rotation
                    // A missing or empty rotation reads as "0.0".
                    if (rotation == null || rotation == "") rotation = "0.0"

                    // Each sticker gets the next layer id, opacity 255 and colour type "colored".
                    val elementInfo1 = StickerInfo(
                        nextLayerId,
                        widthPercentToPixels(left),
                        heightPercentToPixels(top),
                        cLeft,
                        cTop,
                        rotation.toFloat(),
                        0.0f,
                        "",
                        "STICKER",
                        stickers!![i].layerIndex!!.toInt(),
                        0,
                        255,
                        0,
                        0,
                        0,
                        0,
                        stickers!![i].imageUrl ?: "",
                        "colored",
                        1,
                        0,
                        text,
                        "",
                        "",
                        null,
                        null
                    )

                    elementList.add(elementInfo1)
                }


                // texts load
                for (i in textInfos!!.indices) {
                    // get Data from Template Layout
                    // Calculate the delta values
                    val origX = textInfos!![i].x!!.toFloat()
                    val origY = textInfos!![i].y!!.toFloat()
                    val origWidth = textInfos!![i].width!!.toFloat()
                    val origHeight = textInfos!![i].height!!.toFloat()

                    // Example: on a 1080 x 600 canvas, x 10 gives cLeft 108.0, and y 10 with
                    // height 30 gives a span of 120, so cHeight is 60 + 120 = 180.
                    val cLeft = widthPercentToPixels(origX)
                    val cTop =heightPercentToPixels(origY)

                    val cWidth = widthSpan(origX, origWidth)
                    val cHeight = extendedHeightSpan(origY, origHeight)


                    var rotation = textInfos!![i].rotation!!.toFloat()

                    val textItemData1 = TextItemData(
                        nextLayerId,
                        textInfos!![i].text ?: "",
                        textInfos!![i].fontFamily ?: "",
                        Color.parseColor(textInfos!![i].colorHex),
                        100,
                        -16777216,
                        0,
                        "0",
                        -16777216,
                        0,
                        cLeft,
                        cTop,
                        cWidth,
                        cHeight,
                        rotation,
                        "TEXT",
                        textInfos!![i].layerIndex!!.toInt(),
                        0,
                        0,
                        0,
                        0,
                        0,
                        "",
                        "",
                        ""
                    )


                    textItemList.add(textItemData1)
                }
            }
            database.close()
            // Texts are put first and stickers after, so an id present in both keeps the sticker.
            extras = HashMap<Int, Any>()
            for (itemData in textItemList) {
                extras!!.put(itemData.id, itemData)
            }
            for (imageItemData in elementList) {
                extras!!.put(imageItemData.id, imageItemData)
            }
            return true

        }

        public override fun onPreExecute() {
            super.onPreExecute()
        }

        // Restores the saved stickers and text items onto the canvas.
        public override fun onPostExecute(o1: Boolean?) {
            super.onPostExecute(o1 as Boolean)
            try {
                val dialog: ProgressDialog? = progressDialog
                if (dialog != null) {
                    dialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Keys are sorted so elements are added in id order, later ids stacking above earlier
            // ones.
            val set = extras!!.keys
            val list = ArrayList(set)
            Collections.sort(list)
            val size: Int = list.size
            for (i in 0 until size) {
                val o: Any? = extras!!.get(list.get(i))
                if (o is StickerInfo) {
                    val stickerInfo: StickerInfo? = o as StickerInfo?
                    val wallPath: String? = stickerInfo!!.stickerPath
                    // A sticker with a path is a file on disk. A present file is placed; a missing
                    // one whose name, without ".png", has 7 or more characters raises the error
                    // dialog for users who have not bought; a shorter name is exported from a
                    // drawable by ExportTask first.
                    if (wallPath != "") {
                        val wall: File? = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            ".Poster Design Stickers/category1"
                        )
                        if (wall!!.exists() || wall.mkdirs()) {
                            if (wall.exists()) {
                                val currentFile: File? = File(wallPath)
                                if (currentFile!!.exists()) {
                                    val stickerView = StickerView(this@Banner_Editor)
                                    canvasLayout!!.addView(stickerView)
                                    stickerView.setPosition(xDim, yDim)
                                    stickerView.setCanvasSize(previewLayout!!.getWidth().toFloat(), previewLayout!!.getHeight().toFloat())
                                    stickerView.setFromAddText(false)
                                    stickerView.setMultiTouchEnabled(stickerView.resolveMultiTouch(false))
                                    stickerView.setComponentInfo(stickerInfo)
                                    stickerView.setId(IdGenerator.nextId())
                                    stickerView.setOffset(getOffsetX(), scale)
                                    stickerView.setListener(this@Banner_Editor)
                                    stickerView.setEditable(false)
                                } else if (currentFile.name.replace(".png", "").length >= 7) {
                                    if (shouldShowBannerAd()) {
                                        isSnapEnabled = true
                                        showErrorDialog()
                                        ignoreFlag(false)
                                    }
                                } else {
                                    // isSnapEnabled goes false while the export runs so the dialog
                                    // stays up; continue skips the count here, because ExportTask
                                    // adds it.
                                    isSnapEnabled = false
                                    ExportTask(o).execute(wallPath)
                                    continue
                                }
                            } else {
                                val currentFile: File? = File(wallPath)
                                if (currentFile!!.exists()) {
                                    val stickerView = StickerView(this@Banner_Editor)
                                    canvasLayout!!.addView(stickerView)
                                    stickerView.setPosition(xDim, yDim)
                                    stickerView.setCanvasSize(previewLayout!!.getWidth().toFloat(), previewLayout!!.getHeight().toFloat())
                                    stickerView.setFromAddText(false)
                                    stickerView.setMultiTouchEnabled(stickerView.resolveMultiTouch(false))
                                    stickerView.setComponentInfo(stickerInfo)
                                    stickerView.setId(IdGenerator.nextId())
                                    stickerView.setOffset(getOffsetX(), scale)
                                    stickerView.setListener(this@Banner_Editor)
                                    stickerView.setEditable(false)
                                } else if (currentFile.name.replace(".png", "").length >= 7) {
                                    if (shouldShowBannerAd()) {
                                        isSnapEnabled = true
                                        showErrorDialog()
                                        ignoreFlag(false)
                                    }
                                } else {
                                    isSnapEnabled = false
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
                            return
                        }
                    } else {
                        // An empty path means a bundled drawable, placed directly; it counts
                        // itself and continues past the shared count below.
                        try {
                            val stickerView = StickerView(this@Banner_Editor)
                            canvasLayout!!.addView(stickerView)
                            stickerView.setPosition(xDim, yDim)
                            stickerView.setCanvasSize(previewLayout!!.getWidth().toFloat(), previewLayout!!.getHeight().toFloat())
                            stickerView.setFromAddText(false)
                            stickerView.setComponentInfo(o)
                            stickerView.setId(IdGenerator.nextId())
                            stickerView.setOffset(getOffsetX(), scale)
                            stickerView.setListener(this@Banner_Editor)
                            stickerView.setEditable(false)
                            stickerView.setMultiTouchEnabled(stickerView.resolveMultiTouch(false))
                            overlayOpacity = getOverlayOpacity() + 1
                            continue
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            e.printStackTrace()
                            continue
                        }
                    }
                } else {
                    // Anything else is a text: it is placed and its values copied into the text
                    // fields, so the sliders reflect the last text loaded.
                    val textItemView = TextItemView(this@Banner_Editor)
                    canvasLayout!!.addView(textItemView)
                    textItemView.setCanvasSize(previewLayout!!.getWidth().toFloat(), previewLayout!!.getHeight().toFloat())
                    textItemView.setTVFromAddText(false)
                    val inner: TextItemData? = o as TextItemData?
                    textItemView.applyData(inner!!, false)
                    textItemView.setId(IdGenerator.nextId())
                    textItemView.setOffset(getOffsetX(), scale)
                    textItemView.setOnTvTouchCallbackListener(this@Banner_Editor)
                    textItemView.setEditable(false)
                    selectedIndex = inner.index
                    onIndexChanged(inner.index)
                    ignoreOpacity(inner.textAlpha)
                    setSelectedTab(inner.textShadowProgress)
                    maxProgress = inner.textAlpha
                    backgroundDrawable = inner.bgDrawable
                    backgroundAlpha = inner.backgroundAlpha
                    bannerName = inner.fontName
                    ignoreProgress(inner.backgroundColor)
                }
                // Counts the element just handled; branches that continued above counted already
                // or left it to ExportTask.
                overlayOpacity = getOverlayOpacity() + 1
            }
            // The dialog closes and the canvas shakes once when every element is counted and no
            // export is pending.
            if (extras!!.size == getOverlayOpacity() && isSnapEnabled) {
                val dialog: ProgressDialog? = progressDialog
                if (dialog != null) {
                    dialog.dismiss()
                }

                YoYo.with(Techniques.Shake).duration(700)
                    .repeat(1).playOn(canvasLayout)
            }
        }
    }

    // The banner ad and the paid-only content apply while nothing is purchased.
    fun shouldShowBannerAd(): Boolean = !isPurchased

    /**
     * Decodes the drawable named by the task's argument and saves it at the sticker's stickerPath,
     * then places the sticker in onPostExecute if the save worked.
     */
    private inner class ExportTask// constructor

        (// Variable Initialization
        var info: Any
    ) : AsyncTask<String, Any?, Boolean>() {
        var fileName: String? = null
        override fun doInBackground(vararg objects: String): Boolean {
            val resource: String = objects[0]
            fileName = (info as StickerInfo).stickerPath

            try {
                val bitmap: Bitmap? = BitmapFactory.decodeResource(
                    resources, resources.getIdentifier(
                        resource, "drawable",
                        packageName
                    )
                )
                // False when the drawable is not found or the save fails; an exception also ends
                // in false.
                return bitmap != null && AppHelper
                    .saveBitmapToFile(this@Banner_Editor, bitmap, fileName!!)
            } catch (ime: Exception) {
                ime.printStackTrace()
            }
            return false
        }

        override fun onPostExecute(result: Boolean?) {
            val exportResult = result
            super.onPostExecute(exportResult)

            // The element counts even when the export failed, so loading can still finish; only a
            // successful save adds a view.
            overlayOpacity = overlayOpacity + 1

            // The export that brings the count to the size of extras re-enables isSnapEnabled.
            if (extras!!.size == overlayOpacity) {
                isSnapEnabled = true
            }

            if (exportResult == true) {

                val stickerView = StickerView(
                    this@Banner_Editor
                )

                canvasLayout!!.addView(stickerView)
                stickerView.setPosition(xDim, yDim)
                stickerView.setCanvasSize(
                    previewLayout!!.width.toFloat(),
                    previewLayout?.height?.toFloat() ?: 0.0f
                )
                stickerView.setComponentInfo(info as StickerInfo)
                stickerView.id = IdGenerator.nextId()
                stickerView.setOffset(offsetX, scale)
                stickerView.setListener(this@Banner_Editor)
                stickerView.setEditable(false)
            }

            if (isSnapEnabled) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

    }

    // read template data according to select template
    inner class TemplateLoadTask : AsyncTask<String, Any?, Boolean>() {
        var index = 0
        var layerId = "1"

        override fun doInBackground(vararg param: String): Boolean {
            // With editMode 0 the first argument is the layer index and must parse as an integer;
            // from a template the first layer is used.
            if (editMode == 0) {
                index = param[0].toInt()
            } else {
                index = 0
            }

            val item = layers!![index]
            // The saved design's texts, stickers and background image are found by its template
            // id; the image is the selected path that loadCoverImage shows.
            activeStickerIndex = item.id
            coverId = SaveRunnable.backgroundFile(this@Banner_Editor, item.id).path
            tempPath = coverId
            colorName = item.colorName
            ignoreProgress(item.id)

            maxProgressValue = item.maxProgress
            strokeWidth = item.strokeWidth
            fontName = item.fontName


            val opacity = item.alpha
            lastTextValue = item.lastText
            fontColor = item.fontStyle
            textAlign = item.alignment
            textOutline = item.outline
            maxAlpha = opacity.toInt()
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)

            val profileCoverLoader = layerId.toInt()
            val layerString = profileCoverLoader.toString()

            // Only layers with origin "USER" load a background; any other origin leaves the canvas
            // as it is.
            when (layers!![index].origin) {
                "USER" -> {

                    when {
                        // From a template the draft name is the image url; otherwise the selected
                        // background path is loaded as a cover image.
                        editMode != 0 -> {
                            loadProfileImage(templateId, layerString, draftName, "created")
                        }

                        else -> {
                            loadCoverImage(
                                templateId,
                                layerString,
                                getSelectedPath(),
                                "created"
                            )
                        }
                    }
                }

            }
        }

        /**
         * A new dialog replaces any earlier one in progressDialog, so the load tasks dismiss this
         * one.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(this@Banner_Editor)
            if (progressDialog != null) {
                progressDialog!!.setMessage(resources.getString(R.string.plzwait))
            }

            if (progressDialog != null) {
                progressDialog!!.setCancelable(false)
            }
            if (progressDialog != null) {
                progressDialog!!.show()
            }
        }
    }


    @JvmField
    var seekBar: SeekBar? = null
    @JvmField
    var menuPanel: LinearLayout? = null
    @JvmField
    var titleTextView: TextView? = null
    @JvmField
    var valueTextView: TextView? = null
    @JvmField
    var currentValue = 0

}
