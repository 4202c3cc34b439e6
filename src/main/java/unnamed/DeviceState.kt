/*
 * Asks system services about the device: isLocked is true while the keyguard is locked, isIdle
 * while the screen is not interactive.
 */
package unnamed

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

object DeviceState {
    fun isLocked(): Boolean =
        (AppContextHolder.getAppContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
            .isKeyguardLocked

    fun isIdle(): Boolean =
        !(AppContextHolder.getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager)
            .isInteractive
}
