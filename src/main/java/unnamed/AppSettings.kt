/*
 * Keeps the app's user settings in memory as a cache over the key/value settings table reached
 * through AppDatabase. Each setting is read once into a private backing field when the object
 * initializes and is then read from that field, except that the integer layout fields query the
 * database again while their cached value is 0. Every setter writes to the database first and then
 * updates the field. reload() re-reads all fields straight from storage without going through the
 * setters. Helper methods derive answers from the cached values: the order and speech checks,
 * screen state, a per-period review lookup that turns a stored "HH:MM" time into a date and a show
 * flag, and a Drive client built from the last signed-in account.
 */
package unnamed

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.Display
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import lib.wordbit.R
import lib.wordbit.setting.SettingsConstants

object AppSettings {

    /**
     * One shared database handle, fetched when the object is first touched; every initializer,
     * getter, setter and reload() goes through it.
     */
    private val database = AppDatabase.getInstance()

    /**
     * Returns the object itself, so AppSettings.instance and AppSettings share the same cached
     * state.
     */
    val instance: AppSettings get() = this

    /**
     * Backing fields and init blocks run in declaration order during object initialization, and
     * each field reads its row once. A missing string row comes back as "" through
     * getStringSetting.
     */
    private var _studyMode = getStringSetting("key_study_mode")

    var studyMode: String
        get() = _studyMode
        set(value) {
            // The database write comes before the cache update, so the cached value changes only
            // after putString has returned; every setter below follows this order.
            database.settings.putString("key_study_mode", value)
            _studyMode = value
        }

    private var _themeType = getStringSetting("key_theme_type")

    var themeType: String
        get() = _themeType
        set(value) {
            database.settings.putString("key_theme_type", value)
            _themeType = value
        }

    /**
     * Flags read through isSettingOn count as on only when the stored integer is positive, so a
     * missing row, 0 or a negative value all read as false.
     */
    private var _isUserMarks = isSettingOn("key_user_marks")

    var isUserMarks: Boolean
        get() = _isUserMarks
        set(value) {
            database.settings.putBoolean("key_user_marks", value)
            _isUserMarks = value
        }

    /**
     * isAlphabetOrder and isRandomOrder compare this value against "alphabet" and "random"; any
     * other value, including "", matches neither.
     */
    private var _displayOrder = getStringSetting("key_display_order")

    var displayOrder: String
        get() = _displayOrder
        set(value) {
            database.settings.putString("key_display_order", value)
            _displayOrder = value
        }

    private var _isOkButtonNext = isSettingOn("key_ok_button_next")

    var isOkButtonNext: Boolean
        get() = _isOkButtonNext
        set(value) {
            database.settings.putBoolean("key_ok_button_next", value)
            _isOkButtonNext = value
        }

    private var _isButtonSwap = isSettingOn("key_button_swap")

    var isButtonSwap: Boolean
        get() = _isButtonSwap
        set(value) {
            database.settings.putBoolean("key_button_swap", value)
            _isButtonSwap = value
        }

    private var _voiceType = getStringSetting("key_voice_type")

    var voiceType: String
        get() = _voiceType
        set(value) {
            database.settings.putString("key_voice_type", value)
            _voiceType = value
        }

    /**
     * isChoiceTtsWeb tests this value for exactly "web"; every other value, "" included, reads as
     * false there.
     */
    private var _choiceTts = getStringSetting("key_choice_tts")

    var choiceTts: String
        get() = _choiceTts
        set(value) {
            database.settings.putString("key_choice_tts", value)
            _choiceTts = value
        }

    /**
     * This is only the stored preference; isAutoTtsEnabled also needs the SettingsConstants switch
     * and a screen that is on before it returns this value.
     */
    private var _autoTts = isSettingOn("key_auto_tts")

    var autoTts: Boolean
        get() = _autoTts
        set(value) {
            database.settings.putBoolean("key_auto_tts", value)
            _autoTts = value
        }

    init {
        getStringSetting("key_stress_mark")
    }

    /**
     * The key is spelled exactly as it is in the setter and in reload(), so a rename has to change
     * all three places or reads and writes will use different rows.
     */
    private var _stressMarkNSyllable = getStringSetting("key_stress_mark_n_syllabale")

