package design.cover.app.core.text

/**
 * The data of one text element on the canvas: what TextItemView shows, what is saved to the
 * text table of DbHelper and read back from it. The 25 constructor parameters follow the order
 * ElementLoadTask passes them; the properties after them are set before saving.
 */
class TextItemData(
    var id: Int = 0,
    var text: String = "",
    var fontName: String = "",
    var textColor: Int = -16777216,
    var textAlpha: Int = 100,
    var textShadowColor: Int = -16777216,
    var textShadowProgress: Int = 0,
    var bgDrawable: String = "0",
    var backgroundColor: Int = -16777216,
    var backgroundAlpha: Int = 0,
    var positionX: Float = 0f,
    var positionY: Float = 0f,
    var width: Int = 0,
    var height: Int = 0,
    var rotation: Float = 0f,
    var type: String = "TEXT",
    var index: Int = 0,
    var shadowBlur: Int = 0,
    var shadowOffsetX: Int = 0,
    var shadowOffsetY: Int = 0,
    var curve: Int = 0,
    var fieldOne: Int = 0,
    var fieldTwo: String = "",
    var fieldThree: String = "",
    var fieldFour: String = ""
) {
    // id of the saved template row this text belongs to
    var recordId: Int = 0
    var fontFile: String = ""
    var colorName: String = ""
    var lineSpacing: Float = 0f
    var letterSpacing: Float = 0f
    var strokeColor: Int = 0
    var strokeWidth: Int = 0
    var alignment: Int = 0
    var scale: Float = 1f
    var tag: String = ""
}
