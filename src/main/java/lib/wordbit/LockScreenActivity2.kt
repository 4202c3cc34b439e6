/*
 * Base activity for screens shown over the lock screen. On creation it applies the saved locale,
 * sets window flags that let it appear above the keyguard, then applies defaults from the Remote
 * Config default_settings JSON. initMatchNudgeDefaultTimeConfig stores the nudge interval, and
 * initConfig copies review switches and times into AppSettings. Each is guarded by preference
 * flags, so a successful apply is not repeated. Subclasses also get popups for disabled
 * notifications and for lock-screen overlay permission or agreement; each popup keeps its dialog
 * in a field and dismisses a still-showing one before building the next.
 */
package lib.wordbit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import lib.page.core.BaseActivity2
import unnamed.AppContextHolder
import unnamed.AppDialog
import unnamed.AppLog
import unnamed.AppSettings
import unnamed.Navigator
import unnamed.PopupFactory
import unnamed.PositionStore
import unnamed.PrefsStore
import unnamed.RandomUtils
import unnamed.RemoteSettings
import unnamed.ReviewPrefs

abstract class LockScreenActivity2() : BaseActivity2() {

    private var mLockDialog: AppDialog? = null
    private var mNotiDialog: AppDialog? = null

    private fun setLocale() {
        try {
            // A RuntimeException from applying the locale is swallowed so that onCreate continues.
            RandomUtils.applyLocale(this, Navigator.instance.settings.getLocale())
        } catch (e: RuntimeException) {

        }
    }

    private fun initConfig() {
        // Runs only when neither the ReviewPrefs.CONFIG_APPLY flag nor KEY_REVIEW_CONFIG_APPLY is
        // set; either flag being true skips straight to the fallback check below.
        if (!PrefsStore.getBoolean(ReviewPrefs.CONFIG_APPLY, false) && !PrefsStore.getBoolean(
                "KEY_REVIEW_CONFIG_APPLY",
                false
            )
        ) {
            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val config = FirebaseRemoteConfigSettings.Builder()
                .build()
            mFirebaseRemoteConfig.setConfigSettingsAsync(config)
            // fetchAndActivate completes asynchronously, so the getString right after reads values
            // that are already active; newly fetched values only show up in a later call.
            mFirebaseRemoteConfig.fetchAndActivate()
            val defaultSettings = mFirebaseRemoteConfig.getString("default_settings")
            AppLog.log("DEVA", "RC SETTINGS :: $defaultSettings")
            val remoteSettings = Gson().fromJson(
                defaultSettings, RemoteSettings::class.java
            )
            // Trace: JSON with a review object copies its eleven fields into AppSettings, sets
            // both flags and returns. JSON without review logs Empty and falls through, and a null
            // parse falls through silently.
            if (remoteSettings != null) {
                if (remoteSettings.review != null) {
                    val settings = remoteSettings.review
                    AppSettings.instance.isReviewToday = settings.today
                    AppSettings.instance.isReviewYesterday = settings.yesterday
                    AppSettings.instance.isReviewWeek = settings.week
                    AppSettings.instance.isReviewMonth = settings.month
                    AppSettings.instance.isReviewStudy = settings.study
                    AppSettings.instance.isReviewInterval = settings.interval
                    AppSettings.instance.reviewTodayTime = settings.todayTime
                    AppSettings.instance.reviewYesterdayTime = settings.yesterdayTime
                    AppSettings.instance.reviewWeekTime = settings.weekTime
                    AppSettings.instance.reviewMonthTime = settings.monthTime
                    AppSettings.instance.reviewStudyTime = settings.studyTime
                    PrefsStore.putBoolean("KEY_REVIEW_CONFIG_APPLY", true)
                    PrefsStore.putBoolean("KEY_DELIVERY_SWITCH_SUBMIT", true)
                    // Returning here skips the fallback block, whose flag has just been set.
                    return
                }
                AppLog.warn("Empty")
            }
        }
        // This fallback runs when no remote review block was applied. It writes each review switch
        // back through AppSettings, and setting KEY_DELIVERY_SWITCH_SUBMIT makes later calls skip
        // this block.
        if (!PrefsStore.getBoolean("KEY_DELIVERY_SWITCH_SUBMIT", false)) {
            val appSettings = AppSettings.instance
            appSettings.isReviewToday = appSettings.isReviewToday
            appSettings.isReviewYesterday = appSettings.isReviewYesterday
            appSettings.isReviewWeek = appSettings.isReviewWeek
            appSettings.isReviewMonth = appSettings.isReviewMonth
            appSettings.isReviewStudy = appSettings.isReviewStudy
            appSettings.isReviewInterval = appSettings.isReviewInterval
            PrefsStore.putBoolean("KEY_DELIVERY_SWITCH_SUBMIT", true)
        }
    }

