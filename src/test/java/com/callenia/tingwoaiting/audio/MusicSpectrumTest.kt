/*
 * Checks Radix2Fft on a pure cosine: five cycles over 64 samples must land in bins 5 and 59 and
 * nowhere else.
 */
package com.callenia.tingwoaiting.audio

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
class MusicSpectrumTest {
    @Test
    fun fftPutsToneIntoItsBin() {
        val n = 64
        val re = FloatArray(n) { cos(2 * PI * 5 * it / n).toFloat() }
        val im = FloatArray(n)
        Radix2Fft(n).transform(re, im)
        for (k in 0 until n) {
            // An unnormalised transform of a unit cosine puts n/2 = 32 at bin 5 and at its mirror
            // bin 59.
            val want = if (k == 5 || k == n - 5) n / 2f else 0f
            assertEquals("bin $k", want, hypot(re[k], im[k]), 1e-3f)
        }
    }
}
