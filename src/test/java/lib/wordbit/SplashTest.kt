/*
 * Robolectric tests of BaseSplash. The app-open ad is driven by the "wordbit_open_ad" Remote
 * Config entry, and every outcome ends with MainActivity2 started and the splash finishing.
 * AppOpenEvent statuses are collected from the default EventBus to check which ad steps ran.
 * start() registers the collector and keeps the controller, which tearDown unregisters and
 * destroys. The lock-screen and notification popups are confirmed through confirmLatestPopup.
 */
package lib.wordbit

import android.content.Context
import android.content.ContextWrapper
import lib.page.core.BaseApplication2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import unnamed.AppOpenEvent
import unnamed.PositionStore
import unnamed.PrefsStore

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Collects AppOpenEvent statuses in the order they arrive. By LauncherRun's labels, 1 is
     * loaded, 2 shown, 3 dismissed and 4 not ready.
     */
    class Statuses {
        val seen = ArrayList<Int>()

        @Subscribe
        fun on(event: AppOpenEvent) {
            seen.add(event.getStatus())
        }
    }

    private val statuses = Statuses()
    /**
     * Kept so tearDown can destroy the activity; it stays null in any test that never calls start.
     */
    private var splash: ActivityController<BaseSplash>? = null

    private fun start(): BaseSplash {
        // Registered before the build so events sent during setup are caught. The default EventBus
        // is shared, so tearDown must unregister it.
        EventBus.getDefault().register(statuses)
        splash = Robolectric.buildActivity(BaseSplash::class.java).setup()
        idle()
        return splash!!.get()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(statuses)
        splash?.destroy()
    }

    private fun assertOpensCardScreen(activity: BaseSplash) {
        // nextStartedActivity removes the start it returns, so callers that check again see only
        // newer starts.
        assertEquals(MainActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openAdWithUnitIdShowsTheAdThenOpensTheCardScreen() {
        useRemoteConfig("""{"wordbit_open_ad": {"unit": {"id": "app-open-unit"}}}""")
        assertOpensCardScreen(start())
        // With a unit id the ad loads, shows and is dismissed, and only then does the card screen
        // open.
        assertEquals(listOf(1, 2, 3), statuses.seen)
    }

    @Test
    fun openAdKeyLeavesOutTheTwosOfThePackageName() {
        useRemoteConfig("""{"wordbit_open_ad": {"unit": {"id": "app-open-unit"}}}""")
        // mAppContext is static, hence get(null). It is swapped for a wrapper that reports the
        // package "lib.wordbit2".
        val appContext = BaseApplication2::class.java.getDeclaredField("mAppContext").apply { isAccessible = true }
        val app = appContext.get(null) as Context
        appContext.set(null, object : ContextWrapper(app) {
            override fun getPackageName() = "lib.wordbit2"
        })
        // finally puts the real context back even if the assertion fails, so later tests see the
        // normal package name.
        try {
            assertOpensCardScreen(start())
        } finally {
            appContext.set(null, app)
        }
        // The config still holds only "wordbit_open_ad", so the ad running fully shows that the 2
        // is left out of the key.
        assertEquals(listOf(1, 2, 3), statuses.seen)
    }

    @Test
    fun withoutAdConfigTheSplashGoesOnAtOnce() {
        // An empty unit id gives no ad: one status 4 (not ready), and the card screen opens at
        // once.
        useRemoteConfig("""{"wordbit_open_ad": {"unit": {"id": ""}}}""")
        PrefsStore.putBoolean("position_tutorial_done", true)
        assertOpensCardScreen(start())
        assertEquals(listOf(4), statuses.seen)
    }

    @Test
    fun lockScreenPopupsStoreTheAgreementOrSendTheOverlayResult() {
        useRemoteConfig("{}")
        val activity = start()
        // Takes the card-screen start made by start(), so later checks see only starts caused by
        // the popups.
        shadowOf(activity).nextStartedActivity

        ShadowSettings.setCanDrawOverlays(false)
        activity.showUseLockScreen()
        idle()
        confirmLatestPopup(R.string.popup_lock_screen_overlay)
        // Without overlay permission, showUseLockScreen shows the overlay popup, and confirming it
        // sets result 10002.
        assertEquals(10002, shadowOf(activity).resultCode)

        ShadowSettings.setCanDrawOverlays(true)
        activity.showUseLockScreen()
        // With overlay permission granted, no popup is shown and the splash goes on to the card
        // screen.
        assertEquals(MainActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.showUseLockScreenPopupUnderP()
        confirmLatestPopup(R.string.popup_lock_screen)
        assertTrue(PositionStore.instance.isLockScreenAgreed())
        // The under-P popup stores the agreement, then opens the card screen.
        assertEquals(MainActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cautionPopupOpensTheNotificationSettings() {
        useRemoteConfig("{}")
        val activity = start()
        shadowOf(activity).nextStartedActivity
        activity.showCautionOffNotificationPopup()
        confirmLatestPopup(R.string.popup_caution_notification)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        // The package extra names this app, so the settings screen opens on its page.
        assertEquals("lib.wordbit", settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
