/*
 * Checks for app updates against a remote manifest, gets the new apk and hands it to the system
 * installer. fetch turns version.json into an Info through parse, and the caller picks a Patch
 * with patchFor, using installedCode or localApkSha256. downloadPatch rebuilds the new apk from
 * the installed apk plus a downloaded patch through applyPatch. If any step fails it falls back to
 * download, which fetches the full apk and checks it with verifyApk. Both routes write the one
 * cache file from apkFile, which install passes to the installer through a FileProvider URI;
 * network and file work runs on Dispatchers.IO, and the progress and fallback callbacks are
 * switched to the main thread.
 */
package com.callenia.tingwoaiting.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import org.json.JSONObject

/**
 * 应用内更新：拉取远端 `version.json` 清单，下载全量 apk 或下载差分补丁在本地合成，校验后调起系统安装器。
 *
 * 远端清单：`version.json`
 *   { versionCode, versionName, sizeBytes, apkUrl, releaseNotes[], apkSha256, patches[] }
 */
object UpdateManager {
    private const val PREFS = "update_prefs"
    private const val KEY_LAST_UPDATE = "last_update"

    /**
     * Read on every access, and joined to relative paths by plain concatenation, so the base must
     * end with a path separator.
     */
    val BASE_URL: String get() = System.getProperty("tingwoaiting.update") ?: "https://updates.example/"

    /**
     * A 64 KiB buffer shared by the download copy loops and by both hashing loops.
     */
    private const val BUFFER = 64 * 1024
    private const val CONNECT_TIMEOUT_MS = 8000
    private const val READ_TIMEOUT_MS = 15_000

    /** 补丁下载返回非 2xx，[code] 为 HTTP 状态码。 */
    class HttpFail(val code: Int) : IllegalStateException("补丁下载失败 HTTP $code")

    /** 版本清单解析结果。sizeBytes 为新版全量 apk 字节数（缺省=0，表示未知）；
     *  apkSha256 空串=远端没声明哈希，校验时跳过哈希比对；
     *  patches=差分清单（见 [Patch]/[patchFor]）。 */
    data class Info(
        val versionCode: Int,
        val versionName: String,
        val sizeBytes: Long,
        val apkUrl: String,
        val releaseNotes: List<String>,
        val apkSha256: String = "",
        val patches: List<Patch> = emptyList(),
    ) {
        /**
         * Any value starting with "http" covers both http and https; anything else, e.g.
         * "app.apk", becomes BASE_URL + "app.apk".
         */
        val downloadUrl: String get() = if (apkUrl.startsWith("http")) apkUrl else BASE_URL + apkUrl
        /** 全量大小未知时返回空串。 */
        val sizeText: String get() = if (sizeBytes <= 0) "" else "%.1f MB".format(sizeBytes / 1_048_576.0)

        /** 先按装机旧 versionCode 挑差分；找不到再按本机包哈希匹配 oldSha256；都没有→null。 */
        fun patchFor(fromCode: Int, localSha: String? = null): Patch? {
            // An exact versionCode match wins over any hash match; with duplicate fromCode entries
            // the first listed is used.
            patches.find { it.fromCode == fromCode }?.let { return it }
            // A null or blank local hash skips the hash lookup entirely.
            val sha = localSha?.takeIf { it.isNotBlank() } ?: return null
            // Compared case-insensitively; entries with a blank oldSha256 can never be chosen by
            // hash.
            return patches.find { it.oldSha256.isNotBlank() && it.oldSha256.equals(sha, true) }
        }
    }

    /**
     * 一条二进制差分（从 fromCode 那版合成本版）。
     * sha256 = **新全量 apk** 的哈希：合成结果哈希不匹配→丢弃走全量。
     * oldSha256 = 差分基准（旧 apk）的哈希，空串=不校验基准。
     */
    data class Patch(
        val fromCode: Int,
        val url: String,
        val sizeBytes: Long,
        val sha256: String,
        val oldSha256: String = "",
    ) {
        /** url 是相对路径时按 BASE_URL 拼接，http(s) 绝对地址原样使用。 */
        val downloadUrl: String get() = if (url.startsWith("http")) url else BASE_URL + url

        /** 在 [downloadUrl] 基础上加时间戳查询串。 */
        fun freshUrl(): String = downloadUrl + (if (downloadUrl.contains("?")) "&" else "?") + "t=${System.currentTimeMillis()}"
    }

