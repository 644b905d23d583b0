package com.callenia.tingwoaiting

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.callenia.tingwoaiting.record.PcmTeeProcessor
import com.callenia.tingwoaiting.stubs.pumpUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartAndLiveRadioTest : AppTest() {
    @Test fun startShowsTheSeededGridAndTheControlBar() {
        compose.waitForIdle()
        assertEquals(12, vm.stations.size)
        compose.onNodeWithText("Stand-in FM").assertExists()
        compose.onNodeWithText("环球资讯广播").assertExists()
        compose.onNodeWithText("Tap a card to start").assertExists()
    }

    @Test fun tapPlaysTheStreamAndTapAgainStops() {
        compose.onNodeWithText("Stand-in FM").performClick()
        assertTrue(pumpUntil(15_000) { vm.isPlaying })
        assertTrue(standIns.streams.bytesSent > 0)
        compose.mainClock.autoAdvance = false // the live card's animations never end
        compose.onNodeWithText("Stand-in FM").performClick()
        assertTrue(pumpUntil(10_000) { !vm.isPlaying })
    }
}
