package unnamed

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * The user's app-wide choices kept in PrefsStore: the language (languageStore), the locale and
 * direction it gives, and whether the lock screen is on.
 */
object UserSettings {
    fun isLockScreenOn() = PrefsStore.getBoolean("setting_lock_screen_on", true)

    fun setLanguage(code: String) = PrefsStore.putString("setting_language", code)

    fun getLocale(): Locale = Locale(PrefsStore.getString("setting_language", "en"))

    val isRtl: Boolean
        get() = TextUtils.getLayoutDirectionFromLocale(getLocale()) == View.LAYOUT_DIRECTION_RTL
}
