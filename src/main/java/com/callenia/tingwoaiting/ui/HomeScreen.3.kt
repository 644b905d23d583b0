package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot
import java.net.URI

val LiveRed = Color(0xFFE74C3C)
val LiveGreen = Color(0xFF22C55E)
val LiveBlue = Color(0xFF87CEEB)

@Composable
private fun editorTextFieldColors(): C.i0_2 = C.n_2.c(
    ThemeTextColors.on,
    ThemeTextColors.on,
    ThemeTextColors.sub,
    LiveGreen,
    LiveBlue,
    ThemeTextColors.sub.copy(alpha = 0.35f),
    ThemeTextColors.sub,
    ThemeTextColors.faint,
)

private fun hostOf(url: String): String {
    val host = try {
        URI(url.trim()).host?.removePrefix("www.")
    } catch (_: Throwable) {
        null
    }
    // Unparsable URLs and missing or empty hosts fall back to a fixed label.
    return host?.takeIf { it.isNotEmpty() } ?: "网络电台"
}

private fun buildStation(original: Station, decoder: String, io: String, encoding: String): Station {
    val isReplacingSlot = isEmptySlot(original)
    // Without a given subtitle the stream's host name is shown instead.
    val newName = io.trim().takeIf { it.isNotEmpty() } ?: hostOf(encoding)
    return original.copy(
        displayName = decoder,
        name = newName,
        badge = if (isReplacingSlot) deriveBadge(decoder) else original.badge,
        url = encoding,
        iconUrl = original.iconUrl,
        isCustom = true,
    )
}

@Composable
fun rememberStationIconShared(url: String, stationName: String = ""): Y.z_2? {
    // Rejected icon fetches are remembered per URL and station name.
    val fetchKey = url + "\u0000" + stationName
    var bitmap by remember(url, stationName) { mutableStateOf(StationIconCache.get(url)) }
    var failed by remember(url, stationName) { mutableStateOf(StationIconCache.isRejected(fetchKey)) }
    val context = LocalContext.current
    LaunchedEffect(url, stationName) {
        StationIconCache.init(context.filesDir)
        // A cached bitmap or an earlier rejection skips the fetch, so a failing icon is not
        // retried for the same key.
        if (bitmap != null || failed) return@LaunchedEffect
        val loaded = StationIconCache.ensureIcon(url, stationName)
        if (loaded != null) bitmap = loaded else failed = true
    }
    // A failed load yields null even if a bitmap was set earlier.
    return bitmap.takeIf { !failed }
}

// Centre of a slot in the three-column station grid.
private fun slotCenterOf(slot: Int, cellW: Float, cellH: Float, width: Float, height: Float, shiftY: Float): Offset =
    Offset(
        x = width / 2f + (slot % 3) * cellW,
        y = height / 2f + ((slot / 3) * cellH + shiftY),
    )
