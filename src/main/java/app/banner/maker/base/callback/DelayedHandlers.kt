package app.banner.maker.base.callback

import app.banner.editor.kit.callback.ContainerHideRunnable

object DelayedHandlers {
    /** Hides the layers container once it has slid out. */
    val hideRunnable: Runnable = ContainerHideRunnable.INSTANCE
}
