package com.callenia.tingwoaiting.home

import android.app.Application
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.stubs.pumpUntil
import com.callenia.tingwoaiting.ui.RadioViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the start command's screen
class TapLockAndSleepTest : AppTest() {
    private fun longPress(desc: String) = compose.onNodeWithContentDescription(desc).performTouchInput { longClick() }

    /** The control bar's play/pause button (it has no label): the clickable right above the bed icon. */
    private fun playPauseButton(): SemanticsMatcher {
        compose.mainClock.advanceTimeBy(100) // the clock is held while a card is live: draw the new state
        val bed = compose.onNodeWithContentDescription("睡眠定时").fetchSemanticsNode().boundsInRoot
        val button = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.bottom <= bed.top && it.boundsInRoot.center.x in bed.left..bed.right }
            .maxBy { it.boundsInRoot.bottom }
        return SemanticsMatcher("play/pause") { it.id == button.id }
    }

    @Test fun lockBlocksLongPressButNotListeningAndSurvivesARestart() {
        longPress("布局")
        assertTrue(vm.kioskLocked)
        compose.onNodeWithText("Kiosk mode on: only station taps work").assertExists()
        compose.onNodeWithText("环球资讯广播").performTouchInput { longClick() }
        compose.onNodeWithText("Kiosk mode on; long-press the bottom-right layout icon to unlock").assertExists()
        compose.onNodeWithText("Edit").assertDoesNotExist()
        compose.onNodeWithContentDescription("布局").performClick() // the layout panel stays shut
        compose.onNodeWithText("Layouts").assertDoesNotExist()
        longPress("睡眠定时") // the bed still works
        compose.onNodeWithText("None").performClick()

        compose.onNodeWithText("Stand-in FM").performClick()
        assertTrue(pumpUntil(15_000) { vm.isPlaying })
        compose.mainClock.autoAdvance = false // the live card's animations never end
        tapWhilePlaying(compose.onNode(playPauseButton()))
        assertTrue(pumpUntil(10_000) { !vm.isPlaying })
        assertEquals("Stand-in FM", vm.currentStation?.name) // paused, not stopped

        // a restart: a fresh view model reads the stores again
        val store = ViewModelStore()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val restarted = ViewModelProvider.create(store, ViewModelProvider.AndroidViewModelFactory(app))[RadioViewModel::class]
        assertTrue(restarted.kioskLocked)
        store.clear()
    }

    @Test fun sleepCountdownStopsPlaybackAtZero() {
        longPress("睡眠定时")
        compose.onNodeWithText("15 min").performClick()
        assertEquals(15, vm.sleepSettingMinutes)
        compose.onNodeWithText("Sleep timer set to 15 min, tap the bed icon to start").assertExists()
        compose.onNodeWithContentDescription("睡眠定时").performClick()
        assertTrue(vm.sleepActive)
        assertTrue(vm.sleepRemainingSec in 890..900)
        val shown = "%d:%02d".format(vm.sleepRemainingSec / 60, vm.sleepRemainingSec % 60) // the bed shows the time left
        compose.onNodeWithText(shown).performClick() // tap again: cancelled
        assertFalse(vm.sleepActive)

        compose.onNodeWithText("Stand-in FM").performClick()
        assertTrue(pumpUntil(15_000) { vm.isPlaying })
        // The countdown counts wall-clock time in minutes: one minute, set through the app's API,
        // runs in real time while the main looper is pumped.
        vm.setSleepSetting(1)
        compose.mainClock.autoAdvance = false
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithContentDescription("睡眠定时").performClick()
        assertTrue(vm.sleepActive)
        assertTrue(pumpUntil(20_000) { vm.sleepRemainingSec in 1..58 })
        assertTrue(pumpUntil(5_000) { vm.isPlaying })
        assertTrue(pumpUntil(70_000) { !vm.sleepActive })
        assertFalse(vm.isPlaying)
        assertNull(vm.currentStation)
    }
}
