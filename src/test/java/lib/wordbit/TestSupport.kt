package lib.wordbit

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import org.robolectric.Shadows.shadowOf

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
