/*
 * Robolectric tests of MainActivity2's card screen. They cover next and previous in play and
 * review mode, the study-session range, an empty card list, random order, and the interval review
 * that opens ReviewActivity. Each test drives the real screen through clicks, then reads the shown
 * word, dialogs and started activities through shadows. ItemRepository, AppSettings and
 * StudySession keep state in singletons, so they are reset before every test. Play mode and limits
 * go into PrefsStore before the activity is built.
 */
package lib.wordbit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lib.wordbit.delivery.review.ReviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.AppSettings
import unnamed.ItemRepository
import unnamed.PlayConstants
import unnamed.PlayMode
import unnamed.PrefsStore
import unnamed.ReviewPeriods
import unnamed.ReviewPrefs
import unnamed.ReviewScheduler
import unnamed.StudySession

@RunWith(RobolectricTestRunner::class)
class CardScreenTest {
    /**
     * Recomputed on every access, so it follows ItemRepository.items even after a test replaces
     * the list.
     */
    private val words get() = ItemRepository.items.map { it.word }

    @Before
    fun reset() {
        // These objects hold the card index, settings, study range and hold flag in statics; reset
        // them so one test's state does not carry into the next.
        AppSettings.reload()
        ItemRepository.reset()
        StudySession.instance().reset()
        StudySession.setOnHold(false)
    }

    private fun start(review: Boolean = false): MainActivity2 {
        // Play mode is read from PrefsStore, so it is stored before the activity is built in order
        // for the screen to start in review mode.
        if (review) PrefsStore.putInt(PlayMode.KEY, PlayConstants.PlayMode.REVIEW.value)
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        // setup() runs create, start and resume. idle() then runs work posted to the main looper,
        // such as StudySession's runOnUi callbacks.
        idle()
        return activity
    }

    /**
     * The word view is looked up inside root, so the review screen can pass its own container,
     * R.id.container_word.
     */
    private fun shown(a: Activity, root: Int = R.id.card_container) =
        a.findViewById<View>(root).findViewById<TextView>(R.id.text_word).text.toString()

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Counts every dialog shown so far in the test whose title is the first-card notice, so the
     * count adds up across clicks.
     */
    private fun firstCardNotices() = ShadowAlertDialog.getShownDialogs()
        .count { shadowOf(it as android.app.AlertDialog).title == it.context.getString(R.string.dialog_title_info_first) }

    @Test
    fun playModeMovesAndEnds() {
        val a = start()
        // The lock screen is on by default, so its service starts with the card screen.
        assertEquals(LockScreenService::class.java.name, shadowOf(a).nextStartedService.component!!.className)
        assertEquals(words[0], shown(a))
        click(a, R.id.button_next)
        assertEquals(words[1], shown(a))
        click(a, R.id.button_prev)
        // The second prev tries to move before the first card.
        click(a, R.id.button_prev)
        // At the first card: the "first card" notice, the card stays.
        assertEquals(words[0], shown(a))
        assertEquals(1, firstCardNotices())
        // From index 0, size - 1 clicks on next reach the last card.
        repeat(words.size - 1) { click(a, R.id.button_next) }
        assertEquals(words.last(), shown(a))
        // At the last card: the next card in sequence.
        click(a, R.id.button_next)
        assertEquals(words[0], shown(a))
        // The index wraps to 0 instead of running past the end.
        assertEquals(0, ItemRepository.index)
    }

    @Test
    fun studySessionKeepsToItsRange() {
        // Limits play mode to card orders 4 through 6, read by StudySession while it has no range
        // of its own.
        AppSettings.studyMode = "4~6"
        val a = start()
        // The first card is below the range: the range's last card.
        assertEquals("saffron", shown(a))
        click(a, R.id.button_next)
        assertEquals("bread", shown(a))
        click(a, R.id.button_prev)
        assertEquals("saffron", shown(a))

        // No previous card: the range's last; no next card: the range's first.
        AppSettings.studyMode = "1~3"
        ItemRepository.index = 0
        click(a, R.id.button_prev)
        assertEquals("owl", shown(a))
        // Wrapping inside a study range shows no first-card notice, unlike plain play mode.
        assertEquals(0, firstCardNotices())
        AppSettings.studyMode = "9~10"
        click(a, R.id.button_next)
        assertEquals("customs", shown(a))
        click(a, R.id.button_next)
        assertEquals("itinerary", shown(a))

        // A range without cards: the card after the one moved to, and the range widens to it.
        AppSettings.studyMode = "20~30"
        click(a, R.id.button_next)
        assertEquals("cat", shown(a))
        // addItem sets the range to min(20, cat's order)..max(30, cat's order), so cat is the
        // first card inside it.
        assertEquals("cat", StudySession.instance().getMinItem().word)
    }

