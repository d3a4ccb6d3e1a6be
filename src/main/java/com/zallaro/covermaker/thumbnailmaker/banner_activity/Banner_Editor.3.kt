package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.common.ContentFragment
import com.zallaro.covermaker.thumbnailmaker.common.IdGenerator
import com.zallaro.covermaker.thumbnailmaker.text.TextItemView
import com.zallaro.covermaker.thumbnailmaker.utils.DisplayUtils
import com.zallaro.covermaker.thumbnailmaker.drawing.AdLoader
import com.zallaro.covermaker.thumbnailmaker.drawing.CanvasView
import com.zallaro.covermaker.thumbnailmaker.drawing.Drawer
import com.zallaro.covermaker.thumbnailmaker.prefs.PreferenceStore
import com.zallaro.covermaker.thumbnailmaker.sticker.StickerView
import com.zallaro.covermaker.thumbnailmaker.listeners.CoverSelectionListener
import com.zallaro.covermaker.thumbnailmaker.listeners.AdListener
import com.zallaro.covermaker.thumbnailmaker.callbacks.FragmentListener
import com.zallaro.covermaker.thumbnailmaker.common.BannerListener
import com.zallaro.covermaker.thumbnailmaker.common.ExportListener

/**
 * Editor screen for a banner canvas; onClick dispatches every registered button by view id and
 * does nothing for ids it does not list.
 */
