package lib.wordbit.data.data3

/** A word card of res/raw/cards.json; order is its place in the study sequence. */
data class Item3(
    val order: Int,
    val word: String,
    val meaning: String,
    val categoryId: Int,
    val category: String,
    val level: Int
)
