package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar

import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R

import app.banner.callback.ImageLoadCallback
import app.banner.cover.CoverActionListener
import app.banner.cover.CoverSelectionListener
import app.banner.filter.AppHelper
import app.banner.filter.FilterCallback
import app.banner.filter.FilterChangeListener
import app.banner.listener.EditorListener
import app.banner.sticker.StickerView
import app.banner.task.BlurImageTask
import app.banner.text.TextItemView
import app.banner.util.DisplayUtils

import java.io.File
import java.io.IOException

/**
 * Editor screen that routes seek bars, alignment guides, sticker and text callbacks, and image
 * loading onto the views inside canvasLayout.
 */
class Banner_Editor : Cover_Base(), View.OnClickListener, EditorListener, SeekBar.OnSeekBarChangeListener, CoverSelectionListener, FilterCallback, FilterChangeListener, CoverActionListener, StickerView.StickerViewListener, TextItemView.TextItemListener {

    var tempPath: String? = null

    var optionsLayout: LinearLayout? = null

    var scrollView: ScrollView? = null

    var canvasWidth: Float = 0.toFloat()

    var canvasHeight: Float = 0.toFloat()

    var separatorLine: Cover_SaparateLine? = null

    var backIcon: ImageView? = null

    var currentBitmap: Bitmap? = null

    var canvasLayout2: RelativeLayout? = null

    var filterType: Int = 0

    var blurProgress: Int = 0

    var borderRadius: Int = 90

    var imageAlpha: Int = 80

    var textShadowProgress: Int = 0

    var backgroundAlpha: Int = 0

    var pendingRotation: Int = 0

    var textCurve: Int = 0

    var lineSpacing: Float = 0.toFloat()

    var letterSpacing: Float = 0.toFloat()

    var previewImage: ImageView? = null

    var previewImage2: ImageView? = null

    var filterSeekBar: SeekBar? = null
    var scrollOffset: Int = 0

