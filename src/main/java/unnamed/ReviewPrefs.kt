package unnamed

/** The interval review: cards counted since the last one, its limit and whether one is due. */
object ReviewPrefs {
    const val CONFIG_APPLY = "review_config_apply"
    const val KEY_LIMIT = "interval_review_limit"
    private const val KEY_COUNT = "interval_review_count"
    private const val KEY_PENDING = "interval_review_pending"

    fun getCount() = PrefsStore.getInt(KEY_COUNT, 0)

    fun addCount() = PrefsStore.putInt(KEY_COUNT, getCount() + 1)

    fun resetCount() = PrefsStore.putInt(KEY_COUNT, 0)

    /** The interval-review setting: cards between two interval reviews. */
    fun getLimit() = PrefsStore.getInt(KEY_LIMIT, 10)

    fun hasReviewPending() = PrefsStore.getBoolean(KEY_PENDING, false)

    fun setReviewPending(b: Boolean) = PrefsStore.putBoolean(KEY_PENDING, b)
}
