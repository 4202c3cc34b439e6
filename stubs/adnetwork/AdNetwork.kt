// Stand-in for the ad network SDK (app-open and preloaded ads). No ad is fetched or drawn: an ad
// "loads" for a non-empty unit id and fails otherwise; showing it reports shown, then dismissed.
package adnetwork

import android.app.Activity

class Ad(val unitId: String)

object AdNetwork {
    interface Callback {
        fun onLoaded(ad: Ad) {}

        fun onFailed(error: String) {}

        fun onShown() {}

        fun onDismissed() {}
    }

    fun load(unitId: String?, callback: Callback) {
        if (unitId.isNullOrEmpty()) callback.onFailed("no ad unit id") else callback.onLoaded(Ad(unitId))
    }

    fun show(activity: Activity, ad: Ad, callback: Callback) {
        callback.onShown()
        callback.onDismissed()
    }
}
