/*
 * Stores saved designs in SQLite across three tables: one template row per design, plus text and
 * sticker rows that point back to it by its id. The id that insertLayer returns is the id the
 * element rows must carry, and loading reads the elements by that id, sorted by their stacking
 * column. Every reader goes through the int, float and str helpers, so a NULL column yields a
 * fixed default instead of failing.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zallaro.covermaker.thumbnailmaker.banner_model.StickerInfo
import design.cover.app.core.layer.Layer
import design.cover.app.core.text.TextItemData

/**
 * The saved designs: one template row (a Layer) per design, its texts (TABLE_NAME, RECORD_ID =
 * the template id) and its stickers (COMPONENT_TABLE, TEMPLATE_ID = the template id). A text's
 * INDEX and a sticker's ORDER are their positions on the canvas, so read back they serve as the
 * element ids and restore the drawing order.
 */
class DbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs when the database file does not exist yet, and again from onUpgrade; the tables have no
     * foreign keys, so elements are tied to a template only by matching ids.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Template table; COLOR_NAME, STROKE_WIDTH, FONT_NAME and ALIGNMENT are also column names
        // of the text table, so renaming one constant changes both tables.
        db.execSQL(
            "CREATE TABLE $TEMPLATE_TABLE ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $ORIGIN TEXT, " +
                "$COLOR_NAME TEXT, $MAX_PROGRESS INTEGER, $STROKE_WIDTH INTEGER, $FONT_NAME TEXT, " +
                "$ALPHA INTEGER, $LAST_TEXT TEXT, $FONT_STYLE TEXT, $ALIGNMENT INTEGER, $OUTLINE INTEGER)"
        )
        // Text table: RECORD_ID holds the template id and INDEX the stacking position; the row's
        // own ID and RECORD_ID are the only columns that loadTextItems does not read back.
        db.execSQL(
            "CREATE TABLE $TABLE_NAME ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $RECORD_ID INTEGER, " +
                "$FONT_FILE TEXT, $COLOR_NAME TEXT, $LINE_SPACING REAL, $LETTER_SPACING REAL, " +
                "$STROKE_COLOR INTEGER, $STROKE_WIDTH INTEGER, $BG_DRAWABLE TEXT, $BG_ALPHA INTEGER, " +
                "$ALIGNMENT INTEGER, $POSITION_X REAL, $POSITION_Y REAL, $ROTATION REAL, " +
                "$TEXT_COLOR INTEGER, $SCALE REAL, $TYPE TEXT, $INDEX INTEGER, $SHADOW_BLUR INTEGER, " +
                "$SHADOW_OFFSET_Y INTEGER, $SHADOW_OFFSET_X INTEGER, $OPACITY INTEGER, " +
                "$FILL_COLOR INTEGER, $FONT_NAME TEXT, $TEXT TEXT, $TAG TEXT, $WIDTH INTEGER, " +
                "$HEIGHT INTEGER, $SHADOW_COLOR INTEGER, $SHADOW_PROGRESS INTEGER)"
        )
        // Sticker table: TEMPLATE_ID links to the template row and ORDER holds the stacking
        // position; TYPE lets one design keep several kinds of element, which loadStickers filters
        // by.
        db.execSQL(
            "CREATE TABLE $COMPONENT_TABLE ($ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$TEMPLATE_ID INTEGER, $POS_X REAL, $POS_Y REAL, $WIDTH INTEGER, $HEIGHT INTEGER, " +
                "$ROTATION REAL, $Y_ROTATION REAL, $RES_ID TEXT, $TYPE TEXT, $ORDER INTEGER, " +
                "$COLOR INTEGER, $OPACITY INTEGER, $X_ROTATE_PROGRESS INTEGER, " +
                "$Y_ROTATE_PROGRESS INTEGER, $Z_ROTATE_PROGRESS INTEGER, $SCALE_PROGRESS INTEGER, " +
                "$STICKER_PATH TEXT, $COLOR_TYPE TEXT, $HUE INTEGER, $EXTRA_NUMBER INTEGER, " +
                "$EXTRA_LABEL TEXT, $EXTRA_NOTE TEXT, $EXTRA_DATA TEXT)"
        )
    }

    /**
     * Drops all three tables and recreates them empty, so raising DATABASE_VERSION discards every
     * saved design.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TEMPLATE_TABLE")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        db.execSQL("DROP TABLE IF EXISTS $COMPONENT_TABLE")
        onCreate(db)
    }

    // Inserts a saved design's template row and returns its id (the RECORD_ID/TEMPLATE_ID of its elements).
    fun insertLayer(layer: Layer): Long {
        val values = ContentValues()
        values.put(ORIGIN, layer.origin)
        values.put(COLOR_NAME, layer.colorName)
        values.put(MAX_PROGRESS, layer.maxProgress)
        values.put(STROKE_WIDTH, layer.strokeWidth)
        values.put(FONT_NAME, layer.fontName)
        values.put(ALPHA, layer.alpha)
        values.put(LAST_TEXT, layer.lastText)
        values.put(FONT_STYLE, layer.fontStyle)
        values.put(ALIGNMENT, layer.alignment)
        values.put(OUTLINE, layer.outline)
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; SaveRunnable
        // uses that value as the id under which the design's elements are saved.
        return writableDatabase.insert(TEMPLATE_TABLE, null, values)
    }

    fun getLayers(origin: String): ArrayList<Layer> {
        val list = ArrayList<Layer>()
        // Only templates with this origin, oldest first by id; the argument is bound rather than
        // pasted into the SQL, and use closes the cursor even if a read throws.
        readableDatabase.query(TEMPLATE_TABLE, null, "$ORIGIN = ?", arrayOf(origin), null, null, "$ID ASC").use { c ->
            while (c.moveToNext()) {
                // Columns go to the Layer constructor by position, so their order must match its
                // parameter order; a NULL alpha reads as 255.
                list.add(
                    Layer(
                        int(c, ID, 0), str(c, ORIGIN, origin), str(c, COLOR_NAME, ""),
                        int(c, MAX_PROGRESS, 0), int(c, STROKE_WIDTH, 0), str(c, FONT_NAME, ""),
                        int(c, ALPHA, 255), str(c, LAST_TEXT, ""), str(c, FONT_STYLE, ""),
                        int(c, ALIGNMENT, 0), int(c, OUTLINE, 0)
                    )
                )
            }
        }
        return list
    }

    fun loadTextItems(templateId: Int): ArrayList<TextItemData> {
        val list = ArrayList<TextItemData>()
        // Rows of one design, sorted by INDEX, so the list comes back in stacking order.
        readableDatabase.query(
            TABLE_NAME, null, "$RECORD_ID = ?", arrayOf(templateId.toString()), null, null, "$INDEX ASC"
        ).use { c ->
            while (c.moveToNext()) {
                // INDEX is passed twice, as the first and the seventeenth constructor argument, so
                // a loaded text's id equals its stacking position; two rows with the same INDEX
                // would share an id.
                val index = int(c, INDEX, 0)
                val item = TextItemData(
                    index, str(c, TEXT, ""), str(c, FONT_NAME, ""), int(c, TEXT_COLOR, -16777216),
                    int(c, OPACITY, 100), int(c, SHADOW_COLOR, -16777216), int(c, SHADOW_PROGRESS, 0),
                    str(c, BG_DRAWABLE, "0"), int(c, FILL_COLOR, -16777216), int(c, BG_ALPHA, 0),
                    float(c, POSITION_X), float(c, POSITION_Y), int(c, WIDTH, 0), int(c, HEIGHT, 0),
                    float(c, ROTATION), str(c, TYPE, "TEXT"), index, int(c, SHADOW_BLUR, 0),
                    int(c, SHADOW_OFFSET_X, 0), int(c, SHADOW_OFFSET_Y, 0)
                )
                // recordId is taken from the argument, not the row; the where clause makes the two
                // equal.
                item.recordId = templateId
                item.fontFile = str(c, FONT_FILE, "")
                item.colorName = str(c, COLOR_NAME, "")
                item.lineSpacing = float(c, LINE_SPACING)
                item.letterSpacing = float(c, LETTER_SPACING)
                item.strokeColor = int(c, STROKE_COLOR, 0)
                item.strokeWidth = int(c, STROKE_WIDTH, 0)
                item.alignment = int(c, ALIGNMENT, 0)
                // A NULL scale reads as 1, not the float default of 0.
                item.scale = float(c, SCALE, 1f)
                item.tag = str(c, TAG, "")
                list.add(item)
            }
        }
        return list
    }

    fun loadStickers(templateId: Int, type: String): ArrayList<StickerInfo> {
        val list = ArrayList<StickerInfo>()
        // Both the template id and TYPE must match, so stickers of another type in the same design
        // are left out; rows come back sorted by ORDER.
        readableDatabase.query(
            COMPONENT_TABLE, null, "$TEMPLATE_ID = ? AND $TYPE = ?", arrayOf(templateId.toString(), type),
            null, null, "$ORDER ASC"
        ).use { c ->
            while (c.moveToNext()) {
                // As with texts, ORDER fills both id and order, and the row's own id column is
                // never read.
                val order = int(c, ORDER, 0)
                // The two trailing nulls leave bitmap and position unset; neither has a column, so
                // neither is ever restored from the database.
                val info = StickerInfo(
                    order, float(c, POS_X), float(c, POS_Y), int(c, WIDTH, 0), int(c, HEIGHT, 0),
                    float(c, ROTATION), float(c, Y_ROTATION), str(c, RES_ID, ""), str(c, TYPE, type),
                    order, int(c, COLOR, 0), int(c, OPACITY, 255), int(c, X_ROTATE_PROGRESS, 0),
                    int(c, Y_ROTATE_PROGRESS, 0), int(c, Z_ROTATE_PROGRESS, 0), int(c, SCALE_PROGRESS, 0),
                    str(c, STICKER_PATH, ""), str(c, COLOR_TYPE, "colored"), int(c, HUE, 1),
                    int(c, EXTRA_NUMBER, 0), str(c, EXTRA_LABEL, ""), str(c, EXTRA_NOTE, ""),
                    str(c, EXTRA_DATA, ""), null, null
                )
                // templateId is not a constructor parameter, so it is set here from the argument.
                info.templateId = templateId
                list.add(info)
            }
        }
        return list
    }

    // Column readers; a NULL (a column the save left out) gives the default.
    private fun int(c: Cursor, column: String, def: Int): Int {
        // getColumnIndexOrThrow throws if the column is absent, so a table missing any read column
        // fails the whole load; only a column that is present but NULL falls back to def.
        val i = c.getColumnIndexOrThrow(column)
        return if (c.isNull(i)) def else c.getInt(i)
    }

    /**
     * Defaults to 0f when no def is given, as for positions and rotations.
     */
    private fun float(c: Cursor, column: String, def: Float = 0f): Float {
        val i = c.getColumnIndexOrThrow(column)
        return if (c.isNull(i)) def else c.getFloat(i)
    }

    private fun str(c: Cursor, column: String, def: String): String {
        val i = c.getColumnIndexOrThrow(column)
        return if (c.isNull(i)) def else c.getString(i)
    }

    companion object {
        const val DATABASE_NAME = "banner_designs.db"
        const val DATABASE_VERSION = 1

        const val TEMPLATE_TABLE = "template_info"
        const val TABLE_NAME = "text_info"
        const val COMPONENT_TABLE = "component_info"

        const val ID = "id"

        // template table
        const val ORIGIN = "origin"
        const val MAX_PROGRESS = "max_progress"
        const val ALPHA = "alpha"
        const val LAST_TEXT = "last_text"
        const val FONT_STYLE = "font_style"
        const val OUTLINE = "outline"

        // text table
        const val RECORD_ID = "record_id"
        const val FONT_FILE = "font_file"
        const val COLOR_NAME = "color_name"
        const val LINE_SPACING = "line_spacing"
        const val LETTER_SPACING = "letter_spacing"
        const val STROKE_COLOR = "stroke_color"
        const val STROKE_WIDTH = "stroke_width"
        const val BG_DRAWABLE = "bg_drawable"
        const val BG_ALPHA = "bg_alpha"
        const val ALIGNMENT = "alignment"
        const val POSITION_X = "position_x"
        const val POSITION_Y = "position_y"
        const val TEXT_COLOR = "text_color"
        const val SCALE = "scale"
        /**
         * Named z_index because INDEX is an SQL keyword and would need quoting in CREATE TABLE and
         * ORDER BY.
         */
        const val INDEX = "z_index"
        const val SHADOW_BLUR = "shadow_blur"
        const val SHADOW_OFFSET_Y = "shadow_offset_y"
        const val SHADOW_OFFSET_X = "shadow_offset_x"
        const val FILL_COLOR = "fill_color"
        const val FONT_NAME = "font_name"
        const val TEXT = "text"
        const val TAG = "tag"
        const val SHADOW_COLOR = "shadow_color"
        const val SHADOW_PROGRESS = "shadow_progress"

        // both element tables
        const val ROTATION = "rotation"
        const val TYPE = "type"
        const val OPACITY = "opacity"
        const val WIDTH = "width"
        const val HEIGHT = "height"

        // sticker table
        const val TEMPLATE_ID = "template_id"
        const val POS_X = "pos_x"
        const val POS_Y = "pos_y"
        const val Y_ROTATION = "y_rotation"
        const val RES_ID = "res_id"
        /**
         * Likewise z_order, since ORDER is an SQL keyword.
         */
        const val ORDER = "z_order"
        const val COLOR = "color"
        const val X_ROTATE_PROGRESS = "x_rotate_progress"
        const val Y_ROTATE_PROGRESS = "y_rotate_progress"
        const val Z_ROTATE_PROGRESS = "z_rotate_progress"
        const val SCALE_PROGRESS = "scale_progress"
        const val STICKER_PATH = "sticker_path"
        const val COLOR_TYPE = "color_type"
        const val HUE = "hue"
        const val EXTRA_NUMBER = "extra_number"
        const val EXTRA_LABEL = "extra_label"
        const val EXTRA_NOTE = "extra_note"
        const val EXTRA_DATA = "extra_data"

        /**
         * Builds a new helper on every call; passing the application context means the helper does
         * not keep the calling activity alive.
         */
        @JvmStatic
        fun getInstance(context: Context): DbHelper = DbHelper(context.applicationContext)
    }
}
