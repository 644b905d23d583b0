/*
 * Keeps station favicons in a process-wide in-memory LRU map, backed by PNG files on disk, plus a
 * set of rejected URL-and-name keys that is guarded by the same lock. Callers use prefetch, which
 * runs on a daemon thread, or ensureIcon, which suspends on Dispatchers.IO. Both first check get
 * and the rejected set, then call downloadAndJudge, which fetches over HTTP, decodes at a reduced
 * sample size and runs the IconQuality checks. Accepted bitmaps go through put into memory and
 * onto disk, and refused ones go through reject. Until init runs, get and put work on memory only.
 */
package com.callenia.tingwoaiting.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * 电台 favicon **缓存 + 拒收名单**（全进程单例）。
 *
 * 两条腿：
 *  • 缓存[url → ImageBitmap]：判定为可用的电台图标存进内存 LRU 并落盘 PNG；
 *    命中直接返回、不再下载也不重判。
 *  • **拒收**[rejected]：判定后认为不符合要求的（图标URL+站名）组合记入名单；
 *    之后命中这对组合，立即放弃、不再处理。
 *    可用则缓存（get）；不符合要求则拒收（rejected）。
 */
object StationIconCache {

    /**
     * Once the map holds this many entries, each insert first evicts one entry.
     */
    private const val MAX = 256

    private var diskDir: File? = null

    /**
     * Only the first call sets diskDir, and a mkdirs failure is swallowed.
     */
    fun init(filesDir: File) {
        if (diskDir != null) return
        val d = File(filesDir, "station_icons"); runCatching { d.mkdirs() }; diskDir = d
    }

    private fun diskName(url: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        val dig = md.digest(url.toByteArray(Charsets.UTF_8))
        // Each byte becomes two hex characters, so any URL maps to a fixed 64-character name plus
        // ".png".
        return dig.joinToString(separator = "") { "%02x".format(it) } + ".png"
    }

    // LRU 缓存（按访问顺序），key = 图标 URL -> ImageBitmap
    private val map = LinkedHashMap<String, ImageBitmap>(MAX, 0.75f, true)
    // 拒收记录，key = URL + "\u0000" + StationName；与 map 共用同一把锁
    private val rejected = HashSet<String>()

    /**
     * 查内存缓存（LRU）；未命中再查磁盘并载入内存。
     * 都没有则返回 null，由调用方下载并判定。
     */
    operator fun get(url: String): ImageBitmap? {
        // Because the map is access-ordered, a hit also marks the entry as most recently used.
        synchronized(map) { map[url]?.let { return it } }
        diskDir?.let { d ->
            val f = File(d, diskName(url))
            if (f.exists()) {
                val disk = runCatching { BitmapFactory.decodeFile(f.absolutePath)?.asImageBitmap() }.getOrNull()
                if (disk != null) {
                    // In access order, keys.first() is the least recently used key. The disk
                    // decode runs outside the lock, so two callers may both decode the same file.
                    synchronized(map) { if (map.size >= MAX) map.remove(map.keys.first()); map[url] = disk }
                    return disk
                }
            }
        }
        return null
    }

