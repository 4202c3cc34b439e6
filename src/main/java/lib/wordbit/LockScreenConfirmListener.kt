/*
 * On confirm, stores that the lock-screen agreement was accepted, posting no event.
 */
package lib.wordbit

import unnamed.PopupFactory
import unnamed.PositionStore

class LockScreenConfirmListener() : PopupFactory.Listener {
    override fun onConfirm() {
        PositionStore.instance.setLockScreenAgreed(true)
    }
}
