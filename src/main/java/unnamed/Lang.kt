package unnamed

/** The study language; its cards are ItemRepository's list. */
class Lang private constructor() {
    /** Reads the card list again and goes back to its first card. */
    fun reset() = ItemRepository.reset()

    companion object {
        val instance = Lang()
    }
}