    @Test
    fun emptyListShowsLoadFailure() {
        // The list stays empty for all three starts; each start() builds a new activity on the
        // same repository.
        ItemRepository.items = emptyList()
        val failed = RuntimeEnvironment.getApplication().getString(R.string.card_load_failed)
        assertEquals(failed, shown(start()))
        assertEquals(failed, shown(start(review = true)))
        // The review start stored REVIEW, so PLAY is written back before the random-order case.
        PrefsStore.putInt(PlayMode.KEY, PlayConstants.PlayMode.PLAY.value)
        AppSettings.displayOrder = "random"
        assertEquals(failed, shown(start()))
        // Failed loads must not add to the interval-review count.
        assertEquals(0, ReviewPrefs.getCount())
    }

    @Test
    fun reviewModeMovesByIndex() {
        val a = start(review = true)
        assertEquals(words[0], shown(a))
        click(a, R.id.button_next)
        assertEquals(words[1], shown(a))
        // Review mode moves ItemRepository.index, which ReviewScheduler.getPosition returns.
        assertEquals(1, ReviewScheduler.getPosition())
        click(a, R.id.button_prev)
        assertEquals(words[0], shown(a))
        // No card before the first: the notice, then the current card again.
        click(a, R.id.button_prev)
        assertEquals(words[0], shown(a))
        assertEquals(1, firstCardNotices())
        repeat(words.size - 1) { click(a, R.id.button_next) }
        assertEquals(words.last(), shown(a))
        // No card after the last: the first card of the current card's category.
        click(a, R.id.button_next)
        assertEquals("ticket", shown(a))
    }

    @Test
    fun randomOrderMovesToRandomCardsInBothModes() {
        // Set before start and shared by both passes; the loop switches play mode on the running
        // screen through PrefsStore.
        AppSettings.displayOrder = "random"
        val a = start()
        for (review in listOf(false, true)) {
            val mode = if (review) PlayConstants.PlayMode.REVIEW else PlayConstants.PlayMode.PLAY
            PrefsStore.putInt(PlayMode.KEY, mode.value)
            val seen = HashSet<String>()
            repeat(20) {
                click(a, R.id.button_next)
                seen.add(shown(a))
                // The shown word must match the repository's current card, so each random pick
                // also moves the index.
                assertEquals(ItemRepository.getCurrent()!!.word, shown(a))
            }
            // Twenty random moves that all show one word would mean the order is not random.
            assertTrue(seen.size > 1)
        }
    }

    @Test
    fun intervalReviewOpensAfterTheLimitAndShowsTheCountedCards() {
        // Limit 3: two nexts leave the button hidden, the third shows it, the fourth opens the
        // review.
        PrefsStore.putInt(ReviewPrefs.KEY_LIMIT, 3)
        val main = start()
        val button = main.findViewById<View>(R.id.button_interval_review)
        click(main, R.id.button_next)
        click(main, R.id.button_next)
        assertEquals(View.GONE, button.visibility)
        // Three cards counted: the next card shows the button, the one after opens the review.
        click(main, R.id.button_next)
        assertEquals(View.VISIBLE, button.visibility)
        // Reaching the limit only shows the button; no activity has started yet.
        assertNull(shadowOf(main).nextStartedActivity)
        click(main, R.id.button_next)
        assertEquals(View.GONE, button.visibility)
        // Started for a result, so the card screen gets ReviewActivity's outcome.
        val intent: Intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ReviewActivity::class.java.name, intent.component!!.className)
        assertEquals(ReviewPeriods.DEFAULT.typeName(), intent.getStringExtra("type"))
        // Five counted cards: the first card shown at start plus four nexts, matching the five
        // words the review shows below.
        assertEquals(5, ReviewPrefs.getCount())

        // Built from the captured intent, so it carries the "type" extra checked above.
        val review = Robolectric.buildActivity(ReviewActivity::class.java, intent).setup().get()
        val seen = ArrayList<String>()
        // A prev at the first review card changes nothing, which checks the lower bound.
        click(review, R.id.button_prev)
        repeat(6) {
            seen.add(shown(review, R.id.container_word))
            click(review, R.id.button_next)
        }
        // Six reads over five counted cards give words 0 to 4, then words[4] again, because the
        // last next is refused.
        assertEquals(words.subList(0, 5) + words[4], seen)
        click(review, R.id.button_prev)
        assertEquals(words[3], shown(review, R.id.container_word))

        click(review, R.id.button_close)
        assertTrue(review.isFinishing)
        // Closing resets the counter and records one interval-period review under today's yyyyMMdd
        // date, the format ReviewScheduler.recordReview writes.
        assertEquals(0, ReviewPrefs.getCount())
        val today = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date())
        assertEquals(1, ReviewScheduler.countReviews(today, ReviewPeriods.period.interval()).size)
    }
}
