package com.zallaro.covermaker.thumbnailmaker.thumbnail_builder

import android.os.Parcel
import android.os.Parcelable

/** A template as the intent carries it: its name, its index (the id its elements belong to) and its ratio "W:H". */
class Banner_Co(
    private val templateName: String? = null,
    private val templateIndex: String? = null,
    private val ratio: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    fun getTemplateName(): String? = templateName

    fun getTemplateIndex(): String? = templateIndex

    fun getRatio(): String? = ratio

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(templateName)
        dest.writeString(templateIndex)
        dest.writeString(ratio)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Banner_Co> {
            override fun createFromParcel(parcel: Parcel) = Banner_Co(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Banner_Co>(size)
        }
    }
}
