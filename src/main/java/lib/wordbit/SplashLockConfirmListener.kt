/*
 * On confirm, stores lock-screen agreement, then posts CheckCompleteEvent, which BaseSplash
 * handles by calling goNext to leave the splash.
 */
package lib.wordbit

import org.greenrobot.eventbus.EventBus
import unnamed.CheckCompleteEvent
import unnamed.PopupFactory
import unnamed.PositionStore

class SplashLockConfirmListener : PopupFactory.Listener {

    override fun onConfirm() {
        PositionStore.instance.setLockScreenAgreed(true)
        EventBus.getDefault().post(CheckCompleteEvent())
    }
}
