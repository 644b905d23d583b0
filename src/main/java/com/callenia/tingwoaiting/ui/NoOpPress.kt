/*
 * Registers a tap handler that does nothing, ignoring the offset of each tap.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

private fun noOpPress(o: Offset) {}

/**
 * Suspends handling taps until the pointer input coroutine is cancelled.
 */
internal suspend fun PointerInputScope.noOpPressGesture() {
    detectTapGestures(onTap = ::noOpPress)
}
