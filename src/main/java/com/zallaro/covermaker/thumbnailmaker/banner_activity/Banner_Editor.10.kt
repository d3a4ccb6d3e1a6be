package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Typeface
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
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import app.banner.maker.base.callback.ContinueListener
import app.banner.maker.base.callback.DelayedHandlers
import app.banner.maker.base.callback.ErrorOkListener
import app.banner.maker.base.callback.PanelRunnable
import app.banner.maker.base.callback.ScrollCenterRunnable
import app.banner.maker.base.callback.ScrollTopRunnable
import app.banner.maker.base.callback.ShadowTabListener
import app.banner.maker.base.cover.CoverActionListener
import app.banner.maker.base.cover.CoverSelectionListener
import app.banner.maker.base.helper.AppHelper
import app.banner.maker.base.helper.HelperCallback
import app.banner.maker.base.helper.HelperListener
import app.banner.maker.base.listener.EditorActionListener
import app.banner.maker.base.sticker.StickerView
import app.banner.maker.base.text.TextItemView
import app.banner.maker.base.util.DisplayUtils
import java.util.ArrayList

class Banner_Editor : Cover_Base(), View.OnClickListener, EditorActionListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, HelperListener, HelperCallback, CoverActionListener,
    StickerView.StickerViewListener, TextItemView.TextItemListener {
    lateinit var tempPath: String

    var textInfos: ArrayList<Cover_TextInfo> = ArrayList()
    lateinit var backgroundLayout: LinearLayout

    lateinit var backgroundMode: String
    lateinit var previewImage2: ImageView
    lateinit var imagePath: String
    lateinit var previewImage: ImageView
    lateinit var canvasLayout2: RelativeLayout
    lateinit var bodyTypeface: Typeface
    lateinit var boldTypeface: Typeface
    lateinit var aspectRatio: String
    var canvasWidth = 0f
    var canvasHeight = 0f
    var hasCroppedImage = false
    var offsetY = 0f
    lateinit var scrollView: ScrollView
    var stickerTopLimit = 0f
    var scrollOffset = 0

    lateinit var bottomSheet: LinearLayout
    lateinit var bottomPanel: RelativeLayout
    lateinit var bottomBar2: LinearLayout
    var scaleFactor = 0f


    lateinit var actionRow: LinearLayout

    lateinit var filterLayout: RelativeLayout
    lateinit var filterSeekBar: SeekBar
    lateinit var imageTab: TextView

    lateinit var animationIn: Animation
    lateinit var animationOut: Animation

    lateinit var toggleButton: ImageButton
    lateinit var backButton: ImageButton
    lateinit var colorHintText: TextView
    lateinit var captionTextView: TextView
    lateinit var fontsControlLabel: TextView
    lateinit var fontsStyleLabel: TextView
    lateinit var spacingLayout: LinearLayout
    lateinit var colorText: TextView
    lateinit var curveLabel: TextView
    lateinit var colorsLabel: TextView
    lateinit var alignText: TextView
    lateinit var bgLabel: TextView
    lateinit var effectLabel: TextView
    lateinit var filterLabel: TextView
    lateinit var cornerBar: LinearLayout
    lateinit var shadowTabToggle: ImageView
    lateinit var shadowLayout1: RelativeLayout
    lateinit var canvasLayout3: RelativeLayout
    lateinit var hintTextView: TextView
    lateinit var infoTextView: TextView
    lateinit var countText: TextView
    lateinit var bgTab: TextView
    lateinit var textLabel: TextView
    lateinit var toolsLayout: LinearLayout
    lateinit var optionsLayout: LinearLayout

    companion object {
        /**
         * These static fields are shared by every editor instance and can be read from Java.
         */
        @JvmField
        var mainLayout: RelativeLayout? = null

        @JvmField
        val logTag: String = Banner_Editor::class.java.simpleName

        @JvmField
        var containerLayout: FrameLayout? = null
    }

    fun showControlPanel() {
        toggleButton.animate().setDuration(500L).start()
        toggleButton.setBackgroundResource(R.drawable.banner_text_drag_down)
        // 0 is View.VISIBLE.
        bottomSheet.visibility = 0
        bottomPanel.startAnimation(animationOut)
        bottomPanel.requestLayout()
        bottomPanel.postInvalidate()
        // Posted so it runs after the requested layout.
        bottomPanel.post(PanelRunnable(this))
    }

    fun centerScrollView() {
        val location = IntArray(2)
        scrollView.getLocationOnScreen(location)
        val startY = location[1].toFloat()
        val targetY = DisplayUtils.dpToPx(this, 50f)
        // The comparison is in pixels. When the scroll view's top is not already 50dp down, it is
        // placed 50dp above the stored offsetY.
        if (startY != targetY) {
            val newY = offsetY - DisplayUtils.dpToPx(this, 50f)
            scrollView.y = newY
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Replaces any earlier params, including a height set by dragStickerView, with
        // wrap-content centred in the parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        scrollView.layoutParams = params
        scrollView.postInvalidate()
        scrollView.requestLayout()
        // Runs after the relayout with the start and target Y values captured before it.
        scrollView.post(ScrollCenterRunnable(this, startY, targetY))
    }

    fun onPreviewScaleChanged(scale: Float) {
    }

    fun setPreviewImage(imageResource: Int) {
        this.filterLayout.visibility = 0
        this.previewImage.visibility = 0
        try {
            this.previewImage.setImageBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    imageResource
                )
            )
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            // The fallback after running out of memory: first read only the image size, which
            // allocates no pixel memory.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, imageResource, options)
            // A fresh Options object carries only inSampleSize, so this decode allocates pixels at
            // the reduced size.
            val optionsPortrait = BitmapFactory.Options()
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight
            // The sample size follows the shorter side of canvasLayout2.
            val sampleSize: Int = if (canvasLayout2?.width ?: 0 < (canvasLayout2?.height ?: 0)) {
                DisplayUtils.calculateInSampleSize(imageWidth, imageHeight, (canvasLayout2?.width ?: 0))
            } else {
                DisplayUtils.calculateInSampleSize(imageWidth, imageHeight, (canvasLayout2?.height ?: 0))
            }
            optionsPortrait.inSampleSize = sampleSize
            options.inJustDecodeBounds = false
            previewImage.setImageBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    imageResource,
                    optionsPortrait
                )
            )
        }
    }

    fun showErrorDialog() {
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        // requestWindowFeature has to come before setContentView, or Android throws.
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
        if (view != null) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val width = view.width.toFloat()
            val height = view.height.toFloat()
            val isStickerView = view is StickerView
            val rotation = view.rotation
            val scrollLocation = IntArray(2)
            this.scrollView.getLocationOnScreen(scrollLocation)
            // The scroll view's on-screen top, used to shift the view's content coordinates into
            // screen coordinates.
            this.scaleFactor = scrollLocation[1].toFloat()
            val rect = RectF(
                view.x,
                view.y + this.scaleFactor,
                view.x + width,
                view.y + this.scaleFactor + height
            )
            val centerX = view.x + (width / 2.0f)
            val centerY = (height / 2.0f) + (view.y + this.scaleFactor)
            // The scroll view's top minus 50dp. It is both the threshold for moving versus
            // shrinking and the base for the move.
            this.stickerTopLimit = this.scaleFactor - DisplayUtils.dpToPx(this, 50f)
            val matrix = Matrix()
            // Rotating the rect about the view's centre turns it into the rotated view's bounding
            // box. A 100x40 view turned 90° becomes a 40x100 box around the same centre.
            matrix.postRotate(rotation, centerX, centerY)
            matrix.mapRect(rect)
            val viewTop = location[1]
            val rectBottom = Math.max(rect.top, rect.bottom)
            val scrollY = this.scrollView.scrollY.toFloat()
            // Content scrolled up by scrollY sits that much higher on screen.
            val adjustedBottom = if (scrollY > 0.0f) rectBottom - scrollY else rectBottom
            val parentLocation = IntArray(2)
            // Sticker views are checked against bottomBar2 and all other views against
            // bottomSheet.
            val parentView = if (isStickerView) this.bottomBar2 else this.bottomSheet

            parentView.getLocationOnScreen(parentLocation)
            val parentTop = parentLocation[1].toFloat()
            // Clamped to the scroll view's own visible bottom, so a view hanging past the viewport
            // counts only up to that edge.
            val visibleBottom = if (this.scaleFactor + this.scrollView.height < adjustedBottom) {
                this.scaleFactor + this.scrollView.height
            } else {
                adjustedBottom
            }
            // Nothing changes unless the view's bottom falls below the top of the panel.
            if (visibleBottom > parentTop) {
                // The overlap in pixels. For example, visibleBottom 1500 and parentTop 1200 give
                // 300.
                this.scrollOffset = ((visibleBottom - parentTop) + 0.0f).toInt()
                // A small overlap moves the whole scroll view up. It starts 50dp above its current
                // top and then rises by the overlap.
                if (this.scrollOffset < this.stickerTopLimit) {

                    this.scrollView.y = (this@Banner_Editor.scaleFactor - DisplayUtils.dpToPx(
                        this@Banner_Editor,
                        50f
                    )) - this@Banner_Editor.scrollOffset.toFloat()
                } else {
                    val currentScrollY = this.scrollView.scrollY
                    this.scrollView.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    this.scrollView.postInvalidate()
                    this.scrollView.requestLayout()
                    // A larger overlap shrinks the scroll view instead. For example, 1500 - 400 -
                    // 1200 = -100, and a negative result makes newHeight larger.
                    val reduceHeight =
                        ((visibleBottom - stickerTopLimit) - parentTop).toInt()
                    val newHeight = this.scrollView.height - reduceHeight
                    // The existing scroll position plus the height removed.
                    this.scrollOffset = currentScrollY + reduceHeight
                    this.scrollView.layoutParams.height = newHeight
                    this.scrollView.postInvalidate()
                    this.scrollView.requestLayout()
                }
                // Posted so it runs after the layout pass that the changes above request.
                this.scrollView.post(
                    ScrollTopRunnable(
                        this
                    )
                )
            }
        }
    }

    fun setScrollOffset(offset: Float) {
        // The offsetY value that centerScrollView measures from.
        offsetY = offset
    }

    fun updateViewColor(color: Int) {
        // 0 is View.VISIBLE and 8 is View.GONE. A visible background panel is animated out and
        // removed from layout.
        if (backgroundLayout?.visibility ?: 0 == 0) {
            backgroundLayout?.startAnimation(animationIn)
            backgroundLayout?.visibility = 8
        }
        colorHintText.setVisibility(0)
        // A solid 720x1280 bitmap filled with the chosen colour, then scaled to the preview's
        // current size.
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        Log.e(logTag, "updateViewColor: ")
        try {
            canvasWidth = previewImage2.getWidth().toFloat()
            canvasHeight = previewImage2.getHeight().toFloat()
            AppHelper.instance.setBitmap(
                DisplayUtils.scaleBitmap(
                    bitmap,
                    canvasHeight.toInt(),
                    canvasWidth.toInt()
                )
            )
            // Clears the crop flag, aspect ratio and image path left over from an earlier image
            // background.
            hasCroppedImage = false
            aspectRatio = ""
            backgroundMode = "1"
            tempPath = "Temp_Path"
            imagePath = ""
            applyBackgroundTheme(AppHelper.instance.getBackgroundPath(), "nonCreated")
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    fun bindViews() {
        // findViewById needs the layout already set. Reading any of these lateinit fields before
        // this method runs throws UninitializedPropertyAccessException.
        backButton = findViewById(R.id.btn_bck1)
        backButton.setOnClickListener(this)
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
        shadowTabToggle.setOnClickListener(ShadowTabListener(this))
    }

    fun slideOutZPanel() {
        // Only a visible panel is slid out.
        if (containerLayout?.visibility == 0) {
            // Shifting left by the panel's right edge moves it fully off the left side of the
            // screen.
            containerLayout?.animate()?.translationX(
                (-(containerLayout?.right ?: 0)).toFloat())?.setDuration(200)?.setInterpolator(
                AccelerateInterpolator()
            )?.start()
            // Delayed by the same 200ms as the slide, so the panel is hidden only after it leaves
            // the screen.
            Handler().postDelayed(DelayedHandlers.hideRunnable, 200)
        }
    }

}
