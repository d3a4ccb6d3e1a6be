package design.cover.app.core.canvas

/** The editor's ad-loader field type; the editor only declares a field of it. */
class AdLoader
