// Stand-in for Firebase Remote Config: the values come from a local JSON object file named by the
// system property "remote.config" (else the REMOTE_CONFIG environment variable). The file is read
// as the active values at start; fetchAndActivate reads it again and activates it on the main
// looper, so getString sees a fetch only on a later call. A key's value is its string, or the JSON
// text of an object; an absent key gives "".
package com.google.firebase.remoteconfig

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private var active = read()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    fun fetchAndActivate(): Task<Boolean> {
        val fetched = read()
        Handler(Looper.getMainLooper()).post { active = fetched }
        return Tasks.forResult(true)
    }

    fun getString(key: String): String {
        val value = active.get(key) ?: return ""
        return if (value.isJsonPrimitive) value.asString else value.toString()
    }

    private fun read(): JsonObject {
        val path = System.getProperty("remote.config") ?: System.getenv("REMOTE_CONFIG")
        val file = path?.let { File(it) }
        if (file == null || !file.isFile) return JsonObject()
        return JsonParser.parseString(file.readText()).asJsonObject
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
