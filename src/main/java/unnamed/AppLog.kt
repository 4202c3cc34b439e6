package unnamed

import android.util.Log

/** Kotlin side of the app's logging; LogUtil is the Java side and stands on this. */
object AppLog {
    private const val TAG = "WordBit"

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun v(msg: String) {
        Log.v(TAG, msg)
    }
}
