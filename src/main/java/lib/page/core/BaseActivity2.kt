package lib.page.core

import adnetwork.Ad
import adnetwork.AdNetwork
import androidx.fragment.app.FragmentActivity
import unnamed.AppLog

/** Base of the app's screens: reports itself as the current activity and keeps preloaded ads. */
open class BaseActivity2 : FragmentActivity() {
    private val preloaded = HashMap<String, Ad>()

    override fun onResume() {
        super.onResume()
        BaseApplication2.getBaseAppManager().setCurrentActivity(this)
    }

    fun preloadAd(name: String, type: Int, unit: String) {
        AdNetwork.load(unit, object : AdNetwork.Callback {
            override fun onLoaded(ad: Ad) {
                preloaded[name] = ad
            }

            override fun onFailed(error: String) {
                AppLog.log("AD", "$name ($type): $error")
            }
        })
    }

    /** Shows the ad preloaded under name, once; nothing when none loaded. */
    fun showPreloadedAd(name: String) {
        val ad = preloaded.remove(name) ?: return
        AdNetwork.show(this, ad, object : AdNetwork.Callback {
            override fun onDismissed() {
                AppLog.log("AD", "$name dismissed")
            }
        })
    }
}