    var stressMarkNSyllable: String
        get() {
            // An empty value is replaced by "only_press" in the cache only, with no database
            // write. After reload() the field is "" again, and the next read applies the default
            // again.
            if (TextUtils.isEmpty(_stressMarkNSyllable)) {
                _stressMarkNSyllable = "only_press"
            }

            return _stressMarkNSyllable
        }
        set(value) {
            database.settings.putString("key_stress_mark_n_syllabale", value)
            _stressMarkNSyllable = value
        }

    private var _wordSign = getStringSetting("key_word_sign")

    var wordSign: String
        get() {
            if (TextUtils.isEmpty(_wordSign)) {
                // The default depends on device state at the first read with an empty value:
                // "always" if DeviceState reports locked or idle, otherwise "only_press". The
                // chosen value is not written to the database but stays cached until a set or
                // reload(), so a first read while locked keeps "always" after unlocking.
                if (DeviceState.isLocked() || DeviceState.isIdle()) _wordSign =
                    "always"
                else
                    _wordSign = "only_press"
            }

            return _wordSign
        }
        set(value) {
            database.settings.putString("key_word_sign", value)
            _wordSign = value
        }

    /**
     * Holds the value as text. getOffApp parses it on every call, and setOffApp stores the decimal
     * form, so setOffApp(1500) keeps "1500" in both the row and the field.
     */
    private var offApp = getStringSetting("key_off_app")

    /**
     * The stored text has to be a decimal number for toLong to return.
     */
    fun getOffApp() = offApp.toLong()

    fun setOffApp(value: Long) {
        database.settings.putString("key_off_app", value.toString())
        offApp = value.toString()
    }

    /**
     * Same write-then-cache setter as the others; it is stored with putBoolean and read back
     * through isSettingOn.
     */
    private var _isOffForAlarm = isSettingOn("key_off_for_alarm")

    var isOffForAlarm: Boolean
        set(value) {
            database.settings.putBoolean("key_off_for_alarm", value)
            _isOffForAlarm = value
        }
        get() = _isOffForAlarm

    /**
     * The setter is private, so only setOffForAlarmTimeInterval and reload() change this value;
     * its text has the form "start~end".
     */
    var offForAlarmTimeInterval = getStringSetting("key_off_for_alarm_time_interval")
        private set

    private var _isUsePin = isSettingOn("key_use_pin")

    var isUsePin: Boolean
        get() = _isUsePin
        set(value) {
            database.settings.putBoolean("key_use_pin", value)
            _isUsePin = value
        }

    /**
     * The key begins with a capital K, and the setter and reload() use the same spelling.
     */
    private var _pincode = getStringSetting("Key_pincode")

    var pincode: String
        get() = _pincode
        set(value) {
            database.settings.putString("Key_pincode", value)
            _pincode = value
        }

    /**
     * Parsed to Int at initialization, so the stored text has to be an integer.
     */
    private var _vocbWord = getStringSetting("key_vocb_word").toInt()

    var vocbWord: Int // 단어
        get() {
            // A cached 0 means the value is read from the database again on this access. A stored
            // "3" is cached once and never re-queried, but a stored "0" is queried and parsed on
            // every read.
            if (_vocbWord == 0) {
                val cursor = database.settings.queryValue("key_vocb_word")
                cursor.moveToFirst()

                _vocbWord = cursor.getString(
                    cursor
                        .getColumnIndex(
                            SettingsTable.SettingColumns.valueName
                        )
                ).toInt()

                // The cursor is closed after the value is read; the getters of the other integer
                // layout fields below do the same.
                cursor.close()
            }

            return _vocbWord
        }
        set(value) {
            database.settings.putString("key_vocb_word", value.toString())
            _vocbWord = value
        }

    /**
     * Same lazy re-read as vocbWord. The key spelling "pronunce" is used identically in the
     * getter, the setter and reload().
     */
    private var _vocbPronounce = getStringSetting("key_vocb_pronunce").toInt()

    var vocbPronounce: Int // 발음
        get() {
            if (_vocbPronounce == 0) {
                val cursor = database.settings.queryValue("key_vocb_pronunce")
                cursor.moveToFirst()

                _vocbPronounce = cursor.getString(
                    cursor
                        .getColumnIndex(
                            SettingsTable.SettingColumns.valueName
                        )
                ).toInt()

                cursor.close()
            }

            return _vocbPronounce
        }
        set(value) {
            database.settings.putString("key_vocb_pronunce", value.toString())
            _vocbPronounce = value
        }

