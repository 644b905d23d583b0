package com.callenia.tingwoaiting.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/**
 * Endless marquee scroll: [passes] linear slides of [x] from 0 to -[cyclePx], then a pause.
 * Snaps [x] back to 0 when there is nothing to scroll.
 */
internal suspend fun marqueeScrollLoop(
    scroll: Boolean,
    pxPerMs: Float,
    x: Animatable<Float, AnimationVector1D>,
    cyclePx: Float,
    passes: Int,
    pauseMillis: Int,
) {
    // Without scrolling, or with a non-positive speed, the text is snapped back to its start and
    // the loop ends instead of spinning.
    if (!scroll || pxPerMs <= 0f) {
        x.snapTo(0f)
        return
    }
    // Pass time is distance over speed: 300 px at 0.06 px/ms gives 5000 ms. It is at least 1 ms.
    val durMs = (cyclePx / pxPerMs).toInt().coerceAtLeast(1)
    val totalPass = passes.coerceAtLeast(1)
    while (true) {
        repeat(totalPass) {
            // Restarting each pass at 0 keeps every pass the same full length.
            x.snapTo(0f)
            x.animateTo(-cyclePx, tween(durMs, easing = LinearEasing))
        }
        delay(pauseMillis.toLong())
    }
}
