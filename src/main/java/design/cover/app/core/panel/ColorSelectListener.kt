package design.cover.app.core.panel

import android.graphics.Bitmap
import android.view.View
import android.widget.SeekBar

/**
 * What the editor's panels and tasks read from and hand to the host editor.
 */
interface ColorSelectListener {
    fun getRotationSeekBarUnused(): SeekBar?
    fun getCornerSeekBarUnused(): SeekBar?
    fun getStrokeSeekBar(): SeekBar?
    fun getSpacingSeekBar(): SeekBar?
    fun getMaxRotationDegrees(): Int
    fun getSeparatorView(): View?
    fun getSelectedTab(): Int
    fun getExtrasMap(): HashMap<Int, Any>?
    fun getSelectedColor(): Int
    fun getOffsetX(): Float
    fun setImageBitmap(bitmap1: Bitmap?, text: String)
    fun refreshEditor()
    fun onLayoutDone()
}
