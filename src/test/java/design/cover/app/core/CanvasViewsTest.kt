/*
 * Robolectric tests for the cover editor's canvas elements and list parts. The touch and arrow
 * tests build a text element and a sticker through shared helpers and run the same script on both.
 * Each element reports to a Recorder, and touch() sends synthetic events down the normal dispatch
 * path. The tests check selection, dragging, snapping to the canvas centre, centred placement of
 * new elements, and a style round trip through TextItemData. Further tests cover the guide-line
 * view's pixels, grid spacing offsets, the endless-scroll load trigger and the font grid adapter.
 */
package design.cover.app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.editor.core.adapter.FontAdapter
import app.cover.decoration.GridSpacingDecoration
import app.cover.listener.EndlessScrollListener
import com.zallaro.covermaker.thumbnailmaker.banner_model.StickerInfo
import com.zallaro.covermaker.thumbnailmaker.cover_views.Cover_SaparateLine
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import design.cover.app.core.canvas.CanvasItemView
import design.cover.app.core.sticker.StickerView
import design.cover.app.core.text.TextItemData
import design.cover.app.core.text.TextItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The canvas elements' touch, centre and data rules, the guide lines and the grid/font list parts. */
@RunWith(RobolectricTestRunner::class)
class CanvasViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Records the callbacks an element sends to the editor; centre is the last centre report. */
    private class Recorder : TextItemView.TextItemViewListener, StickerView.StickerViewListener {
        // Keeps the order of only the four callbacks it records (select, border, down, up), so
        // tests can compare exact sequences; move, cancel and hold are ignored.
        val calls = mutableListOf<String>()
        // Each report overwrites this, so it holds the outcome of the latest move only; it stays
        // empty until the first report.
        var centre = ""
        override fun onTouchDown(v: View, e: MotionEvent) { calls += "down" }
        override fun onTouchMove(v: View, e: MotionEvent) {}
        override fun onTouchUp(v: View, e: MotionEvent) { calls += "up" }
        override fun onTouchCancel(v: View, e: MotionEvent) {}
        override fun onTouchHold(v: View, e: MotionEvent) {}
        override fun onMidX(v: View) { centre = "midX" }
        override fun onMidY(v: View) { centre = "midY" }
        override fun onMidXY(v: View) { centre = "midXY" }
        override fun onXY(v: View) { centre = "xy" }
        override fun onHideBorderTouch(v: View, e: MotionEvent) { calls += "select" }
        override fun onViewBorderTouch(v: View, e: MotionEvent) { calls += "border" }
        override fun onViewBorderRelease(v: View, e: MotionEvent) {}
        override fun onViewTouch(v: View, e: MotionEvent) {}
    }

    /**
     * Builds a one-pointer event at time 0 with no meta state and recycles it after dispatch,
     * because MotionEvent.obtain takes instances from a shared pool.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(0L, 0L, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A text and a sticker, each 100 x 50 at (10, 20) on a 400 x 400 canvas. */
    private fun elements(recorder: Recorder): List<CanvasItemView> {
        val text = TextItemView(context)
        text.setOnTvTouchCallbackListener(recorder)
        text.applyData(TextItemData(text = "Hi", positionX = 10f, positionY = 20f, width = 100, height = 50), false)
        val sticker = StickerView(context)
        sticker.setListener(recorder)
        sticker.setComponentInfo(StickerInfo(posX = 10f, posY = 20f, width = 100, height = 50))
        // Without the canvas size the elements would have no centre (200, 200) to compare their
        // own centre against.
        for (v in listOf(text, sticker)) v.setCanvasSize(400f, 400f)
        return listOf(text, sticker)
    }

    @Test
    fun touchSelectsDragsByTheFingerDeltaAndReportsTheCanvasCentre() {
        // Index 0 is the text element and index 1 the sticker; both must pass the identical
        // script.
        for (index in 0..1) {
            val recorder = Recorder()
            val view = elements(recorder)[index]
            assertFalse(view.isActive())
            // The first down on an inactive element selects it, and the selection report comes
            // before the down report.
            touch(view, MotionEvent.ACTION_DOWN, 50f, 25f)
            assertTrue(view.isActive())
            assertEquals(listOf("select", "down"), recorder.calls)
            touch(view, MotionEvent.ACTION_MOVE, 110f, 85f)
            // The finger moved by (60, 60), from (50, 25) to (110, 85), so the element goes from
            // (10, 20) to (70, 80); its centre (120, 105) matches neither canvas axis, hence "xy".
            assertEquals(listOf(70f, 80f), listOf(view.x, view.y))
            assertEquals("xy", recorder.centre)
            touch(view, MotionEvent.ACTION_UP, 110f, 85f)
            assertEquals("up", recorder.calls.last())

            // the element's centre (x + 50, y + 25) on the canvas centre (200, 200)
            touch(view, MotionEvent.ACTION_DOWN, 50f, 25f)
            // A down on an element that is already active reports a border touch, not a new
            // selection.
            assertTrue(recorder.calls.contains("border"))
            touch(view, MotionEvent.ACTION_MOVE, 130f, 120f)
            // Finger at (130, 120) means the element sits at (150, 175), and its centre (200, 200)
            // lands on both canvas axes.
            assertEquals(listOf(150f, 175f), listOf(view.x, view.y))
            assertEquals("midXY", recorder.centre)
            // The element moves to (150, 100), so its centre (200, 125) lies only on the vertical
            // centre line.
            touch(view, MotionEvent.ACTION_MOVE, 130f, 45f)
            assertEquals("midX", recorder.centre)
            // The element moves to (100, 175), so its centre (150, 200) lies only on the
            // horizontal centre line.
            touch(view, MotionEvent.ACTION_MOVE, 80f, 120f)
            assertEquals("midY", recorder.centre)
            touch(view, MotionEvent.ACTION_UP, 80f, 120f)

            // a touch within the slop is a tap: the element stays
            val x = view.x
            touch(view, MotionEvent.ACTION_DOWN, 50f, 25f)
            // A move of (2, 1) pixels stays inside the touch slop, so no drag starts.
            touch(view, MotionEvent.ACTION_MOVE, 52f, 26f)
            touch(view, MotionEvent.ACTION_UP, 52f, 26f)
            assertEquals(x, view.x)
        }
    }

    @Test
    fun newElementsStartAtTheCentreAndArrowsMoveThemAStep() {
        // Arrow keys are expected to move an element by the display density in pixels, and never
        // by less than one pixel.
        val step = Math.max(1f, context.resources.displayMetrics.density)
        val text = TextItemView(context)
        // Marking the text as newly added is what makes it start centred instead of at its data
        // position.
        text.setTVFromAddText(true)
        text.applyData(TextItemData(text = "New", width = 100, height = 50), false)
        text.setCanvasSize(400f, 400f)
        val sticker = StickerView(context)
        // The sticker gets its canvas size before its info, while the text gets it after its data;
        // both orders must still end centred.
        sticker.setCanvasSize(400f, 400f)
        sticker.setFromAddText(true)
        sticker.setComponentInfo(StickerInfo(width = 100, height = 50))
        for (view in listOf(text, sticker)) {
            // Centred on 400 x 400: x is (400 - 100) / 2 = 150 and y is (400 - 50) / 2 = 175.
            assertEquals(listOf(150f, 175f), listOf(view.x, view.y))
            view.incrementX(); view.incrementX(); view.decrementY()
            assertEquals(listOf(150f + 2 * step, 175f - step), listOf(view.x, view.y))
            view.decrementX(); view.incrementY()
            assertEquals(listOf(150f + step, 175f), listOf(view.x, view.y))
        }
    }

    @Test
    fun textDataRoundTripCarriesTheStyleToACopy() {
        val source = TextItemView(context)
        // Passing true makes the element active at once, which the next assertion checks.
        source.applyData(
            TextItemData(
                text = "Sale", fontName = "font/DejaVuSerif.ttf", textColor = Color.RED, textAlpha = 80,
                textShadowColor = Color.BLUE, textShadowProgress = 7, bgDrawable = "btxt3", backgroundAlpha = 120,
                positionX = 15f, positionY = 25f, width = 150, height = 60, rotation = 30f, shadowBlur = 4, curve = 45
            ), true
        )
        assertTrue(source.isActive())
        // The green set here must replace the red from the data in the copy.
        source.setTvTextColor(Color.GREEN)
        source.applyLetterSpacing(2f)
        // After alignCenter then alignRight the data holds alignment 2; calling alignRight again
        // on the already right-aligned copy is expected to give 0.
        source.alignCenter()
        source.alignRight()
        // The asserts below expect this 3 and the -2 from updateOverlay to come back as
        // shadowOffsetX and shadowOffsetY.
        source.setScale(3f)
        source.updateOverlay(-2)
        source.setBackgroundColor(Color.YELLOW)

        val copy = TextItemView(context)
        // The copy is built only from the source's data and passes false, so it starts inactive.
        copy.applyData(source.getLogoTvTextInfo(), false)
        assertFalse(copy.isActive())
        assertEquals(listOf(15f, 25f, 30f, 150, 60), listOf(copy.x, copy.y, copy.rotation, copy.layoutParams.width, copy.layoutParams.height))
        assertEquals("font/DejaVuSerif.ttf", copy.getTextFontName())
        assertEquals(listOf(Color.GREEN, 80, Color.BLUE, 7), listOf(copy.getTvTextColor(), copy.getTvTextAlpha(), copy.getTvTextShadowColor(), copy.getTvTextShadowProg()))
        // a background colour replaces the background picture
        assertEquals(listOf<Any>(Color.YELLOW, "0", 120), listOf(copy.getTvBgColor(), copy.getTvBgDrawable(), copy.getTvBgAlpha()))
        val data = copy.getLogoTvTextInfo()
        assertEquals("Sale", data.text)
        assertEquals(2f, data.letterSpacing, 0f)
        assertEquals(listOf(2, 45, 4, 3, -2), listOf(data.alignment, data.curve, data.shadowBlur, data.shadowOffsetX, data.shadowOffsetY))
        copy.alignRight()
        assertEquals(0, copy.getLogoTvTextInfo().alignment)
    }

    /**
     * Native graphics mode is needed so that draw() writes real pixels the test can sample.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun guideLinesShowTheAskedCentres() {
        val line = Cover_SaparateLine(context)
        // Without an exact 100 x 100 measure and layout the view has no size and draws nothing.
        line.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        line.layout(0, 0, 100, 100)
        fun drawn(): Pair<Boolean, Boolean> {
            val b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            line.draw(Canvas(b))
            // Samples a band near the middle column at row 2, and a band near the middle row at
            // column 2, staying clear of the crossing point; any non-transparent pixel counts as a
            // drawn line.
            val vertical = (47..52).any { Color.alpha(b.getPixel(it, 2)) > 0 }
            val horizontal = (47..52).any { Color.alpha(b.getPixel(2, it)) > 0 }
            return vertical to horizontal
        }
        // With nothing requested yet, neither line may be drawn.
        assertEquals(false to false, drawn())
        line.showCenterLines(true, false)
        assertEquals(true to false, drawn())
        line.showCenterLines(false, true)
        assertEquals(false to true, drawn())
        line.showCenterLines(true, true)
        assertEquals(true to true, drawn())
        line.showCenterLines(false, false)
        assertEquals(false to false, drawn())
    }

    @Test
    fun gridSpacingAndLoadingMoreAtTheEnd() {
        val grid = RecyclerView(context)
        grid.layoutManager = GridLayoutManager(context, 3)
        // The decoration uses 3 columns, 40 px spacing, and includes the outer edges.
        grid.addItemDecoration(GridSpacingDecoration(3, 40, true))
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(-1, 50) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 6
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 600, 1000)
        val lm = grid.layoutManager!!
        val offsets = (0 until grid.childCount).map { grid.getChildAt(it) }.map {
            listOf(lm.getLeftDecorationWidth(it), lm.getTopDecorationHeight(it), lm.getRightDecorationWidth(it), lm.getBottomDecorationHeight(it))
        }
        // The expected values fit left = 40 - column * 40 / 3 and right = (column + 1) * 40 / 3 in
        // integer division, so column 1 gets 27 and 26. Only the first row gets a top of 40, and
        // every cell gets a bottom of 40.
        assertEquals(
            listOf(
                listOf(40, 40, 13, 40), listOf(27, 40, 26, 40), listOf(14, 40, 40, 40),
                listOf(40, 0, 13, 40), listOf(27, 0, 26, 40), listOf(14, 0, 40, 40)
            ), offsets
        )

        var count = 24
        var last = 10
        // Overriding the item count and the last visible position lets the test set the scroll
        // state without laying out any items.
        val manager = object : GridLayoutManager(context, 3) {
            override fun getItemCount() = count
            override fun findLastVisibleItemPosition() = last
        }
        var loads = 0
        val scroll = EndlessScrollListener(manager)
        scroll.onLoadMoreListener = object : EndlessScrollListener.OnLoadMoreListener {
            override fun onLoadMore() { loads++ }
        }
        // Item 10 of 24 is far from the end, so no load happens.
        scroll.onScrolled(grid, 0, 30)
        assertEquals(0, loads)
        last = 21
        // Item 21 of 24 triggers exactly one load. The repeated scroll and the upward scroll must
        // not trigger another while the count has not grown.
        scroll.onScrolled(grid, 0, 30)
        scroll.onScrolled(grid, 0, 30)
        scroll.onScrolled(grid, 0, -30)
        assertEquals(1, loads)
        count = 48
        // A larger count alone does not load again while the last visible item is still 21.
        scroll.onScrolled(grid, 0, 30)
        assertEquals(1, loads)
        last = 45
        scroll.onScrolled(grid, 0, 30)
        last = 47
        scroll.onScrolled(grid, 0, 30)
        // By item 47 of 48 the second page has triggered one more load.
        assertEquals(2, loads)
    }

    @Test
    fun fontGridShowsEachFontInItsTypefaceAndReportsATap() {
        val fonts = context.resources.getStringArray(R.array.fonts_array)
        val adapter = FontAdapter(context, fonts)
        var picked: Pair<Int, String>? = null
        adapter.itemListener = object : FontAdapter.ItemListener {
            override fun onFontSelected(position: Int, fontName: String) { picked = position to fontName }
        }
        val parent = FrameLayout(context)
        // Passing a null convert view makes the adapter inflate a fresh cell for each font.
        val cells = fonts.indices.map { adapter.getView(it, null, parent) }
        val labels = cells.map { it.findViewById<TextView>(R.id.item_font_name) }
        assertEquals("NexaBold", labels[0].text.toString())
        val faces = labels.map { it.typeface }
        // Each font must get its own typeface, and none may fall back to the default.
        assertEquals(fonts.size, faces.toSet().size)
        assertTrue(faces.none { it == Typeface.DEFAULT })
        // A click on the cell at position 1 must report that position together with its font name.
        cells[1].performClick()
        assertEquals(1 to fonts[1], picked)
        // After the pick, rebinding the same cell as the convert view is expected to show white
        // text.
        assertEquals(Color.WHITE, adapter.getView(1, cells[1], parent).findViewById<TextView>(R.id.item_font_name).currentTextColor)
    }
}
