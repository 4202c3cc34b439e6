/*
 * Robolectric tests of the lock-screen path. MainActivity2 starts LockScreenService, and a
 * screen-off broadcast starts LockScreenActivity only while "setting_lock_screen_on" is true.
 * LockScreenActivity shows over the keyguard, shows a card, and stores the "default_settings"
 * Remote Config values once. Its popups set result 10002, store the lock-screen agreement in
 * PositionStore, or open the notification settings. useRemoteConfig sets the Remote Config values
 * before each activity is built.
 */
package lib.wordbit

import android.content.Intent
import android.view.WindowManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import unnamed.AppSettings
import unnamed.PositionStore
import unnamed.PrefsStore

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    /**
     * A "default_settings" document in RemoteSettings' shape: the nudge interval and today's time
     * vary, while yesterday, month and interval are fixed on and the other flags off.
     */
    private fun settingsJson(nudge: Int, time: String) =
        """{"default_settings": {"nudgeInterval": $nudge, "review": {"today": false, "yesterday": true,
            "week": false, "month": true, "study": false, "interval": true, "todayTime": "$time",
            "yesterdayTime": "8:00", "weekTime": "9:00", "monthTime": "10:00", "studyTime": "11:00"}}}"""

    @Test
    fun screenOffOpensTheLockScreenOnlyWhileTheSettingIsOn() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity2::class.java).setup()
        // The lock-screen setting defaults to true, so the card screen starts the service.
        assertEquals(LockScreenService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // The service is only created, not started; the test shows that creation is enough for it
        // to react to the broadcast below.
        Robolectric.buildService(LockScreenService::class.java).create()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        // A screen-off broadcast with the setting on opens the lock screen.
        assertEquals(LockScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        PrefsStore.putBoolean("setting_lock_screen_on", false)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        // The earlier start was already taken by nextStartedActivity, so null here means this
        // broadcast started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun lockScreenShowsACardAndAppliesRemoteSettingsOnce() {
        // Nudge interval 5 and today's review time 7:30.
        useRemoteConfig(settingsJson(5, "7:30"))
        val first = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        idle()
        // FLAG_SHOW_WHEN_LOCKED lets the activity show over the keyguard.
        assertTrue(first.window.attributes.flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0)
        assertEquals("cat", first.findViewById<TextView>(R.id.text_word).text.toString())
        assertEquals(5, PrefsStore.getInt("SHOW_GAME_NUDGE_INTERVAL_LAST_TIME", 0))
        // today false and month true come straight from the JSON.
        assertFalse(AppSettings.isReviewToday)
        assertTrue(AppSettings.isReviewMonth)
        assertEquals("7:30", AppSettings.reviewTodayTime)

        // A second config with nudge 9, time 6:00 and today switched on.
        useRemoteConfig(settingsJson(9, "6:00").replace("\"today\": false", "\"today\": true"))
        Robolectric.buildActivity(LockScreenActivity::class.java).setup()
        // The stored nudge is still 5, so the second start does not apply the settings again.
        assertEquals(5, PrefsStore.getInt("SHOW_GAME_NUDGE_INTERVAL_LAST_TIME", 0))
        // reload() reads the stored values again, so the checks see what was stored, not a cached
        // copy.
        AppSettings.reload()
        assertFalse(AppSettings.isReviewToday)
        assertEquals("7:30", AppSettings.reviewTodayTime)
    }

    @Test
    fun popupsSendTheResultAndStoreTheAgreement() {
        // An empty config, so no remote settings are stored during this test.
        useRemoteConfig("{}")
        val activity = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        // With overlay permission denied, the Q-and-up path shows the overlay popup.
        ShadowSettings.setCanDrawOverlays(false)
        activity.showUseLockScreenPopupOverQ()
        idle()
        confirmLatestPopup(R.string.popup_lock_screen_overlay)
        // Confirming the overlay popup sets result 10002 and leaves the activity open.
        assertEquals(10002, shadowOf(activity).resultCode)
        assertFalse(activity.isFinishing)

        activity.showUseLockScreenPopupUnderP()
        confirmLatestPopup(R.string.popup_lock_screen)
        assertTrue(PositionStore.instance.isLockScreenAgreed())

        activity.showCautionOffNotificationPopup()
        confirmLatestPopup(R.string.popup_caution_notification)
        // Confirming opens the system's app notification settings, matched by action.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).nextStartedActivity.action)
    }
}
