/*
 * Manages the app's recording files: it names new recordings from an optional cleaned label plus a
 * timestamp, lists existing ones with a display label, size, modification time and duration, and
 * deletes, exports or shares single files. list calls dir, displayName and durationMillis for each
 * matching file. newFileName relies on clipLabel, and both exportToMusic and shareIntent take
 * their MIME type from mimeType. The object keeps no mutable state, so each call reads the
 * filesystem again.
 */
package com.callenia.tingwoaiting.record

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider

import com.callenia.tingwoaiting.store.EffectiveLang
import com.callenia.tingwoaiting.store.LanguageStore

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object RecordingStore {
    // App 内最多保留的录音条目数。
    const val MAX_RECORDINGS = 20

    // WAV 录音的音频参数：用于把文件大小换算成时长。
    const val SAMPLE_RATE = 44100
    const val CHANNELS = 2
    /**
     * Each frame is 2 channels × 2 bytes, so 4 bytes per frame, and durationMillis divides the PCM
     * byte count by this value.
     */
    private const val BYTES_PER_FRAME = CHANNELS * 2 // 16-bit PCM

    // WAV 标准 RIFF 头长度
    private const val WAV_HEADER_BYTES = 44L

    // 文件名中标签的最大长度，用字符（Char）计数。
    const val MAX_LABEL_CHARS = 48

    // 录音目录：优先 App 专属外部音乐目录，不可用时退回内部 filesDir。
    fun dir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            ?: context.filesDir
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    // 从文件名推导一个人类可读标签。带标签的录音文件名是 "<标签>_yyyyMMdd_HHmmss.m4a"（标签可含下划线，
    // 按末尾两段取时间）；无标签录音是 "radio_yyyyMMdd_HHmmss.m4a"。只用于展示。
    fun displayName(f: File): String {
        // For a name such as ".m4a" the part before the dot is empty, so the full name is used
        // instead.
        val base = f.name.substringBeforeLast('.').ifEmpty { f.name }
        val cleared = base.removePrefix("radio_")
        val parts = cleared.split('_')
        // 带标签：末尾两段是 yyyyMMdd_HHmmss → 标签 = 去掉末尾两段的剩余部分。
        if (parts.size >= 3) {
            // For "a_b_<8 digits>_<6 digits>", parts has four entries, the last two are the stamp,
            // and head becomes "a_b".
            val d = parts[parts.size - 2]; val t = parts[parts.size - 1]
            if (d.length == 8 && d.all { it.isDigit() } && t.length == 6 && t.all { it.isDigit() }) {
                val head = parts.take(parts.size - 2).joinToString("_")
                val datePart = "${d.substring(0, 4)}-${d.substring(4, 6)}-${d.substring(6, 8)}"
                val timePart = "${t.substring(0, 2)}:${t.substring(2, 4)}:${t.substring(4, 6)}"
                // Two spaces separate the label, the date and the time.
                return "$head  $datePart  $timePart"
            }
        }
        // 末尾一段是 8 位数字（yyyyMMdd）时原样返回
        val lastPart = cleared.substringAfterLast('_')
        // If cleared has no '_', substringAfterLast returns the whole string, so a bare 8-digit
        // name is returned unchanged.
        if (lastPart.length == 8 && lastPart.all { it.isDigit() }) return cleared
        // 其它：首个下划线换成空格作展示
        var i = cleared.indexOf("_")
        // Only the first underscore is replaced, so "foo_bar_baz" becomes "foo bar_baz".
        if (i >= 0) return cleared.replaceRange(i, i + 1, " ")
        return cleared
    }

    // 时长（毫秒）：
    //  - .wav：音频体大小（总 - 44 字节头）÷ 音频数据速率 → 估时长
    //  - 其它：从文件读 MediaMetadataRetriever.METADATA_KEY_DURATION；失败返回 0
    fun durationMillis(f: File): Long = try {
        // Any exception, including one from reading metadata, falls through to the outer catch and
        // gives 0.
        if (f.name.endsWith(".wav")) {
            val pcm = (f.length() - WAV_HEADER_BYTES).coerceAtLeast(0L)
            // A file of 44 + 176400 bytes gives 176400 / 4 = 44100 frames, then 44100 × 1000 /
            // 44100 = 1000 ms. A file shorter than the header is clamped to 0.
            pcm / BYTES_PER_FRAME * 1000L / SAMPLE_RATE
        } else {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(f.absolutePath)
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull() ?: 0L
            } finally { mmr.release() }
        }
    } catch (_: Throwable) { 0L }

    /**
     * 把录音文件经 MediaStore 导出到系统「音乐」目录（Music/听我爱听/）。成功返回 true。
     *
     * 写入失败时删掉已插入的 pending 条目；删除本身的异常被忽略。
     */
    fun exportToMusic(context: Context, f: File): Boolean {
        var pendingUri: Uri? = null
        return try {
            val resolver = context.contentResolver
            // VOLUME_EXTERNAL_PRIMARY, RELATIVE_PATH and IS_PENDING are MediaStore features added
            // in Android 10 (API 29).
            val collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val values = ContentValues().apply {
                put(MediaStore.Audio.Media.DISPLAY_NAME, f.name)
                put(MediaStore.Audio.Media.MIME_TYPE, mimeType(f))
                put(MediaStore.Audio.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MUSIC}/听我爱听")
                // While IS_PENDING is 1, other apps cannot see the entry; it is set back to 0 only
                // after the copy finishes.
                put(MediaStore.Audio.Media.IS_PENDING, 1)
                put(MediaStore.Audio.Media.IS_MUSIC, 1)
            }
            val uri = resolver.insert(collection, values) ?: return false
            // The URI is recorded only after insert succeeds, so the catch block deletes only a
            // row this call created.
            pendingUri = uri
            resolver.openOutputStream(uri)?.use { out ->
                f.inputStream().use { it.copyTo(out) }
                out.flush()
            } ?: return false
            values.clear()
            values.put(MediaStore.Audio.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            true
        } catch (t: Throwable) {
            pendingUri?.let { try { context.contentResolver.delete(it, null, null) } catch (_: Throwable) {} }
            false
        }
    }

    /** 录音达上限时的提示文字，按当前语言返回。 */
    fun fullHintText(): String = if (LanguageStore.effective == EffectiveLang.ZH)
        "录音文件已达上限${MAX_RECORDINGS}条，请及时清理。"
    else
        "Recording limit reached (${MAX_RECORDINGS}). Please clean up some files."

    // 列出录音目录中的 .m4a/.wav 文件，算好展示名与时长，再按 createdAt 倒序。
    fun list(context: Context): List<RecordingFile> {
        val dir = dir(context)
        val files = dir.listFiles { f ->
            f.isFile && (f.name.endsWith(".m4a") || f.name.endsWith(".wav"))
        } ?: return emptyList()
        return files.map {
            RecordingFile(it, displayName(it), it.length(), it.lastModified(), durationMillis(it))
        }.sortedByDescending { it.createdAt }
    }

    fun delete(f: File): Boolean = f.delete()

    // 按 Char 截到 MAX_LABEL_CHARS；截断落在半个 surrogate pair（emoji）上要让回，保证合法。
    private fun clipLabel(s: String): String {
        if (s.length <= MAX_LABEL_CHARS) return s
        var cut = MAX_LABEL_CHARS
        // If index 47 holds a high surrogate, the cut moves to 47 so the emoji pair is not split.
        // The trimEnd that follows can make the result shorter than 48.
        if (cut < s.length && Character.isHighSurrogate(s[cut - 1])) cut--
        return s.substring(0, cut).trimEnd('_', ' ')
    }

    // 生成新录音文件名：「标签_yyyyMMdd_HHmmss.m4a」，无标签时为「radio_yyyyMMdd_HHmmss.m4a」。
    fun newFileName(tagRaw: String? = null): String {
        // Locale.US keeps the stamp in ASCII digits on every device. Because the stamp has
        // one-second resolution, two calls within the same second produce the same name.
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // 文件系统非法字符 \ / : * ? " < > | 替换为 _，再去掉首尾空白与 '_'
        val tag = clipLabel(
            tagRaw?.let { Pattern.compile("[\\\\/:*?\"<>|]").matcher(it).replaceAll("_") }
                ?.trim()?.trim('_')
                ?: ""
        )
        return if (tag.isNotEmpty()) "${tag}_$stamp.m4a" else "radio_$stamp.m4a"
    }

    // 通过 FileProvider 分享录音文件的 Intent。
    fun shareIntent(context: Context, f: File): Intent {
        // The authority must match a FileProvider declared for this package, and getUriForFile
        // throws if the file lies outside that provider's configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", f)
        return Intent(Intent.ACTION_SEND).apply {
            type = mimeType(f)
            putExtra(Intent.EXTRA_STREAM, uri)
            // This flag gives the receiving app temporary read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    // 按录音文件后缀定 MIME：.wav 为 audio/x-wav，其余为 audio/mp4。
    fun mimeType(f: File): String =
        if (f.name.endsWith(".wav")) "audio/x-wav" else "audio/mp4"
}
