package unnamed

import android.os.Handler
import android.os.Looper
import lib.wordbit.data.data3.Item3

/**
 * A study session keeps play mode inside a range of card orders. It is on while the study-mode
 * setting is set: "first~last" orders, any other value meaning all cards.
 */
class StudySession private constructor() {
    interface Callback {
        fun onSuccess()
        fun onFailure()
    }

    interface Task {
        fun onSuccess()
        fun onFailure()
    }

    /** Set by addItem and advance; null takes the range from the setting. */
    private var range: IntRange? = null
    private var paused = false

    fun isEnabled() = AppSettings.studyMode.isNotEmpty()

    private fun orders(): IntRange = range ?: AppSettings.studyMode.split("~").let {
        (it[0].toIntOrNull() ?: Int.MIN_VALUE)..(it.getOrNull(1)?.toIntOrNull() ?: Int.MAX_VALUE)
    }

    private fun cards() = ItemRepository.items.filter { it.order in orders() }

    @Throws(DataEndException::class)
    fun getMinItem(): Item3 = cards().firstOrNull() ?: throw DataEndException()

    @Throws(DataEndException::class)
    fun getMaxItem(): Item3 = cards().lastOrNull() ?: throw DataEndException()

    /** Widens the range to the card. */
    fun addItem(item: Item3?) {
        if (item == null) return
        val r = orders()
        range = minOf(r.first, item.order)..maxOf(r.last, item.order)
    }

    fun canRestore() = isEnabled() && !paused && cards().isNotEmpty()

    /** Cards follow the range. */
    fun hasPending() = ItemRepository.items.any { it.order > orders().last }

    /** Moves the range to the next cards, as many orders as it spans. */
    fun advance() {
        val r = orders()
        range = (r.last + 1)..(2 * r.last - r.first + 1)
    }

    fun reset() {
        range = null
        paused = false
    }

    fun setPaused(b: Boolean) {
        paused = b
    }

    companion object {
        private val session = StudySession()
        private var onHold = false

        fun instance() = session

        fun isOnHold() = onHold

        fun setOnHold(b: Boolean) {
            onHold = b
        }

        fun runOnUi(block: () -> Unit) {
            Handler(Looper.getMainLooper()).post { block() }
        }

        /** On the main thread: succeeds when the study list has cards. */
        fun load(callback: Callback) = runOnUi {
            if (ItemRepository.getItemCount() > 0) callback.onSuccess() else callback.onFailure()
        }

        /** On the main thread: succeeds when cards follow the session's range. */
        fun runTask(task: Task) = runOnUi {
            if (instance().hasPending()) task.onSuccess() else task.onFailure()
        }
    }
}
