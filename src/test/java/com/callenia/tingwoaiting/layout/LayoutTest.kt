package com.callenia.tingwoaiting.layout

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.core.content.IntentCompat
import androidx.test.platform.app.InstrumentationRegistry
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.model.PresetKey
import com.callenia.tingwoaiting.model.loadIntoSlots
import com.callenia.tingwoaiting.stubs.pumpUntil
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the start command's screen
class LayoutTest : AppTest() {
    private val notALayout = "This is not a MF Radios layout file"

    private fun openPanel() = compose.onNodeWithContentDescription("布局").performClick()

    /** Hands the activity an intent as Android does on a warm start (onNewIntent), then lets it read the file. */
    private fun open(intent: Intent) {
        vm.consumeHint()
        compose.runOnUiThread {
            val start = compose.activity.intent
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
            compose.activity.intent = start // ActivityScenario knows its activity by the start intent (onNewIntent set another)
        }
        pumpUntil(5_000) { vm.incomingLayout != null || vm.hint != null }
        compose.waitForIdle()
    }

    @Test fun panelSwitchesToTheMusicPresetAfterItsPreview() {
        val mine = vm.stations.map { it.name to it.url }
        openPanel()
        compose.onNode(hasText("Music Radios") and hasClickAction()).performClick()
        compose.onNodeWithText("SuperDj Radio").assertExists() // the preview lists the preset's 12 stations
        assertEquals("Stand-in FM", vm.stations.first().name)  // nothing replaced before confirming
        compose.onNodeWithText("Confirm").performClick()
        assertEquals(PresetKey.MUSIC.loadIntoSlots().map { it.name to it.url }, vm.stations.map { it.name to it.url })
        compose.onNodeWithText("SuperDj Radio").assertExists()
        compose.onNodeWithText("Layout switched").assertExists()

        // "My Current Layout" still holds the home layout from before the switch and brings it back;
        // every later change on the home screen is kept in it without a save button
        openPanel()
        compose.onNode(hasText("My Current Layout") and hasText("12 stations")).performClick()
        compose.onNodeWithText("Confirm").performClick()
        assertEquals(mine, vm.stations.map { it.name to it.url })
        vm.deleteStation(vm.stations[1].id)
        openPanel()
        compose.onNode(hasText("My Current Layout") and hasText("11 stations")).performClick()
        compose.onNodeWithText("(empty slot)").assertExists()
    }

    @Test fun sharedLayoutOpensAgainAsAPreviewAndIsKeptAmongReceived() {
        val mine = vm.stations.map { it.name to it.url }
        openPanel()
        compose.onNode(hasText("My Current Layout") and hasText("12 stations")).performClick()
        compose.onNodeWithContentDescription("Share").performClick()
        compose.onNode(hasText("My layout")).performTextReplacement("Grandma")
        compose.onNodeWithText("Share").performClick()
        val chooser = shadowOf(compose.activity).nextStartedActivity
        val send = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = IntentCompat.getParcelableExtra(send, Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.callenia.tingwoaiting.fileprovider", uri.authority)
        assertTrue(uri.path!!.endsWith("Grandma.mfl"))
        compose.onNodeWithText("Cancel").performClick() // back from the share sheet: leave the preview and the panel
        compose.onNodeWithText("Close").performClick()

        vm.switchPreset(PresetKey.MUSIC)
        open(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        assertEquals(mine, vm.incomingLayout!!.stations.map { it.name to it.url })
        compose.onNodeWithText("Stand-in FM").assertExists() // the preview over the music layout
        assertEquals("SuperDj Radio", vm.stations.last().name)
        compose.onNodeWithText("Confirm").performClick()
        assertEquals(mine, vm.stations.map { it.name to it.url })
        assertNull(vm.incomingLayout)
        assertEquals(listOf("Grandma.mfl"), vm.receivedLayouts.map { it.name })
        openPanel()
        compose.onNode(hasText("Grandma.mfl") and hasClickAction()).assertExists()
    }

    @Test fun importRefusesWhatIsNotALayout() {
        // a text file opened with the app
        val txt = File(compose.activity.filesDir, "notes.txt").apply { writeText("shopping: milk, bread") }
        open(Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(compose.activity, "com.callenia.tingwoaiting.fileprovider", txt)))
        assertNull(vm.incomingLayout)
        compose.onNodeWithText(notALayout).assertExists()
        open(Intent(Intent.ACTION_VIEW)) // no file at all
        assertEquals("Can't read this file — open it with MF Radios", vm.hint)
        open(Intent(Intent.ACTION_VIEW, Uri.parse("content://com.callenia.tingwoaiting.fileprovider/files/gone.mfl")))
        assertEquals("Failed to open the layout file", vm.hint)

        // a well-formed file that breaks a rule (13 stations) gets the same message
        val ok = JSONObject().put("name", "Radio").put("url", "https://a.example/live")
        vm.consumeHint()
        vm.offerLayoutImport("bad.mfl", JSONObject().put("name", "x").put("stations", JSONArray(List(13) { ok })).toString())
        assertNull(vm.incomingLayout)
        assertEquals(notALayout, vm.hint)
    }
}
