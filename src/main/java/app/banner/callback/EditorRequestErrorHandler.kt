/*
 * Gives EditorPermissionErrorListener a second name; both mean one class.
 */
package app.banner.callback

typealias EditorRequestErrorHandler = EditorPermissionErrorListener
