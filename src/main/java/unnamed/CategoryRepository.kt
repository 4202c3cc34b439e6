package unnamed

import lib.wordbit.data.data3.Item3

/** The cards of the study categories, one entry a card, in ItemRepository's order. */
object CategoryRepository {
    fun getAll(): List<Item3> = ItemRepository.items

    /** The index of the first card of the category, -1 when none. */
    fun findIndex(categoryId: Int) = getAll().indexOfFirst { it.categoryId == categoryId }
}
