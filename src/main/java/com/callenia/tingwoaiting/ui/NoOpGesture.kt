/*
 * Installs a tap detector whose handler ignores the tap position and does nothing.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

private fun noOp(o: Offset) {}
internal suspend fun PointerInputScope.noOpGesture() { detectTapGestures(onTap = ::noOp) }