    /**
     * 增加缓存（LRU，超则淘汰最近最少使用的一项）并**落盘 PNG**。
     * 落盘在独立后台线程，不阻塞调用方；diskDir 为 null（init 未调）则只进内存。
     */
    fun put(url: String, bmp: Bitmap) {
        // The memory entry is visible at once, but the PNG is written later on its own thread, so
        // a disk lookup just after may still miss.
        synchronized(map) { if (map.size >= MAX) map.remove(map.keys.first()); map[url] = bmp.asImageBitmap() }
        diskDir?.let { d ->
            val f = File(d, diskName(url))
            Thread {
                runCatching { FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            }.apply { isDaemon = true; name = "favicon-disk" }.start()
        }
    }

    /**
     * The rejected set shares the map's monitor, so all cache and reject state is guarded by one
     * lock.
     */
    fun isRejected(key: String): Boolean = synchronized(map) { key in rejected }

    // 拒收 key = 图标URL + "\u0000" + 站名；返回是否新加入名单。
    fun reject(key: String): Boolean =
        synchronized(map) { rejected.add(key) }

    /**
     * 下载图标并做品质判定。已拒收、带频道水印或判定不合格的记入拒收名单；
     * 下载或解码失败的 URL 记入 [failed]。可用则返回解码后的位图，否则 null。
     */
    internal fun downloadAndJudge(url: String, stationName: String, key: String, failed: MutableSet<String>): Bitmap? {
        // These checks run before any network access.
        if (isRejected(key) || IconQuality.isChannelWatermark(url, stationName)) {
            reject(key)
            failed.add(url)
            return null
        }
        val raw = runCatching {
            val c = URL(url).openConnection() as HttpURLConnection
            c.connectTimeout = 6000; c.readTimeout = 8000; c.doInput = true
            c.instanceFollowRedirects = true
            c.setRequestProperty("User-Agent", "TingWoAiTing/1.0"); c.connect()
            // A non-200 status yields null, and so does any thrown error such as a timeout.
            if (c.responseCode != 200) { c.disconnect(); null }
            else c.inputStream.use { s -> val b = ByteArrayOutputStream(maxOf(8192, s.available())); s.copyTo(b); b.toByteArray() }
        }.getOrNull()
        if (raw == null) {
            failed.add(url)
            return null
        }
        val bmp = runCatching {
            // 先只读尺寸，按约 TARGET 像素的边长算采样率再解码
            val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }; BitmapFactory.decodeByteArray(raw, 0, raw.size, opt)
            val max = maxOf(opt.outWidth, opt.outHeight)
            // For a 1000x600 image, s = (1000 + 127) / 128 = 8, which decodes to about 125x75. If
            // the bounds read fails, outWidth is -1 and sample falls back to 1.
            val s = (max + TARGET - 1) / TARGET
            val sample = if (s < 1) 1 else s
            BitmapFactory.decodeByteArray(raw, 0, raw.size, BitmapFactory.Options().apply { inSampleSize = sample })
        }.getOrNull()
        if (bmp == null) {
            failed.add(url)
            return null
        }
        // Since && binds tighter than ||, the red-block test applies only to stations that are not
        // known brands, while isUsable applies to every station.
        if (!IconQuality.isKnownBrand(stationName) && IconQuality.isSolidRedBlock(bmp) || !IconQuality.isUsable(bmp, url, stationName)) {
            reject(key)
            failed.add(url)
            return null
        }
        return bmp
    }

    /**
     * 后台线程下载+判定，可用则入缓存，否则入拒收名单。
     * 已缓存、已拒收或本次已失败的 URL 不重复处理。
     */
    fun prefetch(url: String, failed: MutableSet<String>, stationName: String = "") {
        if (url.isBlank()) return
        if (get(url) != null) return                 // 已缓存
        if (url in failed) return                    // 本次已失败
        val key = "$url\u0000$stationName"
        if (!isRejected(key) && !IconQuality.isChannelWatermark(url, stationName)) {
            Thread {
                val bmp = downloadAndJudge(url, stationName, key, failed)
                if (bmp != null) put(url, bmp)
            }.apply { isDaemon = true; name = "favicon-prefetch" }.start()
            return
        }
        // This line is reached only when the key is already rejected or the URL has a channel
        // watermark.
        reject(key)
    }

    // 在 IO 调度器上下载+判定：可用则缓存并返回，否则拒收并返回 null。
    suspend fun ensureIcon(url: String, stationName: String = ""): ImageBitmap? = withContext(Dispatchers.IO) {
        if (url.isBlank()) return@withContext null
        get(url)?.let { return@withContext it }
        val key = "$url\u0000$stationName"
        if (isRejected(key)) return@withContext null
        // This failed set is local to the call, so nothing recorded in it outlives this call.
        val failed = HashSet<String>()
        val bmp = downloadAndJudge(url, stationName, key, failed)
        if (bmp != null) {
            put(url, bmp)
            bmp.asImageBitmap()
        } else {
            // Unlike prefetch, a network or decode failure also rejects the key here, so this URL
            // and name pair is never retried.
            reject(key)
            null
        }
    }
}

/**
 * This is the target edge length in pixels that the sample size is computed against.
 */
private const val TARGET = 128
