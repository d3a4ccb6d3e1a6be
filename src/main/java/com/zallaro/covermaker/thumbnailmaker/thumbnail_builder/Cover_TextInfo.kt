/*
 * Carries nine text values through a Parcel. writeToParcel and the Parcel constructor use one
 * fixed order, and colorHex is the only non-null value, with black as its default.
 */
package com.zallaro.covermaker.thumbnailmaker.thumbnail_builder

import android.os.Parcel
import android.os.Parcelable

/** A text of a template as the intent carries it; all values are strings. */
class Cover_TextInfo(
    var x: String? = null,
    var y: String? = null,
    var width: String? = null,
    var height: String? = null,
    var rotation: String? = null,
    var text: String? = null,
    var fontFamily: String? = null,
    var colorHex: String = "#000000",
    var layerIndex: String? = null
) : Parcelable {

    /**
     * The order here is the same as in writeToParcel. A null colour string read back becomes
     * "#000000", which keeps colorHex non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString() ?: "#000000",
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(x)
        dest.writeString(y)
        dest.writeString(width)
        dest.writeString(height)
        dest.writeString(rotation)
        dest.writeString(text)
        dest.writeString(fontFamily)
        // colorHex is never null here, so it comes back exactly as written.
        dest.writeString(colorHex)
        dest.writeString(layerIndex)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Cover_TextInfo> {
            override fun createFromParcel(parcel: Parcel) = Cover_TextInfo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Cover_TextInfo>(size)
        }
    }
}
