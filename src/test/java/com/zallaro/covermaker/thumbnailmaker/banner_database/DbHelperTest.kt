/*
 * Checks the saved-design storage in DbHelper, the Parcelable classes that carry a template
 * through an Intent, and Banner_Provider's paging of thumbnails. The helpers insert rows directly,
 * text rows keyed by RECORD_ID and INDEX in TABLE_NAME and component rows keyed by TEMPLATE_ID and
 * ORDER in COMPONENT_TABLE, so the loaders are tested on their own: filtering by design and type,
 * ordering, and defaults for columns left empty.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_database

import android.content.ContentValues
import android.content.Intent
import android.os.Parcel
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_Co
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_Provider
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Thumbnail_ImgBG
import design.cover.app.core.layer.Layer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The saved designs' table rules, the intent's Parcelables and the thumbnail paging. */
@RunWith(RobolectricTestRunner::class)
class DbHelperTest {
    private val db = DbHelper.getInstance(RuntimeEnvironment.getApplication())

    // A text row as Banner_Editor.saveTextElements writes it.
    private fun saveText(templateId: Long, index: Int, text: String, color: Int, x: Float) {
        val values = ContentValues()
        values.put(DbHelper.RECORD_ID, templateId)
        values.put(DbHelper.INDEX, index)
        values.put(DbHelper.TYPE, "TEXT")
        values.put(DbHelper.TEXT, text)
        values.put(DbHelper.TEXT_COLOR, color)
        values.put(DbHelper.POSITION_X, x)
        values.put(DbHelper.LETTER_SPACING, 1.5f)
        values.put(DbHelper.ALIGNMENT, 1)
        values.put(DbHelper.BG_DRAWABLE, "btxt2")
        // SQLite insert returns the new row id, or -1 on failure, so a failed write stops the test
        // here.
        assertTrue(db.writableDatabase.insert(DbHelper.TABLE_NAME, null, values) > 0)
    }

    // A sticker row as Banner_Editor.saveStickerRecord writes it.
    private fun saveSticker(templateId: Long, order: Int, resId: String, hue: Int, type: String = "STICKER") {
        val values = ContentValues()
        values.put(DbHelper.TEMPLATE_ID, templateId)
        values.put(DbHelper.ORDER, order)
        values.put(DbHelper.TYPE, type)
        values.put(DbHelper.RES_ID, resId)
        values.put(DbHelper.POS_X, 12.5f)
        values.put(DbHelper.WIDTH, 140)
        values.put(DbHelper.COLOR_TYPE, "white")
        values.put(DbHelper.HUE, hue)
        assertTrue(db.writableDatabase.insert(DbHelper.COMPONENT_TABLE, null, values) > 0)
    }

    @Test
    fun savedDesignsAreReadBackPerTemplateInCanvasOrder() {
        // A DEMO layer sits between the two USER layers so filtering by origin is exercised.
        val first = db.insertLayer(Layer(origin = "USER"))
        db.insertLayer(Layer(origin = "DEMO"))
        val second = db.insertLayer(Layer(origin = "USER"))
        // only the user's designs, oldest first; an origin with a quote is a value, not SQL
        assertEquals(listOf(first.toInt(), second.toInt()), db.getLayers("USER").map { it.id })
        assertTrue(db.getLayers("it's").isEmpty())

        // Text rows are saved out of order and one belongs to the second design; loadTextItems
        // must keep only the first design's rows sorted by index, 0 before 2, and "Top's" keeps
        // its quote inside the stored value.
        saveText(first, 2, "Top's", -65536, 30f)
        saveText(first, 0, "Bottom", -16776961, 10f)
        saveText(second, 1, "Other design", 0, 0f)
        val texts = db.loadTextItems(first.toInt())
        assertEquals(listOf("Bottom", "Top's"), texts.map { it.text })
        assertEquals(listOf(0, 2), texts.map { it.index })
        val top = texts[1]
        assertEquals(-65536, top.textColor)
        assertEquals(30f, top.positionX, 0f)
        assertEquals(listOf<Any>(1.5f, 1, "btxt2", first.toInt()), listOf(top.letterSpacing, top.alignment, top.bgDrawable, top.recordId))
        // columns the save left out give the view's defaults
        assertEquals(100, top.textAlpha)
        assertEquals(1f, top.scale, 0f)

        // A higher order is saved first, along with a row of another type and a row of another
        // design; only the first design's STICKER rows come back, sorted by order 1 then 3, and
        // opacity reads back as 255 although none was saved.
        saveSticker(first, 3, "sticker_b", 40)
        saveSticker(first, 1, "sticker_a", 1)
        saveSticker(first, 2, "not_a_sticker", 1, type = "OTHER")
        saveSticker(second, 0, "sticker_c", 1)
        val stickers = db.loadStickers(first.toInt(), "STICKER")
        assertEquals(listOf("sticker_a", "sticker_b"), stickers.map { it.resId })
        assertEquals(listOf(1, 3), stickers.map { it.order })
        val b = stickers[1]
        assertEquals(listOf<Any?>(40, "white", 12.5f, 255, first.toInt()), listOf(b.hue, b.colorType, b.posX, b.opacity, b.templateId))
    }

