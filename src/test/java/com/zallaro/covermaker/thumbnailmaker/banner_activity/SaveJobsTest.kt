/*
 * Exercises the editor's save path and what follows from it, using native graphics so saved images
 * can be compared pixel by pixel. design builds an editor with one text and one sticker, and Done
 * or the leave dialog's Save hands the work to SaveRunnable. awaitSave then polls until the image
 * file appears and the progress dialog closes before it reads the database. Tests check the saved
 * rows and the Banner_<id>.png file, or reopen the design through its saved position. Others walk
 * Back through open panels, reset, and the first-start intro sound and tutorial.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.zallaro.covermaker.thumbnailmaker.banner_database.DbHelper
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import com.zallaro.covermaker.thumbnailmaker.helper.AppHelper
import design.cover.app.core.logo.LogoPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** Jobs 7-9 and start mode S4: save, reopen a saved design, Back, reset, tutorial and first start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SaveJobsTest {
    /**
     * A getter, so each use reads EditorHarness.app at that moment.
     */
    private val app get() = EditorHarness.app

    /**
     * Photo-mode editor on a sample image in filesDir.
     */
    private fun s1Editor(): Banner_Editor {
        val photo = EditorHarness.samplePhoto(File(app.filesDir, "photo.png"))
        return EditorHarness.launch(EditorHarness.photoIntent(photo.absolutePath))
    }

    /** Types [words] into the add-text dialog and presses its Save. */
    private fun addText(editor: Banner_Editor, words: String) {
        EditorHarness.click(editor, R.id.add_text)
        val dialog = ShadowDialog.getLatestDialog()
        // The words are set in the dialog's field before Save, so the added text item carries
        // them.
        dialog.findViewById<EditText>(R.id.auto_fit_edit_text).setText(words)
        dialog.findViewById<View>(R.id.btnAddTextSDialog).performClick()
        EditorHarness.settle(400)
    }

    /** An S1 editor with a text added through the add-text dialog and a sticker picked from its list. */
    private fun design(): Banner_Editor {
        val editor = s1Editor()
        addText(editor, "Hello")
        openStickerList(editor)
        val list = editor.findViewById<RecyclerView>(R.id.sticker_list_grid)
        // Measured and laid out at 720 by 400 by hand so the RecyclerView has child views; without
        // a layout, getChildAt(0) returns null.
        list.measure(0, 0); list.layout(0, 0, 720, 400)
        list.getChildAt(0).performClick()
        EditorHarness.settle(400)
        assertEquals(1, EditorHarness.texts(editor).size)
        assertEquals(1, EditorHarness.stickers(editor).size)
        return editor
    }

    /** The sticker panel, then its first category (offer): the sticker list opens on the back stack. */
    private fun openStickerList(editor: Banner_Editor) {
        EditorHarness.click(editor, R.id.add_sticker)
        val grid = editor.findViewById<GridView>(R.id.category_grid)
        // Passes the grid itself as the clicked view, with position 0 for the first category.
        grid.performItemClick(grid, 0, 0L)
        EditorHarness.settle(400)
    }

    /**
     * Falls back to filesDir when no external files directory is available.
     */
    private fun pictures() = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: app.filesDir

    /**
     * Saved images are named Banner_<layer id>.png.
     */
    private fun savedImage(id: Int) = File(pictures(), "Banner_$id.png")

    /**
     * Designs the user saved are the layers with origin USER.
     */
    private fun layers() = DbHelper(app).getLayers("USER")

    /**
     * Waits for SaveRunnable (a background thread) to write the image, its last step, and to close
     * its progress dialog. The database is read only then: a helper opened meanwhile would race it
     * to create the tables.
     */
    private fun awaitSave(designs: Int = 1): Int {
        // Polls up to 10 s, and both conditions must hold: the image file alone is not enough,
        // since the dialog closes after it is written.
        EditorHarness.settle(10000) {
            (pictures().list()?.count { it.startsWith("Banner_") } ?: 0) >= designs && sweetDialog()?.isShowing != true
        }
        // A short extra settle before a database helper is opened.
        EditorHarness.settle(400)
        val layers = layers()
        // Exactly designs rows must exist, and the last one in the list is taken as the newest.
        assertEquals(designs, layers.size)
        return layers.last().id
    }

    /**
     * Null when the latest dialog is of another type.
     */
    private fun sweetDialog(): SweetAlertDialog? = ShadowDialog.getLatestDialog() as? SweetAlertDialog

    private fun press(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        EditorHarness.settle(600)
    }

    private fun differingPixels(a: Bitmap, b: Bitmap): Int {
        assertEquals(a.width, b.width)
        assertEquals(a.height, b.height)
        var n = 0
        // Samples every second pixel in both directions, about a quarter of the image; a 720 by
        // 400 image gives 360 × 200 = 72000 comparisons. Zero means no sampled pixel differs.
        for (y in 0 until a.height step 2) for (x in 0 until a.width step 2) if (a.getPixel(x, y) != b.getPixel(x, y)) n++
        return n
    }

    @Test
    fun doneSavesDesignRowsAndWatermarkedImage() {
        val editor = design()
        // Kept to compare its on-screen x with the stored positionX, within 1 px.
        val text = EditorHarness.texts(editor)[0]
        EditorHarness.click(editor, R.id.btn_done)
        val id = awaitSave()

        val db = DbHelper(app)
        val texts = db.loadTextItems(id)
        assertEquals(listOf("Hello"), texts.map { it.text })
        assertEquals(text.x, texts[0].positionX, 1f)
        // The picked sticker is stored by its resource name, sticker_offer_1.
        assertEquals(listOf("sticker_offer_1"), db.loadStickers(id, "STICKER").map { it.resId })
        assertTrue(SaveRunnable.backgroundFile(app, id).exists())

        // Unpaid: the saved image is the plain canvas with the watermark in its bottom-right corner.
        val saved = BitmapFactory.decodeFile(savedImage(id).path)
        val plain = Banner_Editor.resultBitmap!!
        assertTrue(differingPixels(saved, plain) > 0)
        // The top-left pixel is unchanged while a pixel 12 px in from the bottom-right differs, so
        // the watermark changes that corner but not the opposite one.
        assertEquals(plain.getPixel(1, 1), saved.getPixel(1, 1))
        assertNotEquals(plain.getPixel(plain.width - 12, plain.height - 12), saved.getPixel(saved.width - 12, saved.height - 12))
    }

    @Test
    fun paidSaveHasNoWatermark() {
        // The flag is stored before the editor starts; the saved image must then match
        // resultBitmap at every sampled pixel.
        app.getSharedPreferences(LogoPreference.PREFS_NAME, 0).edit().putBoolean("isAdsDisabled", true).commit()
        val editor = design()
        EditorHarness.click(editor, R.id.btn_done)
        val id = awaitSave()
        assertEquals(0, differingPixels(BitmapFactory.decodeFile(savedImage(id).path), Banner_Editor.resultBitmap!!))
    }

    @Test
    fun savedDesignOpensAgainThroughS4() {
        val first = design()
        val text = EditorHarness.texts(first)[0]
        // On-screen positions are kept before saving, for comparison after reopening.
        val (tx, ty) = text.x to text.y
        val sticker = EditorHarness.stickers(first)[0]
        val (sx, sy) = sticker.x to sticker.y
        EditorHarness.click(first, R.id.btn_done)
        awaitSave()
        first.finish()
        // A second, later design: position 0 still opens the first one.
        val second = s1Editor()
        addText(second, "Second")
        EditorHarness.click(second, R.id.btn_done)
        // Two rows now exist; awaitSave(2) waits for both images.
        awaitSave(2)
        second.finish()

        val editor = EditorHarness.launch(EditorHarness.savedDesignIntent(0))
        // Polls up to 4 s until the reopened editor shows both a text and a sticker.
        EditorHarness.settle(4000) { EditorHarness.texts(editor).isNotEmpty() && EditorHarness.stickers(editor).isNotEmpty() }
        val bg = EditorHarness.background(editor)
        assertNotNull(bg)
        // The saved background: red on the left, blue on the right.
        assertEquals(android.graphics.Color.RED, bg!!.getPixel(2, bg.height / 2))
        assertEquals(android.graphics.Color.BLUE, bg.getPixel(bg.width - 3, bg.height / 2))
        val texts = EditorHarness.texts(editor)
        assertEquals(listOf("Hello"), texts.map { it.getLogoTvTextInfo().text })
        // Positions must come back within 1 px of where they were when saved.
        assertEquals(tx, texts[0].x, 1f)
        assertEquals(ty, texts[0].y, 1f)
        val stickers = EditorHarness.stickers(editor)
        assertEquals(listOf("sticker_offer_1"), stickers.map { it.getComponentInfo().resId })
        assertEquals(sx, stickers[0].x, 1f)
        assertEquals(sy, stickers[0].y, 1f)
    }

    @Test
    fun backClosesTheFragmentAndPanelFirstThenLeaveClosesTheEditor() {
        val editor = s1Editor()
        addText(editor, "Hi")
        val textSheet = editor.findViewById<View>(R.id.lay_textEdit)
        // Adding a text leaves the text editing sheet open.
        assertTrue(textSheet.isShown)
        // The latest dialog so far; it must stay the same while Back only closes panels.
        val before = ShadowDialog.getLatestDialog()
        // The first Back closes the text sheet.
        editor.onBackPressed()
        EditorHarness.settle(400)
        assertFalse(textSheet.isShown)

        openStickerList(editor)
        val panel = editor.findViewById<View>(R.id.lay_sticker)
        assertEquals(View.VISIBLE, panel.visibility)
        assertNotNull(editor.supportFragmentManager.findFragmentByTag("sticker_list"))
        // This Back pops the sticker list fragment but keeps the panel.
        editor.onBackPressed()
        EditorHarness.settle(400)
        assertNull(editor.supportFragmentManager.findFragmentByTag("sticker_list"))
        assertEquals(View.VISIBLE, panel.visibility)
        // The next Back hides the panel.
        editor.onBackPressed()
        EditorHarness.settle(400)
        assertEquals(View.GONE, panel.visibility)
        assertSame("no dialog while a panel was open", before, ShadowDialog.getLatestDialog())

        // With nothing open, Back shows the leave dialog.
        editor.onBackPressed()
        EditorHarness.settle(400)
        val leave = sweetDialog()!!
        assertTrue(leave.isShowing)
        // A second Back while the dialog shows leaves the editor open.
        leave.onBackPressed()
        EditorHarness.settle(600)
        assertFalse(leave.isShowing)
        assertFalse(editor.isFinishing)

        editor.onBackPressed()
        EditorHarness.settle(400)
        // The leave dialog's cancel button closes the editor without saving, so no USER layer
        // exists.
        press(sweetDialog()!!, cn.pedant.SweetAlert.R.id.cancel_button)
        assertTrue(editor.isFinishing)
        assertTrue(layers().isEmpty())
    }

    @Test
    fun leaveDialogSaveSavesTheDesign() {
        val editor = design()
        // The sticker list stays on the back stack after the pick: the first Back pops it.
        editor.onBackPressed()
        EditorHarness.settle(400)
        assertNull(sweetDialog())
        editor.onBackPressed()
        EditorHarness.settle(400)
        // The confirm button saves the design, and the editor stays open afterwards.
        press(sweetDialog()!!, cn.pedant.SweetAlert.R.id.confirm_button)
        val id = awaitSave()
        assertEquals(listOf("Hello"), DbHelper(app).loadTextItems(id).map { it.text })
        assertTrue(savedImage(id).exists())
        assertFalse(editor.isFinishing)
    }

    @Test
    fun resetAsksFirstAndCancelKeepsTheDesign() {
        val editor = design()
        EditorHarness.click(editor, R.id.edit_reset)
        // Reset asks first, through a SweetAlertDialog.
        val ask = sweetDialog()!!
        assertTrue(ask.isShowing)
        press(ask, cn.pedant.SweetAlert.R.id.cancel_button)
        assertFalse(ask.isShowing)
        // Cancelling keeps the same editor instance and its text.
        assertSame(editor, Banner_Editor.instance)
        assertEquals(1, EditorHarness.texts(editor).size)

        EditorHarness.click(editor, R.id.edit_reset)
        press(sweetDialog()!!, cn.pedant.SweetAlert.R.id.confirm_button)
        // Confirming replaces the editor: Banner_Editor.instance becomes a new activity with no
        // texts or stickers but with a background.
        EditorHarness.settle(1500)
        val fresh = Banner_Editor.instance!!
        assertNotSame(editor, fresh)
        assertTrue(EditorHarness.texts(fresh).isEmpty())
        assertTrue(EditorHarness.stickers(fresh).isEmpty())
        assertNotNull(EditorHarness.background(fresh))
    }

    @Test
    fun editorClosedBeforeTheFirstStartTutorialShowsNoDialog() {
        val photo = EditorHarness.samplePhoto(File(app.filesDir, "photo.png")).absolutePath
        // Built up to resume but not made visible, so finishing comes before the window shows.
        val controller = Robolectric.buildActivity(Banner_Editor::class.java, EditorHarness.photoIntent(photo))
            .create().start().postCreate(null).resume()
        // Closed before its window shows, where the tutorial's 2 s delay starts.
        controller.get().finish()
        controller.visible()
        // 2.5 s is past the 2 s tutorial delay, so a late dialog would have shown by now.
        EditorHarness.settle(2500)
        assertNull(ShadowDialog.getLatestDialog())
        // The first-run count is still recorded as 1, although the tutorial never showed.
        assertEquals(1, LogoPreference(app).getInt(AppHelper.firstRunKey(), 0))
    }

    @Test
    fun firstStartPlaysIntroAndTutorialOnceAndTutorialButtonShowsIt() {
        // Robolectric's media player plays what it is told about: here a sound of 10 minutes.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600000, 0) }
        val photo = EditorHarness.samplePhoto(File(app.filesDir, "photo.png")).absolutePath
        val first = EditorHarness.launch(EditorHarness.photoIntent(photo))
        EditorHarness.settle(2500)
        // On first start, the intro plays and the tutorial dialog shows.
        assertTrue("intro sound", first.mediaPlayer!!.isPlaying)
        val tutorial = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(tutorial.isShowing)
        tutorial.dismiss()
        first.finish()

        // A second launch is a later start: no media player is made and no new dialog shows.
        val second = EditorHarness.launch(EditorHarness.photoIntent(photo))
        EditorHarness.settle(2500)
        assertNull(second.mediaPlayer)
        assertSame(tutorial, ShadowDialog.getLatestDialog())

        // The tutorial button shows a new tutorial dialog on demand.
        EditorHarness.click(second, R.id.edit_video_tutorial)
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(tutorial, again)
        assertTrue(again.isShowing)
    }
}
