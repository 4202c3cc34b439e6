/*
 * Typed get and put helpers over one private SharedPreferences file, "wordbit_prefs". Every call
 * fetches the file again through AppContextHolder, so callers need no context of their own.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's SharedPreferences, looked up from the application context on every call. */
object PrefsStore {
    private fun prefs(): SharedPreferences =
        AppContextHolder.getAppContext().getSharedPreferences("wordbit_prefs", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean) = prefs().getBoolean(key, default)

    /**
     * apply() writes to disk in the background. The new value is visible to the next get in this
     * process at once.
     */
    fun putBoolean(key: String, value: Boolean) = prefs().edit().putBoolean(key, value).apply()

    fun getInt(key: String, default: Int) = prefs().getInt(key, default)

    fun putInt(key: String, value: Int) = prefs().edit().putInt(key, value).apply()

    /**
     * getString can return null when a null was stored. The elvis falls back to default, so
     * callers always get a non-null String.
     */
    fun getString(key: String, default: String): String = prefs().getString(key, default) ?: default

    fun putString(key: String, value: String) = prefs().edit().putString(key, value).apply()
}
