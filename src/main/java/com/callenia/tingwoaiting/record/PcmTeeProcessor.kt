/*
 * Passes decoded 16-bit PCM down the Media3 audio chain unchanged, and copies each chunk to
 * RecorderEngine while recording and to SpectrumTap while it is active. configure must run first:
 * it rejects other encodings, reports the format to both consumers and makes the processor active.
 * Each queueInput copies the whole chunk into a reused output buffer that getOutput returns, while
 * flush and reset drop that buffer and discard spectrum fragments.
 */
package com.callenia.tingwoaiting.record

import com.callenia.tingwoaiting.audio.SpectrumTap

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessor.AudioFormat
import androidx.media3.common.audio.AudioProcessor.UnhandledAudioFormatException

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 一个**只观察、不修改**音频数据的 AudioProcessor（效果器）。
 *
 * Media3 像链条一样把解码 PCM 流从一个 AudioProcessor 传到下一个；这里把数据原样传下去。
 *
 * 作用：在数据原样向下传的同时，录音中时把**同一份数据**交给 [RecorderEngine]
 * 编码成 AAC 录音，频谱抓取开启时交给 [SpectrumTap]；两者都没开时不拷贝数据。
 *
 * AAC 编码放在独立的线程里（见 RecorderEngine）。
 */
class PcmTeeProcessor : AudioProcessor {
    private var inputFormat = AudioFormat.NOT_SET
    private var buffer: ByteBuffer = AudioProcessor.EMPTY_BUFFER
    private var active = false
    private var inputEnded = false
    private var writtenBytes = 0L

    @Throws(UnhandledAudioFormatException::class)
    override fun configure(inputAudioFormat: AudioFormat): AudioFormat {
        // Only 16-bit PCM is accepted because RecorderEngine sizes a frame as channelCount × 2
        // bytes; any other encoding throws before active is set here.
        if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) {
            throw UnhandledAudioFormatException(inputAudioFormat)
        }
        inputFormat = inputAudioFormat
        active = true
        inputEnded = false
        writtenBytes = 0L
        // 把音频配置报给录音引擎和频谱抓取器
        RecorderEngine.onFormat(inputAudioFormat.sampleRate, inputAudioFormat.channelCount)
        SpectrumTap.onFormat(inputAudioFormat.sampleRate, inputAudioFormat.channelCount)
        // 原样返回给下一个 AudioProcessor（我们不改数据，只是观察）
        return inputAudioFormat
    }

    override fun isActive(): Boolean = active

    /** flush 时（例如 seek）重置我们的缓冲和计数 */
    override fun flush() {
        buffer = AudioProcessor.EMPTY_BUFFER
        inputEnded = false
        writtenBytes = 0L
        // seek/暂停/切歌后，旧的频谱残片作废
        SpectrumTap.onFlush()
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        val size = inputBuffer.remaining()
        if (size <= 0) return

        // 1) 录音中或频谱开启时，拷贝一份数据分给它们（AAC 编码在另一个线程做重活）
        val recording = RecorderEngine.isRecording()
        val spectrumActive = SpectrumTap.isActive()
        if (recording || spectrumActive) {
            // ByteBuffer 要读不改它的 position，所以读一份出来
            val bytes = ByteArray(size)
            // Reading through a duplicate leaves inputBuffer's position untouched, so the put
            // further down still passes the whole chunk downstream.
            inputBuffer.duplicate().order(ByteOrder.nativeOrder()).get(bytes)

            // 给录音
            if (recording) {
                // The recorder gets a wrapper over the same copied array, so no second copy is
                // made here.
                val copy = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder())
                RecorderEngine.onPcm(copy)
            }

            // 给频谱条（两件事是分开判断的，互不影响）
            if (spectrumActive) SpectrumTap.feed(bytes, size)
        }

        // 2) 尽可能数据**原样**向下传：回写一份到 output
        writtenBytes += size
        // The output buffer is reused and only reallocated when a chunk exceeds its capacity, so
        // it grows to the largest chunk seen and never shrinks.
        if (buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
        }
        buffer.clear()
        buffer.put(inputBuffer)
        buffer.flip()
        inputBuffer.position(inputBuffer.limit())
    }

    override fun queueEndOfStream() {
        inputEnded = true
    }

    override fun getOutput(): ByteBuffer = buffer

    /**
     * Reports ended only after queueEndOfStream and once the last output chunk has been read out
     * completely.
     */
    override fun isEnded(): Boolean = inputEnded && buffer.remaining() == 0

    override fun reset() {
        active = false
        inputFormat = AudioFormat.NOT_SET
        buffer = AudioProcessor.EMPTY_BUFFER
        inputEnded = false
        writtenBytes = 0L
        // Unlike flush, reset also clears the format and deactivates the processor; RecorderEngine
        // keeps the last reported format, so canRecord stays true afterwards.
        SpectrumTap.onFlush()
    }

    /** 我们不改采样率，时长原样返回 */
    override fun getDurationAfterProcessorApplied(durationUs: Long): Long = durationUs
}
