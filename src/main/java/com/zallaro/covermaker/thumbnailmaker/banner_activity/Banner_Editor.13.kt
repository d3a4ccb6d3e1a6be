package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import bannerkit.editor.shared.core.colors.ColorPickerView
import bannerkit.editor.shared.core.covers.CoverActionListener
import bannerkit.editor.shared.core.covers.CoverSelectionListener
import bannerkit.editor.shared.core.frames.FrameSelectionListener
import bannerkit.editor.shared.core.layers.Layer
import bannerkit.editor.shared.core.panels.PanelItemListener
import bannerkit.editor.shared.core.panels.PanelListener
import bannerkit.editor.shared.core.stickers.StickerView
import bannerkit.editor.shared.core.views.AdLoader
import bannerkit.editor.shared.core.views.CanvasView
import bannerkit.editor.shared.core.views.LayerDrawer
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import java.io.File

class Banner_Editor : Cover_Base(), View.OnClickListener, FrameSelectionListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, PanelListener, PanelItemListener,
    CoverActionListener, StickerView.StickerViewListener, ColorPickerView.ColorPickerListener {

    @JvmField var activeStickerIndex = 0
    @JvmField var adLoader: AdLoader? = null
    @JvmField var alignText: TextView? = null
    @JvmField var backgroundButton: ImageView? = null
    /**
     * "#ffffff" parses to opaque white, 0xFFFFFFFF, which is -1 as an Int.
     */
    @JvmField var backgroundColor = Color.parseColor("#ffffff")
    @JvmField var backgroundPanel: LinearLayout? = null
    @JvmField var bgLabel: TextView? = null
    @JvmField var buttonBarLayout: LinearLayout? = null
    @JvmField var canvasView: CanvasView? = null
    @JvmField var captionTextView: TextView? = null
    @JvmField var colorText: TextView? = null
    @JvmField var colorsLabel: TextView? = null
    @JvmField var currentBitmap: Bitmap? = null
    @JvmField var curveLabel: TextView? = null
    @JvmField var drawer: LayerDrawer? = null
    @JvmField var fontsControlLabel: TextView? = null
    @JvmField var fontsStyleLabel: TextView? = null
    @JvmField var gestureActive = false
    @JvmField var layers: MutableList<Layer> = ArrayList()
    @JvmField var loadedCount = 0
    @JvmField var overlayBitmap: Bitmap? = null
    @JvmField var previewImage2: ImageView? = null
    @JvmField var scale = 1.0f
    @JvmField var stickers = ArrayList<Banner_StickerInfo>()
    @JvmField var textInfos = ArrayList<Cover_TextInfo>()
    @JvmField var toolbarLayout: LinearLayout? = null

    /**
     * Mirrors scale, which starts at 1.0f.
     */
    val scaleBitmap: Float
        get() {
            return scale
        }

    /**
     * Each tab method below gives one label the selected color and the other seven the normal
     * color. Every label must be bound first, or `!!` throws a NullPointerException. This one
     * highlights fontsControlLabel.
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
     * Highlights fontsStyleLabel.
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
     * Highlights fontsStyleLabel.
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

    /**
     * Returns the editor's own list, so changes by callers change the editor's sticker state.
     */
    fun getStickers(): ArrayList<Banner_StickerInfo> {
        return stickers
    }

    /**
     * Highlights curveLabel.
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

    /**
     * The read-only List type does not copy anything; callers see later changes to layers.
     */
    fun getLayers(): List<Layer> {
        return layers
    }

    /**
     * Highlights colorsLabel.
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
     * Highlights alignText.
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
     * The constructor arguments are not stored, so the task acts only on the enclosing editor's
     * state.
     */
    inner class StickerLoadTask(
        logoEditor: Banner_Editor,
        bitmap: Bitmap?,
        view: ImageView?
    ) :
        AsyncTask<String, Void, String>() {
        public override fun onPreExecute() {}
        /**
         * No work happens off the main thread; the fixed result is ignored, and all view changes
         * happen in onPostExecute, which AsyncTask runs on the main thread.
         */
        public override fun doInBackground(vararg strArr: String): String {
            return "yes"
        }

        // Clears the sticker container, then always starts an ElementLoadTask for the current color
        public override fun onPostExecute(str: String) {
            // The container is emptied before any new task starts, so the task adds into an empty
            // container; if stickerContainer() returns null, nothing is cleared and the task still
            // runs.
            Banner_Editor.stickerContainer()?.removeAllViews()
            // An empty path skips the file checks below; every branch, including those, passes the
            // same color argument.
            if (selectedPath == "") {
                // Prefixing with an empty string turns the selected color into the single String
                // argument the task takes.
                ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
            } else {
                val file: File =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Poster Design Stickers/category1")
                if (file.exists()) {
                    if (file.listFiles().size >= 7) {
                        ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                    } else if (File(selectedPath).exists()) {
                        ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                    } else {
                        ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                    }
                } else if (File(selectedPath).exists()) {
                    ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                } else {
                    ElementLoadTask().execute("" + this@Banner_Editor.getSelectedColor())
                }
            }
        }
    }

}
