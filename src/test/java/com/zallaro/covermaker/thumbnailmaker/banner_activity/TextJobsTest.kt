/*
 * Drives adding, editing and styling of texts on an S1 editor through its real buttons, dialogs,
 * seek bars and touch events, then checks the stored text info and the pixels or paint the text
 * view draws. Each test starts a fresh editor on a generated photo in a temporary folder. The
 * acting helpers settle the main looper after each step, so the next assertion sees the result.
 * Styling controls act on the selected text, which is the one just added unless something has
 * deselected it.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import design.cover.app.core.text.TextItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.math.abs

/** Jobs 1 (add and edit a text) and 2 (style the selected text), driven from S1 through the real views. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TextJobsTest {
    /**
     * A new temporary folder per test holds the generated photo, so tests share no files.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private fun start(): Banner_Editor =
        EditorHarness.launch(EditorHarness.photoIntent(EditorHarness.samplePhoto(File(tmp.root, "photo.png")).absolutePath))

    /**
     * Relies on the add-text or colour dialog being the most recently shown one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun field(d: Dialog) = d.findViewById<EditText>(R.id.auto_fit_edit_text)

    private fun press(d: Dialog, id: Int) {
        d.findViewById<Button>(id).performClick()
        EditorHarness.settle(300)
    }

    /**
     * Types the words into the add-text dialog and saves; the new view is taken as the last entry
     * of EditorHarness.texts, so this expects additions to be appended.
     */
    private fun addText(editor: Banner_Editor, words: String): TextItemView {
        EditorHarness.click(editor, R.id.add_text)
        val d = dialog()
        field(d).setText(words)
        press(d, R.id.btnAddTextSDialog)
        return EditorHarness.texts(editor).last()
    }

    /**
     * A down and an up at the same point 50 ms apart, a real tap rather than performClick, so the
     * view's own touch handling decides what was hit.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        EditorHarness.settle(300)
    }

    /** Taps cell [index] of a colour strip and returns that cell's colour. */
    private fun tapStrip(editor: Banner_Editor, id: Int, index: Int): Int {
        val strip = editor.findViewById<View>(id)
        val cells = editor.colorStrings!!.size
        // The strip is treated as equal-width cells, one per editor.colorStrings entry, and the
        // centre of the chosen cell is tapped: with a 300 px strip and 30 colours, index 26 is hit
        // at x = 26.5 × 300 / 30 = 265.
        tap(strip, (index + 0.5f) * strip.width / cells, strip.height / 2f)
        return Color.parseColor(editor.colorStrings!![index])
    }

    private fun slide(editor: Banner_Editor, id: Int, progress: Int) {
        editor.findViewById<SeekBar>(id).progress = progress
        EditorHarness.settle(200)
    }

    /**
     * Renders the view at its current size; the view must already be laid out with a non-zero
     * width and height for createBitmap to succeed.
     */
    private fun drawn(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Draws once before reading the private paint field by reflection, so the paint holds what the
     * latest draw used; a renamed field makes this lookup throw.
     */
    private fun paint(view: TextItemView): Paint {
        drawn(view)
        val f = TextItemView::class.java.getDeclaredField("paint")
        f.isAccessible = true
        return f.get(view) as Paint
    }

    private fun hasColor(bitmap: Bitmap, color: Int): Boolean {
        // Samples every second pixel in both directions and matches within 5 per channel on pixels
        // with alpha above 200, so antialiased edges still match but a one-pixel-wide mark can be
        // skipped.
        for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) {
            val p = bitmap.getPixel(x, y)
            if (abs(Color.red(p) - Color.red(color)) < 6 && abs(Color.green(p) - Color.green(color)) < 6 &&
                abs(Color.blue(p) - Color.blue(color)) < 6 && Color.alpha(p) > 200) return true
        }
        return false
    }

    @Test
    fun addTextDialog_emptySaveAndCancelAddNothing_saveWithWordsAddsTextAndOpensPanel() {
        val editor = start()
        EditorHarness.click(editor, R.id.add_text)
        var d = dialog()
        assertTrue(d.isShowing)
        assertEquals("", field(d).text.toString())
        // Save with the field empty is refused: the dialog stays up and no text exists yet.
        press(d, R.id.btnAddTextSDialog)
        assertTrue("empty Save keeps the dialog open", d.isShowing)
        assertEquals(0, EditorHarness.texts(editor).size)
        press(d, R.id.btnCancelDialog)
        assertFalse(d.isShowing)
        assertEquals(0, EditorHarness.texts(editor).size)

        // After the cancel a new dialog is opened; the saved text starts selected, lies fully
        // within the canvas width and draws black pixels.
        EditorHarness.click(editor, R.id.add_text)
        d = dialog()
        field(d).setText("Big Sale")
        press(d, R.id.btnAddTextSDialog)
        assertFalse(d.isShowing)
        val texts = EditorHarness.texts(editor)
        assertEquals(1, texts.size)
        assertEquals("Big Sale", texts[0].getLogoTvTextInfo().text)
        assertTrue(texts[0].isActive())
        val canvas = EditorHarness.canvas(editor)
        assertTrue(texts[0].width > 0 && texts[0].x >= 0f && texts[0].x + texts[0].width <= canvas.width)
        assertTrue("the words are drawn", hasColor(drawn(texts[0]), Color.BLACK))
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_TextMain).visibility)
    }

    @Test
    fun editTextDialog_showsTheWordsAndChangesTheSameText() {
        val editor = start()
        addText(editor, "First")
        val second = addText(editor, "Second")
        // The colour is set before editing so the test can show that an edit keeps the text's
        // style as well as its position.
        EditorHarness.click(editor, R.id.lay_colors_control)
        val colour = tapStrip(editor, R.id.picker, 26)
        val place = second.x to second.y
        // lay_edit opens the dialog for the selected text, the second one just added; saving must
        // change that view in place, not add a third.
        EditorHarness.click(editor, R.id.lay_edit)
        val d = dialog()
        assertEquals("Second", field(d).text.toString())
        field(d).setText("Edited")
        press(d, R.id.btnAddTextSDialog)
        val texts = EditorHarness.texts(editor)
        assertEquals(2, texts.size)
        assertEquals("First", texts[0].getLogoTvTextInfo().text)
        assertEquals("Edited", second.getLogoTvTextInfo().text)
        assertEquals("the looks and place stay", colour, second.getLogoTvTextInfo().textColor)
        assertEquals(place, second.x to second.y)
    }

    @Test
    fun request808_addsAText_editsTheLastWhenEditing_cancelAddsNothing() {
        val editor = start()
        // Starts an activity for request code 808 and feeds the given result back through
        // Robolectric, as if the started activity had returned.
        fun answer(result: Int, data: Intent?) {
            val request = Intent("text.editor")
            editor.startActivityForResult(request, 808)
            shadowOf(editor).receiveResult(request, result, data)
            EditorHarness.settle(300)
        }
        // With editing off, an OK result carrying mText and textColor adds a new text with both
        // and opens the text panel.
        answer(Activity.RESULT_OK, Intent().putExtra("mText", "From 808").putExtra("textColor", Color.GREEN))
        var texts = EditorHarness.texts(editor)
        assertEquals(1, texts.size)
        assertEquals("From 808", texts[0].getLogoTvTextInfo().text)
        assertEquals(Color.GREEN, texts[0].getLogoTvTextInfo().textColor)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_TextMain).visibility)

        // A cancelled result while editing must clear isEditingText and add nothing.
        editor.isEditingText = true
        answer(Activity.RESULT_CANCELED, null)
        assertFalse(editor.isEditingText)
        assertEquals(1, EditorHarness.texts(editor).size)

        // An OK result while editing changes the one existing text instead of adding another.
        editor.isEditingText = true
        answer(Activity.RESULT_OK, Intent().putExtra("mText", "Changed"))
        texts = EditorHarness.texts(editor)
        assertEquals(1, texts.size)
        assertEquals("Changed", texts[0].getLogoTvTextInfo().text)
    }

    @Test
    fun fontAndColours_fromGridStripAndDialog() {
        val editor = start()
        val text = addText(editor, "Colour")
        // Taken before any font change so the serif choice can be shown to change the drawn
        // typeface.
        val defaultFace = paint(text).typeface

        EditorHarness.click(editor, R.id.lay_fonts_control)
        val grid = editor.findViewById<GridView>(R.id.font_gridview)
        assertTrue(grid.childCount >= 2)
        // Grid child 1 is expected to be the DejaVuSerif entry, whose asset path is stored in the
        // text info.
        grid.getChildAt(1).performClick()
        EditorHarness.settle(300)
        assertEquals("font/DejaVuSerif.ttf", text.getLogoTvTextInfo().fontName)
        assertNotEquals(defaultFace, paint(text).typeface)

        EditorHarness.click(editor, R.id.lay_colors_control)
        val stripColour = tapStrip(editor, R.id.picker, 26)
        assertEquals(stripColour, text.getLogoTvTextInfo().textColor)
        assertTrue(hasColor(drawn(text), stripColour))

        // Accepting the colour dialog without picking gives a colour whose red and blue are within
        // 2 of editor.defaultStrokeColor; green and alpha are not compared.
        EditorHarness.click(editor, R.id.btnEditControlColor)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        EditorHarness.settle(300)
        val chosen = text.getLogoTvTextInfo().textColor
        assertTrue(abs(Color.blue(chosen) - Color.blue(editor.defaultStrokeColor)) < 3)
        assertTrue(abs(Color.red(chosen) - Color.red(editor.defaultStrokeColor)) < 3)

        // Alpha is stored as a percentage and scales the colour's own alpha in the paint with
        // integer division: a colour alpha of 255 at 40 gives 255 × 40 / 100 = 102.
        slide(editor, R.id.seekBar2, 40)
        assertEquals(40, text.getLogoTvTextInfo().textAlpha)
        assertEquals(Color.alpha(chosen) * 40 / 100, paint(text).alpha)
    }

    @Test
    fun shadow_colourAmountBlurAndDirections() {
        val editor = start()
        val text = addText(editor, "Shadow")
        EditorHarness.click(editor, R.id.lay_shadow_control)
        // The shadow colour comes from cell 14 of its own strip; amount and blur are stored as the
        // raw seek bar progress.
        val shadowColour = tapStrip(editor, R.id.pickerShadow, 14)
        slide(editor, R.id.seekBar_shadow, 20)
        slide(editor, R.id.seekShadowBlur, 12)
        var info = text.getLogoTvTextInfo()
        assertEquals(shadowColour, info.textShadowColor)
        assertEquals(20, info.textShadowProgress)
        assertEquals(12, info.shadowBlur)

        // btnShadowTabChange must show layoutShadow2 before the direction buttons are pressed.
        EditorHarness.click(editor, R.id.btnShadowTabChange)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.layoutShadow2).visibility)
        // The asserted offsets fit 4 per press: right, right, left is one net step right (x 4),
        // bottom is one step down (y 4), and two tops after it leave y at -4.
        EditorHarness.click(editor, R.id.btnShadowRight)
        EditorHarness.click(editor, R.id.btnShadowRight)
        EditorHarness.click(editor, R.id.btnShadowLeft)
        EditorHarness.click(editor, R.id.btnShadowBottom)
        info = text.getLogoTvTextInfo()
        assertEquals(4, info.shadowOffsetX)
        assertEquals(4, info.shadowOffsetY)
        EditorHarness.click(editor, R.id.btnShadowTop)
        EditorHarness.click(editor, R.id.btnShadowTop)
        assertEquals(-4, text.getLogoTvTextInfo().shadowOffsetY)
        assertTrue(hasColor(drawn(text), shadowColour))

        // Accepting the shadow colour dialog as opened must replace the strip colour.
        EditorHarness.click(editor, R.id.btnEditControlShadowColor)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        EditorHarness.settle(300)
        assertNotEquals(shadowColour, text.getLogoTvTextInfo().textShadowColor)
    }

    @Test
    fun textBackground_listColourAndAlpha() {
        val editor = start()
        val text = addText(editor, "Back")
        EditorHarness.click(editor, R.id.lay_backgnd_control)
        val list = editor.findViewById<RecyclerView>(R.id.txtBg_recylr)
        val row = list.getChildAt(2)
        // Row 2 is tapped at its centre through the RecyclerView's touch handling, so the choice
        // passes through the adapter into the selected text.
        tap(list, row.left + row.width / 2f, row.top + row.height / 2f)
        assertEquals("btxt2", text.getLogoTvTextInfo().bgDrawable)
        assertEquals(2, editor.textBgAdapter!!.selectedPosition)
        // The drawn text must contain the colour found at the centre of the btxt2 drawable itself.
        val picture = BitmapFactory.decodeResource(editor.resources, R.drawable.btxt2)
        assertTrue(hasColor(drawn(text), picture.getPixel(picture.width / 2, picture.height / 2)))

        // Picking a plain colour replaces the picture: bgDrawable becomes the string "0" and the
        // colour is stored; seekBar3 goes to 255 before the pixel check, which needs alpha above
        // 200.
        val bgColour = tapStrip(editor, R.id.pickerBg, 7)
        slide(editor, R.id.seekBar3, 255)
        var info = text.getLogoTvTextInfo()
        assertEquals("0", info.bgDrawable)
        assertEquals(bgColour, info.backgroundColor)
        assertTrue(hasColor(drawn(text), bgColour))
        slide(editor, R.id.seekBar3, 90)
        assertEquals(90, text.getLogoTvTextInfo().backgroundAlpha)

        EditorHarness.click(editor, R.id.btnEditControlBg)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        EditorHarness.settle(300)
        info = text.getLogoTvTextInfo()
        assertTrue(abs(Color.blue(info.backgroundColor) - Color.blue(editor.defaultStrokeColor)) < 3)
    }

    @Test
    fun spacingCurveStyleAndAlignment() {
        val editor = start()
        val text = addText(editor, "abc")
        EditorHarness.click(editor, R.id.lay_fonts_Spacing)
        slide(editor, R.id.seekLetterSpacing, 9)
        slide(editor, R.id.seekLineSpacing, 8)
        EditorHarness.click(editor, R.id.lay_fonts_Curve)
        slide(editor, R.id.seekTextCurve, 450)
        var info = text.getLogoTvTextInfo()
        assertEquals(3f, info.letterSpacing)
        assertEquals(4f, info.lineSpacing)
        assertEquals(90, info.curve)
        assertEquals(0.3f, paint(text).letterSpacing, 0.001f)
        slide(editor, R.id.seekTextCurve, 360)
        assertEquals(-8, text.getLogoTvTextInfo().curve)

        val before = drawn(text)
        // Capitalising must change the drawn pixels compared with the bitmap drawn just before.
        EditorHarness.click(editor, R.id.btnCapitalFont)
        assertFalse(before.sameAs(drawn(text)))
        // Bold, italic and underline appear in the paint as fake bold, a negative skew and the
        // underline flag.
        EditorHarness.click(editor, R.id.btnBoldFont)
        EditorHarness.click(editor, R.id.btnItalicFont)
        EditorHarness.click(editor, R.id.btnUnderlineFont)
        val p = paint(text)
        assertTrue(p.isFakeBoldText)
        assertTrue(p.textSkewX < 0f)
        assertTrue(p.isUnderlineText)
        EditorHarness.click(editor, R.id.btnCenterFont)
        assertEquals(1, text.getLogoTvTextInfo().alignment)
        EditorHarness.click(editor, R.id.btnRightFont)
        info = text.getLogoTvTextInfo()
        assertEquals(2, info.alignment)
    }

    @Test
    fun styling_withNoTextSelected_changesNothing() {
        val editor = start()
        val text = addText(editor, "Kept")
        // add_text deselects every element; Cancel leaves none selected.
        EditorHarness.click(editor, R.id.add_text)
        press(dialog(), R.id.btnCancelDialog)
        assertFalse(text.isActive())
        // With nothing selected, the alpha slider and the bold and centre buttons leave the text
        // at its stored alpha 100, alignment 0 and a paint without fake bold.
        slide(editor, R.id.seekBar2, 10)
        EditorHarness.click(editor, R.id.btnBoldFont)
        EditorHarness.click(editor, R.id.btnCenterFont)
        val info = text.getLogoTvTextInfo()
        assertEquals(100, info.textAlpha)
        assertEquals(0, info.alignment)
        assertFalse(paint(text).isFakeBoldText)
    }
}
