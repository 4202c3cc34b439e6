package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The review-mode position (ItemRepository's index) and the reviews recorded in the database. */
object ReviewScheduler {
    fun getPlayMode(): Int = PlayMode.instance.mode.current()

    fun getPosition(): Int = ItemRepository.index

    fun setPosition(i: Int) {
        ItemRepository.index = i
    }

    fun isValidIndex(i: Int) = i >= 0 && i < CategoryRepository.getAll().size

    /** The category id of the current card, -1 when there is none. */
    fun getCurrentCategory(): Int = ItemRepository.getCurrent()?.categoryId ?: -1

    fun countReviews(date: String, period: Int): List<String> = AppDatabase.getInstance().reviews.dates(date, period)

    /** Records a review of period done today. */
    fun recordReview(period: Int) =
        AppDatabase.getInstance().reviews.add(SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date()), period)
}
