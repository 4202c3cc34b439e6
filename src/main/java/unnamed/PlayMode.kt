package unnamed

/** The play mode (a PlayConstants.PlayMode value), kept in PrefsStore; PLAY until set. */
class PlayMode private constructor() {
    val mode = Mode()

    class Mode {
        fun current(): Int = PrefsStore.getInt(KEY, PlayConstants.PlayMode.PLAY.value)
    }

    companion object {
        const val KEY = "play_mode"
        val instance = PlayMode()
    }
}
