package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.yalantis.ucrop.UCropActivity
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.banner_helper.AppHelper
import com.zallaro.covermaker.thumbnailmaker.banner_helper.BannerCallback
import com.zallaro.covermaker.thumbnailmaker.banner_helper.EditorCallback
import com.zallaro.covermaker.thumbnailmaker.banner_helper.IdGenerator
import com.zallaro.covermaker.thumbnailmaker.banner_customlistener.TextItemData
import com.zallaro.covermaker.thumbnailmaker.banner_customlistener.TextItemView
import com.zallaro.covermaker.thumbnailmaker.banner_utils.DisplayUtils
import com.zallaro.covermaker.thumbnailmaker.banner_listener.TextEditListener
import com.zallaro.covermaker.thumbnailmaker.banner_sticker.StickerView
import com.zallaro.covermaker.thumbnailmaker.banner_callback.CoverSelectionListener
import com.zallaro.covermaker.thumbnailmaker.banner_callback.ProgressCallback
import d.r.a.b.b_2
import java.io.File
import java.util.Locale

/**
 * Editor screen that places text views on the canvas, and sends picked or captured images through
 * the crop screen before they are used.
 */
class Banner_Editor : Cover_Base(), View.OnClickListener, TextEditListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, BannerCallback, EditorCallback,
    ProgressCallback, StickerView.StickerViewListener, TextItemView.TouchCallbackListener {

    /**
     * JvmField exposes this as a static field, so the layout reference outlives and is shared by
     * all instances of this activity.
     */
    companion object {
        @JvmField
        var canvasLayout: RelativeLayout? = null
    }

    var canvasLayout2: RelativeLayout? = null
    var sizeSeekBar: SeekBar? = null
    var shadowSeekBar: SeekBar? = null
    var alphaSeekBar: SeekBar? = null
    var animationIn: Animation? = null
    var animationOut: Animation? = null
    var backgroundAlpha = 0
    var textShadowProgress = 0
    var canvasHeight = 0f
    var maxProgress = 100
    var backgroundDrawable = "0"
    var tempPath: String? = null
    var bannerName = ""
    var isEditingText = false
    var hasCroppedImage = false
    var backgroundMode: String? = null
    var previewImage2: ImageView? = null
    var canvasWidth = 0f
    lateinit var imagePath: String
    var imageFile: File? = null
    var backgroundLayout: LinearLayout? = null
    var colorHintText: TextView? = null
    var alignPanel: RelativeLayout? = null
    var bottomPanel: RelativeLayout? = null

    /**
     * Routes results by request code: 808 text add or edit, 807 gallery image to crop, 805
     * captured image to crop, 809 background image, 69 crop result, 4 applyExtras. Apart from
     * clearing the edit flag on a cancelled 808, only RESULT_OK results are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK) {
            // Every successful result first hides the align panel.
            alignPanel!!.visibility = View.GONE
            // Requests 805, 4 and 808 get past this check even with a null intent; every other
            // request code needs a non-null intent, or it falls through to the pick-image dialog
            // below.
            if (intent != null || requestCode == 805 || requestCode == 4 || requestCode == 808) {
                var extras: Bundle? = null
                // text added or edited
                if (requestCode == 808) {
                    extras = intent!!.extras
                    val textInfo = TextItemData()
                    textInfo.x = extras!!.getFloat("X", 0f)
                    textInfo.y = extras.getFloat("Y", 0f)
                    textInfo.width = extras.getInt("wi", DisplayUtils.dpToPx(this, 200f))
                    textInfo.height = extras.getInt("he", DisplayUtils.dpToPx(this, 200f))
                    textInfo.mText = extras.getString("mText", "")
                    textInfo.fontName = extras.getString("font_Name", "")
                    textInfo.textColor = extras.getInt("textColor", Color.parseColor("#4149b6"))
                    textInfo.textAlpha = extras.getInt("textAlpha", 100)
                    textInfo.textShadowColor =
                        extras.getInt("textShadowColor", Color.parseColor("#7641b6"))
                    textInfo.textShadowProgress = extras.getInt("textShadowProg", 5)
                    textInfo.backgroundColor = extras.getInt("backgroundColor", 0)
                    textInfo.backgroundDrawable = extras.getString("backgroundDrawable", "0")
                    textInfo.backgroundAlpha = extras.getInt("backgroundAlpha", 255)
                    textInfo.rotation = extras.getFloat("rotate", 0f)
                    textInfo.fieldTwo = extras.getString("field_two", "")
                    Log.e(
                        "double tab 22",
                        extras.getFloat("X", 0f).toString() + " ," + extras.getFloat("Y", 0f)
                    )
                    bannerName = extras.getString("font_Name", "")
                    val lastpos_textcolor = extras.getInt("textColor", Color.parseColor("#4149b6"))
                    val lastpos_text_shadow_color =
                        extras.getInt("textShadowColor", Color.parseColor("#7641b6"))
                    // With the key absent, this field falls back to 0, while textInfo above falls
                    // back to 5.
                    textShadowProgress = extras.getInt("textShadowProg", 0)
                    maxProgress = extras.getInt("textAlpha", 100)
                    backgroundDrawable = extras.getString("backgroundDrawable", "0")
                    backgroundAlpha = extras.getInt("backgroundAlpha", 255)
                    val LastRotate = extras.getFloat("rotate", 0f)
                    val lastpos_color = extras.getInt("backgroundColor", 0)
                    // Editing assumes the view being edited is the last child of canvasLayout;
                    // that child is cast to TextItemView, so any other view type on top throws
                    // ClassCastException.
                    if (isEditingText) {
                        val child =
                            canvasLayout!!.getChildAt(canvasLayout!!.childCount - 1) as TextItemView
                        child.applyData(textInfo, false)
                        val yourView =
                            canvasLayout!!.getChildAt(canvasLayout!!.childCount - 1) as TextItemView
                        yourView.isActive = true
                        // Clearing the flag makes the next 808 result add a new view instead of
                        // overwriting the last child again.
                        isEditingText = false
                    } else {
                        // A new text resets the panel seek bars to size 100, shadow 0 and alpha
                        // 255.
                        sizeSeekBar?.progress = 100
                        shadowSeekBar!!.progress = 0
                        alphaSeekBar!!.progress = 255
                        val tv = TextItemView(this)
                        // The view is added before its data is applied, so it becomes the last
                        // child, the one a later edit targets.
                        canvasLayout!!.addView(tv)
                        tv.setTVFromAddText(true)
                        tv.applyData(textInfo, false)
                        // The text view is sized against canvasLayout2, though it is added to
                        // canvasLayout.
                        tv.setCanvasSize(
                            canvasLayout2!!.width.toFloat(),
                            canvasLayout2!!.height.toFloat()
                        )
                        // Each new text view gets its own generated id.
                        tv.id = IdGenerator.generateId()
                        tv.setOnTV_TouchCallbackListener(this)
                        tv.isActive = true
                    }
                    // The panel is animated in only when hidden, so an open panel does not replay
                    // the animation.
                    if (bottomPanel!!.visibility == View.GONE) {
                        bottomPanel!!.visibility = View.VISIBLE
                        bottomPanel!!.startAnimation(animationOut)
                    }
                }
                // image picked from a content uri, sent on to the crop screen
                if (requestCode == 807) {
                    try {
                        colorHintText!!.visibility = View.VISIBLE
                        // The cache file name includes the current time in milliseconds, so each
                        // crop writes a new file.
                        val destinationUri = Uri.fromFile(
                            File(
                                cacheDir,
                                "SampleCropImage" + System.currentTimeMillis() + ".png"
                            )
                        )
                        Log.e("downaload", "====" + intent!!.data!!.path)
                        Log.e("downaload", "====" + destinationUri.path)
                        val inputUri = intent.data!!
                        val bundle = Bundle()
                        bundle.putInt(
                            "com.yalantis.ucrop.ToolbarColor",
                            resources.getColor(R.color.colorPrimary)
                        )
                        // These eight presets become the crop screen's aspect ratio choices;
                        // position 0 selects the first, "1:1".
                        val aspectRatioOptions =
                            arrayOf(
                                b_2("1:1", 1f, 1f),
                                b_2("3:2", 3f, 2f),
                                b_2("2:3", 2f, 3f),
                                b_2("4:3", 4f, 3f),
                                b_2("3:4", 3f, 4f),
                                b_2("16:9", 16f, 9f),
                                b_2("5:4", 5f, 4f),
                                b_2("4:5", 4f, 5f)
                            )
                        val position: Int = 0
                        if (position > aspectRatioOptions.size) {
                            throw IllegalArgumentException(
                                String.format(
                                    Locale.US,
                                    "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                                    position, aspectRatioOptions.size
                                )
                            )
                        }
                        bundle.putInt(
                            "com.yalantis.ucrop.AspectRatioSelectedByDefault",
                            position
                        )
                        bundle.putParcelableArrayList(
                            "com.yalantis.ucrop.AspectRatioOptions",
                            ArrayList(listOf(*aspectRatioOptions))
                        )
                        // Free-style crop lets the user change the frame away from the presets.
                        bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true)
                        // PNG output matches the .png extension of the destination file.
                        bundle.putString(
                            "com.yalantis.ucrop.CompressionFormatName",
                            Bitmap.CompressFormat.PNG.name
                        )
                        val inputUri1 = inputUri
                        val outputUri1 = destinationUri
                        val intent1 = Intent()
                        val intent_options = Bundle()
                        intent_options.putParcelable("com.yalantis.ucrop.InputUri", inputUri1)
                        intent_options.putParcelable("com.yalantis.ucrop.OutputUri", outputUri1)
                        // The input and output uris are put first, then the option keys are merged
                        // in; the key sets do not overlap.
                        intent_options.putAll(bundle)
                        intent1.setClass(this, UCropActivity::class.java)
                        intent1.putExtras(intent_options)
                        // The crop screen answers with request code 69, which is handled further
                        // down in this method.
                        startActivityForResult(intent1, 69)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // image taken into imageFile, sent on to the crop screen
                if (requestCode == 805) {
                    try {
                        colorHintText!!.visibility = View.VISIBLE
                        val filename = "SampleCropImage" + System.currentTimeMillis() + ".png"
                        val destinationUri = Uri.fromFile(File(cacheDir, filename))
                        Log.e("downaload", "====" + destinationUri.path)
                        val bundle = Bundle()
                        bundle.putInt(
                            "com.yalantis.ucrop.ToolbarColor",
                            resources.getColor(R.color.colorPrimary)
                        )
                        val aspectRatioOptions =
                            arrayOf(
                                b_2("1:1", 1f, 1f),
                                b_2("3:2", 3f, 2f),
                                b_2("2:3", 2f, 3f),
                                b_2("4:3", 4f, 3f),
                                b_2("3:4", 3f, 4f),
                                b_2("16:9", 16f, 9f),
                                b_2("5:4", 5f, 4f),
                                b_2("4:5", 4f, 5f)
                            )
                        val position: Int = 0
                        if (position > aspectRatioOptions.size) {
                            throw IllegalArgumentException(
                                String.format(
                                    Locale.US,
                                    "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                                    position, aspectRatioOptions.size
                                )
                            )
                        }
                        bundle.putInt(
                            "com.yalantis.ucrop.AspectRatioSelectedByDefault",
                            position
                        )
                        bundle.putParcelableArrayList(
                            "com.yalantis.ucrop.AspectRatioOptions",
                            ArrayList(listOf(*aspectRatioOptions))
                        )
                        bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true)
                        bundle.putString(
                            "com.yalantis.ucrop.CompressionFormatName",
                            Bitmap.CompressFormat.PNG.name
                        )
                        // The authority must equal the one declared for the FileProvider,
                        // packageName plus ".provider". The captured file is passed to the crop
                        // screen as a content uri built from it.
                        val inputUri = FileProvider.getUriForFile(
                            this,
                            applicationContext.packageName + ".provider",
                            imageFile!!
                        )
                        val inputUri1 = inputUri
                        val outputUri1 = destinationUri
                        val intent1 = Intent()
                        val intent_options = Bundle()
                        intent_options.putParcelable("com.yalantis.ucrop.InputUri", inputUri1)
                        intent_options.putParcelable("com.yalantis.ucrop.OutputUri", outputUri1)
                        intent_options.putAll(bundle)
                        intent1.setClass(this, UCropActivity::class.java)
                        intent1.putExtras(intent_options)
                        startActivityForResult(intent1, 69)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // background image picked
                if (requestCode == 809) {
                    try {
                        // The background panel is hidden with animationIn only when it is showing.
                        if (backgroundLayout!!.visibility == View.VISIBLE) {
                            backgroundLayout!!.startAnimation(animationIn)
                            backgroundLayout!!.visibility = View.GONE
                        }
                        colorHintText!!.visibility = View.VISIBLE
                        // The picked bitmap is loaded and fitted to the preview's current size;
                        // fitBitmap takes the height before the width.
                        canvasWidth = previewImage2!!.width.toFloat()
                        canvasHeight = previewImage2!!.height.toFloat()
                        AppHelper.setCroppedBitmap(
                            DisplayUtils.fitBitmap(
                                AppHelper.loadBitmap(
                                    this@Banner_Editor,
                                    intent!!.data!!,
                                    canvasWidth,
                                    canvasHeight
                                )!!,
                                canvasHeight.toInt(),
                                canvasWidth.toInt()
                            )
                        )
                        // Marks the background as a freshly picked image rather than a cropped
                        // one, in mode "1", with no stored image path.
                        hasCroppedImage = false
                        backgroundMode = "1"
                        tempPath = "Temp_Path"
                        imagePath = ""
                        // The theme is applied with "nonCreated" right after the new bitmap is
                        // stored through AppHelper.setCroppedBitmap.
                        applyBackgroundTheme(AppHelper.getBackgroundTheme(), "nonCreated")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // result of the crop screen
                if (resultCode == RESULT_OK) {
                    // Request 69 is the crop screen started by the 807 and 805 branches; its
                    // intent carries the cropped output.
                    if (requestCode == 69) {
                        handleCropResult(intent!!)
                    }
                } else if (resultCode == 96) {
                    val cropError = intent!!.getSerializableExtra("com.yalantis.ucrop.Error") as Throwable?
                }
                // Only the 808 branch assigns extras, so it is still null when request 4 reaches
                // applyExtras.
                if (requestCode == 4) {
                    applyExtras(extras, intent!!)
                }
            } else {
                // Shown when a request other than 805, 4 or 808 returns without an intent.
                AlertDialog.Builder(
                    this,
                    android.R.style.Theme_DeviceDefault_Dialog
                )
                    .setMessage(
                        AppHelper.styledString(
                            this,
                            Typeface.DEFAULT, R.string.picUpImg
                        )
                    )
                    .setPositiveButton(
                        AppHelper.styledString(
                            this,
                            Typeface.DEFAULT, R.string.ok
                        )
                    ) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            }
        } else if (requestCode == 808) {
            // A cancelled text screen also clears the edit flag, so the next added text does not
            // replace the topmost existing view.
            isEditingText = false
        }
    }

}
