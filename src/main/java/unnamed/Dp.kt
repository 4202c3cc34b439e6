/*
 * Converts dp to whole pixels, rounded: 10 dp at density 2.625 is 26.
 */
package unnamed

object Dp {
    fun toPx(dp: Int): Int =
        (dp * AppContextHolder.getAppContext().resources.displayMetrics.density + 0.5f).toInt()
}
