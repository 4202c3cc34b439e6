/*
 * Helpers that switch the process default locale and a context's resources to a locale, and that
 * draw a random int.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import kotlin.random.Random

object RandomUtils {
    fun applyLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    /**
     * Returns a value from 0 to bound - 1. A bound of zero or less makes Random throw
     * IllegalArgumentException.
     */
    fun randomInt(bound: Int) = Random.nextInt(bound)
}
