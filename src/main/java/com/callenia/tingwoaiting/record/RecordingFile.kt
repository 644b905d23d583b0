package com.callenia.tingwoaiting.record

import java.io.File

/**
 * 一段已录好的录音（磁盘上的文件 + meta）。
 */
data class RecordingFile(
    val file: File,
    val name: String,
    val sizeBytes: Long,
    val createdAt: Long,
    /** 时长，毫秒 */
    val durationMillis: Long,
)
