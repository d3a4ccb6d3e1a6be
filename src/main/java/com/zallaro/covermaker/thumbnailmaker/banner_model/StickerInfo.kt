package com.zallaro.covermaker.thumbnailmaker.banner_model

import android.graphics.Bitmap

/**
 * The data of one sticker element on the canvas ("component info"): what StickerView shows,
 * what saveStickerRecord writes to the sticker table of DbHelper and what is read back. The 25
 * constructor parameters follow the order ElementLoadTask passes them.
 * resId is a drawable name, stickerPath a file path, bitmap an image given directly.
 */
class StickerInfo(
    var id: Int = 0,
    var posX: Float = 0f,
    var posY: Float = 0f,
    var width: Int = 0,
    var height: Int = 0,
    var rotation: Float = 0f,
    var yRotation: Float = 0f,
    var resId: String = "",
    var type: String = "STICKER",
    var order: Int = 0,
    var color: Int = 0,
    var opacity: Int = 255,
    var xRotateProgress: Int = 0,
    var yRotateProgress: Int = 0,
    var zRotateProgress: Int = 0,
    var scaleProgress: Int = 0,
    var stickerPath: String = "",
    var colorType: String? = "colored",
    var hue: Int = 1,
    var extraNumber: Int = 0,
    var extraLabel: String = "",
    var extraNote: String = "",
    var extraData: String = "",
    var bitmap: Bitmap? = null,
    var position: String? = null
) {
    // id of the saved template row this sticker belongs to
    var templateId: Int = 0
}