    /**
     * Same pattern as vocbWord: parsed at initialization and re-queried while the cached value is
     * 0.
     */
    private var _vocbDefine = getStringSetting("key_vocb_define").toInt()

    var vocbDefine: Int // 정의
        get() {
            if (_vocbDefine == 0) {
                val cursor = database.settings.queryValue("key_vocb_define")
                cursor.moveToFirst()

                _vocbDefine = cursor.getString(
                    cursor
                        .getColumnIndex(
                            SettingsTable.SettingColumns.valueName
                        )
                ).toInt()

                cursor.close()
            }

            return _vocbDefine
        }
        set(value) {
            database.settings.putString("key_vocb_define", value.toString())
            _vocbDefine = value
        }

    /**
     * Same pattern as vocbWord, keyed by key_vocb_example.
     */
    private var _vocbExample = getStringSetting("key_vocb_example").toInt()

    var vocbExample: Int // 예문
        get() {
            if (_vocbExample == 0) {
                val cursor = database.settings.queryValue("key_vocb_example")
                cursor.moveToFirst()

                _vocbExample = cursor.getString(
                    cursor
                        .getColumnIndex(
                            SettingsTable.SettingColumns.valueName
                        )
                ).toInt()

                cursor.close()
            }

            return _vocbExample
        }
        set(value) {
            database.settings.putString("key_vocb_example", value.toString())
            _vocbExample = value
        }

    /**
     * Same integer-with-lazy-reread pattern, for key_phrase_sentence.
     */
    private var _phraseSentence = getStringSetting("key_phrase_sentence").toInt()

    var phraseSentence: Int // 문장
        get() {
            if (_phraseSentence == 0) {
                val cursor = database.settings.queryValue("key_phrase_sentence")
                cursor.moveToFirst()

                _phraseSentence = cursor.getString(
                    cursor
                        .getColumnIndex(
                            SettingsTable.SettingColumns.valueName
                        )
                ).toInt()

                cursor.close()
            }

            return _phraseSentence
        }
        set(value) {
            database.settings.putString("key_phrase_sentence", value.toString())
            _phraseSentence = value
        }

    /**
     * Same integer-with-lazy-reread pattern, for key_phrase_mean.
     */
    private var _phraseMean = getStringSetting("key_phrase_mean").toInt()

    var phraseMean: Int // 의미
        get() {
            if (_phraseMean == 0) {
                val cursor = database.settings.queryValue("key_phrase_mean")
                cursor.moveToFirst()

                _phraseMean = cursor.getString(
                    cursor
                        .getColumnIndex(
                            SettingsTable.SettingColumns.valueName
                        )
                ).toInt()

                cursor.close()
            }

            return _phraseMean
        }
        set(value) {
            database.settings.putString("key_phrase_mean", value.toString())
            _phraseMean = value
        }

    /**
     * Same integer-with-lazy-reread pattern, for key_phrase_detail.
     */
    private var _phraseDetail = getStringSetting("key_phrase_detail").toInt()

    var phraseDetail: Int // 설명
        get() {
            if (_phraseDetail == 0) {
                val cursor = database.settings.queryValue("key_phrase_detail")
                cursor.moveToFirst()

                _phraseDetail = cursor.getString(
                    cursor
                        .getColumnIndex(
                            SettingsTable.SettingColumns.valueName
                        )
                ).toInt()

                cursor.close()
            }

            return _phraseDetail
        }
        set(value) {
            database.settings.putString("key_phrase_detail", value.toString())
            _phraseDetail = value
        }

    /**
     * The review flags use getBooleanSetting with default true, so a missing row means enabled.
     * Flags read with isSettingOn treat a missing row as off.
     */
    private var _isReviewInterval = getBooleanSetting("key_review_interval", true)

    var isReviewInterval: Boolean
        get() = _isReviewInterval
        set(value) {
            database.settings.putBoolean("key_review_interval", value)
            _isReviewInterval = value

            // After the database and the cache are updated, the new value is also passed to
            // DeliveryTracker.record under a key for this period; each review setter below does
            // the same with its own key.
            DeliveryTracker.record("delivery_count_interval_0523", value)
        }

