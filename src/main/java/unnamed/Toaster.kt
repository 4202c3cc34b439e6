/*
 * Shows a string-resource toast through the application context, so no activity is needed.
 */
package unnamed

import android.widget.Toast

object Toaster {
    fun show(resId: Int, duration: Int) {
        Toast.makeText(AppContextHolder.getAppContext(), resId, duration).show()
    }
}
