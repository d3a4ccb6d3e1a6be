package app.cover.listener

import android.net.Uri

/**
 * Implemented by the activity that hosts CoverFragment: a picked image reaches it here.
 */
interface CoverSelectionListener {
    fun loadPickedImage(bitmap: Uri, ui2: Int, s2: Int, imageW: Int, imageH: Int, isSticker: Boolean)
    fun onSelectionStarted()
    fun onSelectionCleared()
}
