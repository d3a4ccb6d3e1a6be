package app.banner.editor.kit.callback

/** The text panel's twin of CollapsePanelRunnable. */
typealias PanelPostRunnable = app.banner.callback.CollapsePanelRunnable
