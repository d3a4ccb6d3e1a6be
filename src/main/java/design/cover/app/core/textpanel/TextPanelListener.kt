package design.cover.app.core.textpanel

/**
 * Text-panel operations on the active text items of the editor's canvas.
 */
interface TextPanelListener {
    fun resizeOverlays(w: Int, h: Int)
    fun hideOverlays()
    fun shrinkOverlays()
    fun growOverlays()
    fun decreaseOverlayRotation()
    fun refreshOverlays()
    fun resetOverlays()
    fun lockOverlays()
    fun commitOverlays()
    fun flattenOverlays()
}
