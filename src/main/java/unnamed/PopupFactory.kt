/*
 * Shows one-button confirmation popups. PopupFactory picks a message string resource and builds an
 * AppDialog, which shows that message with an OK button that calls the Listener's onConfirm. Each
 * popup is shown at once and also returned to the caller.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import lib.wordbit.R

/** A popup with a message and a confirm button. */
class AppDialog(context: Context, @StringRes message: Int, listener: PopupFactory.Listener) : AlertDialog(context) {
    init {
        setMessage(context.getString(message))
        // Only a positive button is set, and the listener is attached to it alone, so onConfirm
        // runs only when OK is pressed.
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok)) { _, _ -> listener.onConfirm() }
    }
}

class PopupFactory private constructor() {
    interface Listener {
        fun onConfirm()
    }

    fun cautionNotification(context: Context, listener: Listener) =
        show(context, R.string.popup_caution_notification, listener)

    fun lockScreen(context: Context, listener: Listener) = show(context, R.string.popup_lock_screen, listener)

    fun lockScreenOverlay(context: Context, listener: Listener) =
        show(context, R.string.popup_lock_screen_overlay, listener)

    private fun show(context: Context, @StringRes message: Int, listener: Listener): AppDialog {
        val dialog = AppDialog(context, message, listener)
        dialog.show()
        return dialog
    }

    companion object {
        /**
         * The private constructor makes this shared instance the only way to get a PopupFactory.
         */
        val instance = PopupFactory()
    }
}
