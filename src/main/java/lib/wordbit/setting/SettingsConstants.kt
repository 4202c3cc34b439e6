package lib.wordbit.setting

object SettingsConstants {
    // Feature switch for reading cards aloud on their own (AppSettings.isAutoTtsEnabled)
    const val USE_AUTO_TTS = true
}
