/*
 * Passes interleaved 16-bit PCM from the caller's thread to a daemon worker, which averages the
 * channels and feeds MusicSpectrum. feed only queues chunks while the worker is running. onFormat
 * records the rate and channel count and starts the worker if none exists. stop clears the queue,
 * interrupts the worker and resets MusicSpectrum. The queue holds at most 48 chunks and drops the
 * oldest one when full.
 */
package com.callenia.tingwoaiting.audio

import android.os.SystemClock
import com.callenia.tingwoaiting.log.DebugLog
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * 旁路 PCM 在独立线程做频谱分析；调用方只 [feed] 入队。
 */
object SpectrumTap {

    @Volatile private var running = false
    private var worker: Thread? = null
    private val queue = LinkedBlockingQueue<ByteArray>(MAX_QUEUE)
    @Volatile private var rate = 44100
    @Volatile private var channels = 2

    /** 空结果复用，避免分配。 */
    private val EMPTY = FloatArray(0)

    /** 队列上限，满时丢弃最旧的一块。 */
    private const val MAX_QUEUE = 48

    /**
     * 喂入交织 16-bit PCM，只入队。
     * FFT 在独立线程。
     */
    fun feed(bytes: ByteArray, size: Int) {
        if (!running || size <= 0) return
        // 队列满时丢弃最旧的一块再入队
        if (!queue.offer(bytes)) {
            queue.poll()
            queue.offer(bytes)
        }
    }

    /** 工作线程是否在运行。 */
    fun isActive(): Boolean = running

    /** 清空待处理的 PCM。 */
    fun onFlush() {
        queue.clear()
    }

    @Synchronized
    fun onFormat(rate: Int, channelCount: Int) {
        if (rate > 0) this.rate = rate
        channels = channelCount.coerceAtLeast(1)
        ensureWorker()
    }

    @Synchronized
    private fun ensureWorker() {
        // Only one worker exists at a time; once stop clears it, the next onFormat starts a fresh
        // thread.
        if (worker != null) return
        running = true
        worker = Thread({ loop() }, "spectrum-tap").apply {
            isDaemon = true
            priority = Thread.NORM_PRIORITY - 1
            start()
        }
    }

    @Synchronized
    fun stop() {
        running = false
        queue.clear()
        worker?.interrupt()
        worker = null
        MusicSpectrum.reset()
    }

    /** 工作线程循环：空闲超过 3 秒清空残留队列。 */
    fun loop() {
        var idleSince = SystemClock.elapsedRealtime()
        while (running) {
            val pcm = try {
                // The timeout lets the loop recheck running at least twice a second, and an
                // interrupt during the wait returns from the loop.
                queue.poll(500, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                return
            }
            if (pcm == null) {
                if (SystemClock.elapsedRealtime() - idleSince > 3000) {
                    queue.clear()
                }
                continue
            }
            idleSince = SystemClock.elapsedRealtime()
            try {
                val mono = toMono(pcm)
                if (mono.isNotEmpty()) {
                    // rate is read for each chunk, so a change from onFormat applies to the next
                    // chunk analysed.
                    MusicSpectrum.feed(mono, rate)
                }
            } catch (e: Throwable) {
                // 单帧出错只记日志，不终止工作线程
                DebugLog.w("频谱", "取样帧异常已忽略：" + e.message)
            }
        }
    }

    /** 16-bit PCM → downmix float。 */
    private fun toMono(pcm: ByteArray): FloatArray {
        val ch = channels
        // Example: 4096 bytes of stereo give 1024 frames; trailing bytes of an incomplete frame
        // are ignored.
        val frames = pcm.size / 2 / ch
        if (frames <= 0) return EMPTY
        val bb = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val out = FloatArray(frames)
        // Dividing by 32768×ch averages the channels and scales them to about -1..1; for example,
        // both channels at 16384 give 0.5.
        val invScale = 1f / (32768f * ch)
        for (i in 0 until frames) {
            var sum = 0
            for (c in 0 until ch) sum += bb.get(i * ch + c).toInt()
            out[i] = sum * invScale
        }
        return out
    }
}
