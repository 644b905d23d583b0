package com.callenia.tingwoaiting.store

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.callenia.tingwoaiting.model.DEFAULT_ZH
import com.callenia.tingwoaiting.model.Station
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationStoreTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun st(id: Int, name: String) = Station(id, name, "sub$id", "B", 0xFF112233, "http://h/$id")

    @Test
    fun seedSaveClear() {
        // justSeeded lives in the object, which outlives one test: start from false.
        StationStore::class.java.getDeclaredField("justSeeded").apply { isAccessible = true }.setBoolean(null, false)
        StationStore.init(app)
        assertTrue(StationStore.justSeeded)
        val seeded = StationStore.all()
        assertEquals(DEFAULT_ZH.map { it.name }, seeded.map { it.name })
        assertEquals((0 until 12).toList(), seeded.map { it.id })

        // save: same id replaces in place, an unknown id is appended
        StationStore.save(seeded[3].copy(name = "X"))
        StationStore.save(st(99, "new"))
        val saved = StationStore.all()
        assertEquals(13, saved.size)
        assertEquals("X", saved[3].name)
        assertEquals(99, saved.last().id)

        // clearSlot keeps id + colour, empties the rest, marks custom
        StationStore.clearSlot(2)
        val c = StationStore.all()[2]
        assertEquals(Station(2, "", "", "", seeded[2].colorHex, "", isCustom = true), c)
    }

    @Test
    fun old24SlotListFoldsToMiddleScreenOnce() {
        val arr = JSONArray()
        for (i in 0 until 24) arr.put(JSONObject().put("id", i).put("name", "s$i").put("url", "http://h/$i"))
        app.getSharedPreferences("radio_station_slots_v1", Context.MODE_PRIVATE)
            .edit().putString("slots", arr.toString()).commit()
        StationStore.init(app)
        assertEquals((12 until 24).map { "s$it" }, StationStore.all().map { it.name })

        // schema 4 is stored now: a later start does not fold again
        StationStore.overwrite((0 until 24).map { st(it, "t$it") })
        StationStore.init(app)
        assertEquals(24, StationStore.all().size)
    }

    @Test
    fun receivedLayoutsCappedAndDeduplicated() {
        StationStore.init(app)
        fun layout(tag: String) = listOf(st(0, "n$tag"), st(1, "m$tag"))
        for (i in 1..6) StationStore.addReceivedLayout("L$i", layout("$i"))
        assertEquals(listOf("L6", "L5", "L4", "L3", "L2"), StationStore.receivedLayouts().map { it.name })

        // same name (after trim) replaces the old entry and goes first
        StationStore.addReceivedLayout(" L3 ", layout("x"))
        // same stations under another name replace the old entry too
        StationStore.addReceivedLayout("Other", layout("5"))
        val got = StationStore.receivedLayouts()
        assertEquals(listOf("Other", "L3", "L6", "L4", "L2"), got.map { it.name })
        assertEquals(layout("x").map { it.name }, got[1].stations.map { it.name })
        assertFalse(got.any { it.name == "L5" })
    }
}
