/*
 * Computes an unscaled forward discrete Fourier transform of length n, in place, on separate real
 * and imaginary arrays. The constructor builds half-length tables of cos and sin of -2πk/n, plus a
 * bit-reversal index table. transform first reorders the input using that table, then runs
 * butterfly passes of size 2, 4, … up to n that read the twiddle tables.
 */
package com.callenia.tingwoaiting.audio

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** 基 2 FFT（Cooley–Tukey），n 须为 2 的幂，原地变换。 */
class Radix2Fft(private val n: Int) {
    private val cosT = FloatArray(n / 2)
    private val sinT = FloatArray(n / 2)
    private val rev = IntArray(n)

    init {
        for (k in 0 until n / 2) {
            val ang = -2.0 * PI * k / n
            cosT[k] = cos(ang).toFloat()
            sinT[k] = sin(ang).toFloat()
        }
        var bits = 0
        // bits is log2 of n; for n = 8 it is 3, and index 1 (001) maps to 4 (100) while 3 (011)
        // maps to 6 (110).
        while ((1 shl bits) < n) bits++
        for (i in 0 until n) {
            var x = i
            var r = 0
            for (b in 0 until bits) {
                if ((x and (1 shl b)) != 0) r = r or (1 shl (bits - 1 - b))
            }
            rev[i] = r
        }
    }

    fun transform(re: FloatArray, im: FloatArray) {
        for (i in 0 until n) {
            val j = rev[i]
            // Swapping only when j > i exchanges each pair once; swapping from both sides would
            // undo it.
            if (j > i) {
                var t = re[i]; re[i] = re[j]; re[j] = t
                t = im[i]; im[i] = im[j]; im[j] = t
            }
        }
        var size = 2
        while (size <= n) {
            val half = size / 2
            // The twiddle for position k in a block of the current size is entry k×n/size of the
            // full table, so k advances by step.
            val step = n / size
            for (i in 0 until n step size) {
                var k = 0
                for (j in i until i + half) {
                    val l = j + half
                    val tr = cosT[k] * re[l] - sinT[k] * im[l]
                    val ti = sinT[k] * re[l] + cosT[k] * im[l]
                    re[l] = re[j] - tr
                    im[l] = im[j] - ti
                    re[j] += tr
                    im[j] += ti
                    k += step
                }
            }
            size = size shl 1
        }
    }
}
