/*
 * Drives a splash screen that may show an app-open ad and then moves on to the next screen. On
 * creation it reads an ad config JSON from Firebase Remote Config into openAdConfig. getOpenAD
 * then either asks the AppContextHolder application to show the ad or, when no usable unit id
 * exists, posts AppOpenEvent status 4. The activity subscribes itself to EventBus: onAppOpenEvent
 * calls next() on the dismiss, fail and not-ready statuses, and onCheckCompleteEvent calls
 * goNext() when a lock-screen check posts completion. Both exits branch on whether the tutorial is
 * done and finish the activity.
 */
package lib.wordbit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppContextHolder
import unnamed.AppDialog
import unnamed.AppLog
import unnamed.AppOpenEvent
import unnamed.CheckCompleteEvent
import unnamed.DeliveryTracker
import unnamed.Navigator
import unnamed.OpenAdConfig
import unnamed.PopupFactory
import unnamed.PositionStore

open class BaseSplash : FragmentActivity() {

    /**
     * Set only by initOpenAdConfig, which runs before getOpenAD in onCreate; getOpenAD treats a
     * null config, a null unit and an empty unit id alike as no ad.
     */
    private var openAdConfig: OpenAdConfig? = null

    /**
     * Dismisses any earlier notification dialog before building a new one. On confirm it opens the
     * system app-notification settings, passing the package under both the provider extra key and
     * app_package, plus the app uid.
     */
    fun showCautionOffNotificationPopup() {
        if (mNotiDialog != null) {
            mNotiDialog!!.dismiss()
        }
        mNotiDialog = PopupFactory.instance.cautionNotification(this, object : PopupFactory.Listener {
            override fun onConfirm() {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                startActivity(intent)
            }
        })
    }

    private var mNotiDialog: AppDialog? = null
    private var mLockDialog: AppDialog? = null

    fun checkTutorial(): Boolean {
        return PositionStore.instance.isTutorialDone()
    }

    fun goNext() {
        if (checkTutorial()) {
            Navigator.instance.goHome()
            finish()
        } else {
            Navigator.instance.goIntro()
            finish()
        }
    }