    @Test
    fun templateParcelablesSurviveAnIntentRoundTrip() {
        val intent = Intent()
            .putExtra("template", Banner_Co("demo", "7", "16:9"))
            .putParcelableArrayListExtra("mText", arrayListOf(
                Cover_TextInfo("10", "20", "30", "5", "45", "Hello", "font/NexaBold.otf", "#ff0000", "2"),
                Cover_TextInfo(text = "Bare")
            ))
            .putParcelableArrayListExtra("sticker", arrayListOf(
                Banner_StickerInfo("1", "2", "3", "4", "90", null, "sticker_animal_1", "5")
            ))
            .putParcelableArrayListExtra("data", arrayListOf(Thumbnail_ImgBG(3, "thumb.png", "full.png", 640, 480)))
        // The Intent is written to a Parcel and read back after rewinding with setDataPosition(0),
        // as when it crosses processes; the parcel is recycled once read.
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // Bundle extras are unmarshalled lazily with this class loader, which must see the app's
        // Parcelable classes.
        back.setExtrasClassLoader(Banner_Co::class.java.classLoader)

        @Suppress("DEPRECATION") val co = back.getParcelableExtra<Banner_Co>("template")!!
        assertEquals(listOf("demo", "7", "16:9"), listOf(co.getTemplateName(), co.getTemplateIndex(), co.getRatio()))
        @Suppress("DEPRECATION") val texts = back.getParcelableArrayListExtra<Cover_TextInfo>("mText")!!
        val t = texts[0]
        assertEquals(
            listOf("10", "20", "30", "5", "45", "Hello", "font/NexaBold.otf", "#ff0000", "2"),
            listOf(t.x, t.y, t.width, t.height, t.rotation, t.text, t.fontFamily, t.colorHex, t.layerIndex)
        )
        // The bare text keeps its null position and reads back its default colour.
        assertEquals(listOf("Bare", null, "#000000"), listOf(texts[1].text, texts[1].x, texts[1].colorHex))
        @Suppress("DEPRECATION") val s = back.getParcelableArrayListExtra<Banner_StickerInfo>("sticker")!![0]
        assertEquals(
            listOf("1", "2", "3", "4", "90", null, "sticker_animal_1", "5"),
            listOf(s.x, s.y, s.width, s.height, s.rotation, s.text, s.imageUrl, s.layerIndex)
        )
        @Suppress("DEPRECATION") val img = back.getParcelableArrayListExtra<Thumbnail_ImgBG>("data")!![0]
        assertEquals(listOf<Any?>(3, "thumb.png", "full.png", 640, 480), listOf(img.id, img.thumbUrl, img.imageUrl, img.width, img.height))
    }

    @Test
    fun providerHandsOutPagesIntoTheSameShownList() {
        val provider = Banner_Provider()
        // Pages hold 24 thumbnails: 60 items show 1 to 24, then loadMore adds and returns 24, then
        // the last 12, then 0 once all are shown.
        provider.setThumbnails(ArrayList((1..60).map { Thumbnail_ImgBG(it) }))
        val shown = provider.getThumbnails()
        assertEquals((1..24).toList(), shown.map { it.id })
        assertEquals(24, provider.loadMore())
        assertEquals(12, provider.loadMore())
        assertEquals(0, provider.loadMore())
        // the adapter holds this list: the pages land in it, in order
        assertSame(shown, provider.getThumbnails())
        assertEquals((1..60).toList(), shown.map { it.id })
        // a new list starts again at its first page
        provider.setThumbnails(ArrayList((1..5).map { Thumbnail_ImgBG(100 + it) }))
        assertEquals((101..105).toList(), provider.getThumbnails().map { it.id })
        // Five items fit in the first page, so nothing is left to load.
        assertEquals(0, provider.loadMore())
    }
}
