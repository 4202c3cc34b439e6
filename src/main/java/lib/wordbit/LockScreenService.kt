/*
 * A foreground service that waits for the screen to turn off and then opens LockScreenActivity,
 * but only if the lock-screen setting is on at that moment. start launches it as a foreground
 * service. onCreate posts the ongoing notification, then registers the screen-off receiver.
 * onDestroy unregisters that receiver.
 */
package lib.wordbit

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import lib.page.core.BaseApplication2
import unnamed.Navigator

/** Opens the lock screen each time the screen goes off while the lock-screen setting is on. */
class LockScreenService : Service() {
    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The setting is read at each screen-off, so switching it off takes effect without
            // stopping the service.
            if (Navigator.instance.settings.isLockScreenOn()) {
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                startActivity(Intent(context, LockScreenActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val notification = NotificationCompat.Builder(this, BaseApplication2.SERVICE_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle(getString(R.string.app_name))
            .setSilent(true)
            .build()
        // A service begun with startForegroundService must call startForeground soon after, or the
        // system ends it.
        startForeground(1, notification)
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    override fun onDestroy() {
        unregisterReceiver(screenOffReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, LockScreenService::class.java))
        }
    }
}
