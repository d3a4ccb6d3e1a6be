package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import b.v.O

import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_Co
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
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

import app.banner.editor.core.common.ContentFragment
import app.banner.editor.core.common.AppHelper
import app.banner.editor.core.common.BannerCallback
import app.banner.editor.core.common.EditorCallback
import app.banner.editor.core.adapter.FontAdapter
import app.banner.editor.core.adapter.OverlayAdapter
import app.banner.editor.core.adapter.TextBgAdapter
import app.banner.editor.core.util.LayerInfo
import app.banner.editor.core.util.LocalDatabase
import app.banner.editor.core.util.SwipeTouchListener
import app.banner.editor.core.preference.LogoPreference
import app.banner.editor.core.permission.EditorListener
import app.banner.editor.core.permission.PermissionRequester
import app.banner.editor.core.sticker.StickerView
import app.banner.editor.core.recycler.CoverSelectionListener
import app.banner.editor.core.recycler.GestureListener
import app.banner.editor.core.recycler.ItemTouchAdapter
import app.banner.editor.core.graphics.DisplayUtils
import app.banner.editor.core.text.TextItemView

import java.lang.ref.WeakReference
import java.util.ArrayList

import uz.shift.colorpicker.LineColorPicker

/**
 * The activity itself listens for clicks and seek bar changes on most controls. Its handlers have
 * to tell the source view apart.
 */