    private var _isReviewToday = getBooleanSetting("key_review_today", true)

    var isReviewToday: Boolean
        get() = _isReviewToday
        set(value) {
            database.settings.putBoolean("key_review_today", value)
            _isReviewToday = value

            DeliveryTracker.record("delivery_count_today_0523", value)
        }

    private var _isReviewYesterday = getBooleanSetting("key_review_yesterday", true)

    var isReviewYesterday: Boolean
        get() = _isReviewYesterday
        set(value) {
            database.settings.putBoolean("key_review_yesterday", value)
            _isReviewYesterday = value

            DeliveryTracker.record("delivery_count_yesterday_0523", value)
        }

    private var _isReviewWeek = getBooleanSetting("key_review_week", true)

    var isReviewWeek: Boolean
        get() = _isReviewWeek
        set(value) {
            database.settings.putBoolean("key_review_week", value)
            _isReviewWeek = value

            DeliveryTracker.record("delivery_count_week_0523", value)
        }

    private var _isReviewMonth = getBooleanSetting("key_review_month", true)

    var isReviewMonth: Boolean
        get() = _isReviewMonth
        set(value) {
            database.settings.putBoolean("key_review_month", value)
            _isReviewMonth = value

            DeliveryTracker.record("delivery_count_month_0523", value)
        }

    private var _isReviewStudy = getBooleanSetting("key_review_study", true)

    var isReviewStudy: Boolean
        get() = _isReviewStudy
        set(value) {
            database.settings.putBoolean("key_review_study", value)
            _isReviewStudy = value

            DeliveryTracker.record("delivery_count_study_0523", value)
        }

    /**
     * Runs after the six review flags above have been initialized, because init blocks and
     * property initializers run in declaration order.
     */
    init {
        Log.e("Reviews", "reviews today : $isReviewToday, yes : $isReviewYesterday, week: $isReviewWeek")
    }

    /**
     * Review times are "HH:MM" text. The getXReviewItem methods split them on ":" and parse the
     * first two parts, so "" or a value without a colon makes those methods return null.
     */
    private var _reviewTodayTime = getStringSetting("key_review_today_time")

    var reviewTodayTime: String
        get() = _reviewTodayTime
        set(value) {
            database.settings.putString("key_review_today_time", value)
            _reviewTodayTime = value
        }

    private var _reviewYesterdayTime = getStringSetting("key_review_yesterday_time")

    var reviewYesterdayTime: String
        get() = _reviewYesterdayTime
        set(value) {
            database.settings.putString("key_review_yesterday_time", value)
            _reviewYesterdayTime = value
        }

    private var _reviewWeekTime = getStringSetting("key_review_week_time")

    var reviewWeekTime: String
        get() = _reviewWeekTime
        set(value) {
            database.settings.putString("key_review_week_time", value)
            _reviewWeekTime = value
        }

    private var _reviewMonthTime = getStringSetting("key_review_month_time")

    var reviewMonthTime: String
        get() = _reviewMonthTime
        set(value) {
            database.settings.putString("key_review_month_time", value)
            _reviewMonthTime = value
        }

    private var _reviewStudyTime = getStringSetting("key_review_study_time")

    var reviewStudyTime: String
        get() = _reviewStudyTime
        set(value) {
            database.settings.putString("key_review_study_time", value)
            _reviewStudyTime = value
        }

    /**
     * Returns true only when all three checks pass in this order: the compile-time switch, the
     * screen being on according to the application context, and the stored autoTts preference.
     */
    fun isAutoTtsEnabled(): Boolean {
        if (SettingsConstants.USE_AUTO_TTS) {
            val context = AppContextHolder.getAppContext()
            if (isScreenOn(context)) {
                return autoTts
            }
        }
        return false
    }

    /**
     * One-way conversion of a boolean in PrefsStore: when it is true, it is cleared first and then
     * displayOrder is set to "alphabet" through its setter, so the change reaches the database and
     * the conversion runs at most once per true flag.
     */
    fun isAlphabetOrder(): Boolean {
        if (PrefsStore.getBoolean("setting_is_word_position_abc", false)) {
            PrefsStore.putBoolean("setting_is_word_position_abc", false)
            displayOrder = "alphabet"
        }
        // contentEquals is an exact, case-sensitive comparison, so "Alphabet" does not match.
        return displayOrder.contentEquals("alphabet")
    }

