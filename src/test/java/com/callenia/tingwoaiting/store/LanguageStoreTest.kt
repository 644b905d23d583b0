/*
 * Checks how LanguageStore picks the language. With FOLLOW it tracks the JVM default locale and
 * re-reads it after the default changes, while an explicit ZH wins over an English default.
 */
package com.callenia.tingwoaiting.store

import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageStoreTest {
    /**
     * The default locale is process-wide, so it is saved here and restored after each test to keep
     * other tests unaffected.
     */
    private val saved = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(saved)

    @Test
    fun followResolvesSystemLocaleExplicitChoiceWins() {
        LanguageStore.init(ApplicationProvider.getApplicationContext())
        Locale.setDefault(Locale.TAIWAN)
        LanguageStore.langPref = LangPref.FOLLOW
        assertEquals(EffectiveLang.ZH, LanguageStore.effective)
        Locale.setDefault(Locale.US)
        assertEquals(EffectiveLang.EN, LanguageStore.resolve())
        assertEquals(EffectiveLang.EN, LanguageStore.effective)

        LanguageStore.langPref = LangPref.ZH
        assertEquals(EffectiveLang.ZH, LanguageStore.resolve())
    }
}
