package com.callenia.tingwoaiting.ui

import android.content.Context
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.callenia.tingwoaiting.model.Station

// Checks the editor's stream URL: only http/https is accepted, then the validator reports back.
private fun stationEditorTest(
    zh: Boolean,
    context: Context,
    url: MutableState<String>,
    result: MutableState<EditorResult>,
    message: MutableState<String>,
) {
    val target = url.value.trim()
    if (!target.startsWith("http://") && !target.startsWith("https://")) {
        result.value = EditorResult.Fail
        message.value = if (zh) "\u4ec5\u652f\u6301 http/https \u76f4\u64ad\u5730\u5740"
        else "Only http/https stream URLs are supported"
        return
    }
    // Checking is shown and the old message is cleared before the validator's callback arrives.
    result.value = EditorResult.Checking
    message.value = ""
    UrlValidator.validate(context, target, zh) { ok, detail ->
        result.value = if (ok) EditorResult.Ok else EditorResult.Fail
        message.value = detail ?: if (zh) "\u4e0d\u53ef\u7528" else "Unavailable"
    }
}

// Editing the URL drops any earlier check result.
private fun onStationUrlChange(url: MutableState<String>, result: MutableState<EditorResult>, value: String) {
    url.value = value
    if (result.value != EditorResult.Idle) {
        result.value = EditorResult.Idle
    }
}

private fun saveStation(
    onSave: (String, String, String) -> Unit,
    iconCat: MutableState<String>,
    name: MutableState<String>,
    url: MutableState<String>,
) {
    // All three fields are trimmed, so surrounding whitespace never reaches the saved station.
    onSave(iconCat.value.trim(), name.value.trim(), url.value.trim())
}

@Composable
private fun s.y_2.StationGrid(
    model: RadioViewModel,
    onStationClick: (Station) -> Unit,
    current: Station?,
    onStationLongClick: (Station) -> Unit,
    onMove: (Station, Int, Int) -> Unit,
    editing: Boolean,
    rows: Int = 3,
    compact: Boolean = false,
) {
    val jiggle = rememberJiggle(editing)
    val stations = model.stations
    val icons = remember(stations) {
        // Name and URL together form the key, so two stations sharing a name but not a URL get
        // separate icon entries.
        val keys = stations.map { station -> station.name + "|" + station.url }
        val categories = stations.map { station ->
            val iconCat = station.iconCat.takeUnless { it.isBlank() }
            // A stored category that matches no entry's icon prefix falls back to the built-in
            // pick, as a blank one does.
            if (iconCat != null) {
                RadioCategory.entries.firstOrNull { it.iconPrefix == iconCat }
                    ?: pickBuiltinIcon(station.name, station.url).first
            } else {
                pickBuiltinIcon(station.name, station.url).first
            }
        }
        RadioIcons.assign(keys, categories)
    }
    val gap = 10f
    // Roughly twelve cells spread over the given number of rows, at least one column.
    val columns = ((rows + 11) / rows).coerceAtLeast(1)
    val dragOffset = remember { mutableStateOf(J0.h_2(0L)) }
    val haptic = p0.l0.j.current
    // Stays -1 when nothing is current or the current station is no longer in the list.
    val selectedIndex = if (current != null) stations.indexOfFirst { it.id == current.id } else -1
    s.c_2.a(s.y_2.a(this, c_2.d(Modifier, 1.0f))) {
        StationGridContent(
            columns, gap, rows, compact, dragOffset, stations, model, selectedIndex, icons, current,
            onStationClick, jiggle, editing, haptic, onStationLongClick, onMove,
        )
    }
}
