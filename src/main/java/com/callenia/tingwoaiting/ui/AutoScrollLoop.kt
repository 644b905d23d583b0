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
    // iter caps the loop at 1800 frames, about 30 seconds at 60 fps.
    val spd = 12f; var done = false; var lastFt = 0L; var stillN = 0; var iter = 0
    while (!userTouched.value && !done && iter < 1800) {
        val ft = withFrameNanos { it }
        // The first frame has no previous timestamp, so one 60 fps frame (0.016666668 s) is
        // assumed.
        val frameScale = (if (lastFt == 0L) 0.016666668f else ((ft - lastFt) / 1e9).toFloat()).coerceIn(0.004f, 0.05f) * 60f
        if (listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0) {
            // At the top: wait a few frames for live content to settle before stopping
            if (!liveBusy.value && ++stillN > 30) break
        } else {
            // Leaving the top restarts the settle count.
            stillN = 0
            // The step grows with the estimated distance from the top and is scaled by frame time.
            val step = ((listState.firstVisibleItemIndex * avgRowHeight(listState, fallbackRowH) + listState.firstVisibleItemScrollOffset) * spd * frameScale).coerceIn(1f, pxPerDp * 2340f * frameScale)
            listState.scroll(MutatePriority.Default) { scrollStepLambda(step) }
        }
        // A drag seen in this frame ends the loop after the frame.
        lastFt = ft; done = isUserDragging.value; iter++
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
