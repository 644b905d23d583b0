/*
 * Records the PCM that PcmTeeProcessor forwards into an AAC .m4a file. The playback thread only
 * stores the format and offers chunks into a bounded queue. start snapshots that format, marks the
 * session active and posts encodeLoop onto a new HandlerThread. encodeLoop feeds chunks to
 * MediaCodec through feed and moves encoded output into MediaMuxer through drain. After stop, it
 * empties the queue, sends end-of-stream, releases everything and reports the result through
 * RecorderState.
 */
package com.callenia.tingwoaiting.record

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * 录音引擎。
 *
 * - [onFormat] / [onPcm] 被 PcmTeeProcessor 在播放线程里调用（只往队列里 offer，
 *   绝不阻塞、绝不碰编码器）。
 * - [start] 起一个独立线程：用 MediaCodec 编码成 AAC（.m4a），用 MediaMuxer 封装到文件，
 *   直到 [stop]。
 *
 * 编码/封装这类重活、I/O 全放在这个独立线程。
 */
object RecorderEngine {
    // 能不能开始录音：需要已知音频格式（开始播放后才有）
    @Volatile private var sampleRate = 0
    /**
     * onFormat writes these on the playback thread and start reads them on the caller's thread,
     * hence volatile; zero means no format has been reported yet.
     */
    @Volatile private var channelCount = 0

    fun onFormat(sampleRate: Int, channelCount: Int) {
        this.sampleRate = sampleRate
        this.channelCount = channelCount
    }

    fun canRecord(): Boolean = sampleRate > 0 && channelCount > 0

    @Volatile private var active = false
    @Volatile private var stopRequested = false

    /** 正在录音中 */
    fun isRecording() = active
    /** 默认 96kbps：人声录音绰绰有余，文件也够小（1 分钟 ≈ 720KB） */
    private const val BIT_RATE = 96_000
    /** 生产者-消费者队列容量（满了就丢新的，宁丢勿阻塞） */
    private const val QUEUE_CAPACITY = 48

    private val queue = ArrayBlockingQueue<ByteBuffer>(QUEUE_CAPACITY)
    @Volatile private var worker: HandlerThread? = null
    @Volatile var lastWasEmpty = false
        private set

    /** PcmTeeProcessor.queueInput 调用：录音中的数据放进队列（满则丢最新一包）。
     *  这里必须极轻量——真正的编码丢到编码线程干。 */
    fun onPcm(buffer: ByteBuffer) {
        // Once stop clears active, new chunks are no longer queued, which lets the encoder thread
        // empty the queue and finish.
        if (!active) return
        queue.offer(buffer)
    }

    /**
     * 开始录音。返回目标文件；无法录音返回 null（还没播放过音频）。
     * 已在录音（或上一段还在收尾）则返回 null。
     */
    fun start(context: Context, sourceName: String? = null): File? {
        // worker stays non-null until encodeLoop has finished releasing, so a start right after
        // stop returns null until then.
        if (active || worker != null) return null
        if (!canRecord()) return null

        queue.clear()
        stopRequested = false
        lastWasEmpty = false
        // The format is snapshotted so that a later onFormat during recording does not change the
        // encoder's configuration.
        val sr = sampleRate
        val ch = channelCount

        val outDir = RecordingStore.dir(context)
        val outFile = File(outDir, RecordingStore.newFileName(sourceName))
        // active is set before the thread exists, so chunks that arrive in the meantime already
        // wait in the queue for the encoder.
        active = true
        RecorderState.markStarted(outFile)

        val ht = HandlerThread("ting-recorder").apply { start() }
        worker = ht
        Handler(ht.looper).post { encodeLoop(outFile, sr, ch) }
        return outFile
    }

    /** 停止录音。编码线程会把剩余数据刷干净、封装完收尾。 */
    fun stop() {
        if (!active) return
        active = false
        stopRequested = true
    }

    // ---------- 编码线程 ----------

