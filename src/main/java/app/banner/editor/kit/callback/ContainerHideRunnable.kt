package app.banner.editor.kit.callback

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * Hides the layers container (lay_container) once it has slid out. One shared instance.
 */
class ContainerHideRunnable private constructor() : Runnable {
    companion object {
        @JvmField
        val INSTANCE = ContainerHideRunnable()
    }

    override fun run() {
        Banner_Editor.containerLayout?.visibility = View.GONE
    }
}