class Banner_Editor : Cover_Base(), View.OnClickListener, EditorListener, SeekBar.OnSeekBarChangeListener,
        CoverSelectionListener, BannerCallback, EditorCallback, GestureListener, StickerView.StickerViewListener,
        TextItemView.TextItemListener {

    /**
     * Static fields are shared by all editors and point to views of the most recently created one.
     */
    companion object {
        var canvasLayout: RelativeLayout? = null
        val logTag: String = Banner_Editor::class.java.simpleName
        var instance: Banner_Editor? = null
        var previewImage3: ImageView? = null
        var containerLayout: FrameLayout? = null
    }

    var takePictureButton: ImageView? = null
    var shadowColorPicker: LineColorPicker? = null
    var cameraStickerButton: ImageView? = null
    var colorBackgroundButton: ImageView? = null
    var upDownButtonAlt: ImageButton? = null
    var upDownButton: ImageButton? = null
    var progressDialog: ProgressDialog? = null
    var previewImage: ImageView? = null
    var footerAnimation: AnimationDrawable? = null
    var bottomBar: RelativeLayout? = null
    var boldTypeface: Typeface? = null
    var alphaSeekBar: SeekBar? = null
    var backgroundSelectLayout: RelativeLayout? = null
    var bodyTypeface: Typeface? = null
    var sizeSeekBar: SeekBar? = null
    var canvasLayout2: RelativeLayout? = null
    var rotationSeekBar: SeekBar? = null
    var colorLayout: RelativeLayout? = null
    var blurSeekBar: SeekBar? = null
    var filterLayout: RelativeLayout? = null
    var decorView: View? = null
    var letterSpacingSeekBar: SeekBar? = null
    var fontPanel: RelativeLayout? = null
    var imagePath: String? = null
    var mediaPlayer: MediaPlayer? = null
    var alphaSeekBar2: SeekBar? = null
    var colorOpacityLayout: RelativeLayout? = null
    var shadowBlurSeekBar: SeekBar? = null
    var cornerLayout: RelativeLayout? = null
    var sessionPreferences: SharedPreferences? = null
    var cornerSeekBar: SeekBar? = null
    var coloredBackgroundLayout: RelativeLayout? = null
    var separatorLine: Cover_SaparateLine? = null
    var filterSeekBar: SeekBar? = null
    var dragPanelLayout: RelativeLayout? = null
    var textColorPicker: LineColorPicker? = null
    var shadowSeekBar: SeekBar? = null
    var alignPanel: RelativeLayout? = null
    var strokeColorPicker: LineColorPicker? = null
    var opacitySeekBar: SeekBar? = null
    var bottomPanel: RelativeLayout? = null
    var centerLayout: RelativeLayout? = null
    var hueSeekBar: SeekBar? = null
    var addStickerLayout: RelativeLayout? = null
    var addTextLayout: RelativeLayout? = null
    var toolbarLayout: LinearLayout? = null
    var doneButton: TextView? = null
    var artworkSelectLayout: RelativeLayout? = null
    var colorPanel: LinearLayout? = null
    var backgroundPanel: LinearLayout? = null
    var resetButton: ImageButton? = null
    var buttonBarLayout: LinearLayout? = null
    var editImage: ImageView? = null
    var tutorialButton: ImageButton? = null
    var filterBar: LinearLayout? = null
    var duplicateTextImage: ImageView? = null
    var fontsPanel: LinearLayout? = null
    var fontSpacingPanel: LinearLayout? = null
    var colorOpacityPanel: LinearLayout? = null
    var backgroundLayout: LinearLayout? = null
    var contentFragment: ContentFragment? = null
    var tabLabel1: TextView? = null
    var bottomBar2: LinearLayout? = null
    var logoLayout: LinearLayout? = null
    var controlTextView: TextView? = null
    var fontsPanel2: LinearLayout? = null
    var timer: Handler? = null
    var tabLabel2: TextView? = null
    var seekBarHandle: LinearLayout? = null
    var tabLabel3: TextView? = null
    var colorBar: LinearLayout? = null
    var handlerRunnable: Runnable? = null
    var tabLabel4: TextView? = null
    var effectsPanel: LinearLayout? = null
    var tabLabel5: TextView? = null
    var optionsLayout: LinearLayout? = null
    var positionId: Int = 0
    var tabLabel6: TextView? = null
    var tabLabel7: TextView? = null
    var bottomSheet: LinearLayout? = null
    var categoryId: Int = 0
    var tabLabel8: TextView? = null
    var blurProgress: Int = 0
    var tabLabel9: TextView? = null
    var tabLabel10: TextView? = null
    var tabLabel11: TextView? = null
    var animationIn: Animation? = null
    var animationOut: Animation? = null
    var backgroundColorPicker: LineColorPicker? = null
    var colorOpacityText: TextView? = null
    var backgroundMode: String? = null
    lateinit var logoPreference1: LogoPreference
    var backIcon: ImageView? = null
    var logoPrefs: SharedPreferences? = null
    var tempPath: String? = null
    var previewImage2: ImageView? = null
    var aspectRatio: String? = null
    var activeStickerIndex: Int = 0
    var fontAdapter: FontAdapter? = null
    var overlayAdapter: OverlayAdapter? = null
    var canvasWidth: Float = 0.0f
    var textBgAdapter: TextBgAdapter? = null
    var canvasHeight: Float = 0.0f
    var backgroundButton: ImageView? = null
    var scrollView: ScrollView? = null
    var footerLayout: LinearLayout? = null
    var stickerInfos: ArrayList<Banner_StickerInfo> = ArrayList()
    var layers: List<LayerInfo> = ArrayList()
    val fragmentReferences: ArrayList<WeakReference<Fragment>> = ArrayList()
    var textInfos: ArrayList<Cover_TextInfo> = ArrayList()
    /**
     * Matches the start progress 90 given to filterSeekBar in onCreate. Its range there is 0..290.
     */
    var tailProgress: Int = 90
    var textColor: Int = Color.parseColor("#ffffff")
    /**
     * Passed to ImageView.setImageAlpha, which takes 0..255.
     */
    var imageAlpha: Int = 80
    var draftName: String = ""
    /**
     * Shared by the editor's bitmap decodes. onCreate sets inScaled to false.
     */
    val decodeOptions: BitmapFactory.Options = BitmapFactory.Options()
    var colorStrings: Array<String>? = null
    var defaultColor: Int = 0
    var coverId: String? = null

    /**
     * Finds the editor views, wires listeners, colour pickers and sliders,
     * and loads the initial content chosen by the intent extras.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN. Passing it as both value and mask
        // turns only that flag on.
        window.setFlags(1024, 1024)
        setContentView(R.layout.banner_create_poster)
        // Mode 0 is Context.MODE_PRIVATE.
        sessionPreferences = getSharedPreferences("mysession", 0)
        PermissionRequester(this, this)
        decorView = window.decorView
        logoPreference1 = LogoPreference(applicationContext)
        logoPrefs = logoPreference1.loadPreferences()
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        canvasWidth = outMetrics.widthPixels.toFloat()
        // Screen height less 105 dp converted to pixels. If dpToPx returns 315, a 1920 px screen
        // gives 1605.
        canvasHeight = outMetrics.heightPixels - DisplayUtils.dpToPx(this, 105.0f)
        boldTypeface = AppHelper.loadBoldTypeface(this)
        containerLayout = findViewById(R.id.lay_container)
        footerLayout = findViewById(R.id.footer)
        // The footer background must be an AnimationDrawable. A null or other drawable makes this
        // cast throw.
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
        optionsLayout = findViewById(R.id.lay_sticker)
        backgroundLayout = findViewById(R.id.lay_background)
        cornerLayout = findViewById(R.id.lay_handletails)
        bottomBar2 = findViewById(R.id.seekbar_container)
        seekBarHandle = findViewById(R.id.seekbar_handle)
        val relativeLayout = findViewById<RelativeLayout>(R.id.shape_rel)
        filterSeekBar = findViewById(R.id.seek_tailys)
        alphaSeekBar = findViewById(R.id.alpha_seekBar)
        opacitySeekBar = findViewById(R.id.seekBar3)
        shadowSeekBar = findViewById(R.id.seekBar_shadow)
        cornerSeekBar = findViewById(R.id.seekTextCurve)
        hueSeekBar = findViewById(R.id.hue_seekBar)
        shadowBlurSeekBar = findViewById(R.id.seekShadowBlur)
        previewImage = findViewById(R.id.trans_img)
        // These five sliders get their listeners before their start values are set below, so those
        // assignments may reach onProgressChanged. Rotation and blur get theirs only after their
        // values are set.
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
        val yoYo = Techniques.Shake
        YoYo.with(yoYo).duration(1200L).repeat(2).playOn(previewImage3)
        bottomSheet = findViewById(R.id.lay_textEdit)
        sizeSeekBar = findViewById(R.id.seekBar2)
        textColorPicker = findViewById(R.id.picker)
        strokeColorPicker = findViewById(R.id.picker1)
        shadowColorPicker = findViewById(R.id.pickerShadow)
        backgroundColorPicker = findViewById(R.id.pickerBg)
        colorLayout = findViewById(R.id.lay_color)
        coloredBackgroundLayout = findViewById(R.id.lay_hue)
        controlTextView = findViewById(R.id.txtControlText)
        colorOpacityText = findViewById(R.id.txtColorOpacity)
        letterSpacingSeekBar = findViewById(R.id.seekLetterSpacing)
        alphaSeekBar2 = findViewById(R.id.seekLineSpacing)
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
        val loadStickerColors = AppHelper.loadStickerColors()
        overlayAdapter = OverlayAdapter(this, loadStickerColors)
        val recyclerView = findViewById<RecyclerView>(R.id.overlay_recylr)
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the list is not reversed.
        recyclerView.layoutManager = LinearLayoutManager(this, 0, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = overlayAdapter
        recyclerView.addOnItemTouchListener(
            ItemTouchAdapter(
                this,
                OverlayRecyclerTouchListener(this)
            )
        )
        val stickerManager = supportFragmentManager
        val stickerTransaction = stickerManager.beginTransaction()
        // Lookup by tag finds a fragment the manager already holds under this tag, such as one
        // restored when the activity is recreated.
        val oldStickerFragment = stickerManager.findFragmentByTag("sticker_main") as StickerFragment?
        if (oldStickerFragment != null) {
            stickerTransaction.c(oldStickerFragment)
        }

        val stickerFragment: StickerFragment = StickerFragment.newInstance()
        // Weak references let these fragments be collected once the fragment manager no longer
        // holds them.
        fragmentReferences.add(WeakReference<Fragment>(stickerFragment))
        stickerTransaction.add(R.id.frameContainerSticker, stickerFragment, "sticker_main")
        // Any exception here is printed and onCreate continues. The background panel is set up the
        // same way.
        try {
            stickerTransaction.b()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val backgroundManager = supportFragmentManager
        val backgroundTransaction = backgroundManager.beginTransaction()
        val oldBackgroundFragment =
            backgroundManager.findFragmentByTag("inback_category_frgm") as BackgroundCategoryFragment?
        if (oldBackgroundFragment != null) {
            backgroundTransaction.c(oldBackgroundFragment)
        }

        val backgroundFragment: BackgroundCategoryFragment = BackgroundCategoryFragment.newInstance()
        fragmentReferences.add(WeakReference<Fragment>(backgroundFragment))
        backgroundTransaction.add(R.id.frameContainerBackground, backgroundFragment, "inback_category_frgm")
        try {
            backgroundTransaction.b()
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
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
        val stringArray = resources.getStringArray(R.array.fonts_array)
        fontAdapter = FontAdapter(this, stringArray)
        fontAdapter!!.notifyDataSetChanged()
        val gridView = findViewById<View>(R.id.font_gridview) as GridView
        gridView.adapter = this.fontAdapter
        this.fontAdapter?.itemListener = FontGridItemListener(this)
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
        contentFragment = ContentFragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.lay_container, contentFragment!!, "fragment")
        beginTransaction.a()
        this.resetButton?.setOnClickListener(ResetClickListener(this))
        this.tutorialButton?.setOnClickListener(TutorialClickListener(this))
        bindViews()
        this.decorView!!.setOnSystemUiVisibilityChangeListener(SystemUiListener(this))
        // First start: play the intro sound and remember that it was played
        if (logoPreference1.getInt(AppHelper.firstRunKey(), 0) == 0) {
            try {
                this.mediaPlayer = MediaPlayer.create(this, R.raw.banner_editor)
                mediaPlayer?.start()
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
            // Written after the try, so a failed or missing sound still counts as the first run
            // and is never tried again.
            logoPreference1.putInt(AppHelper.firstRunKey(), 1)
            previewImage3?.postDelayed(ShowTutorialRunnable(this), 2000L)
        }
        O.a(applicationContext)
        // Overwritten by each newly created editor.
        instance = this
        // Bitmaps decoded with decodeOptions keep their pixel size and are not scaled to the
        // screen density.
        decodeOptions.inScaled = false
        bodyTypeface = AppHelper.loadBodyTypeface(this)
        // createFromAsset throws if font/NexaBold.otf is absent from the assets.
        val createFromAsset = Typeface.createFromAsset(this.assets, "font/NexaBold.otf")
        val headerText = findViewById<View>(R.id.txtheader) as TextView
        headerText.typeface = createFromAsset

        categoryId = intent.getIntExtra("cat_id", 0)
        positionId = intent.getIntExtra("pos_id", 0)

        // categoryId is 0 when "cat_id" is absent. Then "loadUserFrame" decides between the
        // user-frame branch and the database-layer branch.
        if (categoryId != 0) {
            val template = intent.getParcelableExtra<Parcelable>("template")
            textInfos = intent.getParcelableArrayListExtra("mText")
            stickerInfos = intent.getParcelableArrayListExtra("sticker")
            tempPath = intent.getStringExtra("profile")
            // Throws if the "template" extra is missing or is not a Banner_Co.
            val cover_co = template as Banner_Co
            // coverId and draftName both take the template name. A null name becomes "".
            coverId = cover_co.getTemplateName() ?: ""
            // The template index must be a numeric string. A null fails the !! and other text
            // throws NumberFormatException.
            activeStickerIndex = Integer.parseInt(cover_co.getTemplateIndex()!!)
            draftName = cover_co.getTemplateName() ?: ""
            aspectRatio = cover_co.getRatio()
            // The dialog cannot be dismissed by back or by touching outside it.
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(this.resources.getString(R.string.plzwait))
            progressDialog?.setCancelable(false)
            progressDialog?.show()
            loadCreatedTemplate(aspectRatio, backgroundMode, this.tempPath, "created")
        } else if (intent.getBooleanExtra("loadUserFrame", false)) {
            // Throws if the intent carries no extras.
            val extras2 = intent.extras!!
            // A null ratio also goes this way. The else-if below is the exact complement, so one
            // of the two branches always runs.
            if (extras2.getString("ratio") != "cropImg") {
                aspectRatio = extras2.getString("ratio")
                backgroundMode = extras2.getString("position")
                tempPath = extras2.getString("profile")
                imagePath = extras2.getString("hex")
                this.loadProfileImage(aspectRatio, backgroundMode, this.tempPath, "nonCreated")
            } else if (extras2.getString("ratio") == "cropImg") {
                // The crop path has no ratio, profile or hex extras, so fixed values stand in for
                // them. The bitmap comes from the temp image path.
                aspectRatio = ""
                backgroundMode = "1"
                tempPath = "Temp_Path"
                this.imagePath = ""
                applyBannerBitmap(
                    DisplayUtils.loadScaledBitmap(AppHelper.tempImagePath(), canvasWidth.toInt(), canvasHeight.toInt()),
                    "nonCreated"
                )
            }
        } else {
            // Throws if the intent carries no extras.
            val extras3 = intent.extras!!
            extras3.getString("Temp_Type")
            val database = LocalDatabase.getInstance(applicationContext)
            this.layers = database.getLayers("USER")
            // The database is closed as soon as the user layers are read. Only the returned list
            // is used afterwards.
            database.close()
            val position = intent.getIntExtra("position", 0)
            // Posting defers the position step until after onCreate returns and the view is in the
            // message loop.
            this.centerLayout!!.post(PositionRunnable(this, position))
        }
        // colorStrings is null unless filled before this point, so the !! throws without it.
        // Color.parseColor throws IllegalArgumentException on any entry it cannot parse.
        val colors = IntArray(this.colorStrings!!.size)
        for (j in colors.indices) {
            colors[j] = Color.parseColor(this.colorStrings!![j])
        }
        this.textColorPicker!!.setColors(colors)
        this.strokeColorPicker!!.setColors(colors)
        this.shadowColorPicker!!.setColors(colors)
        this.backgroundColorPicker!!.setColors(colors)
        this.textColorPicker!!.setSelectedColor(this.textColor)
        this.strokeColorPicker!!.setSelectedColor(this.defaultColor)
        // Index 5 is used for both shadow and background, so colorStrings needs at least six
        // entries, or this throws ArrayIndexOutOfBoundsException.
        this.shadowColorPicker!!.setSelectedColor(colors[5])
        this.backgroundColorPicker!!.setSelectedColor(colors[5])
        val selectedColor = this.textColorPicker!!.color
        val selectedColor2 = this.strokeColorPicker!!.color
        val selectedColor3 = this.shadowColorPicker!!.color
        val selectedColor4 = this.backgroundColorPicker!!.color
        this.applyTextColor(selectedColor)
        this.applyTextColor(selectedColor2)
        this.updateEnabledChildren(selectedColor3)
        this.applyChildColor(selectedColor4)
        // Listeners are attached only after the initial colours are selected and applied, so that
        // setup does not reach ColorChangeListener. The first argument tells the pickers apart: 0
        // stroke, 1 text, 2 shadow, 3 background.
        this.strokeColorPicker!!.setOnColorChangedListener(ColorChangeListener(0, this))
        this.textColorPicker!!.setOnColorChangedListener(ColorChangeListener(1, this))
        this.shadowColorPicker!!.setOnColorChangedListener(ColorChangeListener(2, this))
        this.backgroundColorPicker!!.setOnColorChangedListener(ColorChangeListener(3, this))
        val viewAllLayout = findViewById<View>(R.id.viewall_layout) as FrameLayout
        this.separatorLine = findViewById<View>(R.id.guidelines) as Cover_SaparateLine
        val rellativeLayout = findViewById<View>(R.id.rellative) as RelativeLayout
        this.scrollView = findViewById<View>(R.id.lay_scroll) as ScrollView
        this.scrollView!!.setOnTouchListener(ScrollTouchListener(this))

        // -1 is MATCH_PARENT, -2 is WRAP_CONTENT, and rule 13 is CENTER_IN_PARENT, so the scroll
        // area spans the width and is centred.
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
        val leftButton = findViewById<View>(R.id.btnLeft)
        // All eight arrow buttons get the same SwipeTouchListener arguments and differ only in
        // their callback.
        leftButton.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, LeftSwipeCallback(this)))
        imageButton2.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, UpCallback(this)))
        imageButton.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, RightCallback(this)))
        imageButton3.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, DownCallback(this)))
        imageButton4.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, LeftSmallCallback(this)))
        imageButton5.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, RightSmallCallback(this)))
        imageButton6.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, UpSmallCallback(this)))
        imageButton7.setOnTouchListener(SwipeTouchListener(200, 100, this.separatorLine!!, DownSmallCallback(this)))
        // With no arguments, Handler binds to the looper of the calling thread, here the main
        // thread.
        this.timer = Handler()
        this.handlerRunnable = StartupRunnable(this)
        // Started last, after the fade durations have been set on footerAnimation.
        startFooterAnimation()
    }
}
