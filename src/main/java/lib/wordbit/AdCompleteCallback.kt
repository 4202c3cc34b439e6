/*
 * Ad-completion listener that only writes a debug log line and starts no navigation.
 */
package lib.wordbit

import android.util.Log
import unnamed.AppContextHolder

class AdCompleteCallback : AppContextHolder.AdListener {
    override fun onComplete() {
        Log.d("DEVA", "onShowAdComplete")
    }
}