    /** 拉取并解析版本清单；连接失败、非 2xx 或解析失败都返回 null。 */
    suspend fun fetch(): Info? = withContext(Dispatchers.IO) {
        // A bad URL or a failed openConnection yields null; the timestamp query keeps caches from
        // serving an old manifest.
        val conn = runCatching {
            (URL(BASE_URL + "version.json?t=" + System.currentTimeMillis()).openConnection() as HttpURLConnection).apply {
                connectTimeout = CONNECT_TIMEOUT_MS; readTimeout = READ_TIMEOUT_MS; instanceFollowRedirects = true
                setRequestProperty("Cache-Control", "no-cache")
            }
        }.getOrNull() ?: return@withContext null
        // Reading responseCode or the body can throw; runCatching turns that into null, and
        // disconnect runs on both success and failure.
        conn.runCatching {
            // A non-2xx status gives a null body and so a null result, without reading the error
            // stream.
            val body = if (responseCode in 200..299) inputStream.bufferedReader().use { it.readText() } else null
            body?.let { parse(it) }
        }.getOrNull().also { conn.disconnect() }
    }

    /**
     * 下载全量 apk 并做 [verifyApk] 校验，最多尝试两次（第一次失败后等 1.5s）。
     * 进度回调在主线程。两次都失败则抛出最后一次的异常。
     */
    suspend fun download(context: Context, info: Info, onProgress: (Int) -> Unit): File = withContext(Dispatchers.IO) {
        // Same target file that downloadPatch writes; mkdirs creates the update cache directory on
        // first use.
        val apk = apkFile(context).apply { parentFile?.mkdirs() }
        var lastErr: Throwable? = null
        repeat(2) { attempt ->
            try {
                downloadFullOnce(context, info, apk, onProgress)
                val reason = verifyApk(context, apk, info)
                // A rejected file is thrown like a network error, so it also gets the second
                // attempt.
                if (reason != null) throw IllegalStateException("安装包校验未通过：$reason")
                return@withContext apk
            } catch (e: Throwable) {
                lastErr = e
                // The partial or rejected file is removed so no unverified apk is left at apkFile.
                apk.delete()
                if (attempt == 0) delay(1500)
            }
        }
        // Reached only after both attempts threw, so lastErr is the second attempt's error.
        throw lastErr ?: IllegalStateException("下载失败，请重试")
    }

