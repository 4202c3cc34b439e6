package unnamed

/** Posted when the lock-screen check is done and the splash may go on. */
class CheckCompleteEvent

/** A step of the app-open ad: -1 idle, 0 fail, 1 loaded, 2 shown, 3 dismissed, 4 not ready. */
class AppOpenEvent(private val message: String, private val status: Int) {
    fun getMessage() = message

    fun getStatus() = status
}

/** Analytics events; logged. */
object DeliveryTracker {
    fun track(name: String) = AppLog.log("DeliveryTracker", name)

    fun record(name: String, value: Any?) = AppLog.log("DeliveryTracker", "$name = $value")
}