    private fun encodeLoop(outFile: File, sampleRate: Int, channelCount: Int) {
        val bytesPerFrame = channelCount * 2 // PCM16
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        var muxerStarted = false
        var trackIndex = -1
        var totalQueuedBytes = 0L

        try {
            // 1) 配置 AAC 编码器
            val format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount,
            ).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024)
            }
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
            muxer = MediaMuxer(outFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

            val bufferInfo = MediaCodec.BufferInfo()
            var lastReport = 0L

            while (true) {
                // 取一批 PCM 喂给编码器（取不到且已请求停止时，下面会走“收尾”分支）
                val buf = queue.poll(200, TimeUnit.MILLISECONDS)
                if (buf != null) {
                    val size = buf.remaining()
                    if (size > 0) {
                        // The timestamp comes from the bytes queued before this chunk. At 44100 Hz
                        // stereo, 176400 bytes → 44100 frames → 1_000_000 µs. Dividing by
                        // bytesPerFrame first counts whole frames.
                        val ptsUs = totalQueuedBytes / bytesPerFrame * 1_000_000L / sampleRate
                        feed(encoder, buf, ptsUs)
                        totalQueuedBytes += size
                        // 约 0.4s 上报一次已录时长（给 UI 计时用，不是每帧）
                        val now = System.currentTimeMillis()
                        if (now - lastReport > 400L) {
                            // This is the same conversion in milliseconds after adding this chunk,
                            // e.g. 88200 bytes at 44100 Hz stereo → 22050 frames → 500 ms.
                            val elapsedMs = totalQueuedBytes / bytesPerFrame * 1000L / sampleRate
                            RecorderState.updateElapsed(elapsedMs)
                            lastReport = now
                        }
                    }
                }
                // 抽干编码器输出，写进封装器
                val result = drain(encoder, muxer, bufferInfo, trackIndex, muxerStarted)
                trackIndex = result.first
                muxerStarted = result.second

                // 收到停止信号且本次没取到数据 -> 退出主循环，去收尾（发 EOS、刷干净、封装完）
                if (stopRequested && buf == null) {
                    break
                }
            }

            // 2) 发 EOS，把编码器缓冲的剩余数据刷出来
            val eosPtsUs = totalQueuedBytes / bytesPerFrame * 1_000_000L / sampleRate
            // If no input buffer frees up within 100 ms, EOS is not queued, and the loop below
            // then ends on the first negative status or after 100 rounds.
            val inIndex = encoder.dequeueInputBuffer(100_000)
            if (inIndex >= 0) {
                encoder.queueInputBuffer(inIndex, 0, 0, eosPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            }

            // 3) 收尾：把剩余输出全部写完（最多 100 轮）
            var safety = 0
            while (safety++ < 100) {
                val outIndex = encoder.dequeueOutputBuffer(bufferInfo, 20_000)
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (!muxerStarted) {
                        trackIndex = muxer.addTrack(encoder.outputFormat)
                        muxer.start()
                        muxerStarted = true
                    }
                    continue
                }
                // Any other negative status, such as try-again after 20 ms, ends the flush.
                if (outIndex < 0) break
                val outBuf = encoder.getOutputBuffer(outIndex)
                if (muxerStarted && outBuf != null && bufferInfo.size > 0) {
                    muxer.writeSampleData(trackIndex, outBuf, bufferInfo)
                }
                encoder.releaseOutputBuffer(outIndex, false)
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
        } catch (e: Throwable) {
            // 录音出错不能让 app 崩：直接进入下面的收尾
        }

        // 4) 释放所有资源
        if (muxerStarted) {
            try { muxer?.stop() } catch (_: Throwable) {}
        }
        try { encoder?.stop() } catch (_: Throwable) {}
        try { encoder?.release() } catch (_: Throwable) {}
        try { muxer?.release() } catch (_: Throwable) {}

        // 0 字节/封装器没启动的录音不留；用 muxerStarted 判断是否真的写入了数据
        val produced = muxerStarted && totalQueuedBytes != 0L
        if (!produced) {
            try { outFile.delete() } catch (_: Throwable) {}
            lastWasEmpty = true
        }
        // Clearing active and worker here also ends sessions that failed without stop and lets the
        // next start proceed; quitSafely lets the thread end after this task returns.
        active = false
        val thread = worker
        worker = null
        if (thread != null) {
            try { thread.quitSafely() } catch (_: Throwable) {}
        }
        // 通知 UI 录音结束，带上最终文件
        RecorderState.markStopped(if (produced) outFile else null)
    }

    /** 把一包 PCM 交给编码器（最多等 10ms 拿一个空的输入缓冲） */
    private fun feed(codec: MediaCodec, pcm: ByteBuffer, ptsUs: Long) {
        val index = codec.dequeueInputBuffer(10_000L)
        if (index < 0) {
            // 编码器忙、没有空缓冲就丢这一包（录音时宁丢勿卡）
            return
        }
        // Without a buffer object, the index is handed back empty so the codec does not lose it,
        // and the chunk is dropped.
        val input = codec.getInputBuffer(index) ?: run {
            codec.queueInputBuffer(index, 0, 0, ptsUs, 0)
            return
        }
        input.clear()
        // A chunk larger than the free input space is cut to what fits; the duplicate with a
        // narrowed limit copies exactly toCopy bytes and leaves pcm's position alone.
        val toCopy = minOf(input.remaining(), pcm.remaining())
        val src = pcm.duplicate().apply { limit(position() + toCopy) }
        input.put(src)
        codec.queueInputBuffer(index, 0, toCopy, ptsUs, 0)
    }

    /** 抽干编码器当前可用的输出，写进封装器。返回（轨道号, 封装器是否已启动）。 */
    private fun drain(
        codec: MediaCodec,
        muxer: MediaMuxer,
        bufferInfo: MediaCodec.BufferInfo,
        trackIndex: Int,
        muxerStarted: Boolean,
    ): Pair<Int, Boolean> {
        var trackIdx = trackIndex
        var started = muxerStarted
        while (true) {
            // A zero timeout makes each pass non-blocking; it loops until the codec reports no
            // more output.
            val outIndex = codec.dequeueOutputBuffer(bufferInfo, 0L)
            when {
                outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    // 第一次拿到编码格式 -> 给封装器加轨道，并启动
                    if (!started) {
                        trackIdx = muxer.addTrack(codec.outputFormat)
                        muxer.start()
                        started = true
                    }
                }
                outIndex < 0 -> {
                    // 没有可用输出了
                    return Pair(trackIdx, started)
                }
                else -> {
                    val outBuf = codec.getOutputBuffer(outIndex)
                    // Output that arrives before the track is added is released without being
                    // written.
                    if (started && outBuf != null && bufferInfo.size > 0) {
                        muxer.writeSampleData(trackIdx, outBuf, bufferInfo)
                    }
                    codec.releaseOutputBuffer(outIndex, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        return Pair(trackIdx, started)
                    }
                }
            }
        }
    }
}
