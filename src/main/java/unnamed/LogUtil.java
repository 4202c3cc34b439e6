/*
 * Static wrappers for Java callers that forward to AppLog: log uses AppLog's own tag, the others
 * the given tag.
 */
package unnamed;

/** Java side of the app's logging. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String msg) {
        AppLog.INSTANCE.d(msg);
    }

    public static void logTag(String tag, String msg) {
        AppLog.INSTANCE.log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        AppLog.INSTANCE.i(tag, msg);
    }
}
