/*
 * Shared helpers for the editor tests: they build the Intent of each start mode, launch
 * Banner_Editor, run the main looper so posted and delayed work completes, and read back the
 * canvas, meaning the background bitmap and the text and sticker views under txt_stkr_rel. Tests
 * launch, then click or deliver results, then settle before they read any state, because the
 * editor's work reaches the main looper after the triggering call returns. describe and screenshot
 * dump the current canvas for inspection.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_Co
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import design.cover.app.core.sticker.StickerView
import design.cover.app.core.text.TextItemView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Starts Banner_Editor with the Intent of each start mode, as its callers do, and reads its canvas. */
object EditorHarness {
    val app get() = RuntimeEnvironment.getApplication()

    /** A photo: the left half red, the right half blue. */
    fun samplePhoto(file: File, width: Int = 640, height: Int = 480): File {
        // Saved as PNG at quality 100, which is lossless, so the decoded halves are exactly
        // Color.RED and Color.BLUE; the split is at width / 2.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.RED
        canvas.drawRect(0f, 0f, width / 2f, height.toFloat(), paint)
        paint.color = Color.BLUE
        canvas.drawRect(width / 2f, 0f, width.toFloat(), height.toFloat(), paint)
        // Creates the parent directories, for target paths such as the temp image path whose
        // folder may not exist yet.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun editorIntent() = Intent(app, Banner_Editor::class.java)

    /** S1: a new design from a photo. */
    fun photoIntent(profile: String, ratio: String = "") = editorIntent()
        .putExtra("loadUserFrame", true).putExtra("ratio", ratio).putExtra("position", "1")
        .putExtra("profile", profile).putExtra("hex", "#ffffff")

    /** S2: the image at AppHelper's temp image path. */
    fun cropImageIntent() = editorIntent().putExtra("loadUserFrame", true).putExtra("ratio", "cropImg")

    /** S3: a template with its texts and stickers, placed by percentages. */
    fun templateIntent(profile: String, texts: ArrayList<Cover_TextInfo>, stickers: ArrayList<Banner_StickerInfo>) =
        editorIntent().putExtra("cat_id", 1).putExtra("pos_id", 0)
            .putExtra("template", Banner_Co("demo", "0", "4:3"))
            .putParcelableArrayListExtra("mText", texts).putParcelableArrayListExtra("sticker", stickers)
            .putExtra("profile", profile)

    /** S4: the saved design at [position]. */
    fun savedDesignIntent(position: Int) = editorIntent().putExtra("Temp_Type", "USER").putExtra("position", position)

    fun launch(intent: Intent): Banner_Editor {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the first settle.
        val editor = Robolectric.buildActivity(Banner_Editor::class.java, intent).setup().get()
        settle()
        return editor
    }

    /** Runs the main looper (and its delayed tasks) while background work (AsyncTasks, Glide) finishes. */
    fun settle(millis: Long = 1500, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * The canvas's direct children are listed in child order and filtered by type, so
     * texts(...).last() and stickers(...).last() are the last child of each kind.
     */
    fun canvas(editor: Banner_Editor): ViewGroup = editor.findViewById(R.id.txt_stkr_rel)

    fun texts(editor: Banner_Editor) = children(canvas(editor)).filterIsInstance<TextItemView>()

    fun stickers(editor: Banner_Editor) = children(canvas(editor)).filterIsInstance<StickerView>()

    fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /**
     * null when background_img holds no drawable or one that is not a BitmapDrawable.
     */
    fun background(editor: Banner_Editor): Bitmap? =
        (editor.findViewById<ImageView>(R.id.background_img).drawable as? BitmapDrawable)?.bitmap

    fun click(editor: Banner_Editor, id: Int) {
        val view = editor.findViewById<View>(id)
        // performClick returns false when the view has no OnClickListener; the editor's onClick is
        // then called directly, and the settle follows in either case.
        if (!view.performClick()) editor.onClick(view)
        settle(400)
    }

    fun describe(editor: Banner_Editor): String {
        val bg = background(editor)
        val lines = mutableListOf("background: " + (bg?.let { "${it.width}x${it.height}" } ?: "none"))
        texts(editor).forEach { lines += "text: \"${it.getLogoTvTextInfo().text}\" at ${it.x.toInt()},${it.y.toInt()}" }
        // Shows the sticker's resId, or its stickerPath when resId is empty.
        stickers(editor).forEach { lines += "sticker: ${it.getComponentInfo().resId.ifEmpty { it.getComponentInfo().stickerPath }} at ${it.x.toInt()},${it.y.toInt()}" }
        return lines.joinToString("\n")
    }

    fun screenshot(editor: Banner_Editor, file: File) {
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        val root = editor.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
