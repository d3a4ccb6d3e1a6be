/*
 * Checks the bitmap helpers in DisplayUtils, AppHelper, ImageTransformation and BlurImageTask by
 * their pixels, plus PurchaseHelper's rule for a paid purchase. Most inputs come from the
 * red-left, blue-right photo, so each resize or crop can be checked both for its size and for
 * which part of the source survived. Native graphics mode makes drawing and decoding produce real
 * pixels.
 */
package com.zallaro.covermaker.thumbnailmaker.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import app.banner.task.BlurImageTask
import com.android.billingclient.api.Purchase
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.request.target.Target
import com.zallaro.covermaker.thumbnailmaker.billing.PurchaseHelper
import com.zallaro.covermaker.thumbnailmaker.cover_views.ImageTransformation
import design.cover.app.core.util.DisplayUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Fitting, cropping, decoding, saving, the watermark, the texture, the blur and the purchase rule. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Left half red, right half blue. */
    private fun photo(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        for (x in width / 2 until width) for (y in 0 until height) bitmap.setPixel(x, y, Color.BLUE)
        return bitmap
    }

    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

    @Test
    fun fittingScalingAndCropping() {
        val wide = photo(400, 200)
        // Scaling keeps the 2:1 ratio inside the 100 × 100 box, so 400 × 200 becomes 100 × 50.
        val fitted = DisplayUtils.scaleBitmap(wide, 100, 100)!!
        assertEquals(listOf(100, 50), listOf(fitted.width, fitted.height))
        // fitBitmap takes the height first: inside 100 wide x 300 high
        val byHeight = DisplayUtils.fitBitmap(wide, 300, 100)
        assertEquals(listOf(100, 50), listOf(byHeight.width, byHeight.height))
        // 4000 × 3000 for a target of 1000 gives 4; a target of 0 gives 1, no subsampling.
        assertEquals(4, DisplayUtils.calculateInSampleSize(4000, 3000, 1000))
        assertEquals(1, DisplayUtils.calculateInSampleSize(800, 600, 0))

        // the background transformation: centre crop to the ratio, then kept within the max size
        fun transform(t: ImageTransformation, b: Bitmap) =
            t.transform(context, BitmapResource.obtain(b, BitmapPoolAdapter())!!, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
        // The 1:1 centre crop of 400 × 200 is the middle 200 × 200 (x 100 to 299), shrunk to the
        // 100 × 100 maximum; columns 100 to 199 are red and 200 to 299 blue, so the left edge is
        // red and the right edge blue.
        val square = transform(ImageTransformation(context, 1, 1, 100, 100), wide)
        assertEquals(listOf(100, 100), listOf(square.width, square.height))
        assertEquals(Color.RED, square.getPixel(5, 50))
        assertEquals(Color.BLUE, square.getPixel(95, 50))
        // A 9:16 crop keeps the full 200 height and takes 200 × 9 / 16 = 112.5, truncated to 112,
        // as width; with 0 for both limits the size is not reduced further.
        val tall = transform(ImageTransformation(context, 9, 16, 0, 0), wide)
        assertEquals(listOf(112, 200), listOf(tall.width, tall.height))
    }

    @Test
    fun savedImagesDecodeBackFittedAndMissingOnesGiveNull() {
        val file = File(context.cacheDir, "photo.png")
        // The saved 800 × 400 photo decodes back fitted into 200 × 200 as 200 × 100, with its
        // halves in place.
        assertTrue(AppHelper.saveBitmapToFile(context, photo(800, 400), file.path))
        val scaled = DisplayUtils.loadScaledBitmap(file.path, 200, 200)!!
        assertEquals(listOf(200, 100), listOf(scaled.width, scaled.height))
        assertEquals(Color.RED, scaled.getPixel(10, 50))
        assertEquals(Color.BLUE, scaled.getPixel(190, 50))
        for (uri in listOf(Uri.fromFile(file), Uri.parse(file.path))) {
            val decoded = DisplayUtils.decodeUriToBitmap(uri, context, 100)!!
            assertEquals(listOf(100, 50), listOf(decoded.width, decoded.height))
        }

        val missing = File(context.cacheDir, "missing.png")
        // A missing file gives null from both loaders rather than an exception.
        assertNull(DisplayUtils.loadScaledBitmap(missing.path, 200, 200))
        assertNull(AppHelper.loadBitmap(context, Uri.fromFile(missing), 200f, 200f))

        // a plain name goes to the sticker directory
        assertTrue(AppHelper.saveBitmapToFile(context, photo(20, 20), "star"))
        // The sticker is looked up under the public DCIM directory in AppHelper.STICKER_DIR, with
        // .png added to the name.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "${AppHelper.STICKER_DIR}/star.png")
        assertTrue(saved.exists())
    }

    @Test
    fun watermarkGoesBottomRightAndTextureFollowsTheSeekBar() {
        val white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val mark = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        // The 20 × 10 mark must cover columns 80 to 99 and rows 90 to 99, as the probes just
        // outside it stay white; the white source keeps its pixel, so the merge draws into a new
        // bitmap.
        val merged = DisplayUtils.mergeBitmaps(white, mark)!!
        assertEquals(Color.BLACK, merged.getPixel(90, 95))
        assertEquals(Color.WHITE, merged.getPixel(79, 95))
        assertEquals(Color.WHITE, merged.getPixel(90, 89))
        assertEquals(Color.WHITE, white.getPixel(90, 95))
        // a watermark wider than the image is shrunk to fit it
        val wide = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        val shrunk = DisplayUtils.mergeBitmaps(white, wide)!!
        // The shrunk mark still reaches the left edge at the bottom while row 70 stays white.
        assertEquals(Color.BLACK, shrunk.getPixel(1, 98))
        assertEquals(Color.WHITE, shrunk.getPixel(1, 70))

        val red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val seekBar = SeekBar(context).apply { max = 100 }
        seekBar.progress = 0
        // Progress 0 must return the picture pixel for pixel; at 100, texture 1 changes pixels,
        // keeps the 50 × 50 size and leaves the red input untouched.
        assertArrayEquals(pixels(red), pixels(AppHelper.applyTexture(context, 1, red, seekBar)))
        seekBar.progress = 100
        val textured = AppHelper.applyTexture(context, 1, red, seekBar)
        assertEquals(listOf(50, 50), listOf(textured.width, textured.height))
        assertFalse(pixels(textured).all { it == Color.RED })
        assertTrue(pixels(red).all { it == Color.RED })
    }

    @Test
    fun blurTaskSoftensEdgesIntoTheImageView() {
        val source = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        source.eraseColor(Color.BLACK)
        for (x in 32 until 64) for (y in 0 until 64) source.setPixel(x, y, Color.WHITE)
        val imageView = ImageView(context)
        BlurImageTask(context, source, imageView).execute("")
        // The blur runs asynchronously; the loop idles the main looper in 50 ms steps and sleeps
        // between them, for at most 5 seconds, until the ImageView has a drawable.
        val end = System.currentTimeMillis() + 5000
        while (imageView.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val blurred = (imageView.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(64, 64), listOf(blurred.width, blurred.height))
        // Column 31 is the last black column beside the white half, so after blurring its red must
        // lie between 60 and 200, while pixels far from the edge stay pure black and white.
        val edge = Color.red(blurred.getPixel(31, 32))
        assertTrue("edge $edge", edge in 60..200)
        assertEquals(Color.BLACK, blurred.getPixel(2, 32))
        assertEquals(Color.WHITE, blurred.getPixel(61, 32))
    }

    @Test
    fun onlyAPurchasedPurchasePays() {
        fun purchase(state: Int) = Purchase("{\"orderId\":\"o\",\"purchaseState\":$state,\"purchaseToken\":\"t\"}", "sig")
        // An empty list is not paid; a purchase with state 4 alone is not paid either, and adding
        // one with state 0 makes the list paid.
        assertFalse(PurchaseHelper.isPurchased(emptyList()))
        assertFalse(PurchaseHelper.isPurchased(listOf(purchase(4))))
        assertTrue(PurchaseHelper.isPurchased(listOf(purchase(4), purchase(0))))
    }
}
