/*
 * Shows one word card at a time through a WordCardPresenter subclass. onViewCreated attaches the
 * presenter, wires the previous and next buttons to loadMove, then loads the current card. The
 * presenter calls back with a card, which fills the word and meaning views and bumps the review
 * count, or with a failure, which shows the failure text.
 */
package lib.wordbit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import lib.wordbit.data.data3.Item3
import unnamed.ReviewPrefs
import unnamed.WordCardPresenter
import unnamed.WordCardPresenter.MoveType

/** Shows one word card at a time, with buttons to the previous and the next card. */
class WordCardFragment : Fragment(R.layout.fragment_word_card) {
    private val presenter = CardPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachFragment(this)
        ViewCompat.requireViewById<View>(view, R.id.button_prev).setOnClickListener { presenter.loadMove(MoveType.PRE) }
        ViewCompat.requireViewById<View>(view, R.id.button_next).setOnClickListener { presenter.loadMove(MoveType.NEXT) }
        presenter.loadMove(MoveType.CURRENT)
    }

    private fun show(word: String, meaning: String) {
        // A callback that arrives after the view is gone has nothing to fill, so it is dropped.
        val view = view ?: return
        ViewCompat.requireViewById<TextView>(view, R.id.text_word).text = word
        ViewCompat.requireViewById<TextView>(view, R.id.text_meaning).text = meaning
    }

    private inner class CardPresenter : WordCardPresenter() {
        /** Each card shown counts toward the interval review. */
        override fun onItemLoaded(item: Item3?) {
            // A null card is treated as a failed load.
            if (item == null) return onLoadFailed()
            show(item.word, item.meaning)
            ReviewPrefs.addCount()
        }

        override fun onLoadFailed() {
            // getString needs an attached fragment; when the fragment is detached, the failure is
            // ignored.
            if (isAdded) show(getString(R.string.card_load_failed), "")
        }
    }
}
