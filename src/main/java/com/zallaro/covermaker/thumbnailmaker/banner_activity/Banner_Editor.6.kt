package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import c.a.a.o
import com.zallaro.covermaker.thumbnailmaker.banner_callback.ColorSelectionListener
import com.zallaro.covermaker.thumbnailmaker.banner_callback.CoverSelectionListener
import com.zallaro.covermaker.thumbnailmaker.banner_customlistener.Banner_TVAutoFit
import com.zallaro.covermaker.thumbnailmaker.banner_database.DbHelper
import com.zallaro.covermaker.thumbnailmaker.banner_interface.EditorCallback
import com.zallaro.covermaker.thumbnailmaker.banner_interface.IdGenerator
import com.zallaro.covermaker.thumbnailmaker.banner_interface.TouchListener
import com.zallaro.covermaker.thumbnailmaker.banner_listener.PreviewScaleListener
import com.zallaro.covermaker.thumbnailmaker.banner_model.StickerInfo
import com.zallaro.covermaker.thumbnailmaker.banner_sticker.STView_Sticker
import com.zallaro.covermaker.thumbnailmaker.banner_utils.DisplayUtils
import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import d.d.a.Glide
import d.d.a.RequestBuilder
import d.d.a.g.RequestOptions
import m.a.h_2
import java.io.File

class Banner_Editor : Cover_Base(), View.OnClickListener, PreviewScaleListener, SeekBar.OnSeekBarChangeListener, CoverSelectionListener, TouchListener, EditorCallback, ColorSelectionListener, STView_Sticker.STViewListener, Banner_TVAutoFit.TextItemViewListener {

    var maxProgress:Int = 100

    val defaultStrokeColor: Int = Color.parseColor("#4149b6")

    var optionsLayout: LinearLayout? = null
    var backgroundType: String? = null
    var selectionActive: Boolean = false

    var alignPanel: RelativeLayout? = null
    var animationOut: Animation? = null

    var alphaSeekBar: SeekBar? = null
    var strokeSeekBar: SeekBar? = null
    var letterSpacingSeekBar: SeekBar? = null
    var blurSeekBar: SeekBar? = null
    var alphaSeekBar2: SeekBar? = null
    var hueSeekBar: SeekBar? = null
    var canvasLayout2: RelativeLayout? = null
    var separatorLine: Cover_SaparateLine? = null
    var actionRow: LinearLayout? = null
    var colorsLabel: TextView? = null
    var coloredBackgroundLayout: RelativeLayout? = null
    var colorLayout: RelativeLayout? = null

    var backgroundAlpha: Int = 0
    var canvasWidth: Float = 0f
    var canvasHeight: Float = 0f
    var stickerList: ArrayList<Banner_StickerInfo> = ArrayList()
    var backgroundDrawable: String = "0"
    var labelText: String = ""
    var valueText: String = ""
    var tempPath: String? = null

    override fun onHideBorderTouch(view: View, motionEvent: MotionEvent) {
        setViewBorder(view, "hideboder")
        if (selectionActive){
            // Posting to alignPanel's queue runs the refresh after the current touch event has
            // been handled.
            alignPanel!!.post(EditorDelayedRefresh(this));
        }
    }

    fun showStrokeColorDialog(isOpacitySelected:Boolean) {
        var listener = ColorPickerChangeListener(this)
        // defaultStrokeColor is the initial color for the stroke, shadow and background pickers
        // alike.
        var colorPicker = h_2(this,defaultStrokeColor,isOpacitySelected,listener)
        colorPicker.a.show()
    }

