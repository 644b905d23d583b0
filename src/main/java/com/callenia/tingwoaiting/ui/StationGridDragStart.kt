/*
 * Runs the drag loop once per gesture, waiting for all pointers to lift before the next.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.stationGridDragStart(): Unit {
    awaitEachGesture { stationGridDragLoop() }
}
