package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import com.zallaro.covermaker.thumbnailmaker.adapter.BackgroundAdapter
import com.zallaro.covermaker.thumbnailmaker.banner_customlistener.Banner_TVAutoFit
import com.zallaro.covermaker.thumbnailmaker.banner_customlistener.TextItemData
import com.zallaro.covermaker.thumbnailmaker.callback.CoverEditListener
import com.zallaro.covermaker.thumbnailmaker.callback.CoverSelectionListener
import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.helper.AppHelper
import com.zallaro.covermaker.thumbnailmaker.helper.EditorActionListener
import com.zallaro.covermaker.thumbnailmaker.helper.EditorStateListener
import com.zallaro.covermaker.thumbnailmaker.listener.EditorListener
import com.zallaro.covermaker.thumbnailmaker.preference.LogoPreference
import com.zallaro.covermaker.thumbnailmaker.sticker.StickerView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.utils.DisplayUtils

import d.j.b.a.a.l_2

import uz.shift.colorpicker.LineColorPicker

class Banner_Editor : Cover_Base(), View.OnClickListener,
    EditorListener,
    SeekBar.OnSeekBarChangeListener,
    CoverSelectionListener,
    EditorActionListener, EditorStateListener, CoverEditListener, StickerView.StickerViewListener,
    Banner_TVAutoFit.TextItemListener {
    // ---------------------------------- Views ---------------------------------
    var hintTextView: TextView? = null
    var infoTextView: TextView? = null
    private var backButton: ImageButton? = null
    var captionTextView: TextView? = null
    var fontsControlLabel: TextView? = null
    var fontsStyleLabel: TextView? = null
    var colorText: TextView? = null
    var colorsLabel: TextView? = null
    var curveLabel: TextView? = null
    var relativeLayout2: RelativeLayout? = null
    var cornerLayout: RelativeLayout? = null
    private var effectsPanel: LinearLayout? = null
    private var fontPanel: RelativeLayout? = null
    private var colorPanel: RelativeLayout? = null
    var canvasView: BackgroundAdapter? = null
    var scrollView: ScrollView? = null
    var textColorPicker: LineColorPicker? = null
    private var logoLayout: LinearLayout? = null
    private var bottomBar2: LinearLayout? = null
    private var bottomPanel: RelativeLayout? = null
    private var spacingLayout: LinearLayout? = null
    var alignText: TextView? = null
    private var alignPanel: RelativeLayout? = null
    var strokeLineColor: LineColorPicker? = null
    var alphaSeekBar: SeekBar? = null
    var backgroundLayout: LinearLayout? = null
    private var separatorLine: Cover_SaparateLine? = null
    var fontsPanel2: LinearLayout? = null
    private var imageLayout: RelativeLayout? = null
    var hueSeekBar: SeekBar? = null
    private var actionRow: LinearLayout? = null
    var interstitialAd: l_2? = null
    private var decorView: View? = null
    var backgroundAlphaSeekBar: SeekBar? = null
    var shadowSeekBar: SeekBar? = null
    private var optionsLayout: LinearLayout? = null
    var toolsLayout: LinearLayout? = null
    var sizeSeekBar: SeekBar? = null
    var maxWidthSeekBar: SeekBar? = null
    var rotationSeekBar: SeekBar? = null
    var letterSpacingSeekBar: SeekBar? = null
    var imageTab: TextView? = null
    var countText: TextView? = null
    var bgLabel: TextView? = null
    var bgTab: TextView? = null

    // --------------------------------- Internal state ----------------------------------
    var aspectRatio: String? = null
    var isEditingText = false
    var selectionActive = false
    var hasCroppedImage = false
    /**
     * The starting alpha for images is 80, on the 0 to 100 scale the seek bars use.
     */
    var imageAlpha = 80
    var textShadowProgress = 0
    var backgroundAlpha = 0
    /**
     * This holds the selected text's alpha, copied from getTvTextAlpha in selectView.
     */
    var maxProgress = 100
    var backgroundColor = Color.parseColor("#ffffff")
    var bannerName: String = ""
    var defaultColor = Color.parseColor("#ffffff")
    private var positionId = 0
    private var categoryId = 0
    var offsetX = 1f
    var offsetY = -1f
    var isSaved = true
    var loadedCount = 0
    var overlayScale = 0
    var anchorView: View? = null
    var backgroundMode: String? = null
    var imagePath: String? = null
    var tempPath: String? = null
    var canvasWidth = 0f
    var canvasHeight = 0f
    private val defaultSize = 50
    var scaleFactor = 0f
    val decodeOptions = BitmapFactory.Options()
    var pendingText: String = ""
    var selectedText: String = ""
    /**
     * These are the palette colours as hex strings for Color.parseColor, from white through greys,
     * yellows, greens and teals to reds.
     */
    var colorCodes = arrayOf(
        "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
        "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
        "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666",
        "#ff3333", "#ff0033", "#cc0033"
    )
    var backgroundDrawable: String = "0"
    var preferences: SharedPreferences? = null

    // ----------------------------------- Logo preference ---------------------
    private lateinit var logoPreference1: LogoPreference

    // -------------------------------------- Handlers -----------------------------------
    var handler: Handler? = null
    var runnable: Runnable? = null

    companion object {
        /**
         * Because this lives in the companion, every instance of this editor shares it, and the
         * overlay and selection loops read it directly.
         */
        var canvasLayout: RelativeLayout? = null
    }

    // ================================= Animation drawables =============================
    var footerAnimation: AnimationDrawable? = null

    // ==================================================================================================
    fun selectView(view: View?, string: String?) {
        anchorView = view
        // "hideboder" clears the selection state of the other children before this view becomes
        // the anchor. "nonCreated" skips that step.
        if (string == "hideboder") {
            clearChildSelection()
        }
        // These counters restart for each newly selected view, so overlay steps from an earlier
        // selection do not carry over.
        overlayScale = 0
        loadedCount = 0
        anchorView = view
        slideOutZPanel()
        if (view is StickerView) {
            effectsPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
            // A sticker's colour, alpha and hue are copied into the controls, so they show the
            // selected sticker's current values.
            defaultColor = (view as StickerView).getStColor()
            strokeLineColor!!.setSelectedColor(defaultColor)
            alphaSeekBar!!.progress = (view as StickerView).getStAlphaProg()
            hueSeekBar!!.progress = (view as StickerView).get_sticker_HueProg()
        }
        if (view is Banner_TVAutoFit) {
            effectsPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            // The text colour is mirrored into both backgroundColor and the text colour picker, so
            // the picker opens on the current colour.
            backgroundColor = (view as Banner_TVAutoFit).getTvTextColor()
            textColorPicker!!.setSelectedColor(backgroundColor)
            bannerName = (view as Banner_TVAutoFit).getTextFontName()
            val textColor = (view as Banner_TVAutoFit).getTvTextColor()
            (view as Banner_TVAutoFit).getTvTextShadowColor()
            textShadowProgress = (view as Banner_TVAutoFit).getTvTextShadowProg()
            maxProgress = (view as Banner_TVAutoFit).getTvTextAlpha()
            backgroundDrawable = (view as Banner_TVAutoFit).getTvBgDrawable()
            backgroundAlpha = (view as Banner_TVAutoFit).getTvBgAlpha()
            val rotation = view.rotation
            val tvBgColor = (view as Banner_TVAutoFit).getTvBgColor()
            canvasView?.let {
                // A position of 500 means no background drawable is highlighted; it is used when
                // the drawable is "0" or its alpha is 0. Otherwise the "btxt" prefix is stripped
                // and the rest parsed, so "btxt7" selects position 7. Any other format makes toInt
                // throw NumberFormatException.
                it.selectedPosition =
                    if (backgroundDrawable == "0" || backgroundAlpha == 0) 500
                    else backgroundDrawable.replace("btxt", "").toInt()
                it.notifyDataSetChanged()
            }
            sizeSeekBar?.progress = maxProgress
            shadowSeekBar!!.progress = textShadowProgress
            backgroundAlphaSeekBar!!.progress = backgroundAlpha
        }
        // Any selection, sticker or text, makes the separator visible.
        if (separatorLine!!.visibility == View.GONE) {
            separatorLine!!.visibility = View.VISIBLE
        }
    }

    // ==================================================================================================
    fun readIntentExtras(bundle: Bundle?, intent: Intent) {
        val extras = intent.extras
        tempPath = "no"
        if (tempPath == "no") {
            hasCroppedImage = false
            aspectRatio = ""
            backgroundMode = "1"
            tempPath = "Temp_Path"
            imagePath = ""
            // The new background view is selected with "nonCreated", so the selection of existing
            // children is left as it is.
            selectView(
                DisplayUtils.createBackgroundView(
                    AppHelper.defaultBackground,
                    canvasWidth.toInt(),
                    canvasHeight.toInt()
                ), "nonCreated"
            )
        } else {
            // Only "Texture" backgrounds count as cropped images and show the corner controls.
            // Every other path hides them.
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
            loadEditorState(aspectRatio, position, tempPath, "nonCreated")
        }
    }

    // ==================================================================================================
    fun updateTabLabelColors() {
        // Every tab label is reset to the normal colour and only the background label gets the
        // selected colour, which marks the background tab as active.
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
        // The flag is written before the hint is posted, so the hint shows at most once, even if
        // the screen closes during the one-second delay.
        if (logoPreference1.getInt(
                AppHelper.logoHintKey,
                0
            ) == 0
        ) {
            logoPreference1.putInt(
                AppHelper.logoHintKey,
                1
            )
            // Handler() binds to the calling thread's looper, so this must be called from a thread
            // that has one, normally the main thread.
            val handler2 = Handler()
            val logoDelayedRunnable = LogoDelayedRunnable(this)
            handler2.postDelayed(logoDelayedRunnable, 1000L)
        }
    }

    fun showSecondaryHintOnce() {
        // This uses the same one-time pattern as showLogoHintOnce, with its own key so the two
        // hints are tracked separately.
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
        selectionActive = true
        // Only the last child, the topmost in drawing order, is checked. With no children,
        // getChildAt(-1) returns null, so the type check fails and nothing happens.
        if (canvasLayout != null && canvasLayout!!.getChildAt(
                canvasLayout!!.childCount - 1
            ) is Banner_TVAutoFit
        ) {
            val childAt = canvasLayout!!.getChildAt(canvasLayout!!.childCount - 1)
            val logoTvTextInfo = (childAt as Banner_TVAutoFit).getLogoTvTextInfo()
            effectsPanel!!.visibility = View.GONE
            alignPanel!!.visibility = View.GONE
            bottomPanel!!.visibility = View.GONE
            if (logoTvTextInfo != null) {
                applyLogoTextInfo(logoTvTextInfo)
            } else {
                // The cast to TextItemData? picks which applyLogoTextInfo overload receives the
                // null.
                applyLogoTextInfo(null as TextItemData?)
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
            // The step grows by 4 on each call, so the first call after a selection passes 4, the
            // next 8, and so on. selectView resets it to 0.
            loadedCount += 4
            var i = 0
            val childCount = canvasLayout!!.childCount
            // childCount is read once before the loop, so children must not be added or removed
            // while it runs.
            while (i < childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is Banner_TVAutoFit) {
                    if (childAt.isSelectedView()) {
                        childAt.updateOverlay(loadedCount)
                    }
                }
                i++
            }
        }
    }

    // ==================================================================================================
    fun resetChildOverlays() {
        if (canvasLayout != null) {
            var i = 0
            val childCount = canvasLayout!!.childCount
            while (i < childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is Banner_TVAutoFit) {
                    if (childAt.isSelectedView()) {
                        childAt.resetOverlay()
                    }
                }
                i++
            }
        }
    }
}