class Banner_Editor : Cover_Base(), View.OnClickListener, FragmentListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, BannerListener, ExportListener,
    AdListener, StickerView.StickerViewListener, TextItemView.TouchCallbackListener {

    var adLoader: AdLoader? = null

    var alignPanel: RelativeLayout? = null
    var fontsPanel: LinearLayout? = null
    var backgroundLayout: LinearLayout? = null
    var contentFragment: ContentFragment? = null

    var currentView: View? = null
    var anchorView: View? = null
    var savedBitmap: Bitmap? = null
    lateinit var logoPreference1: PreferenceStore
    var countText: TextView? = null
    var infoTextView: TextView? = null
    var hintTextView: TextView? = null
    var bgTab: TextView? = null
    var imageTab: TextView? = null

    var canvasLayout2: RelativeLayout? = null
    var centerLayout: RelativeLayout? = null
    var drawer: Drawer? = null
    var canvasView: CanvasView? = null

    var optionsLayout: LinearLayout? = null
    var buttonBarLayout: LinearLayout? = null
    var toolbarLayout: LinearLayout? = null
    var colorPanel: LinearLayout? = null
    var filterBar: LinearLayout? = null
    var fontsPanel2: LinearLayout? = null
    var bottomBar2: LinearLayout? = null
    var fontSpacingPanel: LinearLayout? = null
    var colorOpacityPanel: LinearLayout? = null
    var logoLayout: LinearLayout? = null
    var bottomPanel: RelativeLayout? = null
    var bottomSheet: LinearLayout? = null
    var filterListLayout: LinearLayout? = null
    var effectListLayout: LinearLayout? = null
    var effectsPanel: LinearLayout? = null
    var backgroundPanel: LinearLayout? = null
    var editorPanel: LinearLayout? = null
    var addTextLayout: RelativeLayout? = null
    var addStickerLayout: RelativeLayout? = null
    var scrollView: ScrollView? = null

    var hintTextView2: TextView? = null
    var backIcon: ImageView? = null

    var previewImage2: ImageView? = null

    var effectLabel: TextView? = null
    var filterLabel: TextView? = null
    var controlTextView: TextView? = null
    var colorOpacityText: TextView? = null

    var separatorLine: Cover_SaparateLine? = null

    var sizeSeekBar: SeekBar? = null
    var blurSeekBar: SeekBar? = null
    var rotationSeekBar: SeekBar? = null
    var strokeSeekBar: SeekBar? = null
    var letterSpacingSeekBar: SeekBar? = null
    var shadowSeekBar: SeekBar? = null
    var alphaSeekBar2: SeekBar? = null
    var alphaSeekBar: SeekBar? = null
    var filterSeekBar: SeekBar? = null

    var animationIn: Animation? = null
    var animationOut: Animation? = null

    var selectionActive = false
    var gestureActive = false
    var scrollOffset = 0
    var imageAlpha = 80
    var backgroundDrawable = "0"

    /**
     * Exposed as static fields so Java code can reach them without an instance; whichever editor
     * instance assigns them last sets the value every reader sees.
     */
    companion object {
        @JvmField
        var canvasLayout: RelativeLayout? = null
        @JvmField
        var resultBitmap: Bitmap? = null
        @JvmField
        var previewImage3: ImageView? = null
        @JvmField
        var containerLayout: FrameLayout? = null
    }

    override fun onClick(view: View) {
        when (view.id) {

            // Each branch returns once handled, so at most one branch's effects run per click.
            R.id.lay_edit -> {
                showEditPanel()
                return
            }

            // Same effect as tapping the empty canvas area (center_rel): closes all side panels.
            R.id.lay_remove -> {
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE

                separatorLine!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                backgroundLayout!!.visibility = View.GONE
                resetPanels()
                return
            }

            R.id.lay_backgnd_control -> {
                // The seven branches from here to the spacing one share one rule: they hide the
                // other text-tool panels and show at most one, so switching tools never leaves two
                // open. lay_fonts_style hides all seven.
                fontsPanel!!.visibility = View.GONE
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.VISIBLE
                buttonBarLayout!!.visibility = View.GONE
                showBackgroundControls()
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
                showColorControls()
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
                showFontsControl()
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
                showControlsPanel()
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
                showShadowControls()
                return
            }

            R.id.lay_fonts_style -> {
                fontSpacingPanel!!.visibility = View.GONE
                filterBar!!.visibility = View.GONE
                fontsPanel!!.visibility = View.GONE
                colorPanel!!.visibility = View.GONE
                fontsPanel2!!.visibility = View.GONE
                toolbarLayout!!.visibility = View.GONE
                buttonBarLayout!!.visibility = View.GONE
                showFontStyle()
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
                showCurveFonts()
                return
            }

            R.id.lay_controlStkr -> {
                // Two-tab switch: exactly one of the two panels is visible, and the selected
                // colour always goes to the label of the visible one.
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
                resetPanels()
                return
            }

            R.id.btnAlignMentFont -> {
                hideOverlays()
                return
            }

            R.id.btnEditControlShadowColor -> {
                toggleShadowColorControls(false)
                return
            }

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
                shadowBottom()
                return
            }

            R.id.btnColorBackgroundPic -> {
                setBackgroundPicMode(false)
                return
            }

            R.id.btnImgCameraSticker -> {
                captureFromCamera()
                return
            }

            R.id.btnEditControlColor -> {
                toggleColorControls(false)
                return
            }

            R.id.btnEditControlBg -> {
                toggleBgControls(false)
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

            R.id.lay_dupliStkr -> {
                // The range 0 until childCount is fixed before the loop starts, so copies appended
                // during it sit past the end and are never visited or copied again.
                if (canvasLayout != null) {
                    val relativeLayout = canvasLayout

                    for (index in 0 until relativeLayout!!.childCount) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is StickerView) {
                            val original = child
                            if (original.isEditable()) {
                                // The component info is set before the copy is attached to the
                                // canvas.
                                val copy = StickerView(this)

                                copy.set_STView_ComponentInfo(original.get_ST_ComponentInfo())

                                copy.setId(IdGenerator.nextId())
                                // Sized from canvasLayout2, not the canvas holding the copy;
                                // before layout both values are 0.
                                copy.setSize(
                                    canvasLayout2!!.getWidth()
                                        .toFloat(), canvasLayout2!!.getHeight()
                                        .toFloat()
                                )
                                canvasLayout!!.addView(copy)
                                // Selection is cleared before the copy is marked editable, so the
                                // copy stays editable afterwards.
                                clearChildSelection()
                                copy.setListener(this)
                                copy.setEditable(true)
                            }
                        }
                    }
                }
            }

            R.id.lay_dupliText -> {
                if (canvasLayout != null) {

                    for (index in 0 until canvasLayout!!.getChildCount()) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is TextItemView) {
                            val original = child
                            if (original.isEditable()) {
                                // Unlike the sticker branch, the text copy is attached before its
                                // text info is set.
                                val copy = TextItemView(this)
                                canvasLayout!!.addView(copy)

                                clearChildSelection()

                                copy.setTextInfo(original.getLogoTvTextInfo(), false)
                                copy.setSize(
                                    canvasLayout2!!.getWidth()
                                        .toFloat(), canvasLayout2!!.getHeight()
                                        .toFloat()
                                )
                                copy.setId(IdGenerator.nextId())
                                copy.setOnTV_TouchCallbackListener(this)
                                copy.setEditable(true)
                            }
                        }
                    }
                }
            }

            R.id.btn_bck1 -> {
                // Scrolls back vertically to the saved scrollOffset; x stays 0.
                scrollView!!.smoothScrollTo(0, scrollOffset)
                return
            }

            R.id.btn_bckprass -> {
                // The scroll view is recentred before the back action runs.
                centerScrollView()
                onBackPressed()
                return
            }

            R.id.btn_up_down -> {
                // anchorView becomes the current view before the panel toggles.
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

            R.id.select_effect -> {
                centerScrollView()

                clearChildSelection()
                slideOutZPanel()
                // Throughout this method animationOut plays when a panel appears and animationIn
                // when it hides.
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
                hideTextControls()

                countText!!.setTextColor(resources.getColor(R.color.color_add_btn))

                return
            }

            R.id.btn_layControls -> {
                hideAllPanels()
                centerScrollView()
                clearChildSelection()
                if (bottomPanel!!.visibility == View.VISIBLE) {
                    bottomPanel!!.startAnimation(animationIn)
                    bottomPanel!!.visibility = View.GONE
                }

                if (alignPanel!!.visibility == View.VISIBLE) {
                    alignPanel!!.startAnimation(animationIn)
                    alignPanel!!.visibility = View.GONE
                }
                // If the container is GONE it slides in; otherwise it slides out. A null container
                // skips this block, and the calls after it do nothing.
                if (containerLayout != null && containerLayout!!.visibility == View.GONE) {
                    if (previewImage3 != null) {
                        previewImage3?.visibility = View.GONE
                    }
                    // Content is reloaded before the container becomes visible, so it appears
                    // already filled.
                    contentFragment!!.reloadContent()
                    containerLayout?.visibility = View.VISIBLE

                    // With left = 0 the translation is 0 and the container returns to its laid-out
                    // position.
                    containerLayout?.animate()
                        ?.translationX(if (containerLayout != null) containerLayout!!.left.toFloat() else 0f)
                        ?.setDuration(200)
                        ?.setInterpolator(DecelerateInterpolator())
                        ?.start()

                    return
                }

                // Forced visible so a container that was INVISIBLE still shows the slide-out.
                containerLayout?.visibility = View.VISIBLE

                // Moves the view left by its right edge: with left 0 and right 720 the translation
                // is -720, so it spans -720..0 and is fully off the left side. The 200 ms here
                // matches the hide delay below.
                containerLayout?.animate()
                    ?.translationX(if (containerLayout != null) -containerLayout!!.right.toFloat() else 0f)
                    ?.setDuration(200)
                    ?.setInterpolator(AccelerateInterpolator())
                    ?.start()

                // Hide the container once it has slid out
                Handler().postDelayed({ containerLayout?.visibility = View.GONE }, 200)
                return
            }

            R.id.btn_done -> {
                // Panels and selection are cleared before the capture below, so none of them are
                // drawn into the saved bitmap.
                slideOutZPanel()
                centerScrollView()
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE
                backgroundLayout!!.visibility = View.GONE
                bottomPanel!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                clearChildSelection()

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
                // Captured while the logo layout is still hidden, so this bitmap has no watermark.
                savedBitmap = captureViewBitmap(canvasLayout2!!)

                // The logo layout must be visible for its drawing cache to render; it is set back
                // to INVISIBLE, not GONE, so it keeps its laid-out size.
                logoLayout!!.setVisibility(View.VISIBLE)
                logoLayout!!.isDrawingCacheEnabled = true
                // Copied before the cache is disabled, which releases the cached bitmap.
                val bmp = Bitmap.createBitmap(logoLayout!!.drawingCache)
                logoLayout!!.isDrawingCacheEnabled = false
                logoLayout!!.setVisibility(View.INVISIBLE)
                // resultBitmap always keeps the capture without the watermark; only savedBitmap
                // may receive the merge below.
                resultBitmap = savedBitmap

                // Add the watermark unless ads are disabled or it was removed
                if (!logoPreference1.getBoolean("isAdsDisabled", false) && !logoPreference1.getBoolean("removeWatermark", false)) {
                    savedBitmap = DisplayUtils.mergeBitmaps(savedBitmap!!, bmp)
                }

                // Runs after the optional merge, so savedBitmap already holds the final image
                // here.
                finishEditing()
                return
            }

            R.id.select_artwork -> {
                centerScrollView()

                clearChildSelection()
                slideOutZPanel()
                effectsPanel!!.visibility = View.GONE
                alignPanel!!.visibility = View.GONE

                backgroundLayout!!.visibility = View.GONE
                bottomPanel!!.visibility = View.GONE
                optionsLayout!!.visibility = View.GONE
                selectArtwork()
                hideTextControls()

                imageTab!!.setTextColor(resources.getColor(R.color.color_add_btn))

                return
            }

            R.id.add_text -> {

                centerScrollView()
                clearChildSelection()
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
                hideTextControls()
                hintTextView!!.setTextColor(resources.getColor(R.color.color_add_btn))
                // Null opens the text editor without an existing text item.
                showTextItemEditor(null)
                return
            }

            R.id.add_sticker -> {
                centerScrollView()
                clearChildSelection()
                slideOutZPanel()

                // Net result of the two checks below: optionsLayout always ends VISIBLE.
                // hintTextView2 ends GONE, except when the editor panel was hidden and
                // optionsLayout was already visible; then it ends VISIBLE.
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
                hideTextControls()
                infoTextView!!.setTextColor(resources.getColor(R.color.color_add_btn))
                return
            }

            R.id.select_backgnd -> {
                slideOutZPanel()

                // Toggles the background panel; hintTextView2 always takes the opposite state.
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
                hideTextControls()
                // Marks the background tab as the active one.
                bgTab!!.setTextColor(resources.getColor(R.color.color_add_btn))

                return
            }

            R.id.btnTakePicture -> {
                captureFromCamera()
                return
            }

            R.id.btnImgBackground -> {
                pickBackgroundImage()
                return
            }

        }
    }
}
