/*
 * Takes a fresh install through the first-launch flow: language first, then a station layout. Each
 * choice is checked where it lands, the language in LanguageStore and the layout in the view
 * model's stations. Recreating the activity afterwards proves the flow is offered only once,
 * because firstLaunchDone persists.
 */
package com.callenia.tingwoaiting.home

import android.app.Application
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.model.PresetKey
import com.callenia.tingwoaiting.model.loadIntoSlots
import com.callenia.tingwoaiting.store.LangPref
import com.callenia.tingwoaiting.store.LanguageStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the start command's screen
class FirstLaunchTest : AppTest() {
    /** A fresh install. */
    override fun beforeLaunch(app: Application) {
        // Both stores are reset before the activity starts, so it opens as a fresh install that
        // follows the system language.
        LanguageStore.firstLaunchDone = false
        LanguageStore.langPref = LangPref.FOLLOW
    }

    @Test fun freshInstallOffersLanguageThenLayoutOnce() {
        assertTrue(vm.needsFirstLaunch)
        compose.onNodeWithText("English").performClick()
        // The language choice is stored the moment it is tapped, before the layout step appears.
        assertEquals(LangPref.EN, LanguageStore.langPref)
        compose.onNodeWithText("Choose a station layout").assertExists()
        compose.onNode(hasText("Music Radios") and hasClickAction()).performClick()
        // Every slot must hold the preset's stations in the order loadIntoSlots gives them.
        assertEquals(PresetKey.MUSIC.loadIntoSlots().map { it.name }, vm.stations.map { it.name })
        assertTrue(LanguageStore.firstLaunchDone)
        assertFalse(vm.needsFirstLaunch)
        compose.onNodeWithText("Choose a station layout").assertDoesNotExist()
        compose.activityRule.scenario.recreate() // offered once: not again when the screen comes back
        compose.onNodeWithText("SuperDj Radio").assertExists()
        // The bilingual language prompt stays away after recreate, so the stored flag, not the
        // screen, decides whether first launch runs.
        compose.onNodeWithText("语言 · Language").assertDoesNotExist()
    }
}
