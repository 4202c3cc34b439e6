package lib.page.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Keeps the activity that resumed last; BaseActivity2 reports to it. */
public class BaseAppManager {
    private WeakReference<Activity> current = new WeakReference<>(null);

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
