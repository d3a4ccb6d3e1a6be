package design.cover.app.core.canvas

/** The editor's drawer field type; the editor only declares a field of it. */
class Drawer