    /** 单次全量下载到 [file]；失败时删除残件并抛出。 */
    private suspend fun downloadFullOnce(context: Context, info: Info, file: File, onProgress: (Int) -> Unit) {
        // Starts from an empty file so leftover bytes from an earlier run cannot survive.
        if (file.exists()) file.delete()
        var conn: HttpURLConnection? = null
        try {
            val base = info.downloadUrl
            // Picks the separator from the existing query, e.g. "a.apk?v=2" becomes
            // "a.apk?v=2&t=<millis>".
            val url = (if (base.contains("?")) "$base&t=" else "$base?t=") + System.currentTimeMillis()
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = CONNECT_TIMEOUT_MS; readTimeout = READ_TIMEOUT_MS; instanceFollowRedirects = true
                setRequestProperty("Cache-Control", "no-cache")
            }
            val code = conn.responseCode
            if (code !in 200..299) throw IllegalStateException("服务器返回 ${conn.responseCode}")
            // A missing Content-Length (-1) falls back to the manifest size; if both are unknown,
            // total is 0, which turns off progress and the length check.
            val total = conn.contentLengthLong.takeIf { it > 0 } ?: info.sizeBytes
            var lastPct = -1
            var done = 0L
            conn.inputStream.use { input ->
                FileOutputStream(file).use { out ->
                    val buf = ByteArray(BUFFER)
                    while (true) {
                        val n = input.read(buf)
                        if (n <= 0) break
                        out.write(buf, 0, n)
                        done += n
                        if (total > 0) {
                            // Example: done 5_242_880 of total 10_485_760 gives 50; coerceIn caps
                            // at 100 when the manifest size is smaller than the real stream.
                            val pct = (done * 100 / total).toInt().coerceIn(0, 100)
                            // Reports only when the percentage changes, so the main thread is hit
                            // at most 101 times.
                            if (pct != lastPct) {
                                lastPct = pct
                                withContext(Dispatchers.Main) { onProgress(pct) }
                            }
                        }
                    }
                    out.flush()
                }
            }
            // Catches a stream that ended early without an exception.
            if (total > 0 && file.length() != total) {
                file.delete()
                throw IllegalStateException("下载不完整，请重试")
            }
        } catch (e: Throwable) {
            // Any failure, cancellation included, deletes the file before rethrowing.
            file.delete()
            throw e
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * 增量更新：下载补丁，与本机已装 apk 合成新 apk，按 [Patch.sha256] 校验后写入 [apkFile]。
     * 任一环节失败都通过 onFallback（主线程）告知原因，并改走全量 [download]。
     */
    suspend fun downloadPatch(
        context: Context,
        patch: Patch,
        info: Info,
        onProgress: (Int) -> Unit,
        onFallback: (String) -> Unit = {},
    ): File = withContext(Dispatchers.IO) {
        // 全量下载兜底——每个回退分支都调用它。
        suspend fun fallbackToFull(why: String): File {
            // Tells the caller why before the full download starts; download reports through the
            // same onProgress, so progress starts again from the full download.
            withContext(Dispatchers.Main) { onFallback(why) }
            return download(context, info, onProgress)
        }

        // ── 合成需要本机已装包作旧基线。读不到→直接全量。
        val oldFile = runCatching { File(context.applicationInfo.sourceDir) }.getOrNull()
            ?: return@withContext fallbackToFull("读不到本机安装包")
        if (!oldFile.exists() || oldFile.length() == 0L) return@withContext fallbackToFull("读不到本机安装包")

        // ── 基准校验：patch.oldSha256 非空且本机包哈希不符→全量。
        if (patch.oldSha256.isNotBlank()) {
            val localSha = localApkSha256(context)
            // If the local hash cannot be computed (null), the base check is skipped and patching
            // goes ahead.
            if (localSha != null && !localSha.equals(patch.oldSha256, true)) {
                return@withContext fallbackToFull("本机包非该差分基准（本机 ${localSha.take(8)}）")
            }
        }

        // ── 下载补丁，最多两次，第一次失败后等 1.5s。
        val patchBin = File(File(context.cacheDir, "update"), "patch.bin").apply { parentFile?.mkdirs() }
        var patched = false
        var code: Int? = null
        var patchErr: Throwable? = null
        // Two attempts at most, with the same 1.5s pause as the full download.
        for (attempt in 0 until 2) {
            val err = runCatching { downloadPatchFile(patch, patchBin, onProgress) }.exceptionOrNull()
            if (err == null) {
                patched = true
                break
            }
            // Overwritten on each attempt, so it reflects the last failure; a non-HttpFail error
            // resets it to null.
            code = (err as? HttpFail)?.code
            patchErr = err
            patchBin.delete()
            if (attempt == 0) delay(1500)
        }
        if (!patched) {
            // Reason priority: HTTP status first, then a missing-file error, then the exception's
            // class name.
            val why = when {
                code != null -> "补丁下载失败 HTTP $code"
                patchErr is FileNotFoundException -> "补丁文件不存在（404）"
                else -> "补丁下载失败（${patchErr?.javaClass?.simpleName ?: "网络异常"}）"
            }
            return@withContext fallbackToFull(why)
        }

        // ── 合成并按新全量 apk 的哈希校验。
        val bytes = try {
            // Both the installed apk and the patch are read fully into memory, and the result is
            // one array of newSize bytes.
            applyPatch(oldFile.readBytes(), patchBin.readBytes())
        } catch (e: Throwable) {
            patchBin.delete()
            return@withContext fallbackToFull("差分合成失败（${e.message ?: "格式不符"}）")
        }
        // The rebuilt bytes must hash to the new full apk's SHA-256, case-insensitively, before
        // anything is written.
        if (!MessageDigest.getInstance("SHA-256").digest(bytes).toHex().equals(patch.sha256, true)) {
            patchBin.delete()
            return@withContext fallbackToFull("合成结果校验不一致")
        }
        val targetApk = apkFile(context)
        // Overwrites any earlier cached apk; the hash match above is what admits these bytes.
        FileOutputStream(targetApk).use { it.write(bytes) }
        patchBin.delete()
        targetApk
    }

    /** 下载补丁到 [file]，非 2xx 抛 [HttpFail]。进度回调在主线程。 */
    private suspend fun downloadPatchFile(patch: Patch, file: File, onProgress: (Int) -> Unit) {
        var conn: HttpURLConnection? = null
        try {
            conn = (URL(patch.freshUrl()).openConnection() as HttpURLConnection).apply {
                connectTimeout = CONNECT_TIMEOUT_MS; readTimeout = READ_TIMEOUT_MS; instanceFollowRedirects = true
            }
            val code = conn.responseCode
            // HttpFail carries the status so downloadPatch can put it in the fallback reason.
            if (code !in 200..299) throw HttpFail(code)
            // Same size fallback as the full download; no length check follows here, since the
            // hash check after patching covers the content.
            val total = conn.contentLengthLong.takeIf { it > 0 } ?: patch.sizeBytes
            var lastPct = -1
            var done = 0L
            conn.inputStream.use { input ->
                FileOutputStream(file).use { out ->
                    val buf = ByteArray(BUFFER)
                    while (true) {
                        val n = input.read(buf)
                        if (n <= 0) break
                        out.write(buf, 0, n)
                        done += n
                        if (total > 0) {
                            val pct = (done * 100 / total).toInt().coerceIn(0, 100)
                            if (pct != lastPct) {
                                lastPct = pct
                                withContext(Dispatchers.Main) { onProgress(pct) }
                            }
                        }
                    }
                }
            }
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * 解码差分（全部小端）：魔数 "TWA1"、u32 块大小、u32 块数、u64 新文件长度、32 字节（跳过）；
     * 之后每块 1 字节类型：0=后随 u64 旧文件偏移，从旧文件拷贝；否则后随块数据本身。
     * 最后一块长度为新文件长度减去前面各块之和。
     */
    fun applyPatch(old: ByteArray, patch: ByteArray): ByteArray {
        // Read cursor into patch, moved forward only by take.
        var pos = 0
        fun take(n: Int): ByteArray {
            // Every read goes through take, so a short patch fails here rather than with an index
            // error.
            if (pos + n > patch.size) throw IllegalStateException("差分包截断")
            val out = patch.copyOfRange(pos, pos + n)
            pos += n
            return out
        }
        fun u32(): Int = ByteBuffer.wrap(take(4)).order(ByteOrder.LITTLE_ENDIAN).int
        fun u64(): Long = ByteBuffer.wrap(take(8)).order(ByteOrder.LITTLE_ENDIAN).long

        // Compares the first four bytes against the ASCII magic.
        if (!take(4).contentEquals("TWA1".toByteArray())) throw IllegalStateException("差分包格式不对")
        // Masked to unsigned, so raw bytes FF FF FF FF give 4_294_967_295, not -1.
        val blockSize = u32().toLong() and 0xffffffffL
        val blockCount = u32()
        val newSize = u64()
        // These 32 header bytes are read past and never used.
        take(32)
        // Each block needs at least its one type byte, so the count cannot exceed the bytes left.
        if (blockCount < 0 || blockCount > patch.size - pos) throw IllegalStateException("差分包块数不对")
        // newSize must fit a single ByteArray.
        if (newSize < 0 || newSize > Int.MAX_VALUE - 8) throw IllegalStateException("差分包长度不对")
        // A block is copied from either the old file or the patch, so it cannot be longer than the
        // larger of the two.
        val maxBlock = maxOf(old.size, patch.size - pos).toLong()
        if (blockCount == 0) {
            if (newSize != 0L) throw IllegalStateException("差分包长度不符")
        } else {
            // A single block is exempt because its length is newSize itself, checked just below.
            if (blockCount > 1 && blockSize > maxBlock) throw IllegalStateException("差分包块大小不对")
            val lastStart = (blockCount - 1).toLong() * blockSize
            val lastLen = newSize - lastStart
            // Example: blockSize 4096, blockCount 3, newSize 10000 gives lastStart 8192 and
            // lastLen 1808, accepted; newSize 12289 gives 4097, over blockSize, and is rejected.
            if (lastLen < 0 || lastLen > blockSize || lastLen > maxBlock) throw IllegalStateException("差分包长度不符")
        }
        val total = newSize.toInt()
        val out = ByteArray(total)
        var written = 0
        for (i in 0 until blockCount) {
            // Type byte read unsigned; 0 means copy from old, and every other value means literal
            // data.
            val kind = take(1)[0].toInt() and 0xff
            val last = blockCount - 1
            val len = if (i == last) (newSize - last * blockSize).toInt() else blockSize.toInt()
            // Keeps each copy inside out even if the header checks were passed by odd values.
            if (len < 0 || len > total - written) throw IllegalStateException("差分包长度不符")
            if (kind == 0) {
                val off = u64()
                // Requires off + len <= old.size; e.g. old 5000 bytes and len 4096 allow offsets
                // 0..904.
                if (off < 0 || off > (old.size - len).toLong()) throw IllegalStateException("差分包偏移越界")
                System.arraycopy(old, off.toInt(), out, written, len)
            } else {
                // Literal block bytes follow the type byte directly in the patch.
                System.arraycopy(take(len), 0, out, written, len)
            }
            written += len
        }
        // Bytes left in the patch after the last block are not examined.
        if (written != total) throw IllegalStateException("差分包长度不符")
        return out
    }

    /** 文件 sha256（小写 hex，64 位）。哈希算不出返回 null。 */
    private fun sha256Of(file: File): String? = try {
        // Streams the file in BUFFER chunks; any error, including a missing algorithm, yields
        // null.
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(BUFFER)
            while (true) { val n = input.read(buf); if (n <= 0) break; md.update(buf, 0, n) }
        }
        md.digest().toHex()
    } catch (_: Throwable) { null }

    /** 本机已装 apk 的 sha256；文件不存在/为空或算不出时返回 null。 */
    fun localApkSha256(context: Context): String? = runCatching {
        val file = File(context.applicationInfo.sourceDir)
        // Missing or empty file gives null, which downloadPatch treats as no base check.
        if (!file.exists() || file.length() == 0L) return@runCatching null
        val md = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { input ->
            val buf = ByteArray(BUFFER)
            while (true) { val n = input.read(buf); if (n <= 0) break; md.update(buf, 0, n) }
        }
        md.digest().toHex()
    }.getOrNull()

    /**
     * Formatter treats a Byte as unsigned, so byte -85 (0xAB) becomes "ab"; a 32-byte digest gives
     * 64 characters.
     */
    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    fun parse(json: String): Info {
        // Throws on malformed JSON; fetch turns that into null.
        val obj = JSONObject(json)
        // Non-string entries come back as "" from optString and are dropped with the blank notes.
        val releaseNotes = obj.optJSONArray("releaseNotes")?.let { arr ->
            (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }
        } ?: emptyList()
        val patches = obj.optJSONArray("patches")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                val fromCode = item.optInt("fromCode", -1)
                val url = item.optString("url", "")
                val sizeBytes = item.optLong("sizeBytes", 0L)
                val sha256 = item.optString("sha256", "")
                val oldSha256 = item.optString("oldSha256", "")
                // An entry needs fromCode >= 0, a url and a sha256 to be kept; sizeBytes and
                // oldSha256 are optional.
                if (fromCode >= 0 && url.isNotBlank() && sha256.isNotBlank()) {
                    Patch(fromCode, url, sizeBytes, sha256, oldSha256)
                } else null
            }
        } ?: emptyList()
        // Missing fields become 0 or "", which turn off the matching checks in verifyApk
        // (versionCode 0, sizeBytes 0, blank apkSha256).
        return Info(
            obj.optInt("versionCode", 0),
            obj.optString("versionName", ""),
            obj.optLong("sizeBytes", 0L),
            obj.optString("apkUrl", ""),
            releaseNotes,
            obj.optString("apkSha256", ""),
            patches,
        )
    }

