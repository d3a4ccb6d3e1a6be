package app.banner.callback

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Glide target of the editor's image loads: the loaded bitmap goes through processAndShowBitmap
 * with the ratio, texture type and tag of the load, as a local file does.
 */
class ImageLoadCallback(
    private val activity: Banner_Editor,
    private val ratio: String?,
    private val textureType: String?,
    private val tag: String
) : CustomTarget<Bitmap>() {

    constructor(activity: Banner_Editor, ratio: String?, tag: String) : this(activity, ratio, activity.tempPath, tag)

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.processAndShowBitmap(ratio ?: "", textureType, resource, tag)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
