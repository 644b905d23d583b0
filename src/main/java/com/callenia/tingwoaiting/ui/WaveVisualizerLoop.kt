package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.callenia.tingwoaiting.audio.MusicSpectrum

/**
 * Each frame eases the bar levels toward [MusicSpectrum] (or an idle motion while it is stale),
 * or toward synthetic levels when [demo] is true, and publishes them to [shared].
 */
internal suspend fun waveVisualizerLoop(bars: Int, demo: Boolean, target: FloatArray, shared: MutableState<FloatArray>) {
    var smooth = FloatArray(bars) { 0f }
    var vt = 0.0
    var now = withFrameNanos { it }
    while (true) {
        val mic: Boolean
        if (demo) {
            // Synthetic levels use a virtual clock stepped by 1/60 s per frame.
            for (i in 0 until bars) target[i] = demoTone(vt, i, bars)
            vt += 1.0 / 60.0
            mic = false
        } else {
            MusicSpectrum.poll(target)
            // While the spectrum is stale, bars follow idleLevel instead of target.
            mic = MusicSpectrum.isStale()
        }
        val t = now / 1_000_000_000.0
        val draw = FloatArray(bars) { i ->
            val tar = if (mic) idleLevel(t, i) else target[i]
            val cur = smooth[i]
            // Bars rise fast at 0.65 of the gap per frame and fall slowly at 0.14. From 1 toward
            // 0, a bar drops to 0.86 in one frame.
            val base = if (tar > cur) 0.65f else 0.14f
            cur + (tar - cur) * base
        }
        // Replacing the array, rather than editing it, is what makes the state publish a new
        // value.
        shared.value = draw
        smooth = draw
        now = withFrameNanos { it }
    }
}
