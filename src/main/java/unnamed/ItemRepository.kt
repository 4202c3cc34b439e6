package unnamed

import com.google.gson.Gson
import java.util.NoSuchElementException
import lib.wordbit.R
import lib.wordbit.data.data3.Item3

/** The study list (res/raw/cards.json) and its current card, whose index is kept in PrefsStore. */
object ItemRepository {
    private const val KEY_INDEX = "card_index"

    private var cards: List<Item3>? = null

    /** Read from the cards file on first use; tests may set another list. */
    var items: List<Item3>
        get() = cards ?: load().also { cards = it }
        set(value) {
            cards = value
        }

    var index: Int
        get() = PrefsStore.getInt(KEY_INDEX, 0)
        set(value) = PrefsStore.putInt(KEY_INDEX, value)

    private fun load(): List<Item3> {
        val text = AppContextHolder.getAppContext().resources.openRawResource(R.raw.cards)
            .bufferedReader().use { it.readText() }
        return Gson().fromJson(text, Array<Item3>::class.java).toList()
    }

    fun reset() {
        cards = null
        index = 0
    }

    fun getItemCount() = items.size

    fun getItemAt(i: Int): Item3? = items.getOrNull(i)

    fun getCurrent(): Item3? = getItemAt(index)

    /** A card not in the list leaves the position where it was. */
    fun setPosition(item: Item3?) {
        val i = items.indexOf(item)
        if (i >= 0) index = i
    }

    fun getMatchItem(): Item3 = getCurrent() ?: throw NoSuchElementException()

    /** Moves to the previous card. */
    fun getSavedItem(): Item3 {
        if (index <= 0) throw NoSuchElementException()
        index--
        return getMatchItem()
    }

    /** Moves to the next card. */
    fun getPreviewItem(): Item3 {
        if (index >= items.size - 1) throw NoSuchElementException()
        index++
        return getMatchItem()
    }

    /** The card after the current one, the first after the last; it does not move. */
    fun getNextItem(): Item3? = if (items.isEmpty()) null else items[(index + 1) % items.size]

    /** Moves to a random card. */
    fun getDefaultItem(): Item3 {
        index = RandomUtils.randomInt(items.size)
        return getMatchItem()
    }

    fun alignItem(item: Item3): Item3 {
        setPosition(item)
        return item
    }
}
