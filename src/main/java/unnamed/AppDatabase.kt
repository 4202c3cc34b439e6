/*
 * Keeps one shared AppDatabase whose settings and reviews tables reach the database through db()
 * on each call. db() keeps the helper while the application context is the same object; otherwise
 * it closes the helper and makes one for the new context. The helper creates both tables the first
 * time the file is opened and stores 1 for each display setting.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import lib.page.core.BaseApplication2

/**
 * The app's SQLite database: the settings AppSettings keeps and the reviews that were recorded.
 * The helper is opened for the current application context when first needed.
 */
class AppDatabase private constructor() {
    private var helper: Helper? = null

    private fun db(): SQLiteDatabase {
        val context = BaseApplication2.getAppContext()
        // Identity check: on the first call helper is null, and a different context object also
        // replaces the helper.
        if (helper?.context !== context) {
            helper?.close()
            helper = Helper(context)
        }
        // writableDatabase creates the file on first use, which runs Helper.onCreate.
        return helper!!.writableDatabase
    }

    /**
     * The tables get a function, not a database, so each call goes through db() and the current
     * helper.
     */
    val settings = SettingsTable { db() }

    val reviews = ReviewsTable { db() }

    private class Helper(val context: Context) : SQLiteOpenHelper(context, "wordbit.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)")
            db.execSQL("CREATE TABLE reviews (date TEXT, period INTEGER)")
            // The display settings AppSettings reads as integers when it loads: 1 shows the part.
            val settings = SettingsTable { db }
            for (key in listOf("key_vocb_word", "key_vocb_pronunce", "key_vocb_define", "key_vocb_example",
                    "key_phrase_sentence", "key_phrase_mean", "key_phrase_detail")) {
                settings.putString(key, "1")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        private val instance = AppDatabase()

        fun getInstance() = instance
    }
}

class SettingsTable(private val db: () -> SQLiteDatabase) {
    object SettingColumns {
        const val keyName = "key"
        const val valueName = "value"
    }

    fun putString(key: String, value: String) {
        val values = ContentValues()
        values.put(SettingColumns.keyName, key)
        values.put(SettingColumns.valueName, value)
        // key is the primary key, so CONFLICT_REPLACE makes a put on an existing key overwrite its
        // single row.
        db().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** A flag is stored as 1 or 0. */
    fun putBoolean(key: String, value: Boolean) = putString(key, if (value) "1" else "0")

    /**
     * Returns an open cursor holding only the value column; the caller must close it.
     */
    fun queryValue(key: String): Cursor =
        db().query("settings", arrayOf(SettingColumns.valueName), "${SettingColumns.keyName} = ?", arrayOf(key), null, null, null)

    /**
     * Returns every column of the key's row, at most one row given the primary key; the caller
     * closes the cursor.
     */
    fun queryRows(key: String): Cursor =
        db().query("settings", null, "${SettingColumns.keyName} = ?", arrayOf(key), null, null, null)
}

/** Reviews done, one row each: the day (yyyyMMdd) and the ReviewPeriods period. */
class ReviewsTable(private val db: () -> SQLiteDatabase) {
    fun add(date: String, period: Int) {
        val values = ContentValues()
        values.put("date", date)
        values.put("period", period)
        // reviews has no key, so the same date and period added twice makes two rows.
        db().insert("reviews", null, values)
    }

    /**
     * Returns the date once per matching row, so the size counts that day's reviews of the period;
     * empty when there are none.
     */
    fun dates(date: String, period: Int): List<String> {
        val dates = ArrayList<String>()
        db().query("reviews", arrayOf("date"), "date = ? AND period = ?", arrayOf(date, period.toString()), null, null, null).use {
            while (it.moveToNext()) dates.add(it.getString(0))
        }
        return dates
    }
}
