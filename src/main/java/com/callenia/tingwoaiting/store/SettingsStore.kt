/*
 * Persists display and behaviour settings in SharedPreferences, and init must run before any
 * property access because prefs is lateinit. Every setter clamps its value before writing. Every
 * getter either clamps a stored value or replaces an out-of-range one, so callers get only
 * in-range values.
 */
package com.callenia.tingwoaiting.store

import android.content.Context
import android.content.SharedPreferences

object SettingsStore {

    private const val PREFS = "radio_settings_v1"
    private const val KEY_THEME = "bg_theme"
    private const val KEY_WAVE_STYLE = "wave_style"
    private const val KEY_SLEEP = "sleep_minutes"
    private const val KEY_KIOSK = "kiosk_locked"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    /**
     * Valid range is 0..8. The setter clamps, so 12 is saved as 8, but the getter replaces an
     * out-of-range stored value with the default 6 instead of clamping it.
     */
    var themeIndex: Int
        get() = prefs.getInt(KEY_THEME, 6).let { if (it in 0..8) it else 6 }
        set(i) {
            prefs.edit().putInt(KEY_THEME, i.coerceIn(0, 8)).apply()
        }

    /**
     * Valid range is 0..5. Written values are clamped, so 7 is saved as 5, and an out-of-range
     * stored value reads as 0.
     */
    var waveStyleIndex: Int
        get() = prefs.getInt(KEY_WAVE_STYLE, 0).let { if (it in 0..5) it else 0 }
        set(i) {
            prefs.edit().putInt(KEY_WAVE_STYLE, i.coerceIn(0, 5)).apply()
        }

    /**
     * Negative values are both stored and read as 0.
     */
    var sleepMinutes: Int
        get() = prefs.getInt(KEY_SLEEP, 0).coerceAtLeast(0)
        set(v) {
            prefs.edit().putInt(KEY_SLEEP, v.coerceAtLeast(0)).apply()
        }

    var kioskLocked: Boolean
        get() = prefs.getBoolean(KEY_KIOSK, false)
        set(v) {
            prefs.edit().putBoolean(KEY_KIOSK, v).apply()
        }
}
