/*
 * Opens the banner editor in one of four start modes chosen by the mode system property, waits for
 * it to settle, saves a screenshot and prints the canvas description. Each branch builds a
 * different launch intent through EditorHarness: a photo with an optional ratio (S1, also used for
 * any unknown mode), a crop start, a template with one text and one sticker, or a saved design
 * made earlier in the same run. The screenshot name contains the mode, so runs of different modes
 * write different files.
 */
package com.zallaro.covermaker.thumbnailmaker.banner_activity

import com.zallaro.covermaker.thumbnailmaker.helper.AppHelper
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Banner_StickerInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.Cover_TextInfo
import com.zallaro.covermaker.thumbnailmaker.thumbnail_builder.R
import android.view.View
import android.widget.EditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start: opens Banner_Editor in the start mode given by -Dmode (S1..S4), lets it
 * settle, writes target/editor-<mode>.png and prints what the canvas holds.
 *   -Dimage=<photo path> (S1, S3; default: a generated photo)  -Dratio=W:H (S1)
 *   -Dtext=<words> (S3, S4)  S4 first saves an S1 design with that text, then opens it as a saved design.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartEditor {
    @Test
    fun start() {
        val mode = System.getProperty("mode", "S1")
        // An empty -Dimage counts as unset, so the generated photo at target/sample-photo.png is
        // used; S2 does not use this value.
        val image = System.getProperty("image")?.takeIf { it.isNotEmpty() }
            ?: EditorHarness.samplePhoto(File("target/sample-photo.png")).absolutePath
        val editor = when (mode) {
            "S2" -> {
                // cropImageIntent takes no path, so the generated photo is written to
                // AppHelper.tempImagePath() before the launch.
                EditorHarness.samplePhoto(File(AppHelper.tempImagePath()))
                EditorHarness.launch(EditorHarness.cropImageIntent())
            }
            "S3" -> EditorHarness.launch(
                EditorHarness.templateIntent(
                    image,
                    arrayListOf(Cover_TextInfo("10", "10", "60", "15", "0", System.getProperty("text", "Big Sale"), null, "#ffffff", "1")),
                    arrayListOf(Banner_StickerInfo("60", "50", "85", "75", "0", "", "shap1", "2"))
                )
            )
            "S4" -> {
                // S4 builds its saved design first: an S1 editor, a text typed into the add-text
                // dialog, then btn_done.
                val first = EditorHarness.launch(EditorHarness.photoIntent(image, System.getProperty("ratio", "")))
                EditorHarness.click(first, R.id.add_text)
                val dialog = ShadowDialog.getLatestDialog()
                dialog.findViewById<EditText>(R.id.auto_fit_edit_text).setText(System.getProperty("text", "Saved text"))
                dialog.findViewById<View>(R.id.btnAddTextSDialog).performClick()
                EditorHarness.click(first, R.id.btn_done)
                EditorHarness.settle(3000)
                first.finish()
                EditorHarness.launch(EditorHarness.savedDesignIntent(0))
            }
            else -> EditorHarness.launch(EditorHarness.photoIntent(image, System.getProperty("ratio", "")))
        }
        // Lets the chosen editor finish its pending work before the screenshot and the description
        // are taken.
        EditorHarness.settle(2000)
        val out = File("target/editor-$mode.png")
        EditorHarness.screenshot(editor, out)
        println("mode $mode, screenshot ${out.absolutePath}")
        println(EditorHarness.describe(editor))
    }
}
