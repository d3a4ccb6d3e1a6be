/*
 * Wraps the private "mysession" preferences file, which each instance opens once. Reads come
 * straight from that file, and putInt saves with apply, so the new value is readable at once while
 * the disk write happens later.
 */
package design.cover.app.core.logo

import android.content.Context
import android.content.SharedPreferences

/** The editor's preferences (the same "mysession" file the editor opens itself). */
class LogoPreference(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun loadPreferences(): SharedPreferences = preferences

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    companion object {
        const val PREFS_NAME = "mysession"
    }
}
