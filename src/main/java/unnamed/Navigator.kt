package unnamed

import android.app.Activity
import android.content.Intent
import java.lang.ref.WeakReference
import lib.page.core.BaseApplication2
import lib.wordbit.MainActivity2

/** Opens the app's screens from the activity attached last. */
class Navigator private constructor() {
    private var attached = WeakReference<Activity>(null)

    val settings get() = UserSettings

    fun attach(activity: Activity) {
        attached = WeakReference(activity)
    }

    fun goHome() = openMain(attached.get())

    /** There is no intro screen: the card screen teaches by itself. */
    fun goIntro() = openMain(attached.get())

    fun clickIcon(from: String) {
        AppLog.log("Navigator", "clickIcon from $from")
        openMain(attached.get())
    }

    fun openMain(activity: Activity?) {
        activity?.startActivity(Intent(activity, MainActivity2::class.java))
    }

    fun sendResult(code: Int) {
        attached.get()?.setResult(code)
    }

    companion object {
        val instance = Navigator()
    }
}

class AppHolder private constructor() {
    fun currentActivity(): Activity? = BaseApplication2.getBaseAppManager().currentActivity

    fun settings() = UserSettings

    companion object {
        val instance = AppHolder()
    }
}

/** Where the user stands: tutorial, lock-screen agreement and the position the lists were left at. */
class PositionStore private constructor() {
    fun isTutorialDone() = PrefsStore.getBoolean("position_tutorial_done", false)

    fun isLockScreenAgreed() = PrefsStore.getBoolean("position_lock_screen_agreed", false)

    fun setLockScreenAgreed(agreed: Boolean) = PrefsStore.putBoolean("position_lock_screen_agreed", agreed)

    fun position() = PrefsStore.getInt("position_play_mode", PlayConstants.PlayMode.PLAY.value)

    companion object {
        val instance = PositionStore()
    }
}
