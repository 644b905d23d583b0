package com.callenia.tingwoaiting.record

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.store.StationStore
import com.callenia.tingwoaiting.stubs.pumpUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Recording the live stand-in stream, then the recordings screen. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest : AppTest() {
    @get:Rule val test = TestName() // default order: outside AppTest's rules, so beforeLaunch sees it

    /**
     * Set in beforeLaunch to RecordingStore's folder; tests count the files in it directly to see
     * what was kept or deleted.
     */
    private lateinit var dir: File

    override fun beforeLaunch(app: Application) {
        dir = RecordingStore.dir(app)
        when (test.methodName) {
            "refusalsAndTheEmptyRecording" -> {
                RecorderEngine.onFormat(0, 0) // a fresh process: no audio format seen yet
                val second = StationStore.all()[1]
                // Slot 1 becomes a station whose stream ends after 441000 bytes, so playback
                // starts and then receives nothing more.
                StationStore.save(second.copy(name = "Ending FM", sub = "127.0.0.1", url = standIns.streams.base + "/stream/ending.wav?end=441000"))
                // These 19 files plus one successful recording later make 20, the full list.
                repeat(19) { File(dir, "old$it.m4a").writeBytes(ByteArray(100)) }
            }
            "playSeekSpeedAndLoop" -> wav("lesson_20240102_030405.wav", 60)
            else -> { wav("a_20240101_080000.wav", 1); wav("b_20240101_090000.wav", 2); wav("c_20240101_100000.wav", 3) }
        }
    }

    /** A real stereo 44.1 kHz WAV recording of [sec] seconds (the list derives its duration from the size). */
    private fun wav(name: String, sec: Int) {
        // Stereo 16-bit audio at 44.1 kHz is 4 bytes per frame, so 60 s is 10,584,000 bytes, which
        // the list shows as 10.1 MB.
        val pcm = sec * 44100 * 4
        val b = ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 bytes: 4 for WAVE, 24 for the fmt chunk
        // and 8 for the data header, hence 36 + pcm.
        b.put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVE".toByteArray())
        // PCM format 1, 2 channels, 44100 Hz, byte rate 176400, block align 4, 16 bits per sample.
        b.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(2).putInt(44100).putInt(44100 * 4).putShort(4).putShort(16)
        b.put("data".toByteArray()).putInt(pcm)
        // The same sample goes to left and right; 0.06 rad per frame is a tone of about 421 Hz
        // with amplitude 6000.
        for (i in 0 until sec * 44100) { val s = (Math.sin(i * 0.06) * 6000).toInt().toShort(); b.putShort(s).putShort(s) }
        File(dir, name).writeBytes(b.array())
    }

    private val standInCard = hasText("Stand-in FM") and hasText("127.0.0.1")

    /**
     * Leaves the clock on manual, so every later UI step in the test must advance frames itself.
     */
    private fun playStandIn() {
        compose.onNode(standInCard).performClick()
        assertTrue(pumpUntil(15_000) { vm.isPlaying })
        compose.mainClock.autoAdvance = false // the live card animates forever
    }

    /** The control bar's record button: the round button without a label on the right half. */
    private fun tapRecord() {
        // One frame first, so the control bar shows the latest playing or recording state before
        // its nodes are read.
        compose.mainClock.advanceTimeByFrame()
        val half = compose.activity.window.decorView.width / 2
        // The match is a clickable node with neither text nor content description to the right of
        // centre; onNode fails if more than one node there fits.
        compose.onNode(SemanticsMatcher("record button") { n ->
            SemanticsActions.OnClick in n.config && SemanticsProperties.Text !in n.config &&
                SemanticsProperties.ContentDescription !in n.config && n.boundsInRoot.left > half
        }).performClick()
    }

    /** Stop, then let the encoder thread finish in real time before the main looper moves on: the
     *  app reads the result 900 ms after stop, and pumped looper time runs ahead of real time. */
    private fun tapStop() {
        tapRecord()
        val deadline = System.currentTimeMillis() + 5_000
        // This ends quietly after 5 s even if recording is still on, leaving the following asserts
        // to catch a stop that never finished.
        while (RecorderState.recording.value && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @Test fun recordTheLiveStreamAndFindItInTheList() {
        playStandIn()
        tapRecord()
        // At least two seconds are captured before the label is read.
        assertTrue(pumpUntil(10_000) { vm.isRecording && vm.recordMillis >= 2000 })
        val file = RecorderState.lastFile.value!!
        // The shadow retriever reports no duration on its own; registering 3000 ms for this file
        // is what makes the list show 00:03.
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        compose.mainClock.advanceTimeByFrame()
        val shown = compose.onNodeWithText("Recording · ", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val (min, sec) = Regex("Recording · (\\d\\d):(\\d\\d)").matchEntire(shown)!!.destructured
        // The control bar's "Recording · mm:ss" label must show at least the two seconds already
        // counted.
        assertTrue(shown, min.toInt() * 60 + sec.toInt() >= 2)

        tapStop()
        // Three seeded WAVs plus this one make four.
        assertTrue(pumpUntil(10_000) { !vm.isRecording && vm.recordings.size == 4 })
        assertTrue(file.length() > 0)
        compose.mainClock.advanceTimeByFrame()
        // The entry to the recordings screen carries the count: "Rec 4" here, while the other
        // tests open it as "Rec 1" or "Rec 3".
        compose.onNodeWithText("Rec 4").performClick()
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText(RecordingStore.displayName(file)).assertExists()
        compose.onNodeWithText("00:03 · ${formatKb(file.length())}").assertExists()
    }

    /**
     * Whole kilobytes of 1024 bytes, rounded by %.0f; for example 51,200 bytes gives "50 KB".
     */
    private fun formatKb(bytes: Long) = String.format(java.util.Locale.US, "%.0f KB", bytes / 1024.0)

    @Test fun refusalsAndTheEmptyRecording() {
        val app = compose.activity.application
        tapRecord() // nothing played yet
        pumpUntil(2_000) { vm.hint != null }
        assertEquals("Play a station first, then record", vm.hint)
        assertFalse(vm.isRecording)

        compose.onNodeWithText("Ending FM").performClick() // a station that stops sending
        assertTrue(pumpUntil(15_000) { vm.isPlaying && standIns.streams.bytesSent == 441_000L })
        pumpUntil(1_000) { false } // what did come has gone through the player
        compose.mainClock.autoAdvance = false
        tapRecord() // nothing comes in: the recording is dropped
        assertTrue(pumpUntil(5_000) { vm.isRecording })
        tapStop()
        assertTrue(pumpUntil(10_000) { vm.hint == "No audio recorded: the station was paused" })
        // The empty recording's file is removed: only the 19 placeholders remain.
        assertEquals(19, dir.listFiles()!!.size)

        compose.onNode(standInCard).performClick()
        assertTrue(pumpUntil(15_000) { vm.isPlaying && vm.currentStation?.name == "Stand-in FM" })
        tapRecord()
        assertTrue(pumpUntil(5_000) { vm.isRecording && vm.recordMillis > 0 })
        // start returns null while a recording is running.
        assertNull(RecorderEngine.start(app, "again")) // already recording
        RecorderEngine.stop()
        assertNull(RecorderEngine.start(app, "again")) // the stopped one is still finishing its file
        vm.stopCapture(compose.activity) // the rest of the record button's stop (a tap now could start anew)
        // The 19 placeholders plus this recording reach 20.
        assertTrue(pumpUntil(10_000) { !vm.isRecording && vm.recordings.size == 20 })

        vm.consumeHint()
        tapRecord() // full at 20
        assertTrue(pumpUntil(2_000) { vm.hint == RecordingStore.fullHintText() })
        assertFalse(vm.isRecording)
        // The refused attempt created no file.
        assertEquals(20, dir.listFiles()!!.size)
    }

    @Test fun playSeekSpeedAndLoop() {
        compose.onNodeWithText("Rec 1").performClick()
        // Both 01:00 and 10.1 MB follow from the size of the 60 s WAV.
        compose.onNodeWithText("01:00 · 10.1 MB").assertExists()
        // The display name comes from lesson_20240102_030405, with the date and time split out.
        compose.onNodeWithText("lesson  2024-01-02  03:04:05").performClick()
        assertTrue(pumpUntil(10_000) { vm.recordingIsPlaying && vm.recordingPosition > 0 })
        compose.mainClock.autoAdvance = false
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("||").performClick()
        assertTrue(pumpUntil(5_000) { !vm.recordingIsPlaying })
        compose.onNodeWithText("0.75×").performClick()
        assertEquals(0.75f, vm.speed)

        val slider = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // The slider's progress is in milliseconds: 2000 becomes point A, shown as "A 00:02".
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(2_000f) }
        compose.onNodeWithText("A").performClick()
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(5_000f) }
        compose.onNodeWithText("B").performClick()
        assertEquals(2_000L to 5_000L, vm.loopA to vm.loopB)
        // The last seek leaves the paused position at 5000 ms, exactly at B.
        assertTrue(pumpUntil(2_000) { vm.recordingPosition == 5_000L })
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("A 00:02").assertExists()
        compose.onNodeWithText("B 00:05").assertExists()

        compose.onNodeWithText("▶").performClick()
        // Shadow audio output runs ahead in bursts, so the loop shows as the position jumping back
        // again and again on a file that would otherwise just play on to its end.
        var last = vm.recordingPosition
        var jumpsBack = 0
        // A drop of more than 300 ms between polls counts as a jump back; three of them show the
        // loop repeating rather than a single seek.
        assertTrue(pumpUntil(10_000) { val p = vm.recordingPosition; if (p < last - 300) jumpsBack++; last = p; jumpsBack >= 3 })
    }

    @Test fun selectTwoAndDeleteThem() {
        compose.onNodeWithText("Rec 3").performClick()
        compose.onNodeWithText("Select").performClick()
        compose.onNodeWithText("a  2024-01-01  08:00:00").performClick()
        compose.onNodeWithText("c  2024-01-01  10:00:00").performClick()
        compose.onNodeWithText("Delete").performClick()
        assertEquals(3, dir.listFiles()!!.size) // the first tap only asks
        compose.onNodeWithText("Delete 2?").performClick()
        // Only b's file remains, both on disk and in the view model's list.
        assertEquals(listOf("b_20240101_090000.wav"), dir.listFiles()!!.map { it.name })
        assertEquals(listOf("b_20240101_090000.wav"), vm.recordings.map { it.file.name })
        compose.onNodeWithText("Deleted 2 recordings").assertExists()
        compose.onNodeWithText("b  2024-01-01  09:00:00").assertExists()
    }

    @Test fun exportToAPickedDocumentAndShare() {
        compose.onNodeWithText("Rec 3").performClick()
        compose.onNodeWithText("b  2024-01-01  09:00:00").assertExists()
        val rec = vm.recordings.first { it.file.name.startsWith("b_") }
        val rows = vm.recordings.map { it.file.name }
        // There is one Export button per row, in vm.recordings order, so the row index selects b's
        // button.
        compose.onAllNodes(hasText("Export"))[rows.indexOf(rec.file.name)].performClick()

        val activity = shadowOf(compose.activity)
        // Export asks for a CREATE_DOCUMENT whose suggested title is the recording's file name.
        val asked = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.action)
        assertEquals(rec.file.name, asked.intent.getStringExtra(Intent.EXTRA_TITLE))
        val picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fb.wav")
        val out = ByteArrayOutputStream()
        shadowOf(compose.activity.contentResolver).registerOutputStream(picked, out)
        // The shadow resolver maps the picked URI to an in-memory stream; returning RESULT_OK with
        // that URI makes the app copy the file into it.
        activity.receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(picked))
        compose.waitForIdle()
        assertArrayEquals(rec.file.readBytes(), out.toByteArray())
        assertEquals("Recording exported", ShadowToast.getTextOfLatestToast())

        compose.onAllNodes(hasText("Share"))[rows.indexOf(rec.file.name)].performClick()
        // Takes started activities from the application until a chooser appears, skipping any
        // earlier ones; the sequence ends at null, so no chooser makes first throw.
        val chooser = generateSequence { shadowOf(compose.activity.application).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.callenia.tingwoaiting.fileprovider/music/${rec.file.name}", uri.toString())
        // The share URI goes through the app's FileProvider under its music path, and reading it
        // back must give the file byte for byte.
        assertArrayEquals(rec.file.readBytes(), compose.activity.contentResolver.openInputStream(uri)!!.readBytes())
    }
}
