package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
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
import androidx.core.content.ContextCompat
import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import LeaveDialogListener
import app.banner.editor.kit.ads.AdLoader
import app.banner.editor.kit.callback.ContainerHideRunnable
import app.banner.editor.kit.callback.DismissDialogListener
import app.banner.editor.kit.callback.EditorCleanupRunnable
import app.banner.editor.kit.callback.PanelPostRunnable
import app.banner.editor.kit.color.ColorChangeListener
import app.banner.editor.kit.content.BannerActionListener
import app.banner.editor.kit.content.BannerUpdateListener
import app.banner.editor.kit.content.ContentFragment
import app.banner.editor.kit.cover.CoverSelectionListener
import app.banner.editor.kit.cover.CoverUpdateListener
import app.banner.editor.kit.layer.TextItemData
import app.banner.editor.kit.sticker.StickerView
import app.banner.editor.kit.text.TextItemView
import uz.shift.colorpicker.LineColorPicker

// This part of the Banner_Editor class covers back-press handling, lifecycle cleanup,
// and the helpers for the bottom panels, text colour and tab labels.
// Members this part uses from elsewhere in the class:
//   fun refreshLayout()
//   fun collapsePanel()
//   fun centerScrollView()
//   fun getImmersiveFlags(): Int
//   fun forceGarbageCollect()
class Banner_Editor : Cover_Base(), View.OnClickListener, ColorChangeListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, BannerActionListener,
    BannerUpdateListener, CoverUpdateListener, StickerView.StickerViewListener,
    TextItemView.TextItemViewListener {

    /**
     * Companion fields are static: one value shared by all instances, and they outlive any single
     * activity.
     */
    companion object {
        @JvmField
        var canvasLayout: RelativeLayout? = null
        @JvmField
        val logTag: String
        @JvmField
        var preview3Image: ImageView? = null
        @JvmField
        var containerLayout: FrameLayout? = null
    }

    var animationIn: Animation? = null
    var animationOut: Animation? = null
    var anchorView: View? = null
    var adLoader: AdLoader? = null
    var artworkSelectLayout: RelativeLayout? = null
    var backgroundSelectLayout: RelativeLayout? = null
    var bottomBar: RelativeLayout? = null
    var logoLayout: LinearLayout? = null
    var addStickerLayout: RelativeLayout? = null
    var addTextLayout: RelativeLayout? = null
    var actionRow: LinearLayout? = null
    var cornerBar: LinearLayout? = null
    var centerLayout: RelativeLayout? = null
    var dragPanelLayout: RelativeLayout? = null
    var infoTextView: TextView? = null
    var captionTextView: TextView? = null
    var effectsPanel: LinearLayout? = null
    var optionsLayout: LinearLayout? = null
    var cornerLayout: RelativeLayout? = null
    var bottomPanel: RelativeLayout? = null
    var alignPanel: RelativeLayout? = null
    var alphaSeekBar: SeekBar? = null
    var sizeSeekBar: SeekBar? = null
    var hueSeekBar: SeekBar? = null
    var spacingSeekBar: SeekBar? = null
    var letterSpacingSeekBar: SeekBar? = null
    var alphaSeekBar2: SeekBar? = null
    var shadowBlurSeekBar: SeekBar? = null
    var shadowSeekBar: SeekBar? = null
    var cornerSeekBar: SeekBar? = null
    var bottomSheet: LinearLayout? = null
    var bottomBar2: LinearLayout? = null
    var blurSeekBar: SeekBar? = null
    var backgroundLayout: LinearLayout? = null
    var previewImage: ImageView? = null
    var currentView: View? = null
    var separatorLine: Cover_SaparateLine? = null
    var boldTypeface: Typeface? = null
    var bodyTypeface: Typeface? = null
    var colorPanel: LinearLayout? = null
    var fontsPanel2: LinearLayout? = null
    var toolbarLayout: LinearLayout? = null
    var buttonBarLayout: LinearLayout? = null
    var colorOpacityPanel: LinearLayout? = null
    var fontPanel: RelativeLayout? = null
    var colorBar: LinearLayout? = null
    var toolPanel: RelativeLayout? = null
    var toolRow: LinearLayout? = null
    var editImage: ImageView? = null
    var duplicateTextImage: ImageView? = null
    var colorOpacityText: TextView? = null
    var colorsLabel: TextView? = null
    var alignText: TextView? = null
    var bgLabel: TextView? = null
    var curveLabel: TextView? = null
    var fontsControlLabel: TextView? = null
    var fontsStyleLabel: TextView? = null
    var filterLabel: TextView? = null
    var colorStrings: Array<String>? = null
    var contentFragment: ContentFragment? = null
    var backgroundButton: ImageView? = null
    var backIcon: ImageView? = null
    var currentFilePath: String? = null
    var imagePath: String? = null
    var colorHintText: TextView? = null
    var scrollView: ScrollView? = null
    var stickers: ArrayList<Banner_StickerInfo>? = ArrayList()
    var layers: MutableList<TextItemData>? = ArrayList()
    var textInfos: ArrayList<Cover_TextInfo>? = ArrayList()
    /**
     * White until a selected text item sets a colour through applyTextColor.
     */
    var backgroundColor = Color.parseColor("#ffffff")
    /**
     * Starts true, so a fresh editor counts as saved until something changes it.
     */
    var isSaved = true
    var defaultColor: Int = 0
    val defaultStrokeColor = Color.parseColor("#4149b6")
    var extras: HashMap<Int, Any>? = null
    var backgroundDrawable = "0"
    var bannerName = ""
    var draftName = ""
    var toggleButton: ImageButton? = null
    var backButton: ImageButton? = null
    var textShadowProgress: Int = 0
    var backgroundAlpha: Int = 0
    var textColorPicker: LineColorPicker? = null
    var strokeColorPicker: LineColorPicker? = null
    var backgroundPanel: LinearLayout? = null
    var footerAnimation: AnimationDrawable? = null
    var mediaPlayer: MediaPlayer? = null
    var decorView: View? = null

    override fun onBackPressed() {
        // The fragment manager is checked before any panel, so while b() reports one or more, back
        // only calls d() and no panel changes.
        if (supportFragmentManager.b() >= 1) {
            supportFragmentManager.d()
            return
        }

        when {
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
            optionsLayout!!.visibility == View.VISIBLE -> {
                optionsLayout!!.visibility = View.GONE
                colorHintText!!.visibility = View.VISIBLE
                addStickerLayout!!.setBackgroundResource(R.drawable.banner_trans_bg)
                preview3Image?.visibility = View.VISIBLE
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
                // Slides the container left by its own right edge, moving it fully off screen over
                // 200 ms.
                containerLayout?.animate()
                    ?.translationX(-(containerLayout?.right ?: 0).toFloat())
                    ?.setDuration(200L)
                    ?.setInterpolator(AccelerateInterpolator())
                    ?.start()
                // Posted with the same 200 ms as the slide, so the runnable runs only once the
                // slide has finished.
                Handler().postDelayed(ContainerHideRunnable.INSTANCE, 200L)
                return
            }
        }
        // Reached only when no branch above returned.
        showLeaveConfirmDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Throwable is caught so a failing cleanup step cannot crash teardown; super.onDestroy()
        // has already run.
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
            // The collections are cleared in place rather than nulled, so any other holder of
            // these lists also sees them empty.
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

            // Runs on a new background thread, so the rest of this method does not wait for it.
            Thread(EditorCleanupRunnable(this)).start()

            d.d.a.c_2.b(this).b()
            forceGarbageCollect()

        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Called again outside the try so it still runs when a step above throws.
        forceGarbageCollect()
    }

    override fun onPause() {
        super.onPause()
        // Stopped while paused and restarted in onResume; the isRunning checks keep start and stop
        // from repeating on an animation already in that state.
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

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Throws if decorView was never assigned before the window first gains focus.
            val view = decorView!!
            getImmersiveFlags()
            // Immersive sticky full screen with hidden navigation and status bars
            view.systemUiVisibility = 5894
        }
    }

    override fun onLayoutDone() {}

    fun onIndexChanged(index: Int) {}

    fun filePath(): String? = currentFilePath

    fun showLeaveConfirmDialog() {
        // The dialog offers Leave and Save; the two listeners differ only in their first argument,
        // 0 and 1.
        c.a.a.o(this, 3)
            .f("Are you sure?")
            .d("We notice that your work not saved! Please Tap \"SAVE\" to save your creation")
            .b("Leave")
            .c("Save")
            .a(LeaveDialogListener(0, this))
            .b(LeaveDialogListener(1, this))
            .show()
    }

    fun setSelectedTab(selectedTab: Int) {
        // The tab index is stored in textShadowProgress; readers of that field get the tab.
        textShadowProgress = selectedTab
    }

    fun bannerTitle(): String = bannerName

    fun showErrorDialog2() {
        // Cancelable, so back or an outside tap closes it as well as the Yes button.
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.cover_errorr_dialog)
        val freeTextView = dialog.findViewById<TextView>(R.id.txt_free)
        val yesButton = dialog.findViewById<Button>(R.id.btn_yes)
        // The cast throws if R.id.txterorr is not a TextView in this layout.
        val errorTextView = dialog.findViewById<View>(R.id.txterorr) as TextView
        errorTextView.setTypeface(appTypeface())
        freeTextView.setTypeface(appTypeface())
        yesButton.setTypeface(appTypeface())
        yesButton.setOnClickListener(DismissDialogListener(this, dialog))
        dialog.show()
    }

    /**
     * Every selected child on the canvas gets the colour, not just the first; nothing happens
     * while canvasLayout is null.
     */
    fun applyTextColor(color: Int) {
        if (canvasLayout != null) {
            for (i in 0 until canvasLayout!!.childCount) {
                val child = canvasLayout!!.getChildAt(i)
                if (child is TextItemView && child.isItemSelected()) {
                    child.setTvTextColor(color)
                    // For text items the colour is stored in backgroundColor and mirrored in
                    // textColorPicker.
                    backgroundColor = color
                    textColorPicker!!.setSelectedColor(color)
                }

                if (child is StickerView && child.isItemSelected()) {
                    child.setStColor(color)
                    // For stickers it goes to defaultColor and strokeColorPicker instead.
                    defaultColor = color
                    strokeColorPicker!!.setSelectedColor(color)
                }
            }
        }
    }

    fun currentFragment(): ContentFragment? = contentFragment

    fun openAppSettings() {
        // Builds the intent for this app's details screen, with data of the form
        // "package:<packageName>".
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", packageName, null as String?)
        intent.data = uri
        // The result comes back through onActivityResult with request code 101.
        startActivityForResult(intent, 101)
    }

    fun draftTitle(): String = draftName

    fun hideBottomPanel() {
        toggleButton!!.animate().setDuration(500L).start()
        toggleButton!!.setBackgroundResource(R.drawable.banner_text_drag_up)
        bottomPanel!!.startAnimation(animationIn)
        bottomSheet!!.visibility = View.GONE
        bottomPanel!!.requestLayout()
        bottomPanel!!.postInvalidate()
        // Queued on the UI thread, so PanelPostRunnable runs after this method returns, once the
        // layout request above has been posted.
        bottomPanel!!.post(PanelPostRunnable(this))
    }

    fun setSelectedView(view: View?) {
        anchorView = view
    }

    override fun refreshEditor() {
        refreshLayout()
    }

    fun imageFile(): String? = imagePath

    /**
     * Marks the caption tab as selected and resets the other six labels to the normal colour.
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

}
