/*
 * Checks RecordingStore's naming and listing without any UI. A label is cleaned into a file name
 * ending in a timestamp, file names are turned back into display names, and listing keeps audio
 * files only, newest first.
 */
package com.callenia.tingwoaiting.record

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.callenia.tingwoaiting.store.LanguageStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingStoreTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every new name ends in eight date digits, an underscore, six time digits and .m4a.
     */
    private val stamp = "\\d{8}_\\d{6}\\.m4a"

    @Test
    fun fileNamesAndDisplayNames() {
        val labelled = RecordingStore.newFileName(" _a/b:c*?\"<>|d_ ")
        // Each of / : * ? " < > | becomes an underscore and the padding around the label does not
        // survive, giving a_b_c______d before the stamp.
        assertTrue(labelled, labelled.matches(Regex("a_b_c______d_$stamp")))
        assertTrue(RecordingStore.newFileName(null).matches(Regex("radio_$stamp")))
        // A label that is blank once cleaned falls back to "radio", the same as null.
        assertTrue(RecordingStore.newFileName(" / ").matches(Regex("radio_$stamp")))
        val long = RecordingStore.newFileName("x".repeat(60))
        // Cutting off the two timestamp parts leaves the label, which must be shortened to
        // MAX_LABEL_CHARS.
        assertEquals(RecordingStore.MAX_LABEL_CHARS, long.substringBeforeLast("_").substringBeforeLast("_").length)

        assertEquals("My_Radio  2024-01-02  03:04:05", RecordingStore.displayName(File("My_Radio_20240102_030405.m4a")))
        // The default "radio" prefix is dropped and the raw date and time digits are kept,
        // separated by one space.
        assertEquals("20240102 030405", RecordingStore.displayName(File("radio_20240102_030405.m4a")))
    }

    @Test
    fun listFeedsTheTwentyLimit() {
        LanguageStore.init(app)
        val dir = RecordingStore.dir(app)
        for (i in 0 until RecordingStore.MAX_RECORDINGS) {
            // Even indices are m4a and odd ones are wav, each modified later than the one before,
            // so r19 is the newest.
            File(dir, "r$i.${if (i % 2 == 0) "m4a" else "wav"}").apply { writeBytes(ByteArray(44)); setLastModified(1_000_000L * (i + 1)) }
        }
        File(dir, "notes.txt").writeText("x")
        val list = RecordingStore.list(app)
        // That is 20, MAX_RECORDINGS, with notes.txt left out.
        assertEquals(20, list.size)
        assertEquals("r19", list.first().file.nameWithoutExtension) // newest first
    }
}
