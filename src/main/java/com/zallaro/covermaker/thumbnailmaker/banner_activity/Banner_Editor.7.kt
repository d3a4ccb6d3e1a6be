package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.Purchase
import com.zallaro.covermaker.thumbnailmaker.billing.PurchaseHelper
import com.zallaro.covermaker.thumbnailmaker.callback.ImageLoadListener
import com.zallaro.covermaker.thumbnailmaker.cover_views.ImageTransformation
import com.zallaro.covermaker.thumbnailmaker.cover_views.StickerView
import com.zallaro.covermaker.thumbnailmaker.database.StickerDatabase
import app.cover.fragment.CoverFragment
import com.zallaro.covermaker.thumbnailmaker.fragment.StickerListFragment
import com.zallaro.covermaker.thumbnailmaker.helper.AppHelper
import com.zallaro.covermaker.thumbnailmaker.helper.PurchaseListener
import com.zallaro.covermaker.thumbnailmaker.helper.TextureListener
import com.zallaro.covermaker.thumbnailmaker.listener.ImagePickListener
import com.zallaro.covermaker.thumbnailmaker.selection.CategorySelectionListener
import com.zallaro.covermaker.thumbnailmaker.selection.CoverSelectionListener
import com.zallaro.covermaker.thumbnailmaker.text_views.TextItemView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.lang.ref.WeakReference

