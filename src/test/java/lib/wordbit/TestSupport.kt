package lib.wordbit

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.CategoryDialog

/** Makes json the active Remote Config values, as a fetch from the local config file would. */
fun useRemoteConfig(json: String) {
    val file = File.createTempFile("remote-config", ".json")
    file.deleteOnExit()
    file.writeText(json)
    System.setProperty("remote.config", file.path)
    FirebaseRemoteConfig.getInstance().fetchAndActivate()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the category dialog shows its lists, which are filled off the main thread. */
fun awaitLists(dialog: CategoryDialog) {
    val end = System.currentTimeMillis() + 5000
    do {
        Thread.sleep(100)
        idle()
    } while ((dialog.listCategory.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end)
    // The lists are filled just before the IO work posts the main-thread update.
    Thread.sleep(100)
    idle()
}

/** Checks that the latest popup shows message, then confirms it. */
fun confirmLatestPopup(message: Int) {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    assertTrue(dialog.isShowing)
    assertEquals(dialog.context.getString(message), shadowOf(dialog).message.toString())
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}
