package unnamed

import android.app.Dialog
import android.content.Context
import lib.page.core.BaseActivity2

open class BaseDialog(context: Context) : Dialog(context) {
    /** Ends the dialog, then shows the ad that the current screen preloaded under name. */
    fun send_result(name: String) {
        dismiss()
        (AppHolder.instance.currentActivity() as? BaseActivity2)?.showPreloadedAd(name)
    }
}
