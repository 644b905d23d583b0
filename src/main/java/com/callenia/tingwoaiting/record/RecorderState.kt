/*
 * Holds the recording flag, elapsed time and last file as StateFlows that RecorderEngine updates
 * and the UI reads.
 */
package com.callenia.tingwoaiting.record

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import java.io.File

/**
 * 录音对外暴露的状态（给 UI 用）。
 *
 * 录音文件本身由 [RecordingStore] 管理；
 * 这里只维护“现在是不是在录”这个实时状态。
 */
object RecorderState {
    private val _recording = MutableStateFlow(false)
    val recording: StateFlow<Boolean> = _recording

    /** 已录制时长毫秒（录音中才刷新，开始和停止时归零） */
    private val _elapsedMillis = MutableStateFlow(0L)
    val elapsedMillis: StateFlow<Long> = _elapsedMillis

    /** 最近一次录音的文件（开始录音时即设为目标文件；无则 null） */
    private val _lastFile = MutableStateFlow<File?>(null)
    val lastFile: StateFlow<File?> = _lastFile

    /**
     * Called from start before the encoder thread runs, so lastFile points at the target before
     * any data is written.
     */
    fun markStarted(file: File) {
        _lastFile.value = file
        _elapsedMillis.value = 0L
        _recording.value = true
    }

    /**
     * A null file leaves lastFile as set by markStarted, and the elapsed time resets either way.
     */
    fun markStopped(file: File? = null) {
        _recording.value = false
        if (file != null) _lastFile.value = file
        _elapsedMillis.value = 0L
    }

    /** 由编码线程调用：更新已录时长（毫秒），UI 计时用 */
    fun updateElapsed(ms: Long) {
        _elapsedMillis.value = ms
    }
}
