/*
 * Drives the home grid through the UI and checks both what is drawn and what StationStore keeps.
 * The flows are renaming and re-iconing a station from the hold menu, deleting one after a
 * confirm, adding a station by URL after a connection test, the refusal reasons of that test, and
 * the landscape strip. Clearing slot 11 gives every test one empty "+" card, which the add flows
 * start from and the delete test counts. Asynchronous steps such as connection tests and playback
 * are polled with pumpUntil rather than awaited.
 */
package com.callenia.tingwoaiting.edit

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.store.StationStore
import com.callenia.tingwoaiting.stubs.pumpUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Editing the home grid through the UI: hold menu (rename, delete), the station editor, the landscape strip. */
@RunWith(RobolectricTestRunner::class)
class GridEditTest : AppTest() {
    /**
     * Slot 11 is cleared in every test; deleteAfterConfirm counts on it to expect two "Add
     * station" cards after its own deletion.
     */
    override fun beforeLaunch(app: Application) {
        StationStore.clearSlot(11) // the last slot is an empty "+"
    }

    /**
     * Returns a boolean instead of asserting, so it can be polled inside pumpUntil while a
     * connection test finishes; substring matching lets "OK ✓" or "Unavailable: …" be found inside
     * longer text.
     */
    private fun hasTextNow(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Goes from the empty slot's card through "Enter URL manually" to the editor; the "Add
     * Station" heading confirms the editor opened before any field is typed into.
     */
    private fun openEditorForEmptySlot() {
        compose.onNodeWithText("Add station").performClick()
        compose.onNodeWithText("Enter URL manually").performClick()
        compose.onNodeWithText("Add Station").assertExists()
    }

    @Test fun renameChangesTitleSubtitleAndIconAndPersists() {
        compose.onNodeWithText("Stand-in FM").performTouchInput { longClick() }
        compose.onNodeWithText("Edit").performClick()
        compose.onNodeWithText("Title").performTextReplacement("Night FM")
        compose.onNodeWithText("Subtitle").performTextReplacement("Late show")
        // Icon tiles run NEWS(7), MUSIC(7), TRAFFIC(4), OTHER(7): tile 14 is TRAFFIC variant 0.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            hasAnyAncestor(hasText("Icon (tap to change)", substring = true)))[14].performScrollTo().performClick()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.onNodeWithText("Night FM").assertExists()
        compose.onNodeWithText("Late show").assertExists()
        // The old title must be gone, so the edit changed the station in place rather than adding
        // a second one.
        compose.onNodeWithText("Stand-in FM").assertDoesNotExist()
        // What the next start reads (RadioViewModel loads StationStore.all()).
        val saved = StationStore.all()[0]
        // "tr" and variant 0 are what tile 14 selects, and iconPinned must have turned true from
        // that tap.
        assertEquals(listOf("Night FM", "Late show", "tr", "0", "true"),
            listOf(saved.name, saved.sub, saved.iconCat, "${saved.iconVariant}", "${saved.iconPinned}"))
    }

    @Test fun deleteAfterConfirmEmptiesTheSlot() {
        compose.onNodeWithText("CNN").performTouchInput { longClick() }
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("Delete station").assertExists()
        // This second "Delete" is the confirm dialog's button; the first one only opened the
        // dialog.
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("CNN").assertDoesNotExist()
        // Two cards: the slot cleared before launch and the one CNN just left.
        assertEquals(2, compose.onAllNodesWithText("Add station").fetchSemanticsNodes().size)
        // CNN was at index 7; that slot keeps its place in the list with an empty name and URL.
        assertTrue(StationStore.all()[7].let { it.name.isEmpty() && it.url.isEmpty() })
    }

    @Test fun addByUrlTestsThenPlacesAndPlays() {
        val url = standIns.streams.streamUrl("mine", 660)
        openEditorForEmptySlot()
        compose.onNodeWithText("Station name").performTextReplacement("My Stream")
        compose.onNodeWithText("Stream URL (http/https)").performTextReplacement(url)
        compose.onNodeWithText("Test connection").performClick()
        assertTrue(pumpUntil(10_000) { hasTextNow("OK ✓") })
        compose.onNodeWithText("Save").performClick()
        compose.onNodeWithText("Place here").performClick() // the pending station goes into the "+"
        // Placing writes the station into slot 11, the one emptied before launch; the store write
        // is polled.
        assertTrue(pumpUntil(10_000) { StationStore.all()[11].url == url })
        compose.onNodeWithText("My Stream").performClick()
        // Tapping the new card must play exactly the URL that was typed.
        assertTrue(pumpUntil(15_000) { vm.isPlaying && vm.currentStation?.url == url })
    }

    @Test fun urlTestRefusesNonHttpUnreachable404AndNonAudio() {
        openEditorForEmptySlot()
        compose.onNodeWithText("Station name").performTextReplacement("X")
        val cases = listOf(
            "ftp://127.0.0.1/live.wav" to "Only http/https stream URLs are supported",
            "http://127.0.0.1:1/live.wav" to "Can't reach the server",
            standIns.streams.base + "/nothing.mp3" to "Server answered HTTP 404",
            standIns.streams.faviconUrl("logo", "3366CC") to "Not a playable audio stream",
            standIns.streams.base + "/hls/news.m3u8" to "Not a playable audio stream",
        )
        for ((url, reason) in cases) {
            compose.onNodeWithText("Stream URL (http/https)").performTextReplacement(url)
            compose.onNodeWithText("Test connection").performClick()
            assertTrue(url, pumpUntil(12_000) { hasTextNow("Unavailable: $reason") })
            // After every refusal Save must stay disabled, so a station with a failed test can't
            // be kept.
            compose.onNodeWithText("Save").assertIsNotEnabled()
        }
    }

    /**
     * A wide landscape screen shows the stations in a strip instead of the portrait grid.
     */
    @Config(qualifiers = "w891dp-h411dp-land")
    @Test fun landscapeStripShowsTheStationsAndTapPlays() {
        // Taking index 0 lets the check pass whether the name appears once or several times on
        // this layout.
        compose.onAllNodesWithText("环球资讯广播")[0].assertExists()
        compose.onAllNodesWithText("Stand-in FM")[0].performClick()
        assertTrue(pumpUntil(15_000) { vm.isPlaying && vm.currentStation?.name == "Stand-in FM" })
    }
}
