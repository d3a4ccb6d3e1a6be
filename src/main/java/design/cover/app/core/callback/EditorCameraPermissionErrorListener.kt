/*
 * Gives the permission-error listener from the other package a name in this package.
 */
package design.cover.app.core.callback

typealias EditorCameraPermissionErrorListener = app.banner.callback.EditorPermissionErrorListener
