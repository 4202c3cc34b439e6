/*
 * Builds the cards to review from ReviewScheduler's position and ReviewPrefs' count, then pages
 * through them with the previous and next buttons. Only the close button records the review and
 * resets the count.
 */
package lib.wordbit.delivery.review

import android.os.Bundle
import lib.page.core.BaseActivity2
import lib.wordbit.data.data3.Item3
import lib.wordbit.databinding.ActivityReviewPopupBinding
import unnamed.ItemRepository
import unnamed.ReviewPeriods
import unnamed.ReviewPrefs
import unnamed.ReviewScheduler

/**
 * The interval-review popup: the cards counted since the last interval review, taken as that many
 * cards up to the current one, one at a time.
 */
class ReviewActivity : BaseActivity2() {
    private lateinit var binding: ActivityReviewPopupBinding
    private lateinit var cards: List<Item3>
    private var shown = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReviewPopupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val last = ReviewScheduler.getPosition()
        // Example: last 10 and count 3 give first 8, so cards 8 to 10. A count of 0 still takes
        // one card, and first never drops below 0.
        val first = maxOf(0, last - maxOf(ReviewPrefs.getCount(), 1) + 1)
        // Positions without a card are dropped, so the list may be shorter than asked, or empty.
        cards = (first..last).mapNotNull { ItemRepository.getItemAt(it) }
        binding.buttonPrev.setOnClickListener { show(shown - 1) }
        binding.buttonNext.setOnClickListener { show(shown + 1) }
        binding.buttonClose.setOnClickListener {
            ReviewScheduler.recordReview(ReviewPeriods.period.interval())
            ReviewPrefs.resetCount()
            finish()
        }
        show(0)
    }

    private fun show(i: Int) {
        // An index outside the list does nothing: previous on the first card and next on the last
        // stay put, and an empty list shows no card.
        val item = cards.getOrNull(i) ?: return
        shown = i
        binding.containerWord.textWord.text = item.word
        binding.containerWord.textMeaning.text = item.meaning
    }
}
