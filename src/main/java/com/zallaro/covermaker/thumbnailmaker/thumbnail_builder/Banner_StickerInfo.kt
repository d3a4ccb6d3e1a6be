/*
 * Carries eight nullable strings through a Parcel. writeToParcel writes them in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.zallaro.covermaker.thumbnailmaker.thumbnail_builder

import android.os.Parcel
import android.os.Parcelable

/** A sticker of a template as the intent carries it; all values are strings. */
class Banner_StickerInfo(
    var x: String? = null,
    var y: String? = null,
    var width: String? = null,
    var height: String? = null,
    var rotation: String? = null,
    var text: String? = null,
    var imageUrl: String? = null,
    var layerIndex: String? = null
) : Parcelable {

    /**
     * Values are read by position, so this order must match writeToParcel field for field.
     * Otherwise each value lands in the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(x)
        dest.writeString(y)
        dest.writeString(width)
        dest.writeString(height)
        dest.writeString(rotation)
        dest.writeString(text)
        dest.writeString(imageUrl)
        dest.writeString(layerIndex)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Banner_StickerInfo> {
            override fun createFromParcel(parcel: Parcel) = Banner_StickerInfo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Banner_StickerInfo>(size)
        }
    }
}
