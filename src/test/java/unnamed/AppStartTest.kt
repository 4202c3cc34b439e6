/*
 * Robolectric test of WordBitApplication start-up: the application the manifest starts has no
 * channel of its own yet; then a stale and a kept channel are created, notification permission is
 * granted and onCreate runs again.
 */
package unnamed

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import lib.page.core.BaseApplication2
import lib.wordbit.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startKeepsOwnChannelsSubscribesTopicsAndSetsLanguage() {
        val app = RuntimeEnvironment.getApplication() as WordBitApplication
        val channels = NotificationManagerCompat.from(app)
        // Started from the manifest without POST_NOTIFICATIONS: no channel of the app's own yet.
        assertNull(channels.getNotificationChannel(BaseApplication2.SERVICE_CHANNEL_ID))
        assertEquals("it", UserSettings.getLocale().language)

        channels.createNotificationChannel(NotificationChannel("stale_channel", "old", NotificationManager.IMPORTANCE_LOW))
        channels.createNotificationChannel(NotificationChannel("HUVLE_NOTI_ID", "kept", NotificationManager.IMPORTANCE_LOW))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.onCreate()
        // idle() is called so work queued during onCreate has run before the checks.
        idle()

        // Only the kept HUVLE_NOTI_ID channel and the app's two silent channels remain;
        // stale_channel is gone.
        assertEquals(
            setOf("HUVLE_NOTI_ID", "lib.wordbit.lockscreenservice_silent4", "lib.wordbit.fullscreenintent_silent4"),
            channels.notificationChannels.map { it.id }.toSet()
        )
        assertNull(channels.getNotificationChannel(BaseApplication2.RECEIVE_CHANNEL_ID)!!.sound)
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(listOf("CNRS_ALL", "lib.wordbit")))
    }
}
