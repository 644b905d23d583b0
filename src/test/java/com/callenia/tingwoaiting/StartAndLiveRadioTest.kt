package com.callenia.tingwoaiting

import android.app.Application
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasNoClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.callenia.tingwoaiting.audio.MusicSpectrum
import com.callenia.tingwoaiting.record.PcmTeeProcessor
import com.callenia.tingwoaiting.store.StationStore
import com.callenia.tingwoaiting.stubs.pumpUntil
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartAndLiveRadioTest : AppTest() {
    /** The second slot is an HLS station on the stand-in (as the .m3u8 presets are); the third keeps
     *  dropping: its connection breaks after ~3 s of audio. */
    override fun beforeLaunch(app: Application) {
        StationStore.save(StationStore.all()[1].copy(url = standIns.streams.base + "/hls/live.m3u8"))
        StationStore.save(StationStore.all()[2].copy(name = "Drop FM", url = standIns.streams.streamUrl("drop") + "&drop=600000"))
    }

    @Test fun startShowsTheSeededGridAndTheControlBar() {
        compose.waitForIdle()
        assertEquals(12, vm.stations.size)
        compose.onNodeWithText("Stand-in FM").assertExists()
        compose.onNodeWithText("环球资讯广播").assertExists()
        compose.onNodeWithText("Tap a card to start").assertExists()
    }

    /** The control bar's texts (title, state line) are the ones not inside a card. */
    private fun bar(text: String) = compose.onNode(hasText(text) and hasNoClickAction())

    @Test fun tapPlaysTheStreamAndTapAgainStops() {
        compose.onNodeWithText("Stand-in FM").performClick()
        compose.mainClock.autoAdvance = false // the live card's animations never end
        compose.mainClock.advanceTimeByFrame()
        bar("Connecting…").assertExists()
        assertTrue(pumpUntil(30_000) { vm.isPlaying })
        assertTrue(standIns.streams.bytesSent > 0)
        compose.mainClock.advanceTimeByFrame()
        bar("Stand-in FM").assertExists()
        bar("Now playing").assertExists()
        // The visualizer's source: the sink's PcmTeeProcessor -> SpectrumTap -> MusicSpectrum, whose
        // band around 440 Hz (the stand-in's tone) carries the level.
        val bands = FloatArray(MusicSpectrum.BAND_COUNT)
        var heard = false // poll() hands each analysis out once
        assertTrue(pumpUntil(5_000) { heard = heard || (MusicSpectrum.poll(bands) && bands[10] > 0.3f); heard })

        // The bar's play/pause button: the first clickable without a label (the record button is the second).
        val unlabelled = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)
        tapWhilePlaying(compose.onAllNodes(unlabelled)[0])
        assertTrue(pumpUntil(10_000) { !vm.isPlaying })
        compose.mainClock.advanceTimeByFrame()
        bar("Paused").assertExists()
        compose.onAllNodes(unlabelled)[0].performClick()
        assertTrue(pumpUntil(10_000) { vm.isPlaying })

        tapWhilePlaying(compose.onNode(hasText("Stand-in FM") and hasClickAction()))
        assertTrue(pumpUntil(10_000) { !vm.isPlaying })
    }

    /** Idles the main looper [stepMs] at a time, [realMs] apart, until cond() holds; the virtual time that took, or -1. */
    private fun advanceUntil(stepMs: Long, realMs: Long = 5, cond: () -> Boolean): Long {
        val start = SystemClock.uptimeMillis()
        val deadline = System.currentTimeMillis() + 30_000
        while (!cond() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS)
            Thread.sleep(realMs)
        }
        return if (cond()) SystemClock.uptimeMillis() - start else -1
    }

    @Test fun aDroppingStreamIsReconnectedWithBackoffUntilTheCap() {
        compose.onNodeWithText("Drop FM").performClick()
        compose.mainClock.autoAdvance = false
        // On air: its PCM reaches the sink's tap. (The station's few seconds can play out within one
        // looper pass, so isPlaying may never be seen true.)
        val bands = FloatArray(MusicSpectrum.BAND_COUNT)
        var heard = false
        assertTrue(advanceUntil(10) { heard = heard || (MusicSpectrum.poll(bands) && bands[10] > 0.3f); heard } >= 0)
        val waits = mutableListOf<Long>()
        while (vm.hint == null) {
            // The drop: ExoPlayer's own retries find the station gone and the player reports an error.
            assertTrue(advanceUntil(20) { !vm.isLoading && !vm.isPlaying } >= 0)
            // The app's back-off, then reconnectToCurrent (setMediaItem + prepare: loading again).
            val waited = advanceUntil(50, 1) { vm.isLoading || vm.isPlaying || vm.hint != null }
            if (vm.hint == null) waits += waited
            // After the first reconnect the station is back on air (isReconnecting ends when it plays).
            if (waits.size == 1) assertTrue(advanceUntil(10) { !vm.isReconnecting } >= 0)
        }
        assertEquals(listOf(1L, 2L, 4L, 8L, 16L, 16L, 16L, 16L), waits.map { (it + 500) / 1000 })
        assertEquals("Poor network, auto-reconnect stopped", vm.hint)
        val hits = standIns.streams.hits
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        pumpUntil(500) { false }
        assertTrue(!vm.isLoading && hits == standIns.streams.hits)

        // An .m3u8 preset (HLS isn't in the build) takes the player's error path: the player fails on
        // that item itself (with the attempts used up, the app's hint comes at once), no crash.
        vm.consumeHint()
        compose.onNode(hasText("环球资讯广播") and hasClickAction()).performClick()
        assertTrue(pumpUntil(30_000) { vm.hint != null })
        assertEquals("Poor network, auto-reconnect stopped", vm.hint)
        assertEquals("环球资讯广播", vm.currentStation?.name)
        assertTrue(!vm.isPlaying && hits == standIns.streams.hits) // the dropping station isn't asked again
    }
}
