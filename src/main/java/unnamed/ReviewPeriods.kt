package unnamed

/** The review types ReviewActivity is opened with, and the periods reviews are recorded under. */
enum class ReviewPeriods {
    DEFAULT;

    fun typeName() = name.lowercase()

    object Period {
        fun today() = 0
        fun yesterday() = 1
        fun week() = 2
        fun month() = 3
        fun study() = 4
        fun interval() = 5
    }

    companion object {
        val period = Period
    }
}
