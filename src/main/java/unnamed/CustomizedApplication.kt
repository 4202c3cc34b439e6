/*
 * Shows the app-open ad for the application. showAd loads the unit's ad and shows it with the same
 * callback, posting AppOpenEvent status 1, 2 and 3 on load, show and dismiss. On failure it posts
 * status 0 with the error. listener.onComplete runs after a failure or a dismissal.
 */
package unnamed

import adnetwork.Ad
import adnetwork.AdNetwork
import android.app.Activity
import lib.page.core.BaseApplication2
import org.greenrobot.eventbus.EventBus

open class CustomizedApplication : BaseApplication2(), AppContextHolder {
    val languageStore = UserSettings

    override fun showAd(activity: Activity, listener: AppContextHolder.AdListener, unit: OpenAdConfig.AdUnit?) {
        AdNetwork.load(unit?.id, object : AdNetwork.Callback {
            override fun onLoaded(ad: Ad) {
                EventBus.getDefault().post(AppOpenEvent(ad.unitId, 1))
                AdNetwork.show(activity, ad, this)
            }

            override fun onFailed(error: String) {
                EventBus.getDefault().post(AppOpenEvent(error, 0))
                listener.onComplete()
            }

            override fun onShown() {
                EventBus.getDefault().post(AppOpenEvent("", 2))
            }

            override fun onDismissed() {
                EventBus.getDefault().post(AppOpenEvent("", 3))
                listener.onComplete()
            }
        })
    }
}