class Banner_Editor : Cover_Base(), View.OnClickListener, ImagePickListener,
    SeekBar.OnSeekBarChangeListener, CoverSelectionListener, PurchaseListener, TextureListener,
    CategorySelectionListener, StickerView.StickerViewListener, TextItemView.TextItemViewListener {

    var backgroundType: String? = null
    var filterType: Int = 0
    var isPurchased: Boolean = false
    var prefs: SharedPreferences? = null
    var filterSeekBar: SeekBar? = null
    var bottomPanel: RelativeLayout? = null
    var colorHintText: TextView? = null
    var isStickerCropPending: Boolean = false
    var optionsLayout: LinearLayout? = null
    var animationIn: Animation? = null
    var colorOpacityText: TextView? = null
    var aspectRatio: String? = null
    var canvasWidth: Float = 0f
    var canvasHeight: Float = 0f

    val listFragments = ArrayList<WeakReference<Fragment>>()

    /**
     * The child at index must be a StickerView or the cast throws. The index is saved as the
     * sticker's order, so row order follows the canvas child order.
     */
    fun saveStickerRecord(entryId: Long, index: Int, s: Int, myDatabase: StickerDatabase) {

        val sticker = canvasLayout!!.getChildAt(index) as StickerView
        val componentInfo = sticker.get_ST_ComponentInfo()

        // Long to Int keeps only the low 32 bits, so ids above Int.MAX_VALUE are stored wrapped.
        componentInfo.templateId = entryId.toInt()
        componentInfo.type = "STICKER"
        componentInfo.order = index

        val db = myDatabase.writableDatabase

        val values = ContentValues()

        values.put(StickerDatabase.TEMPLATE_ID, componentInfo.templateId)

        values.put(StickerDatabase.POS_X, componentInfo.posX)
        values.put(StickerDatabase.POS_Y, componentInfo.posY)
        values.put(StickerDatabase.WIDTH, componentInfo.width)
        values.put(StickerDatabase.HEIGHT, componentInfo.height)
        values.put(StickerDatabase.ROTATION, componentInfo.rotation)
        values.put(StickerDatabase.Y_ROTATION, componentInfo.yRotation)
        values.put(StickerDatabase.RES_ID, componentInfo.resId)
        values.put(StickerDatabase.TYPE, componentInfo.type)
        values.put(StickerDatabase.ORDER, componentInfo.order)

        values.put(StickerDatabase.COLOR, componentInfo.color)
        values.put(StickerDatabase.OPACITY, componentInfo.opacity)
        values.put(StickerDatabase.X_ROTATE_PROGRESS, componentInfo.xRotateProgress)
        values.put(StickerDatabase.Y_ROTATE_PROGRESS, componentInfo.yRotateProgress)
        values.put(StickerDatabase.Z_ROTATE_PROGRESS, componentInfo.zRotateProgress)
        values.put(StickerDatabase.SCALE_PROGRESS, componentInfo.scaleProgress)
        values.put(StickerDatabase.STICKER_PATH, componentInfo.stickerPath)
        // A null colorType is saved as "colored" so the column always holds a value.
        var mItemTypeFace = componentInfo.colorType
        if (mItemTypeFace != null) {
            values.put(StickerDatabase.COLOR_TYPE, componentInfo.colorType)
        } else {
            values.put(StickerDatabase.COLOR_TYPE, "colored")
        }
        values.put(StickerDatabase.HUE, componentInfo.hue)

        values.put(StickerDatabase.EXTRA_NUMBER, componentInfo.extraNumber)
        values.put(StickerDatabase.EXTRA_LABEL, componentInfo.extraLabel)
        values.put(StickerDatabase.EXTRA_NOTE, componentInfo.extraNote)
        values.put(StickerDatabase.EXTRA_DATA, componentInfo.extraData)
        Log.e(
            "insert sticker",
            componentInfo.posX.toString() + " ," + componentInfo.posY + " ," + componentInfo.width + " ," + componentInfo.height + " ," + componentInfo.rotation + " ," + componentInfo.yRotation + " ," + componentInfo.resId
        )

        // insert returns -1 on failure instead of throwing. The id is only logged here, so a
        // failed row goes unnoticed by callers.
        val entryId2 = db.insert(StickerDatabase.COMPONENT_TABLE, null, values)

        Log.e("insert id", "" + entryId2)
        // The database is opened and closed on every call, once per saved sticker.
        db.close()
    }


    override fun showBannerAdIfNotPurchased(purchaseList: MutableList<out Purchase>) {
        isPurchased = PurchaseHelper.isPurchased(purchaseList)
        if (!isPurchased) {
            // Ads are added only when no purchase is found. The container is cleared first so
            // repeated calls never stack banners. prefs must be set before this runs, and a
            // missing "admobbanner" key yields an empty unit id.
            val adView = AdView(this)
            adView.adSize = AdSize.a
            adView.adUnitId = prefs!!.getString("admobbanner", "")
            val adContainer = findViewById<LinearLayout>(R.id.banner_container)
            adContainer.removeAllViews()
            adContainer.addView(adView)

            adView.loadAd(AdRequest.Builder().build())
        }
    }


    override fun handleItemSelected(
        index: Int,
        position: Int,
        theme: String,
        backgroundType: String
    ) {
        optionsLayout!!.visibility = View.GONE
        previewImage3?.visibility = View.VISIBLE
        // The panel is animated out only when it is visible, so a hidden panel never replays the
        // animation.
        if (bottomPanel!!.visibility == View.VISIBLE) {
            bottomPanel!!.startAnimation(animationIn)
            bottomPanel!!.visibility = View.GONE
        }
        if (position == 104) {
            // Crop the picked image to the banner's aspect ratio with uCrop
            isStickerCropPending = true
            // In this branch theme holds a local file path, not a theme name.
            var uri = Uri.fromFile(File(theme))
            // The timestamp gives each crop its own output file in cacheDir, so a result from an
            // earlier crop is not reused.
            val croppedImage = Uri.fromFile(
                File(
                    cacheDir,
                    "SampleCropImage" + System.currentTimeMillis() + ".png"
                )
            )
            // aspectRatio must be "W:H" with integer parts, e.g. "16:9" gives AspectRatioX 16 and
            // AspectRatioY 9. dropLastWhile drops trailing empty pieces, so "16:9:" still works,
            // but a missing or non-numeric part throws.
            val crpRatioArray = aspectRatio!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

            val shapFragmentWidth = Integer.parseInt(crpRatioArray[0])
            val shapFragmentHeight = Integer.parseInt(crpRatioArray[1])

            val options = Bundle()
            options.putString(
                "com.yalantis.ucrop.CompressionFormatName",
                Bitmap.CompressFormat.PNG.name
            )
            options.putInt("com.yalantis.ucrop.ToolbarColor", resources.getColor(R.color.colorPrimary))
            options.putInt("com.yalantis.ucrop.UcropColorWidgetActive",
                    resources.getColor(R.color.colorPrimary))
            // With free-style crop off, the crop box stays locked to the banner's ratio.
            options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", false)

            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("com.yalantis.ucrop.InputUri", uri)
            bundle.putParcelable("com.yalantis.ucrop.OutputUri", croppedImage)
            bundle.putAll(options)
            bundle.putFloat(
                "com.yalantis.ucrop.AspectRatioX",
                shapFragmentWidth.toFloat()
            )
            bundle.putFloat(
                "com.yalantis.ucrop.AspectRatioY",
                shapFragmentHeight.toFloat()
            )
            intent.setClass(this, UCropActivity::class.java)
            intent.putExtras(bundle)
            // The cropped result is delivered to onActivityResult with request code 69, so the
            // result handler must check the same value.
            startActivityForResult(intent, 69)

        } else if (theme != "") {
            colorHintText!!.visibility = View.VISIBLE
            val fm = supportFragmentManager
            if (fm.backStackEntryCount >= 1) {
                supportFragmentManager
                    .popBackStack()
            }
            this.backgroundType = backgroundType
            applyBannerImage("", theme, null)
        } else {
            // Each sticker category maps to a drawable name prefix
            val stickerName: String
            when (position) {
                // index is zero-based while drawable names start at 1, e.g. index 0 in category 33
                // gives "sticker_offer_1".
                33 -> stickerName = "sticker_offer_" + (index + 1)
                34 -> stickerName = "sticker_sale_" + (index + 1)
                35 -> stickerName = "sticker_banner_" + (index + 1)
                36 -> stickerName = "sticker_ribbon_" + (index + 1)
                37 -> stickerName = "sticker_sport_" + (index + 1)
                38 -> stickerName = "sticker_birthday_" + (index + 1)
                39 -> stickerName =
                    "sticker_decoration_" + (index + 1)
                40 -> stickerName = "sticker_party_" + (index + 1)
                41 -> stickerName = "sticker_love_" + (index + 1)
                42 -> stickerName = "sticker_music_" + (index + 1)
                43 -> stickerName =
                    "sticker_festival_" + (index + 1)
                44 -> stickerName = "sticker_nature_" + (index + 1)
                45 -> stickerName = "sticker_car_" + (index + 1)
                46 -> stickerName = "sticker_emoji_" + (index + 1)
                47 -> stickerName =
                    "sticker_college_" + (index + 1)
                48 -> stickerName = "sticker_coffe_" + (index + 1)
                49 -> stickerName =
                    "sticker_halloween_" + (index + 1)
                // Category 50 applies a "shap" drawable on white and returns, so it skips the
                // "colored" call below.
                50 -> {
                    applyBackgroundTheme("white", "shap" + (index + 1))
                    return
                }
                51 -> stickerName = "sticker_animal_" + (index + 1)
                52 -> stickerName =
                    "sticker_cartoon_" + (index + 1)
                else -> {
                    this.backgroundType = "colored"
                    return
                }
            }
            applyBackgroundTheme("colored", stickerName)
        }
    }

    override fun loadPickedImage(
        bitmap: Uri,
        ui2: Int,
        s2: Int,
        imageW: Int,
        imageH: Int,
        isSticker: Boolean
    ) {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount >= 1) {
            supportFragmentManager
                .popBackStack()
        }
        // A sticker URI's path is used directly as a file path. Other images go through Glide with
        // an ImageTransformation sized from the four size arguments, and the bitmap is delivered
        // to ImageLoadListener.
        if (isSticker) {
            backgroundType = "colored"

            var path = bitmap.path!!

            applyBannerImage("", path, null)

        } else {

            val requestBuilder = Glide.with(this).asBitmap()
            requestBuilder.h = bitmap
            requestBuilder.n = true

            var target = ImageTransformation(this, ui2, s2, imageW, imageH)

            requestBuilder.apply(RequestOptions().a(target, true))
            requestBuilder.a(ImageLoadListener(this))
            requestBuilder.b()
        }
    }

    /**
     * An empty ratio skips cropping. A non-empty ratio requires a non-null bitmap. The result is
     * always scaled to the canvas size, truncated to whole pixels, and then tagged "created" or
     * "nonCreated" by type.
     */
    fun processAndShowBitmap(ratio: String, textureType: String?, bitmap: Bitmap?, type: String) {
        var mBitmap = bitmap

        if (ratio != "") {
            if (ratio == "1:1") {
                mBitmap = cropBitmap(mBitmap!!, 1, 1)
            } else if (ratio == "16:9") {
                mBitmap = cropBitmap(mBitmap!!, 16, 9)
            } else if (ratio == "9:16") {
                mBitmap = cropBitmap(mBitmap!!, 9, 16)
            } else if (ratio == "4:3") {
                mBitmap = cropBitmap(mBitmap!!, 4, 3)
            } else if (ratio == "3:4") {
                mBitmap = cropBitmap(mBitmap!!, 3, 4)
            } else {

                // Any other ratio is parsed the same way, e.g. "2:1" calls cropBitmap(bitmap, 2,
                // 1). A part that is not an integer throws NumberFormatException.
                val array = ratio.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                Log.e("ratioArray", "===" + array.size)

                mBitmap = cropBitmap(mBitmap!!, Integer.parseInt(array[0]), Integer.parseInt(array[1]))
            }

        }
        var scaledImg = DisplayUtils.scaleBitmap(mBitmap, canvasWidth.toInt(), canvasHeight.toInt())
        var tag = "created"

        if (type == "created") {

            // Both branches apply the texture when textureType is "Texture". The branches differ
            // only in the tag passed to applyBannerBitmap.
            if (textureType == "Texture") {
                scaledImg = AppHelper.applyTexture(this, filterType, scaledImg!!, filterSeekBar!!)

            }
        } else {
            tag = "nonCreated"
            if (textureType == "Texture") {

                scaledImg = AppHelper.applyTexture(this, filterType, scaledImg!!, filterSeekBar!!)
            }
        }
        applyBannerBitmap(scaledImg, tag)
    }

    /**
     * An id of 0 shows the sticker list, and any other id shows CoverFragment. Any fragment
     * already under the same tag is removed in the same transaction, so only one exists per tag.
     */
    override fun showStickerOrCategoryFragment(arrayList: ArrayList<Thumbnail_ImgBG>, id: Int, type: String) {
        val manager2 = supportFragmentManager
        val ft2 = manager2!!.beginTransaction()
        if (id == 0) {

            var stickerListFragment =
                manager2!!.findFragmentByTag("sticker_list") as StickerListFragment?
            if (stickerListFragment != null) {
                ft2.remove(stickerListFragment)
            }
            stickerListFragment = StickerListFragment.newInstance(arrayList, type)
            // Weak references let closed fragments be collected. This code only adds entries, so
            // cleared references stay in the list.
            listFragments.add(WeakReference(stickerListFragment))
            ft2.add(
                R.id.frameContainerSticker, stickerListFragment,
                "sticker_list"
            )
            ft2.addToBackStack("sticker_list")
            // commit throws if state was already saved. The exception is only printed, and the
            // fragment is then not shown.
            try {
                ft2.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            var dialogFragment2 =
                manager2!!.findFragmentByTag("back_category_frgm_2") as CoverFragment?
            if (dialogFragment2 != null) {
                ft2.remove(dialogFragment2)
            }
            dialogFragment2 = CoverFragment.newInstance(arrayList)
            listFragments.add(WeakReference(dialogFragment2 as Fragment))
            ft2.add(
                R.id.frameContainerBackground, dialogFragment2,
                "back_category_frgm_2"
            )
            ft2.addToBackStack("back_category_frgm_2")
            try {
                ft2.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Touches on a view are forwarded so the sliders show that view's current values.
     */
    override fun onViewTouch(view: View, motionEvent: MotionEvent) {
        syncSlidersWithView(view, motionEvent)
    }

    /**
     * Companion members are shared by every Banner_Editor instance, so the last assignment wins.
     */
    companion object {

        var previewImage3: ImageView? = null
        var canvasLayout: RelativeLayout? = null
        lateinit var logTag: String
    }
}
