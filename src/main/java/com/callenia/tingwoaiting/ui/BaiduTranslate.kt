/*
 * Translates a short text between Chinese and another language through the Baidu general
 * translation API. enToZh and zhToEn hand translate a target language and a
 * still-looks-like-source check. translate screens the text, checks the shared cache and calls
 * request on an IO thread. request signs the raw text, sends a GET and returns the first result,
 * or null on an API error.
 */
package com.callenia.tingwoaiting.ui

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale

/**
 * 百度翻译（通用文本翻译 API，HTTPS GET）。
 *
 * 流程：
 *   1. sign = MD5(appid + q + salt + secretKey)，q 为 UTF-8 原文，salt 任意数字。
 *   2. GET https://fanyi-api.baidu.com/api/trans/vip/translate
 *      q 需 URL 编码；参数含 from=auto、to=目标语言、appid、salt、sign。
 *   3. 解析 JSON：成功为 trans_result[0].dst；失败为 error_code / error_msg。
 *
 * 把单段短文本译成另一种语言，结果内存缓存。
 */
object BaiduTranslate {
    private const val TAG = "BaiduTranslate"

    private const val APPID = "YOUR_BAIDU_APPID"
    private const val SECRET = "YOUR_BAIDU_SECRET"
    /**
     * Read on every access, so setting the system property redirects later requests; otherwise the
     * built-in endpoint is used.
     */
    private val ENDPOINT get() = System.getProperty("tingwoaiting.baidu") ?: "https://fanyi-api.baidu.com/api/trans/vip/translate"

    // 超过此长度的文本不翻译
    private const val MAX_CHARS = 60

    /**
     * Shared by every IO-thread call, hence a concurrent map; entries are never removed.
     */
    private val cache = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** 缓存键：目标语言 + "\u0000" + 源文 */
    fun cacheKey(to: String, s: String): String = to + "\u0000" + s

    /** 是否含 CJK 统一汉字（U+4E00 – U+9FFF） */
    fun hasChinese(s: String): Boolean = s.any { it.code >= 0x4E00 && it.code < 0xA000 }

    /** 至少含一个 Latin 字母（< U+0250）且无中文 → 视作可翻成中文的纯 Latin 文本 */
    fun isLatinOnly(s: String): Boolean =
        !hasChinese(s) && s.any { it.isLetter() && it.code < 0x250 }

    /** MD5 → 32 位小写十六进制（API 要求小写） */
    private fun md5(s: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        // Masking turns a negative byte such as -1 into 255, so it prints as ff.
        return bytes.joinToString("") { b -> "%02x".format(Locale.US, b.toInt() and 0xFF) }
    }

    /** 同步请求：返回目标语言文本；API 报错或结果为空时返回 null，网络等异常直接抛出 */
    @Throws(Exception::class)
    fun request(q: String, to: String = "en"): String? {
        // Salt ranges from 0 to 999999, and the same string is both signed and sent.
        val salt = (System.currentTimeMillis() % 1_000_000).toString()
        // The signature covers the raw text, before URL encoding.
        val sign = md5(APPID + q + salt + SECRET)
        val encoded = URLEncoder.encode(q, "UTF-8")
        val url = "$ENDPOINT?q=${encoded}&from=auto&to=${to}" +
                "&appid=${APPID}&salt=${salt}&sign=${sign}"
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 4000; readTimeout = 4000
            setRequestProperty("User-Agent", "TingWoAiTing")
        }
        val json = try {
            BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
        } finally { conn.disconnect() }
        // A body that is not JSON also throws here.
        val root = JSONObject(json)
        return if (root.has("error_code")) {
            Log.w(TAG, "翻译失败 code=${root.optString("error_code")} " +
                    "msg=${root.optString("error_msg")}")
            null
        } else {
            val arr = root.optJSONArray("trans_result")
            // Only the first trans_result entry is used, and a blank dst becomes null.
            arr?.optJSONObject(0)?.optString("dst")?.trim().orEmpty().ifEmpty { null }
        }
    }

    /**
     * 英 → 中。
     * 跳过已含中文的文本（无需翻译）；过长或明显不是英文也跳过。
     * 结果写入内存缓存（key = to+源文），避免同词重复请求。
     */
    suspend fun enToZh(text: String): String? = translate(text, "zh") { !hasChinese(it) }

    /** 中 → 英 */
    suspend fun zhToEn(text: String): String? = translate(text, "en") { hasChinese(it) }

    private suspend fun translate(text: String, to: String, stillSource: (String) -> Boolean): String? =
        withContext(Dispatchers.IO) {
            val src = text.trim()
            // A text that is blank after trimming, or 61 characters long, returns null without a
            // request.
            if (src.isEmpty() || src.length > MAX_CHARS) return@withContext null
            // 英→中：源文应为纯 Latin 文本；译成其他语言：源文应含中文
            if (to == "zh" && !isLatinOnly(src)) return@withContext null
            if (to != "zh" && !hasChinese(src)) return@withContext null
            val key = cacheKey(to, src)
            // A cache hit returns without any network call.
            cache[key]?.let { return@withContext it }
            val out = try {
                // Any failure becomes null and is not cached, so the same text is retried next
                // time.
                request(src, to)
            } catch (e: Throwable) { null }
            // 防呆：译文仍为源语种则视作翻译失败，不缓存
            if (!out.isNullOrBlank() && !stillSource(out)) {
                cache[key] = out
                out
            } else null
        }
}
