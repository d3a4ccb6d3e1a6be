/*
 * Drives Banner_Editor under Robolectric through each way a background reaches the canvas: the two
 * photo start modes, the gallery and camera pickers with a uCrop step, the artwork source dialog,
 * the solid-colour dialog, the background grid and list item 104, then the blur, texture-strength
 * and overlay effects. Each test launches a fresh editor through EditorHarness, answers the
 * editor's started activities with shadowOf(editor).receiveResult, and reads the bitmap held by
 * background_img. The sample photo is red on the left and blue on the right, so ratio tells
 * whether it was cropped and assertPhoto tells it apart from any other image. A request must be
 * fetched with next before its result is delivered.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.yalantis.ucrop.UCropActivity
import com.zallaro.covermaker.thumbnailmaker.helper.AppHelper
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import design.cover.app.core.selection.CoverDrawerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Start modes S1/S2, job 5 (background sources) and job 6 (background effects). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackgroundJobsTest {
    /**
     * Read through EditorHarness on each access, so it is always the application of the test that
     * is running.
     */
    private val app get() = EditorHarness.app
    private lateinit var photo: File

    /**
     * Runs before every test: grants CAMERA and WRITE_EXTERNAL_STORAGE to the application under
     * test and writes a new 640 x 480 sample photo into its cache directory.
     */
    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        photo = EditorHarness.samplePhoto(File(app.cacheDir, "photo.png"))
    }

    /**
     * Fails with a NullPointerException when background_img holds no BitmapDrawable, so every use
     * of it also asserts that a background bitmap exists.
     */
    private fun bg(editor: Banner_Editor) = EditorHarness.background(editor)!!

    /**
     * Width over height: 640 x 480 gives about 1.333, and a 300 x 600 image gives 0.5.
     */
    private fun ratio(b: Bitmap) = b.width.toFloat() / b.height

    /** Left part red, right part blue: the sample photo (or a centre cut of it) is the background. */
    private fun assertPhoto(b: Bitmap) {
        // The pixels are inset from the edges at mid height, so a scaled or centre-cut image still
        // puts them inside the red and blue halves.
        assertEquals(Color.RED, b.getPixel(2, b.height / 2))
        assertEquals(Color.BLUE, b.getPixel(b.width - 3, b.height / 2))
    }

    /**
     * S1 with no ratio, which keeps the whole photo.
     */
    private fun start() = EditorHarness.launch(EditorHarness.photoIntent(photo.path))

    /** The next activity the editor started for a result, checked against [code]. */
    private fun next(editor: Banner_Editor, code: Int): Intent {
        // nextStartedActivityForResult takes the intent off the shadow's queue, so each request
        // can be fetched only once, and a request the editor never started fails the
        // assertNotNull.
        val started = shadowOf(editor).nextStartedActivityForResult
        assertNotNull("no activity started for $code", started)
        assertEquals(code, started.requestCode)
        return started.intent
    }

    /** Runs the uCrop stand-in on the editor's request 69 and hands its answer back. */
    private fun cropAndReturn(editor: Banner_Editor) {
        // Robolectric creates UCropActivity from the editor's crop intent; the crop must have
        // finished with RESULT_OK during create, and its result intent is then handed to the
        // editor as the crop's answer, followed by time for the editor to decode it.
        val intent = next(editor, 69)
        val crop = Robolectric.buildActivity(UCropActivity::class.java, intent).create().get()
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        shadowOf(editor).receiveResult(intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        EditorHarness.settle(1500)
    }

    /**
     * Waits up to 5 s for a background bitmap that is a different object from before, since the
     * editor sets a new bitmap; it asserts nothing itself, so callers check the result afterwards.
     */
    private fun waitForBackground(editor: Banner_Editor, before: Bitmap?) =
        EditorHarness.settle(5000) { EditorHarness.background(editor).let { it != null && it !== before } }

    @Test
    fun s1PhotoIsCroppedToTheRatioOrKeptWhole() {
        // "1:1" must cut a square from the centre of the 640 x 480 photo, about x 80 to 560, which
        // still leaves red at its left edge and blue at its right.
        val square = EditorHarness.launch(EditorHarness.photoIntent(photo.path, "1:1"))
        assertEquals(1f, ratio(bg(square)), 0.02f)
        assertPhoto(bg(square))
        val whole = start()
        // No ratio: the background keeps the photo's 640 / 480 shape.
        assertEquals(640f / 480f, ratio(bg(whole)), 0.02f)
        assertPhoto(bg(whole))
    }

    @Test
    fun s2TempImageIsTheBackground() {
        // S2 reads the image at AppHelper.tempImagePath(); it is written at 300 x 600, so the
        // background must come out at ratio 0.5.
        EditorHarness.samplePhoto(File(AppHelper.tempImagePath()), 300, 600)
        val editor = EditorHarness.launch(EditorHarness.cropImageIntent())
        assertEquals(0.5f, ratio(bg(editor)), 0.02f)
        assertPhoto(bg(editor))
    }

    @Test
    fun galleryBackground809AndAResultWithoutData() {
        val editor = start()
        val before = bg(editor)
        // The background panel's image button must start request 809.
        EditorHarness.click(editor, R.id.select_backgnd)
        EditorHarness.click(editor, R.id.btnImgBackground)
        val pick = next(editor, 809)
        // no data: the pick-image dialog, the background stays
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null)
        EditorHarness.settle(300)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(editor.getString(R.string.picUpImg), shadowOf(dialog).message.toString())
        assertSame(before, bg(editor))
        // The same pick intent is then answered again with a 200 x 400 file, which must become the
        // background at ratio 0.5 and close lay_background.
        val tall = EditorHarness.samplePhoto(File(app.cacheDir, "tall.png"), 200, 400)
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(tall)))
        EditorHarness.settle(500)
        assertEquals(0.5f, ratio(bg(editor)), 0.02f)
        assertPhoto(bg(editor))
        assertEquals(View.GONE, editor.findViewById<View>(R.id.lay_background).visibility)
    }

    @Test
    fun cameraThenCropThenEditingFragmentBackground() {
        val editor = start()
        val before = bg(editor)
        EditorHarness.click(editor, R.id.select_backgnd)
        EditorHarness.click(editor, R.id.btnTakePicture)
        // The editor must start request 805 carrying an "output" Uri; the test writes the shot's
        // bytes to that Uri and returns RESULT_OK without data, so the editor can only read the
        // picture from that Uri.
        val camera = next(editor, 805)
        val output = camera.getParcelableExtra<Uri>("output")!!
        val shot = EditorHarness.samplePhoto(File(app.cacheDir, "shot.png"), 300, 600)
        app.contentResolver.openOutputStream(output)!!.use { it.write(shot.readBytes()) }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null)
        cropAndReturn(editor)
        // the cropped image opens in the editing panel; "background" makes it the canvas background
        val use = editor.findViewById<Button>(R.id.editing_background)
        // After the crop the image opens in the editing panel, and its editing_background button
        // applies it; the button is gone once the panel closes.
        assertNotNull(use)
        use.performClick()
        waitForBackground(editor, before)
        assertNull(editor.findViewById<View>(R.id.editing_background))
        // The tolerance is 0.03 here, wider than the 0.02 used for backgrounds that are not
        // cropped.
        assertEquals(0.5f, ratio(bg(editor)), 0.03f)
        assertPhoto(bg(editor))
    }

    @Test
    fun galleryThenCropAndACancelledCrop() {
        val editor = start()
        val before = bg(editor)
        // select_artwork opens a source dialog whose iv_gallery entry must start request 807.
        EditorHarness.click(editor, R.id.select_artwork)
        val source = ShadowDialog.getLatestDialog()
        source.findViewById<View>(R.id.iv_gallery).performClick()
        EditorHarness.settle(300)
        val tall = EditorHarness.samplePhoto(File(app.cacheDir, "tall.png"), 200, 400)
        val pick = next(editor, 807)
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(tall)))
        // crop cancelled: nothing opens, the background stays
        shadowOf(editor).receiveResult(next(editor, 69), Activity.RESULT_CANCELED, null)
        EditorHarness.settle(300)
        assertNull(editor.findViewById<View>(R.id.editing_background))
        assertSame(before, bg(editor))
        // The same pick is answered again, and this time the crop goes through.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(tall)))
        cropAndReturn(editor)
        editor.findViewById<Button>(R.id.editing_background).performClick()
        waitForBackground(editor, before)
        assertEquals(0.5f, ratio(bg(editor)), 0.03f)
        assertPhoto(bg(editor))
    }

    @Test
    fun solidColourOkAndCancel() {
        val editor = start()
        val before = bg(editor)
        EditorHarness.click(editor, R.id.select_backgnd)
        EditorHarness.click(editor, R.id.btnColorBackgroundPic)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        EditorHarness.settle(300)
        assertSame(before, bg(editor))
        EditorHarness.click(editor, R.id.select_backgnd)
        EditorHarness.click(editor, R.id.btnColorBackgroundPic)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        EditorHarness.settle(300)
        val b = bg(editor)
        // The colour the test expects after OK is checked at two opposite corners, red and blue
        // each within 3 levels; green is not compared.
        val want = Color.parseColor("#4149b6")
        for (p in listOf(b.getPixel(0, 0), b.getPixel(b.width - 1, b.height - 1))) {
            assertEquals(Color.red(want).toFloat(), Color.red(p).toFloat(), 3f)
            assertEquals(Color.blue(want).toFloat(), Color.blue(p).toFloat(), 3f)
        }
    }

    @Test
    fun backgroundListItemFromCategoryGrid() {
        val editor = start()
        val before = bg(editor)
        EditorHarness.click(editor, R.id.select_backgnd)
        // The first category in the background panel's grid opens the overlay_artwork list inside
        // the same container, and its first item becomes the background.
        val categories = editor.findViewById<View>(R.id.frameContainerBackground).findViewById<GridView>(R.id.category_grid)
        categories.performItemClick(categories.getChildAt(0), 0, 0)
        EditorHarness.settle(500)
        val grid = editor.findViewById<View>(R.id.frameContainerBackground).findViewById<RecyclerView>(R.id.overlay_artwork)
        assertNotNull(grid)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitForBackground(editor, before)
        // bg_1 is decoded at its own size and its pixel at (32, 32) is compared with the centre of
        // the square background, so the two must agree after scaling.
        val bgRes = android.graphics.BitmapFactory.decodeResource(editor.resources, R.drawable.bg_1)
        val b = bg(editor)
        assertEquals(1f, ratio(b), 0.02f)
        assertEquals(bgRes.getPixel(32, 32), b.getPixel(b.width / 2, b.height / 2))
    }

    @Test
    fun listItem104CropsToTheDesignRatio() {
        val editor = EditorHarness.launch(EditorHarness.photoIntent(photo.path, "16:9"))
        val tall = EditorHarness.samplePhoto(File(app.cacheDir, "tall.png"), 400, 800)
        // a crop output that cannot be read: background, its mode and path, and the edit bar stay
        val before = bg(editor)
        // The editor's mode, its tempPath and the visibility of lay_effects, recorded so a failed
        // crop can be shown to change none of them.
        val state = listOf(editor.backgroundMode, editor.tempPath, editor.findViewById<View>(R.id.lay_effects).visibility)
        (editor as CoverDrawerListener).handleItemSelected(0, 104, tall.path, "")
        val missing = Uri.fromFile(File(app.cacheDir, "missing.png"))
        // The crop answer names an output Uri with no file behind it; background, mode, path and
        // edit bar must all stay as recorded.
        shadowOf(editor).receiveResult(next(editor, 69), Activity.RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", missing))
        EditorHarness.settle(300)
        assertSame(before, bg(editor))
        assertEquals(state, listOf(editor.backgroundMode, editor.tempPath, editor.findViewById<View>(R.id.lay_effects).visibility))
        editor.handleItemSelected(0, 104, tall.path, "")
        cropAndReturn(editor)
        // A 400 x 800 image cut to "16:9" keeps its full width with a centred height of about 225,
        // so its left edge is still red.
        assertEquals(16f / 9f, ratio(bg(editor)), 0.03f)
        assertEquals(Color.RED, bg(editor).getPixel(2, bg(editor).height / 2))
    }

    /**
     * Setting progress from code reports fromUser false, so the listener calls are made directly
     * with true, and onStopTrackingTouch applies the value as it would when the user lets go.
     */
    private fun slide(editor: Banner_Editor, id: Int, value: Int) {
        val bar = editor.findViewById<SeekBar>(id)
        bar.progress = value
        editor.onProgressChanged(bar, value, true)
        editor.onStopTrackingTouch(bar)
        EditorHarness.settle(800)
    }

    @Test
    fun blurAndTextureStrength() {
        val editor = start()
        EditorHarness.click(editor, R.id.select_effect)
        EditorHarness.click(editor, R.id.btnLayoutFilter)
        val blur = editor.findViewById<ImageView>(R.id.background_blur)
        // The blur bar's value must become the alpha of background_blur: 150 in, imageAlpha 150.
        slide(editor, R.id.seek_blur, 150)
        assertEquals(View.VISIBLE, blur.visibility)
        assertEquals(150, blur.imageAlpha)
        // the blurred copy of the background: its red/blue border is blurred into a mix
        val blurred = (blur.drawable as BitmapDrawable).bitmap
        assertEquals(ratio(bg(editor)), ratio(blurred), 0.05f)
        val mid = blurred.getPixel(blurred.width / 2, blurred.height / 2)
        // The red/blue border runs through the centre, so a real blur gives a mix there with both
        // channels in 30..225, where an unblurred image would have one channel near 0.
        assertTrue(Color.red(mid) in 30..225 && Color.blue(mid) in 30..225)
        // the strength bar hides the blur while moving, then blurs the background again
        val bar = editor.findViewById<SeekBar>(R.id.seek_tailys)
        bar.progress = 200
        editor.onProgressChanged(bar, 200, true)
        // Moving the strength bar hides the blur; letting go must show it again with a newly made
        // bitmap, a different object from the one before.
        assertEquals(View.GONE, blur.visibility)
        editor.onStopTrackingTouch(bar)
        EditorHarness.settle(800)
        assertEquals(View.VISIBLE, blur.visibility)
        assertTrue((blur.drawable as BitmapDrawable).bitmap !== blurred)
        // blur 0 hides the blurred view
        slide(editor, R.id.seek_blur, 0)
        assertEquals(View.GONE, blur.visibility)
    }

    @Test
    fun overlayFromTheListAndItsOpacity() {
        val editor = start()
        EditorHarness.click(editor, R.id.select_effect)
        val list = editor.findViewById<RecyclerView>(R.id.overlay_recylr)
        EditorHarness.settle(300)
        // Row 1 is tapped with raw down and up events at its centre, dispatched to the list;
        // trans_img must then show exactly the pixels of overlay_2 and lay_filter must be visible.
        val row = list.getChildAt(1)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        EditorHarness.settle(300)
        val overlay = editor.findViewById<ImageView>(R.id.trans_img)
        val shown = (overlay.drawable as BitmapDrawable).bitmap
        val want = android.graphics.BitmapFactory.decodeResource(editor.resources, R.drawable.overlay_2)
        assertTrue(shown.sameAs(want))
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_filter).visibility)
        // The overlay bar's value becomes the overlay's alpha: 40 in, imageAlpha 40.
        slide(editor, R.id.seek, 40)
        assertEquals(40, overlay.imageAlpha)
    }
}
