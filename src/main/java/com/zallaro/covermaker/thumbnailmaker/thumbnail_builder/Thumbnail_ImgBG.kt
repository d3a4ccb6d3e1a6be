package com.zallaro.covermaker.thumbnailmaker.thumbnail_builder

import android.os.Parcel
import android.os.Parcelable

/**
 * One item of a background or sticker list: its thumbnail and full image (a file path, a Uri
 * string or a drawable name) and the full image's size in pixels.
 */
class Thumbnail_ImgBG(
    var id: Int = 0,
    var thumbUrl: String? = null,
    var imageUrl: String? = null,
    var width: Int = 0,
    var height: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(thumbUrl)
        dest.writeString(imageUrl)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Thumbnail_ImgBG> {
            override fun createFromParcel(parcel: Parcel) = Thumbnail_ImgBG(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Thumbnail_ImgBG>(size)
        }
    }
}
