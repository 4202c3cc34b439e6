package unnamed

/** Remote Config "<bag>_open_ad": the app-open ad unit (Gson). */
class OpenAdConfig {
    val unit: AdUnit? = null

    class AdUnit {
        val id: String? = null
    }
}

/** Remote Config "default_settings" (Gson). */
class RemoteSettings {
    val review: Review? = null
    val nudgeInterval: Int = 0

    class Review {
        val today = false
        val yesterday = false
        val week = false
        val month = false
        val study = false
        val interval = false
        val todayTime = ""
        val yesterdayTime = ""
        val weekTime = ""
        val monthTime = ""
        val studyTime = ""
    }
}
