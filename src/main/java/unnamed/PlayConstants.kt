/*
 * Play modes stored as Ints: PLAY is 0, REVIEW is 1. PlayMode defaults to PLAY.
 */
package unnamed

object PlayConstants {
    enum class PlayMode(val value: Int) {
        PLAY(0),
        REVIEW(1)
    }
}
