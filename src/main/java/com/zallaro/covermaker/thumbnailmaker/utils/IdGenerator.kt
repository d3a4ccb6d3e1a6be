package com.zallaro.covermaker.thumbnailmaker.utils

import android.view.View

/** Ids for the views added to the canvas at run time. */
object IdGenerator {
    @JvmStatic
    fun nextId(): Int = View.generateViewId()
}