    /**
     * These callbacks pass guide flags to the separator line according to how the dragged view
     * aligns with the canvas centre. onXY clears both.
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

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        var index: Int
        when (seekBar.id) {
            R.id.seek -> {
                this.imageAlpha = progress
                // ImageView.setImageAlpha exists only from API 16, so older devices skip the
                // visual update.
                if (Build.VERSION.SDK_INT >= 16) {
                    this.previewImage!!.imageAlpha = this.imageAlpha
                }
            }
            // Every text branch walks all canvas children and changes only the selected
            // TextItemView items. If none is selected, nothing changes.
            R.id.seekShadowBlur -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isTextSelected()) {
                            textItemView.applyShadowBlur(progress)
                        }
                    }
                    index++
                }
            }
            R.id.seekLineSpacing -> {
                // Divides as integers before converting. Progress 5 gives 2.0, and odd values
                // round down.
                lineSpacing = (progress / 2).toFloat()
                if (canvasLayout != null) {
                    val childCount = canvasLayout!!.childCount
                    index = 0
                    while (index < childCount) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is TextItemView) {
                            val textItemView = child
                            if (textItemView.isTextSelected()) {
                                textItemView.applyLineSpacing(lineSpacing)
                            }
                        }
                        index++
                    }
                }
            }
            R.id.seekLetterSpacing -> {
                // Integer division by 3. Progress 5 gives 1.0, so three consecutive progress
                // values share one spacing.
                letterSpacing = (progress / 3).toFloat()
                if (canvasLayout != null) {
                    val childCount = canvasLayout!!.childCount
                    index = 0
                    while (index < childCount) {
                        val child = canvasLayout!!.getChildAt(index)
                        if (child is TextItemView) {
                            val textItemView = child
                            if (textItemView.isTextSelected()) {
                                textItemView.applyLetterSpacing(letterSpacing)
                            }
                        }
                        index++
                    }
                }
            }
            R.id.seekBar3 -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isTextSelected()) {
                            textItemView.setTvBgAlpha(progress)
                            // Only updated when a selected text exists, so the stored value can
                            // lag behind the bar.
                            backgroundAlpha = progress
                        }
                    }
                    index++
                }
            }
            R.id.seekBar2 -> {
                // Stored even when no text is selected.
                pendingRotation = progress
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is TextItemView) {
                        val textItemView = child
                        if (textItemView.isTextSelected()) {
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
                        if (textItemView.isTextSelected()) {
                            textItemView.setTvTextShadowProg(progress)
                            textShadowProgress = progress
                        }
                    }
                    index++
                }
            }
            R.id.alpha_seekBar -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is StickerView) {
                        val stickerView = child
                        if (stickerView.isStickerSelected()) {
                            stickerView.setStAlphaProg(progress)
                        }
                    }
                    index++
                }
            }
            R.id.hue_seekBar -> {
                val childCount = canvasLayout!!.childCount
                index = 0
                while (index < childCount) {
                    val child = canvasLayout!!.getChildAt(index)
                    if (child is StickerView) {
                        val stickerView = child
                        if (stickerView.isStickerSelected()) {
                            stickerView.set_Sticker_HueProg(progress)
                        }
                    }
                    index++
                }
            }
            R.id.seekTextCurve -> {
                // Shifts the 0-based progress so the middle maps to zero. Progress 360 gives 0,
                // which the snap below turns into -8.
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
                        if (textItemView.isTextSelected()) {
                            textItemView.applyCurve()
                        }
                    }
                    index++
                }
            }
            // Zero hides the blurred back icon but keeps the previous nonzero blurProgress.
            R.id.seek_blur -> if (progress != 0) {
                backIcon!!.visibility = View.VISIBLE
                blurProgress = progress
                if (Build.VERSION.SDK_INT >= 16) {
                    backIcon!!.imageAlpha = progress
                }
            } else {
                backIcon!!.visibility = View.GONE
            }
            // The back icon stays hidden while dragging. onStopTrackingTouch decides whether to
            // show it again.
            R.id.seek_tailys -> {
                backIcon!!.visibility = View.GONE
                borderRadius = progress
                // With filterType 0 only borderRadius is recorded. Otherwise the canvas is resized
                // to match the filtered bitmap.
                if (filterType != 0) {
                    val filteredBitmap = AppHelper.applyFilter(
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
                    // The filtered result becomes the source for the blur task started when the
                    // drag ends.
                    currentBitmap = filteredBitmap
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Only the border bar re-runs the blur. The back icon's visibility follows the last
        // nonzero blur progress.
        if (seekBar.id == R.id.seek_tailys) {
            if (blurProgress != 0) {
                backIcon!!.visibility = View.VISIBLE
            } else {
                backIcon!!.visibility = View.GONE
            }
            // Blurs currentBitmap into backIcon in the background, with a single empty string as
            // the task argument.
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
        // Converts the view's y into screen coordinates so it can be compared with the scroll
        // view's top on screen. scrollOffset is subtracted here and reset to zero once scrolling
        // reaches the top.
        val y = view.y + top - this.scrollOffset.toFloat()
        val isSticker = view is StickerView
        val rotation = view.rotation
        val rectF = RectF(x, y, x + width, y + height)
        val matrix = Matrix()
        // Rotating about the view's centre lets mapRect give the bounding box of the rotated view,
        // so a tilted corner that pokes above the top still counts.
        matrix.postRotate(rotation, width / 2.0f + x, height / 2.0f + y)
        matrix.mapRect(rectF)
        val min = Math.min(rectF.top, rectF.bottom)
        // Acts only when the rotated box reaches above the scroll view's top edge, and only while
        // the scroll view is scrolled down.
        if (top > min) {
            val overlap = (top - min).toInt()
            try {
                val scrollY = scrollView!!.scrollY.toFloat()
                if (scrollY > 0.0f) {
                    // Scrolls back by a quarter of the overlap, using integer division. For
                    // example, an overlap of 10 px moves up 2 px.
                    val newScrollY = scrollY - (overlap / 4)
                    // If the step would pass zero, scrolling is not applied. Instead the offset is
                    // cleared and the layout returns to match-parent width and wrap-content height
                    // (-1, -2).
                    if (newScrollY >= 0.0f) {
                        scrollView!!.smoothScrollTo(0, newScrollY.toInt())
                        scrollView!!.layoutParams.height = (y / 4.0f + scrollView!!.height.toFloat()).toInt()
                        scrollView!!.postInvalidate()
                        scrollView!!.requestLayout()
                    } else {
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

    fun loadProfileImage(type: String?, label: String?, imageUrl: String?, extra: String) {
        Log.e("##", imageUrl)
        optionsLayout!!.visibility = View.GONE
        // A local temp file takes precedence over the URL. It is decoded scaled to the larger
        // canvas side, so a 1080x720 canvas gives 1080.
        if (File(tempPath).exists()) {
            try {
                processAndShowBitmap(
                    type!!,
                    imageUrl,
                    DisplayUtils.decodeScaledBitmap(
                        Uri.parse(tempPath),
                        this,
                        if (canvasWidth > canvasHeight) canvasWidth.toInt() else canvasHeight.toInt()
                    ),
                    extra
                )
                return
            } catch (e: IOException) {
                e.printStackTrace()
                // An IOException also returns, so a failed local decode does not fall back to
                // loading the URL.
                return
            }

        }
        // Loads imageUrl asynchronously. ImageLoadCallback receives the result along with type and
        // extra.
        try {
            val request = d.d.a.c_2.d(applicationContext).b()
            request.h = imageUrl
            request.n = true
            request.a(d.d.a.g.g_2().a(true))
            request.a(
                ImageLoadCallback(
                    this,
                    type,
                    extra
                )
            )
            request.b()
        } catch (e2: NullPointerException) {
            e2.printStackTrace()
        }

    }

    companion object {
        @JvmField
        var canvasLayout: RelativeLayout? = null
    }
}
