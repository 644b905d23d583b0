/*
 * Maps a LangPref to a per-app LocaleList and writes it through the system LocaleManager, on API
 * 33 and above only. apply always writes, while syncIfNeeded writes only when the current list
 * differs from the target. Both check the SDK version before calling into TiramisuImpl, which
 * needs API 33.
 */
package com.callenia.tingwoaiting.store

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import java.util.Locale

/**
 * 通过系统 LocaleManager 同步应用的 per-app locale（API 33+）。
 *
 * API 33 以下没有此 API，不做任何处理。
 */
object AppLocaleSync {

    @RequiresApi(33)
    object TiramisuImpl {
        fun write(context: Context, pref: LangPref, force: Boolean) {
            // If the LocaleManager service is unavailable, nothing is written.
            val lm = context.getSystemService(LocaleManager::class.java) ?: return
            val target = when (pref) {
                // An empty list clears the per-app override, so the app follows the system
                // language.
                LangPref.FOLLOW -> LocaleList.getEmptyLocaleList()
                LangPref.ZH -> LocaleList(Locale.forLanguageTag("zh-Hans"))
                LangPref.EN -> LocaleList(Locale.forLanguageTag("en"))
            }
            // Any exception from reading or setting the locales is swallowed, so a failed write
            // leaves the current locale unchanged without notice.
            runCatching {
                // 非强制时，只有当前 locale 与目标不一致才写入
                val cur = lm.applicationLocales
                if (force || cur != target) lm.applicationLocales = target
            }
        }
    }

    /** 应用语言设置（强制写入） */
    fun apply(context: Context, pref: LangPref) {
        if (Build.VERSION.SDK_INT < 33) return
        TiramisuImpl.write(context, pref, true)
    }

    /** 仅在当前 per-app locale 与目标不一致时更新 */
    fun syncIfNeeded(context: Context, pref: LangPref) {
        if (Build.VERSION.SDK_INT < 33) return
        TiramisuImpl.write(context, pref, false)
    }
}