    private fun initMatchNudgeDefaultTimeConfig() {
        // The apply flag is set only after a non-null parse, so a null result leaves it false and
        // the next onCreate tries again.
        if (!PrefsStore.getBoolean("KEY_MATCH_NUDGE_CONFIG_APPLY", false)) {
            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val config = FirebaseRemoteConfigSettings.Builder()
                .build()
            mFirebaseRemoteConfig.setConfigSettingsAsync(config)
            mFirebaseRemoteConfig.fetchAndActivate()
            val defaultSettings = mFirebaseRemoteConfig.getString("default_settings")
            AppLog.log("DEVB", "RC SETTINGS :: $defaultSettings")
            val remoteSettings = Gson().fromJson(
                defaultSettings, RemoteSettings::class.java
            )
            if (remoteSettings != null) {
                PrefsStore.putBoolean(
                    "KEY_MATCH_NUDGE_CONFIG_APPLY",
                    true
                )
                PrefsStore.putInt(
                    "SHOW_GAME_NUDGE_INTERVAL_LAST_TIME",
                    remoteSettings.nudgeInterval
                )
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLocale()
        // FLAG_SHOW_WHEN_LOCKED lets the window appear above the lock screen, and
        // FLAG_DISMISS_KEYGUARD asks to dismiss a non-secure keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        // Both steps parse the same default_settings JSON independently, each behind its own
        // preference flag.
        initMatchNudgeDefaultTimeConfig()
        initConfig()
    }

    public override fun onResume() {
        super.onResume()
    }

    fun showCautionOffNotificationPopup() {
        // Unlike BaseSplash, the previous dialog is dismissed only if it is still showing;
        // confirming opens app notification settings with the same extras.
        if (mNotiDialog != null && mNotiDialog!!.isShowing()) {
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

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun showUseLockScreenPopupOverQ() {
        try {
            // Every exception in this method, including those from the dialog or overlay check, is
            // swallowed silently.
            if (mLockDialog != null && mLockDialog!!.isShowing()) {
                mLockDialog!!.dismiss()
            }

            val canDraw = Settings.canDrawOverlays(AppContextHolder.get())
            AppLog.log("DEVA", "CAN_DRAW :: $canDraw")
            // When overlay drawing is already allowed nothing more happens; no completion event is
            // posted here, unlike BaseSplash.
            if (!canDraw) {
                // The zero delay defers building the dialog to a later main-looper message;
                // confirming sends result 10002 without finishing the activity.
                Handler(Looper.getMainLooper()).postDelayed({
                    mLockDialog = PopupFactory.instance.lockScreenOverlay(
                        this@LockScreenActivity2,
                        object : PopupFactory.Listener {
                            override fun onConfirm() {
                                Navigator.instance.sendResult(10002)
                            }
                        })
                }, 0)
            }
        } catch (e: Exception) {

        }
    }

    fun showUseLockScreenPopupUnderP() {
        try {
            if (mLockDialog != null) {
                if (mLockDialog!!.isShowing()) {
                    mLockDialog!!.dismiss()
                }
            }
            // Once agreement is stored no popup appears. LockScreenConfirmListener records
            // agreement on confirm but posts no event.
            if (!PositionStore.instance.isLockScreenAgreed()) {
                mLockDialog = PopupFactory.instance.lockScreen(this, LockScreenConfirmListener())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
