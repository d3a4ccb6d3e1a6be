// Stand-in for ShiftColorPicker's uz.shift.colorpicker.OnColorChangedListener (the library is not
// served by the registries here): called with the colour of a cell the user taps.
package uz.shift.colorpicker

interface OnColorChangedListener {
    fun onColorChanged(c: Int)
}
