package app.banner.maker.base.callback

/** The text panel's twin of ExpandPanelRunnable. */
typealias PanelRunnable = app.banner.callback.ExpandPanelRunnable