    /**
     * On API 28 and below a popup appears only when the lock-screen setting is on; from API 29 the
     * overlay-permission path runs regardless of that setting.
     */
    fun showUseLockScreen() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (Navigator.instance.settings.isLockScreenOn()) {
                showUseLockScreenPopupUnderP()
            }
        } else {
            showUseLockScreenPopupOverQ()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun showUseLockScreenPopupOverQ() {
        mLockDialog?.dismiss()
        if (!Settings.canDrawOverlays(AppContextHolder.get())) {
            // Posting with zero delay defers building the dialog to a later main-looper message
            // rather than doing it inside this call.
            Handler(Looper.getMainLooper()).postDelayed({
                this@BaseSplash.mLockDialog = PopupFactory.instance.lockScreenOverlay(
                    this@BaseSplash,
                    object : PopupFactory.Listener {
                        override fun onConfirm() {
                            Navigator.instance.sendResult(10002)
                            finish()
                        }
                    })
            }, 0)
        } else {
            // Overlay drawing is already allowed, so this event reaches onCheckCompleteEvent and
            // goNext runs at once.
            EventBus.getDefault().post(CheckCompleteEvent())
        }
    }

    fun showUseLockScreenPopupUnderP() {
        // The local copy lets the nullable field be smart-cast; any exception from isShowing or
        // dismiss is swallowed so a new popup can still be built.
        val mLockDialog = this.mLockDialog
        if (mLockDialog != null) {
            try {
                if (mLockDialog.isShowing()) {
                    mLockDialog.dismiss()
                }
            } catch (e: Exception) {
            }

        }
        // Once agreement is stored, the flow continues immediately. Otherwise
        // SplashLockConfirmListener stores agreement on confirm and posts the same completion
        // event.
        if (!PositionStore.instance.isLockScreenAgreed()) {
            this.mLockDialog = PopupFactory.instance.lockScreen(this, SplashLockConfirmListener())
        } else {
            EventBus.getDefault().post(CheckCompleteEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckCompleteEvent(event: CheckCompleteEvent) {
        goNext()
    }

    fun getOpenAD() {
        try {
            if (openAdConfig == null || openAdConfig!!.unit == null || openAdConfig!!.unit!!.id.isNullOrEmpty()) {
                EventBus.getDefault().post(AppOpenEvent("", 4))
            } else {

                try {
                    val app = getApplication()
                    Log.d("DEVA", "APP OPEN AD START ")
                    if (app is AppContextHolder) {
                        // AdCompleteCallback only logs, so leaving the splash happens in
                        // onAppOpenEvent, not in this callback.
                        app.showAd(this, AdCompleteCallback(), openAdConfig!!.unit)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // Any failure while checking the config becomes status 4, which onAppOpenEvent maps to
            // next() so the splash does not stay open.
            EventBus.getDefault().post(AppOpenEvent("", 4))
            Log.d("DEVA", "onShowAdComplete error  $e")
        }

    }

    /**
     * Exit used after ad events: a finished tutorial goes through clickIcon; otherwise openMain
     * receives this activity.
     */
    fun next() {
        if (PositionStore.instance.isTutorialDone()) {
            Navigator.instance.clickIcon("CLICK_ICON")
            finish()
        } else {
            Navigator.instance.openMain(this)
            finish()
        }
    }


    fun initOpenAdConfig() {
        try {
            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val config = FirebaseRemoteConfigSettings.Builder()
                .build()
            // No fetch is started here, so getString below returns only values already active in
            // Remote Config.
            mFirebaseRemoteConfig.setConfigSettingsAsync(config)
            // The key is the last package segment without its "2"s plus "_open_ad", e.g. "a.b.words2"
            // gives "words_open_ad".
            val packageName = AppContextHolder.get().getPackageName()
            val packageParts = packageName.split(".")
            var lastPart = packageParts[packageParts.size - 1]
            lastPart = lastPart.replace("2", "")

            val openAdConfigure = mFirebaseRemoteConfig.getString(lastPart + "_open_ad")

            AppLog.log("DEVC", "openAdConfigure    " + openAdConfigure.length)
            // Parse or config exceptions are swallowed. If openAdConfig is left null, getOpenAD
            // falls back to status 4.
            openAdConfig = Gson().fromJson(openAdConfigure, OpenAdConfig::class.java)

        } catch (e: Exception) {
        }
    }

    // status codes: -1 idle, 0 fail, 1 loaded, 2 shown, 3 dismissed, 4 not ready
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppOpenEvent(event: AppOpenEvent) {
        // Dismiss (3), fail (0) and not-ready (4) leave the splash via next(). Statuses -1, 1 and
        // 2 only log or track, and any other value is ignored.
        when (event.getStatus()) {
            -1 -> {
                AppLog.log("DEVBS", "IDLE")
            }
            1 -> {
                AppLog.log("DEVBS", "LOADED")
                DeliveryTracker.track("overlay_app_open_event_Load")
            }
            2 -> {
                AppLog.log("DEVBS", "SHOW")
                AppLog.log("DEVA_APP_OPEN", "EVENT SHOW!!")
                DeliveryTracker.track("overlay_app_open_event_show")
            }
            3 -> {
                AppLog.log("DEVBS", "DISMISS")
                DeliveryTracker.track("overlay_app_open_event_dismiss")
                next()
            }
            0 -> {
                AppLog.log("DEVBS", "FAIL")
                DeliveryTracker.track("overlay_app_open_event_fail")
                next()
            }
            4 -> {
                AppLog.log("DEVBS", "NOTREADY")
                next()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen is called before super.onCreate, as the AndroidX splash-screen API
        // requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        Navigator.instance.attach(this)
        // Registration must come before getOpenAD. A status-4 event posted synchronously on the
        // main thread would otherwise reach no subscriber, and the splash would never advance.
        EventBus.getDefault().register(this)

        initOpenAdConfig()
        getOpenAD()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from delivering to, and keeping a reference to, the
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