    fun addStickerView(str: String, str2: String, bitmap: Bitmap?) {
        val from_drawable = bitmap
        val drawableName = str
        val recordTag = str2
        // The panel is animated in only on its first reveal, not on every added sticker.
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
        // This must run before alphaValue is read below, so every new sticker starts with
        // alphaValue 1.
        hueSeekBar!!.setProgress(1)


       // Deselects existing children so the new sticker is the only selected one.
       clearChildSelection()
        val stickerInfo = StickerInfo()
        // Subtracting half of the 140dp size places the sticker's center at the canvas center.
        stickerInfo.positionX = (this.canvasLayout2!!.width / 2 - DisplayUtils.dpToPx(this, 70.0f)).toFloat()
        stickerInfo.positionY = (this.canvasLayout2!!.height / 2 - DisplayUtils.dpToPx(this, 70.0f)).toFloat()
        stickerInfo.width = (DisplayUtils.dpToPx(this, 140.0f)).toFloat()
        stickerInfo.height = (DisplayUtils.dpToPx(this, 140.0f)).toFloat()
        stickerInfo.rotation = 0.0f
        stickerInfo.text = drawableName
        stickerInfo.bitmap = from_drawable
        stickerInfo.colorName = this.backgroundType
        stickerInfo.type = "STICKER"
        stickerInfo.opacity = 255
        stickerInfo.zIndex = 0
        stickerInfo.tag = recordTag
        stickerInfo.alphaValue = hueSeekBar!!.progress
        stickerInfo.position = "0,0"


        val sTView_Sticker = (STView_Sticker(this))
        sTView_Sticker.setBoundsFromCanvas(canvasWidth,canvasHeight)

        sTView_Sticker.setCanvasSize(canvasLayout2!!.getWidth().toFloat(), canvasLayout2!!.getHeight().toFloat())

        sTView_Sticker.setFromAddText(true)
        sTView_Sticker.set_STView_ComponentInfo(stickerInfo)
        sTView_Sticker.setId(IdGenerator.nextId())
        sTView_Sticker.setMultiTouchEnabled(sTView_Sticker.checkMultiTouch(true))
        canvasLayout!!.addView(sTView_Sticker)
        sTView_Sticker.setListener(this)
        sTView_Sticker.setSelectedState(true)
    }


    fun applyTvBackground(str: String) {
        if (canvasLayout != null) {
            getResources().getIdentifier(str, "drawable", getPackageName())
            val childCount = canvasLayout!!.getChildCount()
            for (i in 0 until childCount) {
                val childAt = canvasLayout!!.getChildAt(i)
                if (childAt is Banner_TVAutoFit) {
                    val tvAutoFit = childAt
                    // Only the active text views are changed. backgroundDrawable and
                    // backgroundAlpha keep the values of the last active view visited.
                    if (tvAutoFit.isActive()) {
                        tvAutoFit.setTvBgDrawable(str)
                        // The strokeSeekBar progress is used as the text background alpha.
                        tvAutoFit.setTvBgAlpha(strokeSeekBar!!.progress)
                        val firstLogoTv = canvasLayout!!.getChildAt(i) as Banner_TVAutoFit

                        firstLogoTv.logoTvTextInfo.bgDrawable = str
                        backgroundDrawable = tvAutoFit.getTvBgDrawable()
                        backgroundAlpha = strokeSeekBar!!.progress

                    }
                }
            }
        }
    }

    fun showShadowColorDialog(isOpacitySelected:Boolean) {
        var listener = ShadowColorListener(this)
        var colorPicker = h_2(this,defaultStrokeColor,isOpacitySelected,listener)
        colorPicker.a.show()
    }

    override fun onViewBorderTouch(view: View, motionEvent: MotionEvent) {
        setViewBorder(view, "viewboder")
    }

    fun showBackgroundColorDialog(isOpacitySelected:Boolean) {
        var listener = BackgroundColorListener(this)
        var colorPicker = h_2(this, defaultStrokeColor,isOpacitySelected,listener)
        colorPicker.a.show()
    }

    override fun onViewBorderRelease(view: View, motionEvent: MotionEvent) {
        setViewBorder(view, "viewboder")
    }


