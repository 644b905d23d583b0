package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

// Scrolls the list back to the top frame by frame until it arrives, the user interferes or the frame budget runs out.
internal suspend fun autoScrollLoop(
    listState: LazyListState,
    liveBusy: MutableState<Boolean>,
    fallbackRowH: Float,
    pxPerDp: Float,
    isUserDragging: MutableState<Boolean>,
    autoScrolling: MutableState<Boolean>,
    userTouched: MutableState<Boolean>,
    hasAutoScrolled: MutableState<Boolean>
) {
    // Cleared first so that an early return on userTouched leaves autoScrolling false.
    autoScrolling.value = false
    if (userTouched.value) return
    autoScrolling.value = true
    // frames caps the loop at 1800 frames, about 30 seconds at 60 fps.
    val speed = 12f; var done = false; var lastFrameNanos = 0L; var settledFrames = 0; var frames = 0
    while (!userTouched.value && !done && frames < 1800) {
        val frameNanos = withFrameNanos { it }
        // The first frame has no previous timestamp, so one 60 fps frame (0.016666668 s) is
        // assumed.
        val frameScale = (if (lastFrameNanos == 0L) 0.016666668f else ((frameNanos - lastFrameNanos) / 1e9).toFloat()).coerceIn(0.004f, 0.05f) * 60f
        if (listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0) {
            // At the top: wait a few frames for live content to settle before stopping
            if (!liveBusy.value && ++settledFrames > 30) break
        } else {
            // Leaving the top restarts the settle count.
            settledFrames = 0
            // The step grows with the estimated distance from the top and is scaled by frame time.
            val step = ((listState.firstVisibleItemIndex * avgRowHeight(listState, fallbackRowH) + listState.firstVisibleItemScrollOffset) * speed * frameScale).coerceIn(1f, pxPerDp * 2340f * frameScale)
            listState.scroll(MutatePriority.Default) { scrollTowardStart(step) }
        }
        // A drag seen in this frame ends the loop after the frame.
        lastFrameNanos = frameNanos; done = isUserDragging.value; frames++
    }
    if (done) userTouched.value = true
    // A final snap to item 0 settles any leftover offset; failures are ignored.
    if (!userTouched.value) runCatching { listState.scrollToItem(0) }
    autoScrolling.value = false; hasAutoScrolled.value = true
}

// Average height in px of the rows laid out now, item spacing included; fallbackRowH while none is.
internal fun avgRowHeight(listState: LazyListState, fallbackRowH: Float): Float {
    val info = listState.layoutInfo
    val rows = info.visibleItemsInfo
    if (rows.isEmpty()) return fallbackRowH
    return rows.sumOf { it.size }.toFloat() / rows.size + info.mainAxisItemSpacing
}
