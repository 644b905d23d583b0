package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap

/** Small favicon icon for a station, or null when there is no favicon at all
 *  (the caller then falls back to its own icon).
 */
@Composable
fun rememberStationMiniIconOrNull(name: String, favicon: String): ImageBitmap? {
    // A blank favicon returns null before any shared lookup, so the caller draws its own icon.
    if (favicon.isBlank()) return null
    return rememberStationIconShared(favicon, name)
}
