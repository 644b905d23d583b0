/*
 * Copies a station's stream URL to the clipboard on a long press and confirms it with a short
 * toast.
 */
package com.callenia.tingwoaiting.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The clip carries the station name as its label, and zh picks a Chinese or English toast.
 */
private fun copyStreamUrl(context: Context, candidate: RadioCandidate, zh: Boolean, offset: Offset) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(candidate.name, candidate.url))
    Toast.makeText(context, if (zh) "已复制电台地址" else "Stream URL copied", Toast.LENGTH_SHORT).show()
}

// A long press copies the station's stream URL to the clipboard.
internal suspend fun PointerInputScope.copyStreamUrlGesture(context: Context, candidate: RadioCandidate, zh: Boolean) {
    // Only long presses act here, and detectTapGestures keeps waiting for gestures until it is
    // cancelled.
    detectTapGestures(onLongPress = { copyStreamUrl(context, candidate, zh, it) })
}
