/*
 * Follows one pointer gesture from its first down. It sums each event's movement of the first
 * pressed pointer and marks the gesture decided once the vertical total passes touch slop and is
 * at least the horizontal total. It returns when no pointer is pressed and never consumes events.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.`stationGridDragLoop`(): Unit {
    val touchSlop = viewConfiguration.touchSlop
    // A down already consumed by another handler still starts the loop.
    awaitFirstDown(requireUnconsumed = false)
    var totalX = 0f
    var totalY = 0f
    var decided = false
    do {
        val event = awaitPointerEvent()
        if (event.changes.none { it.pressed }) return
        val drag = event.changes.firstOrNull { it.pressed } ?: event.changes.first()
        val dx = drag.position.x - drag.previousPosition.x
        val dy = drag.position.y - drag.previousPosition.y
        if (!decided) {
            totalX = totalX + dx
            totalY = totalY + dy
            // 纵向累计位移超过 touchSlop 且不小于横向位移时判定为纵向拖动
            if (kotlin.math.abs(totalY) > touchSlop && kotlin.math.abs(totalY) >= kotlin.math.abs(totalX)) {
                decided = true
            }
        }
    } while (true)
}