    /**
     * Exact match on "random"; no PrefsStore conversion is done here, unlike isAlphabetOrder.
     */
    fun isRandomOrder(): Boolean {
        return displayOrder.contentEquals("random")
    }

    fun isChoiceTtsWeb(): Boolean {
        return choiceTts.contentEquals("web")
    }

    /**
     * True whenever GoogleSignIn returns a last signed-in account for this context.
     */
    fun isSignedIntoGoogle(context: Context): Boolean {
        return GoogleSignIn.getLastSignedInAccount(context) != null
    }

    /**
     * On API 20 and above, needs at least one display whose state is not STATE_OFF and a device
     * that PowerManager reports as interactive. Older versions check PowerManager.isScreenOn and
     * isInteractive instead.
     */
    fun isScreenOn(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val powerService = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            // On when any display is not switched off
            val screenOn =
                dm.displays.any {
                    it.state != Display.STATE_OFF
                }

            // Both checks must hold. A display in STATE_DOZE is not STATE_OFF, so it passes the
            // first check, but a non-interactive device still makes the result false.
            screenOn && powerService.isInteractive
        } else {
            val powerService = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            powerService.isScreenOn && powerService.isInteractive
        }
    }

    // Reads a flag stored as an integer; true when the value is positive
    fun isSettingOn(key: String): Boolean {
        // The cursor is closed on both branches before returning, and only the first row is read.
        val cursor = database.settings.queryRows(key)
        if (cursor.getCount() > 0) {
            cursor.moveToFirst()

            val v = cursor.getInt(
                cursor.getColumnIndex(
                    SettingsTable.SettingColumns.valueName
                )
            )
            cursor.close()

            // A negative stored value counts as off, just like 0.
            if (v > 0) return true
        } else {
            cursor.close()
        }
        return false
    }

    /**
     * This reads the same way as isSettingOn, but a missing row returns the caller's default
     * instead of false.
     */
    fun getBooleanSetting(key: String, default: Boolean): Boolean {
        // A row holding 0 returns false whatever the default is; only a missing row returns the
        // default.
        val cursor = database.settings.queryRows(key)
        if (cursor.getCount() > 0) {
            cursor.moveToFirst()

            val v = cursor.getInt(
                cursor.getColumnIndex(
                    SettingsTable.SettingColumns.valueName
                )
            )
            cursor.close()
            return v > 0
        }
        cursor.close()
        return default
    }

    /**
     * Returns "" when no row exists. Callers rely on that: the text getters treat "" as unset, and
     * the integer fields pass this result straight to toInt.
     */
    fun getStringSetting(key: String): String {
        val cursor = database.settings.queryValue(key)
        if (cursor.getCount() > 0) {
            cursor.moveToFirst()

            val v = cursor.getString(
                cursor.getColumnIndex(
                    SettingsTable.SettingColumns.valueName
                )
            )

            cursor.close()
            return v
        }
        cursor.close()
        return ""
    }

    /**
     * Dispatches on the period code from ReviewPeriods.period; any unmatched code, interval
     * included, falls back to today. force stays false, so a disabled period returns null.
     */
    fun getReviewItem(period: Int): ReviewOKItem? {
        val periods = ReviewPeriods.period
        return when (period) {
            periods.today() -> getTodayReviewItem()
            periods.yesterday() -> getYesterdayReviewItem()
            periods.week() -> getWeekReviewItem()
            periods.month() -> getMonthReviewItem()
            periods.study() -> getStudyReviewItem()
            else -> getTodayReviewItem()
        }
    }

    /**
     * Re-reads every backing field in the same order as the initializers. A newly added setting
     * has to be added here too, or it keeps its old cached value after reload. Fields are assigned
     * directly, so no database writes and no DeliveryTracker records happen.
     */
    fun reload() {
        _studyMode = getStringSetting("key_study_mode")
        _themeType = getStringSetting("key_theme_type")
        _isUserMarks = isSettingOn("key_user_marks")
        _displayOrder = getStringSetting("key_display_order")
        _isOkButtonNext = isSettingOn("key_ok_button_next")
        _isButtonSwap = isSettingOn("key_button_swap")
        _voiceType = getStringSetting("key_voice_type")
        _choiceTts = getStringSetting("key_choice_tts")
        _autoTts = isSettingOn("key_auto_tts")

        getStringSetting("key_stress_mark")

        _stressMarkNSyllable =
            getStringSetting("key_stress_mark_n_syllabale")
        _wordSign = getStringSetting("key_word_sign")
        // offApp is refreshed as text only; it is parsed when getOffApp is called.
        offApp = getStringSetting("key_off_app")
        _isOffForAlarm = isSettingOn("key_off_for_alarm")
        offForAlarmTimeInterval =
            getStringSetting("key_off_for_alarm_time_interval")
        _isUsePin = isSettingOn("key_use_pin")
        _pincode = getStringSetting("Key_pincode")
        // Re-parsed here; a field that comes back as 0 is queried again lazily by its getter.
        _vocbWord = getStringSetting("key_vocb_word").toInt()
        _vocbPronounce = getStringSetting("key_vocb_pronunce").toInt()
        _vocbDefine = getStringSetting("key_vocb_define").toInt()
        _vocbExample = getStringSetting("key_vocb_example").toInt()
        _phraseSentence = getStringSetting("key_phrase_sentence").toInt()
        _phraseMean = getStringSetting("key_phrase_mean").toInt()
        _phraseDetail = getStringSetting("key_phrase_detail").toInt()
        // Same default true as at initialization, so a review row removed from the database reads
        // as enabled after reload.
        _isReviewInterval = getBooleanSetting("key_review_interval", true)
        _isReviewToday = getBooleanSetting("key_review_today", true)
        _isReviewYesterday = getBooleanSetting("key_review_yesterday", true)
        _isReviewWeek = getBooleanSetting("key_review_week", true)
        _isReviewMonth = getBooleanSetting("key_review_month", true)
        _isReviewStudy = getBooleanSetting("key_review_study", true)
        Log.e(
            "Reviews",
            "reviews today : $isReviewToday, yes : $isReviewYesterday, week: $isReviewWeek"
        )
        _reviewTodayTime = getStringSetting("key_review_today_time")
        _reviewYesterdayTime = getStringSetting("key_review_yesterday_time")
        _reviewWeekTime = getStringSetting("key_review_week_time")
        _reviewMonthTime = getStringSetting("key_review_month_time")
        _reviewStudyTime = getStringSetting("key_review_study_time")
    }

    /**
     * Result of a review lookup: dateStr is a yyyyMMdd date the review is tied to and isShow says
     * whether to show it. Both start at their defaults and are filled by the getXReviewItem
     * methods.
     */
    data class ReviewOKItem(
        var dateStr: String = "",
        var isShow: Boolean = false
    )

    /**
     * Same dispatch as getReviewItem; unmatched codes, interval included, report the today flag.
     */
    fun isReviewEnabled(period: Int): Boolean {
        val periods = ReviewPeriods.period
        return when (period) {
            periods.today() -> isReviewToday
            periods.yesterday() -> isReviewYesterday
            periods.week() -> isReviewWeek
            periods.month() -> isReviewMonth
            periods.study() -> isReviewStudy
            else -> isReviewToday
        }
    }

    /**
     * Returns the raw "HH:MM" text for the period, falling back to the today time for unmatched
     * codes.
     */
    fun getReviewTime(period: Int): String {
        val periods = ReviewPeriods.period
        return when (period) {
            periods.today() -> reviewTodayTime
            periods.yesterday() -> reviewYesterdayTime
            periods.week() -> reviewWeekTime
            periods.month() -> reviewMonthTime
            periods.study() -> reviewStudyTime
            else -> reviewTodayTime
        }
    }

    /**
     * Like getReviewTime, but the interval code gets its own text: the formatted resource string
     * filled with ReviewPrefs.getLimit(). Other unmatched codes still return the today time.
     */
    fun getReviewTimeText(context: Context, period: Int): String {
        val periods = ReviewPeriods.period
        return when (period) {
            periods.today() -> reviewTodayTime
            periods.yesterday() -> reviewYesterdayTime
            periods.week() -> reviewWeekTime
            periods.month() -> reviewMonthTime
            periods.study() -> reviewStudyTime
            periods.interval() -> context.getString(
                R.string.txt_review_interval,
                ReviewPrefs.getLimit()
            )

            else -> reviewTodayTime
        }
    }


    /**
     * force skips the isReviewStudy check. The flow: parse "HH:MM", place it on the current day,
     * and if that moment has passed, return today's date with isShow true. Otherwise step back one
     * day and show the review only if countReviews finds nothing for that date and the study
     * period.
     */
    fun getStudyReviewItem(force: Boolean = false):
            ReviewOKItem? {
        if (isReviewStudy || force) {
            // Parts beyond the second are ignored, so "21:30:15" uses 21 and 30. A value like "21"
            // has no minute part and leads to null.
            val times = reviewStudyTime.split(":")
            val hourText = times.getOrNull(0)
            val minuteText = times.getOrNull(1)
            if (hourText != null && minuteText != null) {

                try {
                    val studyReview = ReviewOKItem()
                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

                    val reviewHour = Integer.parseInt(hourText)
                    val reviewMinute = Integer.parseInt(minuteText)

                    // Seconds and milliseconds keep the current values, so at any moment within
                    // the stored minute the time counts as reached by the comparison below.
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, reviewHour)
                    calendar.set(Calendar.MINUTE, reviewMinute)

                    // Example with "21:30": at 22:00, 21:30 today has passed, so dateStr is today
                    // and isShow is true. At 09:00 it has not, so the else branch uses yesterday's
                    // date.
                    if (calendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        studyReview.dateStr = sdf.format(calendar.time)
                        studyReview.isShow = true
                    } else {
                        // Moves to the previous day so dateStr names the last day on which the
                        // review time was actually reached.
                        calendar.add(Calendar.DATE, -1)
                        studyReview.dateStr = sdf.format(calendar.time)
                        // isShow is true only when countReviews returns an empty result for that
                        // date and period.
                        studyReview.isShow = ReviewScheduler.countReviews(
                            studyReview.dateStr,
                            ReviewPeriods.period.study()
                        ).count() == 0
                    }

                    return studyReview
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Same steps as getStudyReviewItem, but it uses isReviewToday, reviewTodayTime and the today
     * period code for the countReviews check.
     */
    fun getTodayReviewItem(force: Boolean = false):
            ReviewOKItem? {

        if (isReviewToday || force) {

            val times = reviewTodayTime.split(":")
            val hourText = times.getOrNull(0)
            val minuteText = times.getOrNull(1)
            if (hourText != null && minuteText != null) {

                try {
                    val todayReview = ReviewOKItem()
                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

                    val reviewHour = Integer.parseInt(hourText)
                    val reviewMinute = Integer.parseInt(minuteText)

                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, reviewHour)
                    calendar.set(Calendar.MINUTE, reviewMinute)

                    // As in the study lookup, a time already reached today yields today's date
                    // with isShow true and no countReviews call.
                    if (calendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        todayReview.dateStr = sdf.format(calendar.time)
                        todayReview.isShow = true
                    } else {
                        // Before the stored time, it steps back one day and lets countReviews for
                        // that date decide isShow.
                        calendar.add(Calendar.DATE, -1)
                        todayReview.dateStr = sdf.format(calendar.time)

                        todayReview.isShow = ReviewScheduler.countReviews(
                            todayReview.dateStr,
                            ReviewPeriods.period.today()
                        ).count() == 0
                    }

                    return todayReview
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Same steps as getStudyReviewItem with the week flag, time and period code. The date is still
     * today or yesterday; the period only chooses which reviews countReviews looks at.
     */
    fun getWeekReviewItem(force: Boolean = false):
            ReviewOKItem? {
        if (isReviewWeek || force) {
            val times = reviewWeekTime.split(":")
            val hourText = times.getOrNull(0)
            val minuteText = times.getOrNull(1)
            if (hourText != null && minuteText != null) {

                try {

                    val weekReview = ReviewOKItem()
                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

                    val reviewHour = Integer.parseInt(hourText)
                    val reviewMinute = Integer.parseInt(minuteText)

                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, reviewHour)
                    calendar.set(Calendar.MINUTE, reviewMinute)

                    if (calendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        weekReview.dateStr = sdf.format(calendar.time)
                        weekReview.isShow = true
                    } else {
                        calendar.add(Calendar.DATE, -1)
                        weekReview.dateStr = sdf.format(calendar.time)

                        weekReview.isShow = ReviewScheduler.countReviews(
                            weekReview.dateStr,
                            ReviewPeriods.period.week()
                        ).count() == 0
                    }

                    return weekReview
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Same steps as getStudyReviewItem with the month flag, time and period code; dateStr is today
     * or the day before, never a month back.
     */
    fun getMonthReviewItem(force: Boolean = false):
            ReviewOKItem? {
        if (isReviewMonth || force) {
            val times = reviewMonthTime.split(":")
            val hourText = times.getOrNull(0)
            val minuteText = times.getOrNull(1)
            if (hourText != null && minuteText != null) {

                try {

                    val monthReview = ReviewOKItem()
                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

                    val reviewHour = Integer.parseInt(hourText)
                    val reviewMinute = Integer.parseInt(minuteText)

                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, reviewHour)
                    calendar.set(Calendar.MINUTE, reviewMinute)

                    if (calendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        monthReview.dateStr = sdf.format(calendar.time)
                        monthReview.isShow = true
                    } else {
                        calendar.add(Calendar.DATE, -1)
                        monthReview.dateStr = sdf.format(calendar.time)

                        monthReview.isShow = ReviewScheduler.countReviews(
                            monthReview.dateStr,
                            ReviewPeriods.period.month()
                        ).count() == 0
                    }

                    return monthReview
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Same steps as getStudyReviewItem with the yesterday flag, time and period code. The one-day
     * step back happens only when the stored time has not been reached yet today, just as for the
     * other periods.
     */
    fun getYesterdayReviewItem(
        force: Boolean = false
    ): ReviewOKItem? {
        if (isReviewYesterday || force) {
            val times = reviewYesterdayTime.split(":")
            val hourText = times.getOrNull(0)
            val minuteText = times.getOrNull(1)
            if (hourText != null && minuteText != null) {

                try {
                    val yesterdayReview = ReviewOKItem()
                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

                    val reviewHour = Integer.parseInt(hourText)
                    val reviewMinute = Integer.parseInt(minuteText)

                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, reviewHour)
                    calendar.set(Calendar.MINUTE, reviewMinute)

                    if (calendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        yesterdayReview.dateStr = sdf.format(calendar.time)
                        yesterdayReview.isShow = true
                    } else {
                        calendar.add(Calendar.DATE, -1)
                        yesterdayReview.dateStr = sdf.format(calendar.time)
                        yesterdayReview.isShow = ReviewScheduler.countReviews(
                            yesterdayReview.dateStr,
                            ReviewPeriods.period.yesterday()
                        ).count() == 0
                    }

                    return yesterdayReview
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Returns null when GoogleSignIn has no last signed-in account. Otherwise it builds a fresh
     * Drive client and DriveService on every call; nothing is cached.
     */
    fun getDriveService(context: Context): DriveService? {
        val googleDriveService: DriveService?
        val googleSignInAccount: GoogleSignInAccount? =
            GoogleSignIn.getLastSignedInAccount(context)
        if (googleSignInAccount != null) {
            // The credential asks for a single Drive file-level scope through
            // GoogleAccountCredential.usingOAuth2.
            val credential: GoogleAccountCredential = GoogleAccountCredential.usingOAuth2(
                context, listOf("https://www.googleapis.com/auth/drive.file")
            )
            // Binds the credential to the signed-in account so requests are authorized as that
            // account.
            credential.selectedAccount = googleSignInAccount.account
            // Uses the Android-compatible HTTP transport and Gson for JSON; the application name
            // is passed as written.
            val googleDriveServiceInstance: Drive = Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                GsonFactory(),
                credential
            )
                .setApplicationName("Drive API Migration")
                .build()
            googleDriveService =
                DriveService(context, googleDriveServiceInstance)
        } else {
            googleDriveService = null
        }
        return googleDriveService
    }

    /**
     * Joins the two parts with "~", so "22:00" and "07:00" become "22:00~07:00". Neither part is
     * checked, and the value is written to the database before the cached property is updated.
     */
    fun setOffForAlarmTimeInterval(start: String, end: String) {
        val interval = "$start~$end"
        database.settings.putString(
            "key_off_for_alarm_time_interval",
            interval
        )
        offForAlarmTimeInterval = interval
    }
}
