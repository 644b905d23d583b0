package com.callenia.tingwoaiting.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class MusicSpectrumTest {
    @Test
    fun fftPutsToneIntoItsBin() {
        val n = 64
        val re = FloatArray(n) { cos(2 * PI * 5 * it / n).toFloat() }
        val im = FloatArray(n)
        Radix2Fft(n).transform(re, im)
        for (k in 0 until n) {
            val want = if (k == 5 || k == n - 5) n / 2f else 0f
            assertEquals("bin $k", want, hypot(re[k], im[k]), 1e-3f)
        }
    }

    @Test
    fun pureToneLightsItsBand() {
        val rate = 44100
        val f = 1000.0
        MusicSpectrum.reset()
        val tone = FloatArray(8192) { (0.5 * sin(2 * PI * f * it / rate)).toFloat() }
        MusicSpectrum.feed(tone, rate)
        val bands = FloatArray(MusicSpectrum.BAND_COUNT)
        assertTrue(MusicSpectrum.poll(bands))
        // log-spaced bands from 80 Hz to 13000 Hz
        val expected = (MusicSpectrum.BAND_COUNT * ln(f / 80) / ln(13000.0 / 80)).toInt()
        assertEquals(expected, bands.indices.maxByOrNull { bands[it] })
        assertTrue(bands[expected] > 0.5f)
        assertTrue(bands[0] < 0.05f && bands[MusicSpectrum.BAND_COUNT - 1] < 0.05f)
    }
}