    /**
     * longVersionCode is cut to Int; any lookup failure gives 0.
     */
    fun installedCode(context: Context): Int = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
    }.getOrDefault(0)

    /** 读取 apk 包信息：(versionCode, versionName, packageName)；读不出返回 null。 */
    fun apkMeta(context: Context, file: File): Triple<Int, String, String>? = runCatching {
        // runCatching is inline, so this return leaves apkMeta itself with null.
        val info = context.packageManager.getPackageArchiveInfo(file.absolutePath, 0) ?: return null
        Triple(info.longVersionCode.toInt(), info.versionName ?: "", info.packageName ?: "")
    }.getOrNull()

    /**
     * apply writes asynchronously; only the latest text is kept under one key.
     */
    fun recordUpdateLog(context: Context, text: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LAST_UPDATE, text).apply()
    }

    /**
     * Returns "" when nothing was recorded.
     */
    fun lastUpdateLog(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST_UPDATE, "").orEmpty()

    /** 安装前四道校验（大小→包名→包内版本→全量哈希），返回 null=通过、否则=拒绝原因。 */
    fun verifyApk(context: Context, file: File, info: Info): String? {
        // Checks run cheapest first and stop at the first failure.
        if (!file.exists() || file.length() == 0L) return "文件不存在"
        if (info.sizeBytes > 0 && file.length() != info.sizeBytes)
            // Both sizes shown in MB to one decimal, e.g. 15_728_640 bytes gives "15.0".
            return "大小不符（${"%.1f".format(file.length() / 1_048_576.0)} MB / 应为 ${"%.1f".format(info.sizeBytes / 1_048_576.0)} MB）"
        val meta = apkMeta(context, file) ?: return "读不出安装包信息"
        val packageName = meta.third
        // A blank package name from the archive is let through; only a different non-blank name is
        // rejected.
        if (packageName.isNotBlank() && packageName != context.packageName)
            return "包名不符（$packageName）"
        // Skipped when the manifest gave no versionCode (0).
        if (info.versionCode > 0 && meta.first != info.versionCode)
            return "版本不符（包内 v${meta.second}/code ${meta.first}，应为 v${info.versionName}/code ${info.versionCode}）"
        if (info.apkSha256.isNotBlank()) {
            // Hashing is the costliest check, so it runs last and only when the manifest declared
            // a hash.
            val got = sha256Of(file) ?: return "哈希算不出来"
            if (!got.equals(info.apkSha256, true)) return "哈希不符（包内 ${got.take(8)}，应为 ${info.apkSha256.take(8)}）"
        }
        return null
    }

    /** 触发系统安装。返回 false=当前不允许安装未知来源应用，已尝试打开系统"允许安装"设置页。 */
    fun install(context: Context, apk: File): Boolean {
        val pm = context.packageManager
        // Without the install-unknown-apps permission the installer cannot be launched, so the
        // user is sent to the settings page instead.
        if (!pm.canRequestPackageInstalls()) {
            // A failure to open settings is swallowed; the caller still gets false.
            runCatching {
                context.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            return false
        }
        // Needs a FileProvider registered under this authority whose paths cover the update cache
        // directory.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk)
        // The read grant lets the installer open the content URI; NEW_TASK allows starting from a
        // non-Activity context.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /**
     * Single fixed target shared by download, downloadPatch and purgeInstalledCache.
     */
    fun apkFile(context: Context) = File(File(context.cacheDir, "update"), "MyRadio.apk")

    /**
     * walkBottomUp deletes files before their directories, so the update directory itself can be
     * removed too.
     */
    fun clearCache(context: Context) { runCatching { File(context.cacheDir, "update").walkBottomUp().forEach { it.delete() } } }

    /** 缓存 APK 读不出包信息或包内版本不高于已装版本时删除。 */
    fun purgeInstalledCache(context: Context) {
        val apk = apkFile(context)
        if (!apk.exists()) return
        val v = apkMeta(context, apk)?.first
        // Example: cached code 42 and installed 42 means it is deleted; an unreadable archive
        // (null) is deleted as well.
        if (v == null || v <= installedCode(context)) apk.delete()
    }
}
