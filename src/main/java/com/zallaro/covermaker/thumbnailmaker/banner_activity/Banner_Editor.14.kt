package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.zallaro.covermaker.thumbnailmaker.banner_customlistener.TextItemData
import com.zallaro.covermaker.thumbnailmaker.banner_customlistener.TextItemView
import com.zallaro.covermaker.thumbnailmaker.colorpicker.ColorPickerListener
import com.zallaro.covermaker.thumbnailmaker.cover_operations.StickerInfo
import com.zallaro.covermaker.thumbnailmaker.database.TemplateDatabase
import com.zallaro.covermaker.thumbnailmaker.selection.CoverSelectionListener
import com.zallaro.covermaker.thumbnailmaker.selection.TemplateSelectionListener
import com.zallaro.covermaker.thumbnailmaker.sticker.StickerView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.utils.AppHelper
import com.zallaro.covermaker.thumbnailmaker.utils.ExportCallback
import com.zallaro.covermaker.thumbnailmaker.utils.IdGenerator
import com.zallaro.covermaker.thumbnailmaker.utils.ImageLoadCallback

// Banner editor screen; the tasks below load template elements, export sticker
// drawables and place them on the canvas.
class Banner_Editor : Cover_Base(), View.OnClickListener, ColorPickerListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, ExportCallback, ImageLoadCallback,
    TemplateSelectionListener, StickerView.StickerViewListener, TextItemView.Listener {

    companion object {
        var instance: Banner_Editor? = null
    }

    lateinit var seekBar: SeekBar
    lateinit var canvasLayout3: RelativeLayout
    lateinit var toolbarLayout: LinearLayout
    lateinit var colorPanel: LinearLayout
    lateinit var backgroundPanel: LinearLayout
    lateinit var buttonBarLayout: LinearLayout
    lateinit var fontSpacingPanel: LinearLayout
    lateinit var fontsStyleLabel: TextView
    lateinit var countText: TextView
    lateinit var bgLabel: TextView
    var loadedCount: Int = 0
    lateinit var backgroundButton: ImageView

    var backgroundColor = Color.parseColor("#ffffff")


    /**
     * Fills extras with the text and sticker items to place. Edit mode 0 reads them from the
     * database. Other modes convert stickers and textInfos into percentage positions and sizes.
     */
    private inner class ElementLoadTask : AsyncTask<String, Any?, Boolean>() {
        override fun doInBackground(vararg objects: String): Boolean {
            val elementList: ArrayList<StickerInfo>
            val textItemList: ArrayList<TextItemData>
            val context: Context = applicationContext
            val database = TemplateDatabase.open(context)
            // edit mode 0 reads the elements from the template database
            if (editMode == 0) {
                textItemList = database.loadTextItems(selectedColor)
                elementList = database.loadStickers(selectedColor, "STICKER")
            } else {
                textItemList = arrayListOf<TextItemData>()
                elementList = arrayListOf<StickerInfo>()


                // In this branch, stickers and textInfos must be non-null. Each entry's x, y,
                // width, height and layerIndex must be non-null numeric strings.
                for (i in 0 until stickers!!.size) {
                    val left =
                        stickers!![i].x!!.toFloat()
                    val width = stickers!![i].width!!.toFloat()

                    var cLeft = widthDeltaPercent(left, width)

                    val top = stickers!![i].y!!.toFloat()
                    val height = stickers!![i].height!!.toFloat()

                    var cTop = heightDeltaPercent(top, height)

                    // Values below 10 become 20 and values above 10 up to 20 become 35, so 5 gives
                    // 20 and 15 gives 35. Exactly 10 and anything above 20 are kept as they are.
                    // The same rule applies to cTop below.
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
                    // A missing or empty rotation defaults to "0.0" so that toFloat gets a
                    // parsable string.
                    if (rotation == null || rotation == "") rotation = "0.0"

                    val elementInfo1 = StickerInfo(
                        nextLayerId,
                        percentOfWidth(left),
                        percentOfHeight(top),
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

                    val cLeft = percentOfWidth(origX)
                    val cTop =percentOfHeight(origY)

                    val cWidth = widthDeltaPercent(origX, origWidth)
                    val cHeight = heightDeltaPercentRounded(origY, origHeight)


                    // Text rotation has no default, so it must be present and numeric here.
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
            // Both lists are fully loaded by this point, so the database is no longer needed.
            database.close()
            // extras is keyed by id, with text items first and stickers second. A sticker whose id
            // matches a text item replaces that text item. That shrinks the size compared against
            // overlayOpacity in ExportTask.
            extras = HashMap<Int, Any>()
            for (itemData in textItemList) {
                extras!!.put(itemData.id, itemData)
            }
            for (imageItemData in elementList) {
                extras!!.put(imageItemData.id, imageItemData)
            }
            return true

        }
    }

    private inner class ExportTask// constructor

        (// Variable Initialization
        var info: Any
    ) : AsyncTask<String, Any?, Boolean>() {
        var fileName: String? = null
        override fun doInBackground(vararg objects: String): Boolean {
            val resource: String = objects[0]
            // info must be a StickerInfo, and its name becomes the saved file name. This cast is
            // outside the try.
            fileName = (info as StickerInfo).name

            try {
                val bitmap: Bitmap? = BitmapFactory.decodeResource(
                    resources, resources.getIdentifier(
                        resource, "drawable",
                        packageName
                    )
                )
                // Returns false when no bitmap was decoded or the file was not saved. Exceptions
                // raised inside the try also end in false.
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

            // This runs before the result check, so it also happens for exports that returned
            // false.
            setTextSize(overlayOpacity + 1)

            // isSnapEnabled is set only when overlayOpacity equals the number of entries in
            // extras. The progress dialog shown by TemplateLoadTask is dismissed only after that.
            if (extras!!.size == overlayOpacity) {
                isSnapEnabled = true
            }

            if (exportResult == true) {

                val stickerView = StickerView(
                    this@Banner_Editor
                )

                // The sticker view is attached to canvasLayout before its position, size and info
                // are set.
                canvasLayout!!.addView(stickerView)
                stickerView.setPosition(initialX, initialY)
                stickerView.setSize(
                    previewLayout!!.width.toFloat(),
                    previewLayout?.height?.toFloat() ?: 0.0f
                )
                stickerView.set_STView_ComponentInfo(info as StickerInfo)
                stickerView.id = IdGenerator.nextId()
                stickerView.setOffset(offsetX, scale)
                stickerView.setListener(this@Banner_Editor)
                stickerView.setLocked(false)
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
            if (editMode == 0) {
                // Edit mode 0 takes the layer index from param[0], which must be an integer
                // string. Every other mode always uses layer 0.
                index = param[0].toInt()
            } else {
                index = 0
            }

            val item = layers!![index]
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

            // layerId must hold an integer string. It is parsed and reformatted, so "01" becomes
            // "1".
            val profileCoverLoader = layerId.toInt()
            val layerString = profileCoverLoader.toString()

            // Only layers with origin "USER" load an image. Any other origin does nothing after
            // loading.
            when (layers!![index].origin) {
                "USER" -> {

                    when {
                        editMode != 0 -> {
                            loadProfileImage(templateId, layerString, draftName, "created")
                        }

                        else -> {
                            loadTemplateImage(
                                templateId,
                                layerString,
                                selectedPath,
                                "created"
                            )
                        }
                    }
                }

            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog cannot be cancelled by the user. It stays up until ExportTask dismisses
            // it.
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

}
