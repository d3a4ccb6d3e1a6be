package design.cover.app.core.layer

/** One saved design (a row of DbHelper's template table); its texts and stickers refer to id. */
class Layer(
    var id: Int = 0,
    var origin: String = "USER",
    var colorName: String? = null,
    var maxProgress: Int = 0,
    var strokeWidth: Int = 0,
    var fontName: String = "",
    var alpha: Int = 255,
    var lastText: String = "",
    var fontStyle: String = "",
    var alignment: Int = 0,
    var outline: Int = 0
)
