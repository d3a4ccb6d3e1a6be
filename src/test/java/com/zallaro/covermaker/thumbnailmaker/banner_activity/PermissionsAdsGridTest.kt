/*
 * Drives the banner editor under Robolectric through three groups of checks: the image-source and
 * permission dialogs, the banner ad and watermark that depend on the purchase state, and the
 * background thumbnail grid. Each test launches an editor on a sample photo through EditorHarness
 * and acts by clicking views or calling editor methods. It lets queued work run with settle, then
 * reads what Robolectric's shadows recorded: started activities, the latest dialog and bitmap draw
 * descriptions. Started activities are read from a queue, so each check pops the next one, and a
 * test that expects nothing reads null.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.fragment.CoverFragment
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.karumi.dexter.DexterActivity
import com.zallaro.covermaker.thumbnailmaker.banner_activity.EditorHarness.app
import com.zallaro.covermaker.thumbnailmaker.banner_activity.EditorHarness.click
import com.zallaro.covermaker.thumbnailmaker.banner_activity.EditorHarness.launch
import com.zallaro.covermaker.thumbnailmaker.banner_activity.EditorHarness.settle
import com.zallaro.covermaker.thumbnailmaker.banner_database.DbHelper
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG
import design.cover.app.core.layer.Layer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs 10-12: permissions and dialogs, ads and purchase, the background thumbnails grid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PermissionsAdsGridTest {
    /**
     * The two permissions each test grants or denies together; denyThroughDexter checks that
     * Dexter asks for exactly this set, in any order.
     */
    private val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Sample image in the app's cache directory, made by EditorHarness.samplePhoto; pass a name to
     * keep a second image apart from the default one.
     */
    private fun photo(name: String = "photo.png") = EditorHarness.samplePhoto(File(app.cacheDir, name))

    /**
     * Editor opened in photo mode on a sample photo, with whatever permissions the test set before
     * the call.
     */
    private fun editor() = launch(EditorHarness.photoIntent(photo().absolutePath))

    /**
     * The dialog shown most recently, whether or not it still shows; tests read it right after the
     * click that opens it.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    // --- job 10: permissions and dialogs ---

    @Test
    fun imageSourceDialogWithPermissionsGrantedOpensGalleryOrCamera() {
        // Granted up front, so the dialog's buttons start the picker and the camera directly, with
        // no Dexter activity in between.
        shadowOf(app).grantPermissions(*perms)
        val editor = editor()
        click(editor, R.id.select_artwork)
        latestDialog().findViewById<View>(R.id.iv_gallery).performClick()
        // The gallery button starts a chooser for a result; the picking intent is wrapped inside
        // it as EXTRA_INTENT.
        val gallery = shadowOf(editor).nextStartedActivityForResult
        assertEquals(807, gallery.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.action)
        assertEquals(Intent.ACTION_PICK, (gallery.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        // A second click opens the dialog again for the camera path, and latestDialog then returns
        // this new one.
        click(editor, R.id.select_artwork)
        val dialog = latestDialog()
        dialog.findViewById<View>(R.id.iv_camera).performClick()
        // Picking the camera closes the dialog.
        assertFalse(dialog.isShowing)
        val camera = shadowOf(editor).nextStartedActivityForResult
        assertEquals(805, camera.requestCode)
        // The action string equals MediaStore.ACTION_IMAGE_CAPTURE, and "output" is
        // MediaStore.EXTRA_OUTPUT, where the camera writes the photo.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        assertNotNull(camera.intent.getParcelableExtra("output"))
    }

    @Test
    fun imageSourceDialogDismissedStartsNothing() {
        // No permissions are granted here; cancelling the dialog must start nothing.
        val editor = editor()
        click(editor, R.id.select_artwork)
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        dialog.cancel()
        // settle lets the cancel and its callbacks run before the checks.
        settle(300)
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(editor).nextStartedActivity)
    }

    @Test
    fun backgroundFromGalleryWithStorageGrantedPicksAnImage() {
        shadowOf(app).grantPermissions(*perms)
        val editor = editor()
        // With both permissions granted, the background button starts its picker at once; the
        // GET_CONTENT intent sits in the EXTRA_INTENT of the started one.
        click(editor, R.id.btnImgBackground)
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(809, pick.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, (pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    }

    /** Denied through Dexter's own activity: the settings dialog; its buttons cancel or open the app settings. */
    private fun denyThroughDexter(editor: Banner_Editor): AlertDialog {
        // Denied up front, so the background button hands the request to Dexter instead of opening
        // a picker.
        shadowOf(app).denyPermissions(*perms)
        click(editor, R.id.btnImgBackground)
        val dexterIntent = shadowOf(editor).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, dexterIntent.component!!.className)
        // Building Dexter's activity from the recorded intent is what makes it issue the system
        // permission request.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, dexterIntent).setup().get()
        val asked = shadowOf(dexter).lastRequestedPermission
        assertEquals(perms.toSet(), asked.requestedPermissions.toSet())
        // Robolectric records the system permission request as a started activity.
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(asked.requestCode, request.requestCode)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.action)
        // Cleared so that the null check below only sees what the denial itself starts.
        shadowOf(editor).clearNextStartedActivities()
        // Answering PERMISSION_DENIED for every asked permission makes Dexter report the denial
        // back to the editor.
        dexter.onRequestPermissionsResult(
            asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        settle(300)
        assertNull("nothing is picked without the permission", shadowOf(editor).nextStartedActivityForResult)
        // The editor answers the denial with an AlertDialog titled "Need Permissions"; callers
        // press its buttons.
        val dialog = latestDialog() as AlertDialog
        assertEquals("Need Permissions", shadowOf(dialog).title)
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun permissionDeniedShowsSettingsDialogThatOpensAppSettings() {
        val editor = editor()
        // The positive button opens this app's details page in system settings for a result,
        // addressed by a package: URI.
        denyThroughDexter(editor).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(300)
        val settings = shadowOf(editor).nextStartedActivityForResult
        assertEquals(101, settings.requestCode)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:" + app.packageName, settings.intent.dataString)
    }

    @Test
    fun settingsDialogCancelledStartsNothing() {
        val editor = editor()
        val dialog = denyThroughDexter(editor)
        // The negative button only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(300)
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(editor).nextStartedActivityForResult)
    }

    /** A saved design whose sticker file is gone: the unpaid editor shows the error dialog. */
    private fun savedDesignWithMissingSticker(): Banner_Editor {
        // Builds the saved design straight in the database: one USER layer, its background file
        // and one STICKER component row.
        val db = DbHelper.getInstance(app)
        val id = db.insertLayer(Layer(origin = "USER"))
        // The background is the sample photo copied to SaveRunnable's file for this layer id, so
        // only the sticker is missing.
        photo().copyTo(SaveRunnable.backgroundFile(app, id.toInt()), overwrite = true)
        val values = ContentValues()
        values.put(DbHelper.TEMPLATE_ID, id)
        values.put(DbHelper.TYPE, "STICKER")
        // A path under filesDir that nothing writes, so this component cannot load and the editor
        // shows its error dialog.
        values.put(DbHelper.STICKER_PATH, File(app.filesDir, "gone/sticker_missing.png").path)
        values.put(DbHelper.WIDTH, 100)
        values.put(DbHelper.HEIGHT, 100)
        db.writableDatabase.insert(DbHelper.COMPONENT_TABLE, null, values)
        return openSavedDesign()
    }

    private fun openSavedDesign(): Banner_Editor {
        // Opens saved position 0, then polls for up to 6 s until errorDialog finds the dialog.
        val editor = launch(EditorHarness.savedDesignIntent(0))
        settle(6000) { errorDialog() != null }
        return editor
    }

    private fun errorDialog(): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btn_conti) != null }

    @Test
    fun missingStickerErrorDialogContinueKeepsEditingAndOkLeaves() {
        val editor = savedDesignWithMissingSticker()
        val dialog = errorDialog()!!
        // Continue closes the dialog and leaves the editor running.
        dialog.findViewById<View>(R.id.btn_conti).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(editor.isFinishing)

        // A second opening of the same design shows the error again; its OK button finishes that
        // editor.
        val again = openSavedDesign()
        errorDialog()!!.findViewById<View>(R.id.btn_ok_e).performClick()
        assertTrue(again.isFinishing)
    }

    // --- job 11: ads and purchase ---

    private fun adContainer(editor: Banner_Editor) = editor.findViewById<LinearLayout>(R.id.banner_container)

    /**
     * Presses Done and waits up to 3 s for a file starting with Banner_ in the pictures directory,
     * then returns the bitmap the editor kept as savedBitmap.
     */
    private fun saveAndGetImage(editor: Banner_Editor): Bitmap {
        val dir = editor.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!
        // A lambda, so settle can poll it and the assertion can run it once more.
        val written = { dir.listFiles()?.any { it.name.startsWith("Banner_") } ?: false }
        click(editor, R.id.btn_done)
        settle(3000, written)
        assertTrue("the saved image is written", written())
        return editor.savedBitmap!!
    }

    /**
     * Opens the image source dialog only to read whether its ad area rv_lay is visible; it is
     * cancelled first so no dialog stays open for the next step.
     */
    private fun sourceDialogAdArea(editor: Banner_Editor): Int {
        click(editor, R.id.select_artwork)
        val dialog = latestDialog()
        dialog.cancel()
        return dialog.findViewById<View>(R.id.rv_lay).visibility
    }

    /** What was drawn onto the saved image (Robolectric's legacy graphics record each drawBitmap). */
    private fun drawnOnto(image: Bitmap) = shadowOf(image).description

    @Test
    fun unpaidShowsBannerAdAndWatermarksTheSavedImage() {
        val editor = editor()
        // Unpaid, the banner container holds exactly one child, an AdView.
        val ads = EditorHarness.children(adContainer(editor))
        assertEquals(1, ads.size)
        assertTrue(ads[0] is AdView)
        assertEquals("the image source dialog keeps its ad area", View.VISIBLE, sourceDialogAdArea(editor))
        val saved = saveAndGetImage(editor)
        val logo = editor.findViewById<View>(R.id.logo_ll)
        // Each drawBitmap is described as "at (x,y) with height=h and width=w". A logo drawn at
        // image size minus logo size ends exactly at the bottom-right corner; for example, a 720
        // by 400 image with a 100 by 40 logo gives "at (620,360) with height=40 and width=100".
        val corner = "at (${saved.width - logo.width},${saved.height - logo.height}) with height=${logo.height} and width=${logo.width}"
        assertTrue("the watermark sits in the bottom-right corner: " + drawnOnto(saved), drawnOnto(saved).contains(corner))
    }

    private fun purchase(state: Int) =
        Purchase("""{"orderId":"o1","productId":"pro","purchaseState":$state,"purchaseToken":"t1"}""", "sig")

    /** The store answers [purchase] before the billing stand-in's own (unpaid) answer arrives. */
    private fun startAnswered(purchase: Purchase): Pair<Banner_Editor, org.robolectric.android.controller.ActivityController<Banner_Editor>> {
        // Built up to resume but not made visible, so the test can answer before the window shows;
        // the controller is returned so a caller can call visible() later.
        val controller = Robolectric.buildActivity(Banner_Editor::class.java, EditorHarness.photoIntent(photo().absolutePath))
            .create().start().postCreate(null).resume()
        // Hands the editor a store answer holding this one purchase.
        controller.get().showBannerAdIfNotPurchased(mutableListOf(purchase))
        return controller.get() to controller
    }

    @Test
    fun pendingPurchaseStillShowsTheAd() {
        // State 4 is asserted to parse as PENDING, and a pending purchase does not count as paid.
        val pending = purchase(4)
        assertEquals(Purchase.PurchaseState.PENDING, pending.purchaseState)
        val (editor, _) = startAnswered(pending)
        assertTrue(EditorHarness.children(adContainer(editor)).single() is AdView)
    }

    @Test
    fun paidShowsNoAdAndNoWatermark() {
        // Paid, set by code: the store's answer holds a purchase, and the stored "ads disabled" flag is on.
        app.getSharedPreferences("mysession", 0).edit().putBoolean("isAdsDisabled", true).commit()
        val paid = purchase(0)
        assertEquals(Purchase.PurchaseState.PURCHASED, paid.purchaseState)
        val (editor, controller) = startAnswered(paid)
        assertEquals(0, adContainer(editor).childCount)
        // Made visible only after the answer, then settled before the dialog check.
        controller.visible()
        settle()
        assertEquals(View.GONE, sourceDialogAdArea(editor))
        val saved = saveAndGetImage(editor)
        // A watermark draw would add an " at (" entry like the one checked in the unpaid test; the
        // paid image must have none.
        assertFalse("no watermark: " + drawnOnto(saved), drawnOnto(saved).contains(" at ("))
    }

    // --- job 12: background thumbnails grid ---

    private fun coverFragment(editor: Banner_Editor) =
        editor.supportFragmentManager.findFragmentByTag("back_category_frgm_2") as CoverFragment?

    private fun grid(editor: Banner_Editor): RecyclerView = coverFragment(editor)!!.requireView().findViewById(R.id.overlay_artwork)

    @Test
    fun backgroundListOpensThreeColumnGridWithSpacing() {
        val editor = editor()
        // Opens the background panel, whose category grid sits inside frameContainerBackground.
        click(editor, R.id.select_backgnd)
        val categories = editor.findViewById<View>(R.id.frameContainerBackground)
        val categoryGrid = categories.findViewById<GridView>(R.id.category_grid)
        // Clicking the first category opens the thumbnail grid fragment.
        categoryGrid.performItemClick(categoryGrid.getChildAt(0), 0, 0)
        settle(600)
        val rv = grid(editor)
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertTrue(rv.childCount >= 3)
        // The spacing the grid laid out around its first row (GridSpacingDecoration, 40 px with edges).
        val lm = rv.layoutManager as GridLayoutManager
        // Reads the decoration insets the layout manager gave each of the first three cells.
        val offsets = (0 until 3).map { i ->
            rv.getChildAt(i).let {
                Rect(lm.getLeftDecorationWidth(it), lm.getTopDecorationHeight(it), lm.getRightDecorationWidth(it), lm.getBottomDecorationHeight(it))
            }
        }
        // The outer edges get the full 40 px (left of cell 0, right of cell 2). Each inner gap is
        // split between neighbours: 13 + 27 = 40 between cells 0 and 1, and 26 + 14 = 40 between
        // cells 1 and 2, so every gap is 40 px.
        assertEquals(listOf(40, 27, 14), offsets.map { it.left })
        assertEquals(listOf(13, 26, 40), offsets.map { it.right })
        assertTrue(offsets.all { it.top == 40 && it.bottom == 40 })
        val xs = (0 until 3).map { rv.getChildAt(it).left }
        // Also checked by position, so the three cells sit in one row.
        assertTrue("three cells side by side: $xs", xs[0] < xs[1] && xs[1] < xs[2])
    }

    @Test
    fun gridLoadsMoreAtTheEndAndAClickSetsTheBackground() {
        val editor = editor()
        // Kept to compare by identity, since a pick must replace the background object.
        val before = EditorHarness.background(editor)
        val other = EditorHarness.samplePhoto(File(app.cacheDir, "other.png"), 300, 300)
        // Thirty thumbnails that all point at one 300 by 300 file, more than the first load shows.
        val items = ArrayList((1..30).map { Thumbnail_ImgBG(1, "file://" + other.path, "file://" + other.path, 300, 300) })
        click(editor, R.id.select_backgnd)
        // Opens the grid directly with these items, skipping the category grid.
        editor.showStickerOrCategoryFragment(items, 1, "colored")
        settle(600)
        val rv = grid(editor)
        // The first load shows 24 of the 30. Scrolling far past the end loads the remaining 6, and
        // a further scroll adds nothing.
        assertEquals(24, rv.adapter!!.itemCount)
        rv.scrollBy(0, 100000)
        settle(600)
        assertEquals(30, rv.adapter!!.itemCount)
        rv.scrollBy(0, 100000)
        settle(600)
        assertEquals("the end of the list loads nothing more", 30, rv.adapter!!.itemCount)
        // The last laid-out child is adapter position 29, the final item.
        assertEquals(29, rv.getChildAdapterPosition(rv.getChildAt(rv.childCount - 1)))

        rv.getChildAt(0).performClick()
        // Polls up to 5 s until the editor's background is a different object from the one saved
        // before the click.
        settle(5000) { EditorHarness.background(editor)?.let { it !== before } ?: false }
        val after = EditorHarness.background(editor)
        assertNotNull(after)
        assertTrue("the picked thumbnail became the background", after !== before)
        assertNull("the grid closes", coverFragment(editor))
    }
}
