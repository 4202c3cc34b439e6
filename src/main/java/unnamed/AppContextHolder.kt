package unnamed

import android.app.Activity
import android.content.Context
import lib.page.core.BaseApplication2

/** What the application offers the screens: its context and the app-open ad. */
interface AppContextHolder {
    interface AdListener {
        fun onComplete()
    }

    /** Shows the app-open ad of unit, posting an AppOpenEvent at each step, then calls listener. */
    fun showAd(activity: Activity, listener: AdListener, unit: OpenAdConfig.AdUnit?)

    companion object {
        fun get(): Context = BaseApplication2.getAppContext()

        fun getAppContext(): Context = BaseApplication2.getAppContext()
    }
}
