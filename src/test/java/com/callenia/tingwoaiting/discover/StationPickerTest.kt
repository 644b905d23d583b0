package com.callenia.tingwoaiting.discover

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.store.StationStore
import com.callenia.tingwoaiting.stubs.pumpUntil
import com.callenia.tingwoaiting.ui.StationIconCache
import com.callenia.tingwoaiting.ui.isBlockedCandidate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The station picker, against the radio-browser and Baidu stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StationPickerTest : AppTest() {
    // The last slot is empty, so tapping its "Add station" card opens the picker for it.
    override fun beforeLaunch(app: Application) {
        StationStore.clearSlot(StationStore.all().last().id)
    }

    // The picker's spinner animates while a search runs, so Compose never idles: frames go by hand.
    @Before fun manualFrames() { compose.mainClock.autoAdvance = false }

    private fun frames(ms: Long = 15_000, cond: () -> Boolean) = pumpUntil(ms) { compose.mainClock.advanceTimeByFrame(); cond() }
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = assertTrue("\"$text\" never shown", frames { shown(text) })
    private fun tap(text: String) { waitFor(text); compose.onNodeWithText(text, substring = true).performClick() }
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    private fun search(q: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(q)
        compose.onNode(hasSetTextAction()).performImeAction()
        frames { vm.loadDiscoverState()?.submitted == q }
        frames(500) { false } // the list recomposes
    }

    @Test fun smartTuningSearchesTranslatesAndShowsTheBuiltInCatalogue() {
        compose.onNodeWithContentDescription("设置").performClick()
        tap("Smart tuning")
        waitFor("Station Picker")
        search("jazz")
        // The stand-in's working jazz stations, most votes first; the broken one is hidden.
        waitFor("3 stations")
        assertTrue(top("Smooth Jazz Lounge") < top("Jazz Cafe Radio"))
        assertTrue(top("Jazz Cafe Radio") < top("Blue Note Jazz"))
        assertFalse(shown("Broken Jazz Stream"))
        // A Chinese keyword is also searched in English: "放松" finds the English-named relax station.
        search("放松")
        waitFor("also searched \u201crelax\u201d")
        waitFor("Classic FM Relax")
        search("爵士")
        waitFor("also searched \u201cjazz\u201d")
        waitFor("Smooth Jazz Lounge")
        // The built-in catalogue (assets/cn_radios.json); a province brings in its cities.
        search("山西")
        tap("Built-in")
        waitFor("太原交通广播")
    }

    @Test fun previewThenPlaceFillsTheEmptySlot() {
        val slot = StationStore.all().last().id
        val before = standIns.streams.hits
        tap("Add station")
        waitFor("For slot ${slot + 1}")
        search("jazz")
        tap("Smooth Jazz Lounge")
        // The preview plays the stand-in stream on the live controller as mediaId -2.
        assertTrue(frames { vm.isPlaying && vm.currentStationId == -2 })
        assertTrue(standIns.streams.hits > before)
        waitFor("Previewing")
        // Its favicon was fetched and cached for the preview bar.
        val favicon = vm.loadDiscoverState()!!.netPool.first { it.name == "Smooth Jazz Lounge" }.favicon
        assertTrue(frames { StationIconCache[favicon] != null })
        tap("Place")
        assertTrue(frames { StationStore.all().last().name == "Smooth Jazz Lounge" })
        val placed = StationStore.all().last()
        assertEquals(slot, placed.id)
        assertEquals("SMOOT", placed.badge)
        assertEquals("mu", placed.iconCat)
        assertTrue(placed.url.startsWith(standIns.streams.base))
        assertEquals(placed.url, vm.history.first().url)
        waitFor("Smooth Jazz Lounge")
        assertFalse(shown("Add station"))
        // Leaving the picker by Place stopped the preview: nothing plays, the bar is idle.
        assertTrue(frames { !vm.isPlaying && vm.currentStationId == -1 })
        assertFalse(shown("Now playing"))
    }

    @Test fun blockedCandidatesDedupMergeOrderAndFailures() {
        // Pages, playlists and video sites are not streams; a name needs a letter, digit or han.
        listOf(
            "https://www.youtube.com/watch?v=x", "http://a.b/live.pls", "http://a.b/x.m3u",
            "http://a.b/x.m3u?sid=1", "http://a.b/index.html",
        ).forEach { assertTrue(it, isBlockedCandidate("Radio", it)) }
        assertTrue(isBlockedCandidate("★ ☆", "http://a.b/live.mp3"))
        assertFalse(isBlockedCandidate("中国之声", "http://a.b/live.mp3"))
        assertFalse(isBlockedCandidate("Hits", "http://a.b/hls/live.m3u8"))

        val home = StationStore.all()
        tap("Add station")
        waitFor("Station Picker")
        // "新闻": the original query's results first (name, then tag), then the English "news"
        // ones; a station found twice (same URL) is kept once, where it came first.
        search("新闻")
        val pool = vm.loadDiscoverState()!!.netPool
        assertEquals(listOf("上海新闻广播", "World News 24", "香港电台第一台"), pool.map { it.name })
        waitFor("also searched \u201cnews\u201d")
        // Nothing found, then the directory unreachable: the app's own messages, home untouched.
        search("zzqx")
        waitFor("No stations found")
        standIns.radioBrowser.close()
        search("qqzx")
        waitFor("No stations found (online directory unreachable)")
        assertEquals(home, StationStore.all())
    }
}
