/*
 * Persists the chosen language preference and the resolved effective language in
 * SharedPreferences. init must run before any property is read or written, because prefs is
 * lateinit. Setting langPref also recomputes and stores effective. resolve does the same from the
 * stored preference and returns the result. FOLLOW becomes ZH only when the default locale's
 * language counts as Chinese, and EN otherwise.
 */
package com.callenia.tingwoaiting.store

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object LanguageStore {

    private const val PREFS = "radio_lang_v1"
    private const val KEY_PREF = "langPref"
    private const val KEY_EFF = "effectiveLang"
    private const val KEY_FIRST = "firstLaunchDone"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    var langPref: LangPref
        get() {
            val name = prefs.getString(KEY_PREF, LangPref.FOLLOW.name)
            // An unknown or corrupted stored name falls back to FOLLOW instead of throwing.
            return runCatching { LangPref.valueOf(name ?: LangPref.FOLLOW.name) }.getOrDefault(LangPref.FOLLOW)
        }
        set(v) {
            // The new value is visible to later reads at once, even though apply writes to disk
            // asynchronously.
            prefs.edit().putString(KEY_PREF, v.name).apply()
            val eff = when (v) {
                LangPref.ZH -> EffectiveLang.ZH
                LangPref.EN -> EffectiveLang.EN
                LangPref.FOLLOW -> if (isSystemChinese()) EffectiveLang.ZH else EffectiveLang.EN
            }
            effective = eff
        }

    var effective: EffectiveLang
        get() {
            val name = prefs.getString(KEY_EFF, EffectiveLang.ZH.name)
            // A missing or invalid stored value reads as ZH.
            return runCatching { EffectiveLang.valueOf(name ?: EffectiveLang.ZH.name) }.getOrDefault(EffectiveLang.ZH)
        }
        set(v) {
            prefs.edit().putString(KEY_EFF, v.name).apply()
        }

    var firstLaunchDone: Boolean
        get() = prefs.getBoolean(KEY_FIRST, false)
        set(v) {
            prefs.edit().putBoolean(KEY_FIRST, v).apply()
        }

    /**
     * Recomputes effective from the stored preference and saves it, so a FOLLOW preference picks
     * up later changes to the system locale. For example, FOLLOW with default language "zh" yields
     * ZH and stores ZH.
     */
    fun resolve(): EffectiveLang {
        val eff = when (langPref) {
            LangPref.ZH -> EffectiveLang.ZH
            LangPref.EN -> EffectiveLang.EN
            LangPref.FOLLOW -> if (isSystemChinese()) EffectiveLang.ZH else EffectiveLang.EN
        }
        effective = eff
        return eff
    }

    private fun isSystemChinese(): Boolean {
        val lang = Locale.getDefault().language
        return lang == "zh" || lang == "zh_CN" || lang == "zh_TW" || lang == "zh_HK"
    }
}
