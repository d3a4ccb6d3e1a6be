package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import b.l.a.i_2

import app.banner.ads.AdsStatus
import app.banner.callback.CameraClickListener
import app.banner.callback.CancelClickListener
import app.banner.callback.CanvasLayoutRunnable
import app.banner.callback.CollapsePanelRunnable
import app.banner.callback.ExpandPanelRunnable
import app.banner.callback.GalleryClickListener
import app.banner.callback.SettingsClickListener

import app.banner.cover.CoverSelectionListener
import app.banner.cover.TabCallback
import app.banner.menu.MenuCallback
import app.banner.menu.SelectionCallback
import app.banner.panel.PanelCallback
import app.banner.sticker.StickerView
import app.banner.text.TextItemView

import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * Editor screen holding a banner canvas with text and sticker overlays. The overlay methods walk
 * the shared `canvasLayout`, while the size and percent helpers measure `canvasLayout2`, so the
 * two can differ.
 */
class Banner_Editor : Cover_Base(), View.OnClickListener, PanelCallback,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener,
    MenuCallback, SelectionCallback,
    TabCallback, StickerView.OnStickerListener, TextItemView.OnTextItemListener {
    @JvmField
    var activeStickerIndex: Int = 0
    @JvmField
    var addStickerLayout: RelativeLayout? = null
    @JvmField
    var addTextLayout: RelativeLayout? = null
    @JvmField
    var alignPanel: RelativeLayout? = null
    @JvmField
    var anchorView: View? = null
    @JvmField
    var animationIn: Animation? = null
    @JvmField
    var animationOut: Animation? = null
    @JvmField
    var backIcon: ImageView? = null
    @JvmField
    var backgroundLayout: LinearLayout? = null
    @JvmField
    var backgroundPanel: LinearLayout? = null
    @JvmField
    var backgroundType: String? = null
    @JvmField
    var blurProgress: Int = 0
    @JvmField
    var blurSeekBar: SeekBar? = null
    @JvmField
    var bottomBar2: LinearLayout? = null
    @JvmField
    var bottomPanel: RelativeLayout? = null
    @JvmField
    var buttonBarLayout: LinearLayout? = null
    @JvmField
    var canvasLayout2: RelativeLayout? = null
    @JvmField
    var centerLayout: RelativeLayout? = null
    @JvmField
    var colorLayout: RelativeLayout? = null
    @JvmField
    var colorOpacityPanel: LinearLayout? = null
    @JvmField
    var colorPanel: LinearLayout? = null
    @JvmField
    var coloredBackgroundLayout: RelativeLayout? = null
    @JvmField
    var coverId: String? = null

    @JvmField
    var cornerLayout: RelativeLayout? = null
    /**
     * Starts at 90. getMaxRotationDegrees returns this value as it stands.
     */
    @JvmField
    var cornerRadius: Int = 90
    @JvmField
    var cornerSeekBar: SeekBar? = null
    @JvmField
    var currentBitmap: Bitmap? = null
    @JvmField
    var curveSeekBar: SeekBar? = null

    @JvmField
    var dragHandle: ImageButton? = null
    @JvmField
    var dragPanelLayout: RelativeLayout? = null
    @JvmField
    var effectsPanel: LinearLayout? = null
    @JvmField
    var extras: HashMap<Int, Any>? = null
    /**
     * Weak references do not keep the fragments alive, so an entry can return null once the
     * fragment is collected.
     */
    @JvmField
    val fragmentReferences = ArrayList<WeakReference<i_2>>()


    @JvmField
    var fontSpacingPanel: LinearLayout? = null

    @JvmField
    var loadedCount: Int = 0
    @JvmField
    var offsetX: Float = 0F
    @JvmField
    var offsetY: Float = 0F
    @JvmField
    var opacitySeekBar: SeekBar? = null
    @JvmField
    var overlayBitmap: Bitmap? = null
    @JvmField
    var overlayOpacity: Int = 0
    @JvmField
    var overlayScale: Int = 0
    @JvmField
    var preferences: SharedPreferences? = null

    @JvmField
    var previewImage2: ImageView? = null
    @JvmField
    var progressDialog: ProgressDialog? = null
    @JvmField
    var rotationAngle: Int = 0
    @JvmField
    var rotationSeekBar: SeekBar? = null


    @JvmField
    var scaleFactor: Float = 0f



    @JvmField
    var shadowLayout1: RelativeLayout? = null
    @JvmField
    var shadowSeekBar: SeekBar? = null
    @JvmField
    var sizeSeekBar: SeekBar? = null
    @JvmField
    var toolsPanel: LinearLayout? = null
    @JvmField
    var topLayout: RelativeLayout? = null

    /**
     * These fields are one slot for every instance, so the last assignment wins.
     */
    companion object {
        @JvmField
        var previewImage3: ImageView? = null
        @JvmField
        var canvasLayout: RelativeLayout? = null
        @JvmField
        var instance: Banner_Editor? = null

    }

    override fun resizeOverlays(w: Int, h: Int) {
        // With no canvas yet, resizing is a no-op.
        if (canvasLayout == null) return

        // Resizes every text and sticker child, active or not, so overlays follow a new canvas
        // size.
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
                // Only active text items are touched here. Stickers and inactive text keep their
                // controls.
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.hideControls()
                }
            }
        }
    }

    override fun shrinkOverlays() {
        if (canvasLayout != null) {
            // Each call steps the shared overlayScale by 4 and applies it to every active text
            // item. No bound is applied here, so repeated calls keep moving it.
            overlayScale -= 4
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.setScale(overlayScale.toFloat())
                }
            }
        }
    }

    override fun getRotationSeekBarUnused(): SeekBar? {
        return rotationSeekBar
    }

    override fun getCornerSeekBarUnused(): SeekBar? {
        return cornerSeekBar
    }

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

    override fun getSpacingSeekBar(): SeekBar? {
        return blurSeekBar
    }

    override fun decreaseOverlayRotation() {
        if (canvasLayout != null) {
            // Lowers loadedCount by 4 and applies the result as opacity to each active text item.
            loadedCount -= 4
            for (i in 0 until canvasLayout!!.childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is TextItemView && childAt.isActive()) {
                    childAt.setOpacity(loadedCount)
                }
            }
        }
    }

    override fun getMaxRotationDegrees(): Int {
        return cornerRadius
    }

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
                    childAt.reset()
                }
            }
        }
    }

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



    fun pickImageFromGallery() {
        val intent = Intent()
        intent.setType("image/*")
        intent.setAction("android.intent.action.GET_CONTENT")
        // The chosen image comes back through the activity result with request code 809.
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

    override fun getSelectedColor(): Int {
        return activeStickerIndex
    }

    fun getSizeSeekBar(): SeekBar? {
        return sizeSeekBar
    }

    fun widthPercentToPixels(percent: Float): Float {
        // Example: width 800 and percent 25 give 200.0.
        return canvasLayout2!!.width * percent / 100.0f
    }

    fun heightSpan(start: Float, end: Float): Int {
        // Example: start 10, end 35, height 400 give 100. The result truncates toward zero and is
        // negative when end is below start.
        return ((end - start) * canvasLayout2!!.height / 100.0f).toInt()
    }

    fun getBitmapFromView(view: View): Bitmap {
        try {
            // The bitmap matches the view's current size. A view not yet laid out, with width or
            // height 0, makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap
        } finally {
            // Runs even if createBitmap or draw throws.
            view.destroyDrawingCache()
        }
    }

    fun setProgressDialog(dialog: ProgressDialog?) {
        progressDialog = dialog
    }

    fun setOverlayBitmap(bitmap: Bitmap?) {
        overlayBitmap = bitmap
    }

    override fun setImageBitmap(bitmap1: Bitmap?, text: String) {
        // Sizing the canvas to the bitmap keeps overlay positions in the same pixel space as the
        // image.
        canvasLayout2!!.layoutParams.width = bitmap1?.width ?: 0
        canvasLayout2!!.layoutParams.height = bitmap1?.height ?: 0
        canvasLayout2!!.postInvalidate()
        canvasLayout2!!.requestLayout()
        previewImage2!!.setImageBitmap(bitmap1)
        currentBitmap = bitmap1
        // bitmap1 must be non-null here. The layout size above fell back to 0, but resizing the
        // overlays needs the real size.
        resizeOverlays(bitmap1!!.width, bitmap1.height)
        // Posted so it runs on the UI thread after this call returns, behind the layout request
        // queued above.
        canvasLayout2!!.post(CanvasLayoutRunnable(this))
        // The back icon shows only while blurProgress is non-zero.
        if (blurProgress != 0) {
            this.backIcon!!.visibility = View.VISIBLE
        } else {
            this.backIcon!!.visibility = View.GONE
        }

        // Only the exact text "created" starts sticker loading. Any other value just shows the
        // bitmap.
        if (text == "created") {
            StickerLoadTask(this, null, this.backIcon).execute("")
        }
    }

    fun applyBackgroundTheme(type: String, color: String) {
        backgroundType = type
        // Any type other than "white" shows the coloured background layout.
        if (backgroundType == "white") {
            colorLayout!!.visibility = View.VISIBLE
            coloredBackgroundLayout!!.visibility = View.GONE
        } else {
            colorLayout!!.visibility = View.GONE
            coloredBackgroundLayout!!.visibility = View.VISIBLE
        }
        effectsPanel!!.visibility = View.GONE
        bottomPanel!!.visibility = View.GONE
        applyBackgroundImage(color, "", null)
    }

    fun setExtrasMap(map: HashMap<Int, Any>?) {
        extras = map
    }

    fun expandPanel() {
        dragHandle!!.animate().setDuration(500).start()
        dragHandle!!.setBackgroundResource(R.drawable.banner_text_drag_down)
        bottomBar2!!.visibility = View.VISIBLE
        alignPanel!!.startAnimation(animationOut)
        alignPanel!!.requestLayout()
        alignPanel!!.postInvalidate()
        // The rest of the expand step is posted so it runs after the animation start and layout
        // request above.
        alignPanel!!.post(ExpandPanelRunnable(this))
    }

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


        // The ad area stays visible only when ads can show and the "isAdsDisabled" preference is
        // false. preferences must be set before this dialog opens.
        if (AdsStatus.canShowAds()) {

            if (preferences!!.getBoolean("isAdsDisabled", false)) {
                rvAdd.visibility = View.GONE
            }
        } else {
            rvAdd.visibility = View.GONE
        }

        // Listeners are attached only when the layout provides these views. A missing view leaves
        // that option inert.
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
        // Example: start 10, end 30, height 500 gives span 100.0 and a result of 150. Only the
        // whole part of the span is truncated before adding half: 101.6 gives 101 + 50.8 = 151.8,
        // returned as 151.
        val span = (end - start) * canvasLayout2!!.height / 100.0f
        return (span / 2.0f + span.toInt()).toInt()
    }

    fun setCurrentBitmap(bitmap: Bitmap?) {
        currentBitmap = bitmap
    }

    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS", SettingsClickListener(this))
        builder.setNegativeButton("Cancel", CancelClickListener.INSTANCE)
        builder.show()
    }

    fun collapsePanel() {
        dragHandle!!.animate().setDuration(500).start()
        dragHandle!!.setBackgroundResource(R.drawable.banner_text_drag_up)
        bottomBar2!!.visibility = View.GONE
        alignPanel!!.startAnimation(animationIn)
        alignPanel!!.requestLayout()
        alignPanel!!.postInvalidate()
        // Mirrors expandPanel: the collapse work is posted after the animation and layout request.
        alignPanel!!.post(CollapsePanelRunnable(this))
    }

    fun widthSpan(start: Float, end: Float): Int {
        // Same truncation as heightSpan, using the width instead.
        return ((end - start) * canvasLayout2!!.width / 100.0f).toInt()
    }

    fun setScaleFactor(value: Float) {
        scaleFactor = value
    }

}
