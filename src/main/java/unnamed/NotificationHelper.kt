/*
 * Registers the two notification channels whose ids BaseApplication2 holds (SERVICE_CHANNEL_ID and
 * RECEIVE_CHANNEL_ID). Both are named with the app name, have low importance and play no sound.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import lib.page.core.BaseApplication2
import lib.wordbit.R

object NotificationHelper {
    /** Creates the app's two silent channels, the ones BaseApplication2 keeps. */
    fun createChannel() {
        // NotificationChannel exists only from API 26 (O), so older versions return without
        // creating anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val context = AppContextHolder.getAppContext()
        val name = context.getString(R.string.app_name)
        for (id in listOf(BaseApplication2.SERVICE_CHANNEL_ID, BaseApplication2.RECEIVE_CHANNEL_ID)) {
            val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW)
            // Clears the channel sound, so notifications on it play none.
            channel.setSound(null, null)
            NotificationManagerCompat.from(context).createNotificationChannel(channel)
        }
    }
}
