package com.callenia.tingwoaiting.layout

import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.emptySlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutBundleTest {
    private fun st(id: Int, name: String, url: String = "https://radio.example/$id", iconUrl: String = "") =
        Station(id, name, "sub", "B", 0xFF112233, url, iconUrl = iconUrl)

    private fun bundle(vararg stations: Station) = LayoutBundle.toJson("Grandma", stations.toList())

    /** Import takes http/https stations only, names up to 64 characters, at most 12; anything else refuses the whole file. */
    @Test fun parseRefusesWhatHelpSaysImportRefuses() {
        // Accepted: slots renumbered in order, padded with empty slots to 12; a non-http icon is dropped.
        val ok = LayoutBundle.parse(bundle(st(7, "A".repeat(64)), st(3, "B", "http://radio.example/b", iconUrl = "file:///sdcard/x.png")))!!
        assertEquals(12, ok.size)
        assertEquals(listOf(0, 1), ok.take(2).map { it.id })
        assertEquals(listOf("A".repeat(64), "B"), ok.take(2).map { it.name })
        assertEquals("", ok[1].iconUrl)
        assertEquals(emptySlot(2), ok[2])

        // Refused, each on its own.
        assertNull(LayoutBundle.parse("not json"))
        assertNull(LayoutBundle.parse("""{"name":"x"}"""))                  // not a layout file
        assertNull(LayoutBundle.parse(bundle(*Array(13) { st(it, "S$it") }))) // more than 12 stations
        assertNull(LayoutBundle.parse(bundle(st(0, "A".repeat(65)))))        // name too long
        for (url in listOf("file:///sdcard/a.mp3", "javascript:alert(1)", "content://x/y", "rtsp://radio.example/a", "")) {
            assertNull(url, LayoutBundle.parse(bundle(st(0, "Fine"), st(1, "Bad", url))))
        }
    }
}
