/*
 * Exercises element editing in Banner_Editor: adding stickers through the sticker panel's category
 * grid and list, tinting and fading them, moving them with the arrow buttons and by touch drag
 * while centre guides show, duplicating texts and stickers, and placing a template's texts and
 * stickers from percentage coordinates. Helpers wrap each UI route and read results as pixels:
 * drawn renders a view into a bitmap, and guides renders the guidelines view to see which centre
 * lines it draws. Clicking add_sticker while a sticker is active clears the selection, so the
 * tests can check that the panels' controls then change nothing.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import design.cover.app.core.sticker.StickerView
import design.cover.app.core.text.TextItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.math.abs

/** Jobs 3 (move and duplicate) and 4 (add a sticker) from S1, and start mode S3 (a template). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ElementJobsTest {
    /**
     * A new temporary directory for each test, removed afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private fun photo() = EditorHarness.samplePhoto(File(tmp.root, "photo.png")).absolutePath

    private fun start(): Banner_Editor = EditorHarness.launch(EditorHarness.photoIntent(photo()))

    /** add_sticker → category [category] of the sticker panel → sticker [item] of its list. */
    private fun addSticker(editor: Banner_Editor, category: Int, item: Int): StickerView {
        // add_sticker shows the fragment tagged "sticker_main"; a category click there opens
        // "sticker_list", and a click on its item adds the sticker, which is then the last
        // StickerView child of the canvas.
        EditorHarness.click(editor, R.id.add_sticker)
        val panel = editor.supportFragmentManager.findFragmentByTag("sticker_main")!!
        val grid = panel.requireView().findViewById<GridView>(R.id.category_grid)
        grid.performItemClick(grid.getChildAt(category), category, category.toLong())
        EditorHarness.settle(400)
        val list = editor.supportFragmentManager.findFragmentByTag("sticker_list")!!
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.sticker_list_grid)
        recycler.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        EditorHarness.settle(400)
        return EditorHarness.stickers(editor).last()
    }

    /** The sticker panel opened (drag handle) on its Color tab. */
    private fun colourTab(editor: Banner_Editor) {
        // The drag handle opens the panel and lay_colorOpacity switches it to the Color tab, whose
        // content is lay_colorOacity.
        EditorHarness.click(editor, R.id.btn_up_down)
        EditorHarness.click(editor, R.id.lay_colorOpacity)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_colorOacity).visibility)
    }

    private fun addText(editor: Banner_Editor, words: String): TextItemView {
        // add_text opens a dialog; the words go into auto_fit_edit_text and btnAddTextSDialog adds
        // them as the newest text view.
        EditorHarness.click(editor, R.id.add_text)
        val d: Dialog = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.auto_fit_edit_text).setText(words)
        d.findViewById<Button>(R.id.btnAddTextSDialog).performClick()
        EditorHarness.settle(300)
        return EditorHarness.texts(editor).last()
    }

    private fun event(action: Int, x: Float, y: Float): MotionEvent {
        // Down time and event time are the same, which is enough for the single events sent here.
        val t = SystemClock.uptimeMillis()
        return MotionEvent.obtain(t, t, action, x, y, 0)
    }

    /** The guide view shown, and which centre lines it draws: (vertical, horizontal). */
    private fun guides(editor: Banner_Editor): Pair<Boolean, Boolean> {
        val line = editor.findViewById<View>(R.id.guidelines)
        // A hidden guide view counts as drawing no line.
        if (line.visibility != View.VISIBLE) return Pair(false, false)
        // the frame's layout pass, for a line just made visible
        val parent = line.parent as View
        // A view that was just made visible may have no size yet, so it is measured and laid out
        // at its parent's size before it is drawn.
        line.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY))
        line.layout(0, 0, parent.width, parent.height)
        val bitmap = Bitmap.createBitmap(line.width, line.height, Bitmap.Config.ARGB_8888)
        line.draw(Canvas(bitmap))
        // A guide pixel counts when alpha is over 100, green over 150 and red under 100; blue is
        // not checked.
        fun cyan(x: Int, y: Int) = bitmap.getPixel(x, y).let { Color.alpha(it) > 100 && Color.green(it) > 150 && Color.red(it) < 100 }
        // away from the crossing point, so each line is seen on its own
        val vertical = (0 until line.height / 4).any { cyan(line.width / 2, it) }
        val horizontal = (0 until line.width / 4).any { cyan(it, line.height / 2) }
        return Pair(vertical, horizontal)
    }

    private fun press(editor: Banner_Editor, id: Int) {
        val button = editor.findViewById<View>(id)
        // Only ACTION_DOWN is sent, at (5, 5) inside the button; the tests see movement right
        // after it, so the first step happens on the press itself, and release ends it.
        button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5f, 5f))
    }

    private fun release(editor: Banner_Editor, id: Int) {
        editor.findViewById<View>(id).dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5f, 5f))
        EditorHarness.settle(200)
    }

    private fun drawn(view: View): Bitmap {
        // The view must have a nonzero size, or createBitmap throws.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Each of red, green and blue must differ by less than 8; alpha is ignored.
     */
    private fun close(a: Int, b: Int) = abs(Color.red(a) - Color.red(b)) < 8 && abs(Color.green(a) - Color.green(b)) < 8 &&
        abs(Color.blue(a) - Color.blue(b)) < 8

    @Test
    fun stickerPanel_categoryThenSticker_placesAStickerThatTakesHueAndOpacity() {
        // Category 0, item 1 gives "sticker_offer_2"; for this sticker the hue row is shown and
        // the colour strip is hidden.
        val editor = start()
        val sticker = addSticker(editor, 0, 1)
        assertEquals(1, EditorHarness.stickers(editor).size)
        assertEquals("sticker_offer_2", sticker.getComponentInfo().resId)
        assertTrue(sticker.isActive())
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_hue).visibility)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.lay_color).visibility)
        colourTab(editor)
        val before = drawn(sticker)
        val centre = before.getPixel(before.width / 2, before.height / 2)
        assertTrue("the sticker's picture is drawn", Color.alpha(centre) > 200)

        // Progress set from code reaches the editor: hue 180 and opacity 100 are stored on the
        // sticker, the centre pixel drops below alpha 150 and its colour changes.
        editor.findViewById<SeekBar>(R.id.hue_seekBar).progress = 180
        editor.findViewById<SeekBar>(R.id.alpha_seekBar).progress = 100
        EditorHarness.settle(200)
        assertEquals(180, sticker.getComponentInfo().hue)
        assertEquals(100, sticker.getComponentInfo().opacity)
        val after = drawn(sticker).getPixel(before.width / 2, before.height / 2)
        assertTrue(Color.alpha(after) < 150)
        assertFalse(close(centre, after))

        // a seek bar moved with no sticker selected changes none
        EditorHarness.click(editor, R.id.add_sticker)
        // Once add_sticker clears the selection, moving the alpha bar to 255 must leave the
        // sticker's stored opacity at 100.
        assertFalse(sticker.isActive())
        editor.findViewById<SeekBar>(R.id.alpha_seekBar).progress = 255
        assertEquals(100, sticker.getComponentInfo().opacity)
    }

    @Test
    fun shapeSticker_takesTheColourStripColour() {
        val editor = start()
        // Category 17, item 0 is the shape "shap1", which starts with colour type "white" and
        // shows the colour strip.
        val shape = addSticker(editor, 17, 0)
        assertEquals("shap1", shape.getComponentInfo().resId)
        assertEquals("white", shape.stColorType)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_color).visibility)
        colourTab(editor)
        val strip = editor.findViewById<View>(R.id.picker1)
        val cells = editor.colorStrings!!.size
        val index = 5
        // The strip is taken as colorStrings.size equal cells and touched at the middle of cell 5;
        // with 10 cells over 500 px that is x = 275. The chosen colour must become the shape's
        // stColor and appear at its centre.
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, (index + 0.5f) * strip.width / cells, strip.height / 2f))
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_UP, (index + 0.5f) * strip.width / cells, strip.height / 2f))
        EditorHarness.settle(200)
        val colour = Color.parseColor(editor.colorStrings!![index])
        assertEquals(colour, shape.getStColor())
        val bitmap = drawn(shape)
        assertTrue(close(colour, bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)))
    }

    @Test
    fun arrows_moveTheSelectedSticker_guidesAtTheCentre_nothingSelectedMovesNothing() {
        val editor = start()
        val sticker = addSticker(editor, 0, 0)
        EditorHarness.click(editor, R.id.btn_up_down)
        val x0 = sticker.x
        val y0 = sticker.y
        // A new sticker sits at the canvas centre: one step right leaves it only on the horizontal
        // centre line, (false, true), and one step back left puts it on both lines again; release
        // hides the guides.
        press(editor, R.id.btnRightS)
        assertTrue(sticker.x > x0)
        assertEquals(Pair(false, true), guides(editor))
        release(editor, R.id.btnRightS)
        assertEquals(Pair(false, false), guides(editor))
        press(editor, R.id.btnLeftS)
        assertEquals(x0, sticker.x)
        assertEquals(Pair(true, true), guides(editor))
        release(editor, R.id.btnLeftS)
        press(editor, R.id.btnDownS)
        release(editor, R.id.btnDownS)
        assertTrue(sticker.y > y0)

        // nothing selected: the arrows move nothing
        EditorHarness.click(editor, R.id.add_sticker)
        // With nothing selected, a press and release on the right arrow must leave x unchanged.
        val x1 = sticker.x
        press(editor, R.id.btnRightS)
        release(editor, R.id.btnRightS)
        assertEquals(x1, sticker.x)

        // the text panel's arrow moves a selected text
        val text = addText(editor, "Up")
        val ty = text.y
        // The text panel's up arrow moves the selected text up and must leave the sticker where it
        // was.
        press(editor, R.id.btnUp)
        release(editor, R.id.btnUp)
        assertTrue(text.y < ty)
        assertEquals(x1, sticker.x)
    }

    @Test
    fun duplicate_copiesTheSelectedTextAndSticker_nothingSelectedCopiesNothing() {
        val editor = start()
        addText(editor, "Twice")
        // The copy is added after the original, becomes the active one, and the original is
        // deactivated.
        EditorHarness.click(editor, R.id.lay_dupliText)
        val texts = EditorHarness.texts(editor)
        assertEquals(2, texts.size)
        assertEquals("Twice", texts[1].getLogoTvTextInfo().text)
        assertTrue(texts[1].isActive())
        assertFalse(texts[0].isActive())

        val sticker = addSticker(editor, 1, 0)
        EditorHarness.click(editor, R.id.lay_dupliStkr)
        val stickers = EditorHarness.stickers(editor)
        assertEquals(2, stickers.size)
        assertEquals(sticker.getComponentInfo().resId, stickers[1].getComponentInfo().resId)
        assertTrue(stickers[1].isActive())

        // With nothing selected, both duplicate buttons must add nothing: the counts stay at 2 and
        // 2.
        EditorHarness.click(editor, R.id.add_sticker)
        EditorHarness.click(editor, R.id.lay_dupliStkr)
        EditorHarness.click(editor, R.id.lay_dupliText)
        assertEquals(2, EditorHarness.stickers(editor).size)
        assertEquals(2, EditorHarness.texts(editor).size)
    }

    @Test
    fun touchDrag_selectsTheElement_showsItsPanel_guidesAtTheCentre() {
        val editor = start()
        val text = addText(editor, "Drag me")
        val sticker = addSticker(editor, 2, 0)
        // The sticker's opacity is set to 90 here, so that selecting it later by touch can be
        // checked by the alpha bar showing 90 again.
        editor.findViewById<SeekBar>(R.id.alpha_seekBar).progress = 90
        EditorHarness.click(editor, R.id.add_sticker)
        assertFalse(text.isActive())

        val canvas = EditorHarness.canvas(editor)
        // The first move of 60 px starts the drag; dx and dy are then taken from where the text
        // has moved to, so the second move puts its centre on the canvas centre, where both guide
        // lines must show.
        text.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f, 10f))
        text.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 70f, 10f))
        val dx = canvas.width / 2f - (text.x + text.width / 2f)
        val dy = canvas.height / 2f - (text.y + text.height / 2f)
        text.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 70f + dx, 10f + dy))
        assertEquals(Pair(true, true), guides(editor))
        text.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 70f + dx, 10f + dy))
        EditorHarness.settle(400)
        // On release the touched text is the selected element, its centre lies within 2 px of the
        // canvas centre, and the text panel lay_TextMain is shown.
        assertTrue(text.isActive())
        assertFalse(sticker.isActive())
        assertEquals(canvas.width / 2f, text.x + text.width / 2f, 2f)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_TextMain).visibility)

        // The alpha bar is set to 255 while the text is selected; tapping the sticker must load
        // the sticker's own 90 back into the bar and show lay_StkrMain.
        editor.findViewById<SeekBar>(R.id.alpha_seekBar).progress = 255
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f, 10f))
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10f, 10f))
        EditorHarness.settle(400)
        assertTrue(sticker.isActive())
        assertFalse(text.isActive())
        assertEquals(90, editor.findViewById<SeekBar>(R.id.alpha_seekBar).progress)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lay_StkrMain).visibility)
    }

    @Test
    fun template_placesBackgroundTextAndStickersByPercentages() {
        val stickerFile = File(tmp.root, "star.png")
        EditorHarness.samplePhoto(stickerFile, 64, 64)
        val editor = EditorHarness.launch(
            EditorHarness.templateIntent(
                photo(),
                arrayListOf(Cover_TextInfo("10", "10", "60", "15", "0", "Big Sale", null, "#ffffff", "1")),
                arrayListOf(
                    Banner_StickerInfo("50", "50", "75", "75", "0", "", stickerFile.absolutePath, "2"),
                    Banner_StickerInfo("20", "60", "40", "80", "0", "", "shap2", "3")
                )
            )
        )
        // Waits until both template stickers are placed, since at least one is loaded from a file.
        EditorHarness.settle(1500) { EditorHarness.stickers(editor).size == 2 }
        assertNotNull(EditorHarness.background(editor))
        val main = editor.findViewById<View>(R.id.main_rel)
        val canvas = EditorHarness.canvas(editor)
        // The first four strings of each info are read as percentages of main_rel: the text's x is
        // 10% of its width; the first sticker spans 50 to 75, so on a 720 px width it sits at x
        // 360 and is 180 px wide.
        assertEquals(main.height, canvas.height)
        val text = EditorHarness.texts(editor).single()
        assertEquals("Big Sale", text.getLogoTvTextInfo().text)
        assertEquals(main.width * 0.1f, text.x, 2f)
        val stickers = EditorHarness.stickers(editor)
        assertEquals(2, stickers.size)
        assertEquals(main.width * 0.5f, stickers[0].x, 2f)
        assertEquals(main.height * 0.5f, stickers[0].y, 2f)
        assertEquals(main.width * 0.25f, stickers[0].width.toFloat(), 2f)
        // Each sticker, from a file or from a resource name, must end inside the canvas and have
        // an opaque picture at its centre.
        for (s in stickers) {
            assertTrue("inside the canvas", s.y + s.height <= canvas.height)
            val b = drawn(s)
            assertTrue("sticker picture drawn", Color.alpha(b.getPixel(b.width / 2, b.height / 2)) > 200)
        }
    }

    @Test
    fun template_withAPaidStickerWhileUnpaid_showsTheErrorDialogAndPlacesNoSticker() {
        val editor = EditorHarness.launch(
            EditorHarness.templateIntent(
                photo(),
                arrayListOf(Cover_TextInfo("10", "10", "60", "15", "0", "Big Sale", null, "#ffffff", "1")),
                arrayListOf(Banner_StickerInfo("50", "50", "75", "75", "0", "", "sticker_offer_1", "2"))
            )
        )
        // The template's "sticker_offer_1" must place no sticker while its text is still added,
        // and a shown dialog holding btn_ok_e must still be showing.
        assertEquals(0, EditorHarness.stickers(editor).size)
        assertEquals(1, EditorHarness.texts(editor).size)
        val d = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.btn_ok_e) != null }
        assertTrue(d.isShowing)
    }
}