    fun moveSelectedElement(str: String) {
        val childCount = canvasLayout!!.getChildCount()
        for (i in 0 until childCount) {
            val childAt = canvasLayout!!.getChildAt(i)
            if (childAt is Banner_TVAutoFit) {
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
            if (childAt is STView_Sticker) {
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
            val canvsaHeight = canvasLayout2!!.getHeight().toFloat()
            // The center is truncated to Int before the comparison. On a 1080px-wide canvas the
            // window is strictly between 539 and 541, so only a center of 540 counts.
            val x = (childAt.x + (childAt.width / 2)).toInt()
            val isXCenter = !(x.toFloat() <= canvasLayout2!!.width.toFloat() / 2.0f - 1.0f) && !(x.toFloat() >= canvasLayout2!!.width.toFloat() / 2.0f + 1.0f)
            val y = (childAt.y + (childAt.height / 2)).toInt()
            val isYCenter = !(y.toFloat() <= canvsaHeight.toFloat() / 2.0f - 1.0f) && !(y.toFloat() >= canvsaHeight.toFloat() / 2.0f + 1.0f)
            // Guides are set again for every child in turn, so the state left on screen is the one
            // for the last child in the canvas.
            if (isXCenter && isYCenter) {
                separatorLine!!.setGuides(true, true)
            } else if (isXCenter) {
                separatorLine!!.setGuides(true, false)
            } else if (isYCenter) {
                separatorLine!!.setGuides(false, true)
            } else {
                separatorLine!!.setGuides(false, false)
            }
        }
    }


    // Center-crops the bitmap to the ratioWidth:ratioHeight aspect ratio
    fun cropBitmap(bitmap: Bitmap, ratioWidth: Int, ratioHeight: Int): Bitmap? {
        val bitmap2: Bitmap? = null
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
        val heightCropped = if (cropHeight > height || cropHeight >= height) widthCropped else Bitmap.createBitmap(
            bitmap,
            0,
            ((height - cropHeight) / 2.0f).toInt(),
            width.toInt(),
            cropHeight.toInt()
        )
        // The source bitmap is returned as is only when both computed sizes equal the source
        // dimensions exactly.
        return if (cropWidth == width && cropHeight == height) bitmap else heightCropped
    }

    fun loadCoverImage(assetName: String?, assetType: String?, userText: String?, userTextColor: String) {
        optionsLayout!!.visibility = View.GONE
        // tempPath must be set before this call, because java.io.File throws NullPointerException
        // for a null path. Nothing is loaded if the file does not exist.
        if (File(tempPath).exists()) {
            val requestBuilder: RequestBuilder<Bitmap> =
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(tempPath)
            // The override is square and uses the larger canvas side. For example, a 1280x720
            // canvas bounds the decode to 1280x1280.
            val thumbnailSize = (if (canvasWidth > canvasHeight) canvasWidth else canvasHeight).toInt()
            requestBuilder.apply(
                RequestOptions().override(thumbnailSize, thumbnailSize).a(true)
            )
            requestBuilder.a(StickerImageCallback(this, assetName, userText, userTextColor))
            requestBuilder.b()
        }
    }

    fun saveCover(saveAsDraft: Boolean) {
        val dialog = o(this, 5)
        val progressHelper = dialog.progressHelper
        progressHelper.e = Color.parseColor("#D81B60")
        progressHelper.a()
        dialog.f(resources.getString(R.string.plzwait))
        // The dialog cannot be cancelled, so the user cannot leave while SaveRunnable is writing
        // on the background thread.
        dialog.setCancelable(false)
        dialog.show()
        Thread(SaveRunnable(this,saveAsDraft,dialog)).start()

        dialog.setOnDismissListener(ProgressDismissListener(this))
    }



    fun saveTextElements(tableId: Long, dbHelper:DbHelper?) {
        val textViewCount = canvasLayout!!.getChildCount()
        for (index in 0 until textViewCount) {
            val textView = canvasLayout!!.getChildAt(index)
            if (textView is Banner_TVAutoFit) {

                val textInfo = textView.getLogoTvTextInfo()

                // index is the child's position in canvasLayout. Saving it keeps the drawing order
                // of text and stickers for a later reload.
                textInfo.recordId = (tableId.toInt())
                textInfo.index = (index)
                textInfo.type = ("TEXT")

                // A writable database is opened and closed for each text child, not once for the
                // whole loop.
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
                    put(DbHelper.BG_ALPHA, textInfo.bgAlpha)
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
                    put(DbHelper.OPACITY, textInfo.opacity)
                    put(DbHelper.FILL_COLOR, textInfo.fillColor)
                    put(DbHelper.FONT_NAME, textInfo.fontName)
                    put(DbHelper.TEXT, textInfo.text)
                    put(DbHelper.TAG, textInfo.tag)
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
     * These fields are static, so sharedBitmap and canvasLayout are shared by every Banner_Editor
     * instance and outlive any single one.
     */
    companion object {
        @JvmField
        var sharedBitmap: Bitmap? = null

        @JvmStatic
        fun setSharedBitmap(bitmap: Bitmap?) {
            this.sharedBitmap = bitmap
        }

        @JvmField
        var canvasLayout: RelativeLayout? = null

    }


}
