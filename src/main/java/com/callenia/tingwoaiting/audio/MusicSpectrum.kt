/*
 * Turns a stream of mono PCM samples into 30 smoothed band levels between 0 and 1 for display.
 * feed fills a 2048-sample window and runs analyze each time the window is full. It then keeps the
 * newest 1024 samples, so successive frames overlap by half. configureBands recomputes the bin
 * ranges whenever the sample rate changes. analyze writes targets and then increments revision,
 * and poll compares that with readRevision so each new frame is copied out once; isStale and reset
 * rely on lastFeedMs.
 */
package com.callenia.tingwoaiting.audio

import android.os.SystemClock
import java.util.Arrays
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Hann 窗 + 30 路对数分桶频谱。
 * feed(mono, rate)；窗 2048 点、hop 1024 点。
 */
object MusicSpectrum {

    const val BAND_COUNT = 30
    private const val FFT_N = 2048
    private const val HOP = 1024
    private const val DB_FLOOR = -70f
    private const val DB_CEIL = -12f
    private const val CONTRAST = 1.4f

    // 起播冲一下、停了缓缓散。
    private const val ATTACK = 0.62f
    private const val RELEASE = 0.11f

    /** feed 停止后超过此毫秒视为无信号。 */
    private const val STALE_MS = 420L

    private const val F_MIN = 80.0
    private const val F_MAX = 13000.0

    /** 倾斜补偿的参考频率。 */
    private const val TILT_REF_HZ = 700.0
    private const val TILT_DB_PER_DECADE = 8f  // 每高 10 倍频率补偿的 dB
    private const val TILT_DB_MAX = 20f

    /**
     * Latest smoothed level for each band; this is the buffer that poll copies out.
     */
    private val targets = FloatArray(BAND_COUNT)

    /** 每次分析后递增，供 poll 判断是否有新值。 */
    @Volatile private var revision = 0
    private var readRevision = 0

    private val window = FloatArray(FFT_N)
    private var filled = 0
    private var rate = 0

    /** 最后一次喂入数据的 SystemClock.elapsedRealtime() 值。0=尚未收到。 */
    @Volatile private var lastFeedMs: Long = 0L

    private val re = FloatArray(FFT_N)
    private val im = FloatArray(FFT_N)
    private val hann = FloatArray(FFT_N) { i ->
        (0.5 - 0.5 * cos(2.0 * PI * i / (FFT_N - 1))).toFloat()
    }
    private val fft = Radix2Fft(FFT_N)

    /**
     * Inclusive FFT bin range for each band; stays at 1 until the first feed sets a rate.
     */
    private var bandLo = IntArray(BAND_COUNT) { 1 }
    private var bandHi = IntArray(BAND_COUNT) { 1 }
    private var bandTiltDb = FloatArray(BAND_COUNT) { 0f }
    private var smoothed = FloatArray(BAND_COUNT)

    /** 上端 = min(F_MAX, Nyquist×0.92)，下端 = F_MIN，其间按对数等分。 */
    private fun configureBands() {
        // At 44100 Hz, fMax is 13000 because 22050×0.92 ≈ 20286, and binsPerHz ≈ 0.0464; band 0
        // then spans 80 to about 95 Hz, which gives bins 3..4.
        val r = rate.toDouble()
        val fMax = minOf(F_MAX, (r / 2.0) * 0.92)
        val binsPerHz = FFT_N / r
        var prevHi = 1
        for (i in 0 until BAND_COUNT) {
            val aHz = F_MIN * (fMax / F_MIN).pow(i.toDouble() / BAND_COUNT)
            val bHz = F_MIN * (fMax / F_MIN).pow((i + 1).toDouble() / BAND_COUNT)
            var lo = (aHz * binsPerHz).toInt()
            var hi = (bHz * binsPerHz).toInt()
            if (hi <= lo) hi = lo + 1
            // Starting at the previous hi keeps the bands rising with no gaps between them;
            // because the loops include hi, a boundary bin can count in two neighbouring bands.
            lo = maxOf(lo, prevHi)
            hi = maxOf(hi, lo + 1)
            prevHi = hi
            bandLo[i] = lo.coerceIn(1, FFT_N / 2 - 1)
            bandHi[i] = hi.coerceIn(bandLo[i] + 1, FFT_N / 2 - 1)
            // 按带中心频率相对参考频率的十倍频程数，给高频加正偏置
            val mid = (aHz + bHz) / 2.0
            // Example: band 0's centre near 87 Hz gives about -7 dB, which is clamped to 0; the
            // top band, centred near 12 kHz, gets about +9.9 dB.
            bandTiltDb[i] = (log10(mid / TILT_REF_HZ).toFloat() * TILT_DB_PER_DECADE)
                .coerceIn(0f, TILT_DB_MAX)
        }
    }

