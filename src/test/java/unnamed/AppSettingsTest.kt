/*
 * Robolectric tests for AppSettings: each test writes settings or raw preferences through
 * PrefsStore, usually calls AppSettings.reload(), and checks what the getters derive from the
 * stored values. They cover round trips of plain settings, the one-time migration of an old order
 * flag, review items built from review times and recorded reviews, the interval review text, and
 * values that follow the screen state or a Google sign-in. reload() also runs before every test,
 * so cached values start from that test's application.
 */
package unnamed

import android.content.Context
import android.os.PowerManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    /**
     * A getter, so each use returns the application Robolectric made for the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val periods = ReviewPeriods.period

    @Before
    fun reset() = AppSettings.reload()

    @Test
    fun settingsAreWrittenAndReadBackAfterReload() {
        AppSettings.studyMode = "level"
        AppSettings.isUserMarks = true
        // Two writes in a row check that the last one is what survives the reload.
        AppSettings.isButtonSwap = true
        AppSettings.isButtonSwap = false
        AppSettings.isReviewToday = false
        AppSettings.isReviewWeek = false
        AppSettings.isReviewWeek = true
        AppSettings.vocbWord = 3
        AppSettings.setOffApp(1234L)
        // The two times are kept as one text joined by a tilde, as the check after the reload
        // shows.
        AppSettings.setOffForAlarmTimeInterval("22:00", "06:00")
        AppSettings.choiceTts = "web"
        AppSettings.displayOrder = "random"
        // Reloading makes every assertion below read from storage instead of from values just
        // cached by the setters.
        AppSettings.reload()

        assertEquals("level", AppSettings.studyMode)
        assertTrue(AppSettings.isUserMarks)
        assertFalse(AppSettings.isButtonSwap)
        assertFalse(AppSettings.isReviewToday)
        assertTrue(AppSettings.isReviewWeek)
        assertTrue(AppSettings.isReviewMonth) // never set: on by default
        assertEquals(3, AppSettings.vocbWord)
        assertEquals(1234L, AppSettings.getOffApp())
        assertEquals("22:00~06:00", AppSettings.offForAlarmTimeInterval)
        assertTrue(AppSettings.isChoiceTtsWeb())
        assertTrue(AppSettings.isRandomOrder())
        // False because isReviewToday was switched off above.
        assertFalse(AppSettings.isReviewEnabled(periods.today()))

        // The old "word position abc" preference turns into the alphabet order once.
        PrefsStore.putBoolean("setting_is_word_position_abc", true)
        // Reading the order runs the migration: the old flag is true, so alphabet order is
        // reported and the flag is stored as false, which the default of true in the next check
        // would otherwise hide.
        assertTrue(AppSettings.isAlphabetOrder())
        assertFalse(PrefsStore.getBoolean("setting_is_word_position_abc", true))
        AppSettings.displayOrder = "random"
        assertFalse(AppSettings.isAlphabetOrder())
    }

    @Test
    fun reviewItemsFollowTheirTimeAndTheRecordedReviews() {
        val today = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Calendar.getInstance().time)
        AppSettings.reviewTodayTime = "0:00" // always passed: today's review is due
        // The calendar is lenient: 24:00 is tomorrow 00:00, never reached, so the review owed is
        // the one of the day before it, today, until a review is recorded for it.
        AppSettings.reviewWeekTime = "24:00"
        AppSettings.reviewMonthTime = "7"
        AppSettings.isReviewStudy = false
        AppSettings.reviewStudyTime = "0:00"
        AppSettings.reload()

        // ReviewOKItem holds the yyyyMMdd date and whether that review is still owed; recording
        // today's review leaves the week item owed, and only recording the week's review turns its
        // flag false.
        assertEquals(AppSettings.ReviewOKItem(today, true), AppSettings.getReviewItem(periods.today()))
        assertEquals(AppSettings.ReviewOKItem(today, true), AppSettings.getReviewItem(periods.week()))
        ReviewScheduler.recordReview(periods.today())
        assertEquals(AppSettings.ReviewOKItem(today, true), AppSettings.getReviewItem(periods.week()))
        ReviewScheduler.recordReview(periods.week())
        assertEquals(AppSettings.ReviewOKItem(today, false), AppSettings.getReviewItem(periods.week()))

        assertNull(AppSettings.getReviewItem(periods.month())) // no minutes
        assertNull(AppSettings.getReviewItem(periods.study())) // switched off
        // force = true yields the study item although the study review is switched off.
        assertEquals(AppSettings.ReviewOKItem(today, true), AppSettings.getStudyReviewItem(force = true))
        assertNull(AppSettings.getReviewItem(periods.yesterday())) // never set
        assertEquals("24:00", AppSettings.getReviewTime(periods.week()))
    }

    @Test
    fun intervalTextShowsTheIntervalReviewCount() {
        AppSettings.reviewTodayTime = "21:30"
        assertEquals("21:30", AppSettings.getReviewTimeText(app, periods.today()))
        // The interval text reads the count stored under ReviewPrefs.KEY_LIMIT, here 7.
        PrefsStore.putInt(ReviewPrefs.KEY_LIMIT, 7)
        assertEquals("Every 7 cards", AppSettings.getReviewTimeText(app, periods.interval()))
    }

    @Test
    fun autoTtsAndWordSignFollowTheScreenAndNoAccountGivesNoDrive() {
        AppSettings.autoTts = true
        assertTrue(AppSettings.isAutoTtsEnabled())
        assertEquals("only_press", AppSettings.wordSign)

        // Turning the shadow screen off and reloading flips auto TTS off and the word sign to
        // always.
        shadowOf(app.getSystemService(PowerManager::class.java)).turnScreenOn(false)
        AppSettings.reload()
        assertFalse(AppSettings.isAutoTtsEnabled())
        assertEquals("always", AppSettings.wordSign)

        assertFalse(AppSettings.isSignedIntoGoogle(app))
        assertNull(AppSettings.getDriveService(app))
    }
}
