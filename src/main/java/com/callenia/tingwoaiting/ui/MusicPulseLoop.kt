package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.callenia.tingwoaiting.audio.MusicSpectrum

/**
 * Each frame eases the bar levels toward [MusicSpectrum] (or an idle motion while it is stale),
 * or toward synthetic levels when [demo] is true, and publishes them to [shared].
 */
internal suspend fun musicPulseLoop(bars: Int, demo: Boolean, target: FloatArray, shared: MutableState<FloatArray>) {
    var smooth = FloatArray(bars) { 0f }
    var vt = 0.0
    var now = withFrameNanos { it }
    while (true) {
        val mic: Boolean
        if (demo) {
            // Demo time advances a fixed 1/60 s per frame, whatever the real frame rate.
            for (i in 0 until bars) target[i] = demoTone(vt, i, bars)
            vt += 1.0 / 60.0
            mic = false
        } else {
            MusicSpectrum.poll(target)
            mic = MusicSpectrum.isStale()
        }
        // Frame time in seconds drives the idle motion.
        val t = now / 1_000_000_000.0
        val draw = FloatArray(bars) { i ->
            val tar = if (mic) idleLevel(t, i) else target[i]
            val cur = smooth[i]
            // A rising level closes 65% of the gap per frame and a falling one 14%. From 0 toward
            // 1, a bar reaches 0.65 in one frame.
            val base = if (tar > cur) 0.65f else 0.14f
            cur + (tar - cur) * base
        }
        // A fresh array each frame gives the state a new reference to publish.
        shared.value = draw
        smooth = draw
        now = withFrameNanos { it }
    }
}