    /**
     * [mono] 已 downmix 的单声道 PCM。
     */
    fun feed(mono: FloatArray, rate: Int) {
        if (mono.isEmpty() || rate <= 0) return
        // A new rate reconfigures the bands, but samples already in the window are kept.
        if (rate != this.rate) {
            this.rate = rate
            configureBands()
        }
        var i = 0
        while (i < mono.size) {
            // Only as much is copied as fits before the window is full, so one call can trigger
            // several analyses: 4096 samples fed from empty are analysed at 2048, 3072 and 4096.
            val n = minOf(FFT_N - filled, mono.size - i)
            System.arraycopy(mono, i, window, filled, n)
            filled += n
            i += n
            if (filled == FFT_N) {
                analyze()
                // Shifting the newest half to the front means the next analysis needs only HOP
                // fresh samples.
                System.arraycopy(window, HOP, window, 0, FFT_N - HOP)
                filled = FFT_N - HOP
            }
        }
        lastFeedMs = SystemClock.elapsedRealtime()
    }

    /**
     * Runs only on a full window; re and im are scratch buffers that every call overwrites.
     */
    private fun analyze() {
        for (k in 0 until FFT_N) {
            re[k] = window[k] * hann[k]
            im[k] = 0f
        }
        fft.transform(re, im)
        for (b in 0 until BAND_COUNT) {
            var p = 0f
            var k = bandLo[b]
            while (k <= bandHi[b]) {
                val m = re[k] * re[k] + im[k] * im[k]
                // The band level is the peak bin power, not the sum over the band.
                if (m > p) p = m
                k++
            }
            // 带内最大能量开方 → dB，加倾斜补偿后映射到 0..1，再做对比度曲线
            val amp = sqrt(p) / (FFT_N / 4f)
            val db = 20f * log10(1e-9f + amp) + bandTiltDb[b]
            // Example: -41 dB maps to 0.5, and the 1.4 power lowers that to about 0.38.
            val dispLinear = ((db - DB_FLOOR) / (DB_CEIL - DB_FLOOR)).coerceIn(0f, 1f)
            val t = dispLinear.pow(CONTRAST)
            val s = smoothed[b]
            // Rising from 0 to 1 reaches 0.62 in one frame; falling from 1 to 0 only drops to
            // 0.89.
            smoothed[b] = if (t > s) s + ATTACK * (t - s) else s + RELEASE * (t - s)
            targets[b] = smoothed[b]
        }
        // Writing targets before incrementing the volatile revision lets poll on another thread
        // see the new values once it sees the new revision.
        revision++
    }

    /** 取最新一帧写入复用的 [dst]，无新值时返回 false；超出 BAND_COUNT 的部分不写。 */
    fun poll(dst: FloatArray): Boolean {
        val rev = revision
        // Each revision is reported once; later calls return false until analyze or reset
        // increments it.
        if (rev == readRevision) return false
        readRevision = rev
        val n = minOf(dst.size, BAND_COUNT)
        System.arraycopy(targets, 0, dst, 0, n)
        return true
    }

    /** 上次 feed 距现在是否超 [STALE_MS] 毫秒。 */
    fun isStale(): Boolean {
        // While lastFeedMs is 0, this is true once uptime passes 420 ms, so having had no feed
        // counts as stale.
        return SystemClock.elapsedRealtime() - lastFeedMs > STALE_MS
    }

    fun reset() {
        filled = 0
        Arrays.fill(smoothed, 0f)
        Arrays.fill(targets, 0f)
        lastFeedMs = 0L
        // Incrementing revision makes the next poll return the zeroed levels.
        revision++
    }
}
