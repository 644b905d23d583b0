/*
 * Queries a public radio station directory over HTTP and turns its JSON into RadioCandidate lists.
 * search starts one fetch per mirror on its own IO scope, takes the first non-empty result with
 * select and cancels the rest. initialProgressive runs three searches at once and hands each
 * result to a callback in a fixed order. fetch builds the query URL, reads the body, drops entries
 * through isBlockedCandidate, labels each entry with regionLabel, categoriesOf and originOf, and
 * removes duplicate URLs.
 */
package com.callenia.tingwoaiting.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * radio-browser.info 电台目录。三个镜像并发，先返回非空结果的生效并取消其余。
 * 协程内使用 HttpURLConnection（已设置超时）。
 */
object RadioBrowserClient {
    /**
     * The getter runs on every access, so setting the system property swaps all three mirrors for
     * the single given base from the next search on.
     */
    private val MIRRORS get() = System.getProperty("tingwoaiting.radiobrowser")?.let { listOf(it) } ?: listOf(
        "https://de1.api.radio-browser.info",
        "https://all.api.radio-browser.info",
        "https://at1.api.radio-browser.info",
    )

    /** 首次加载的总目标条数。 */
    const val INITIAL_TOTAL = 500

    // 渐进式首加载：先拉一小批最热立刻回调，再补全。
    private const val EARLY_SIZE = 100
    // limit 是 "top N by votes" 的 N（去重前）。
    private const val INITIAL_HOT_SIZE = 300
    // 按 countrycode=CN 单独拉中国条目。
    private const val INITIAL_CN_SIZE = 200
    // search 的默认条数。
    private const val PAGE_SIZE = 500

    fun fetch(base: String, name: String, tag: String?, country: String?, language: String?, limit: Int): List<RadioCandidate> {
        // Optional filters are appended only when non-blank, so an empty query with no filters
        // asks for the top `limit` stations by votes.
        val params = StringBuilder("$base/json/stations/search?hidebroken=true&order=votes&reverse=true&limit=$limit")
        // Only name is trimmed before encoding; tag, country and language are encoded exactly as
        // passed.
        if (name.isNotBlank()) params.append("&name=").append(URLEncoder.encode(name.trim(), "UTF-8"))
        if (!tag.isNullOrBlank()) params.append("&tag=").append(URLEncoder.encode(tag, "UTF-8"))
        if (!country.isNullOrBlank()) params.append("&countrycode=").append(URLEncoder.encode(country, "UTF-8"))
        if (!language.isNullOrBlank()) params.append("&language=").append(URLEncoder.encode(language, "UTF-8"))
        val conn = URL(params.toString()).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 15000
        conn.setRequestProperty("User-Agent", "TingWoAiTing/0.97")
        // disconnect runs even when reading throws; an HTTP error status makes inputStream throw,
        // and search's runCatching turns that into null for this mirror.
        val body = try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }
        val arr = JSONArray(body)
        val list = (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            val n = o.optString("name").trim()
            // A blank url_resolved falls back to url, and the startsWith check admits both http
            // and https while rejecting other schemes.
            val u = o.optString("url_resolved").ifBlank { o.optString("url") }.trim()
            if (n.isEmpty() || u.isEmpty() || !u.startsWith("http")) return@mapNotNull null
            if (isBlockedCandidate(n, u)) return@mapNotNull null
            val region = regionLabel(o)
            // categoriesOf receives the built "country · topic" label, not the raw tag list.
            val cats = categoriesOf(n, region)
            RadioCandidate(
                name = n, url = u, sub = region, online = true, categories = cats,
                origin = originOf(o),
                votes = o.optInt("votes", 0),
                favicon = o.optString("favicon", "").trim(),
                clickCount = o.optInt("clickcount", 0),
                bitrate = o.optInt("bitrate", 0),
                lastCheckOk = o.optInt("lastcheckok", 0) == 1,
            )
        }
        // 按 URL 去重，只保留第一次出现（结果已按 votes 降序）
        return list.distinctBy { it.url }
    }

    /**
     * 电台属地：cn 或 foreign。
     *   1) country 非空时：中国（含港澳台）→ cn，其余 → foreign；
     *   2) country 为空时：语言标记中文 / 电台名含中文字符 → cn；
     *   3) 其余 → foreign。
     */
    private fun originOf(o: JSONObject): String {
        val country = o.optString("country").trim()
        if (country.isNotEmpty()) {
            // When country is non-empty, language and name are never consulted, so a German
            // station with a Chinese name is still "foreign".
            val isChina = country.equals("China", ignoreCase = true) || country.contains("中国") ||
                country.equals("Taiwan", ignoreCase = true) || country.contains("台湾") ||
                country.equals("Hong Kong", ignoreCase = true) || country.contains("香港") ||
                country.equals("Macao", ignoreCase = true) || country.equals("Macau", ignoreCase = true) ||
                country.contains("澳门")
            return if (isChina) "cn" else "foreign"
        }
        val language = o.optString("language")
        val langCn = language.contains("chinese", ignoreCase = true) ||
            language.contains("mandarin", ignoreCase = true)
        if (langCn) return "cn"
        // A single character in this range is enough, e.g. a name with one Chinese character and
        // no country yields "cn".
        if (o.optString("name").any { it.code in 0x4E00..0x9FFF }) return "cn"
        return "foreign"
    }

    /**
     * 从 radio-browser 的国家 + 标签里取「国家 · 题材」：
     * 港澳台改写为「中国台湾 / 中国香港 / 中国澳门」，题材取第一个非空标签原样透传。
     */
    private fun regionLabel(o: JSONObject): String {
        val country = o.optString("country").trim().let {
            when {
                // These English matches are case-sensitive, unlike originOf, so "TAIWAN" is kept
                // unchanged; country "Hong Kong" with tags "news, talk" yields "中国香港 · news".
                it.contains("Taiwan") || it.contains("台湾") -> "中国台湾"
                it.contains("Hong Kong") || it.contains("香港") -> "中国香港"
                it.contains("Macao") || it.contains("Macau") || it.contains("澳门") -> "中国澳门"
                it.isNotEmpty() -> it
                else -> ""
            }
        }
        val tags = o.optString("tags").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val topic = tags.firstOrNull() ?: ""
        // Empty parts are dropped, so no stray separator appears; if both parts are empty the
        // result is "".
        return listOf(country, topic).filter { it.isNotEmpty() }.joinToString(" · ")
    }

    /**
     * 分批渐进式首加载：
     *   <br>1) 一小批最热（EARLY_SIZE），非空时回调 onEarly；
     *   <br>2) INITIAL_HOT_SIZE 的全球最热，回调 onHot；
     *   <br>3) 按 countrycode=CN 拉来的中国条目，回调 onCn。
     * 结果为 null 的批次不回调。
     */
    suspend fun initialProgressive(
        onEarly: suspend (List<RadioCandidate>) -> Unit,
        onHot: suspend (List<RadioCandidate>) -> Unit,
        onCn: suspend (List<RadioCandidate>) -> Unit,
    ) = coroutineScope {
        // 三路并发请求，按 early → hot → cn 的固定顺序等待并回调。
        val early = async { search("", null, null, null, EARLY_SIZE) }
        // All three requests start before any await, and each one runs its own mirror race.
        val hot = async { search("", null, null, null, INITIAL_HOT_SIZE) }
        val cn = async { search("", null, "CN", null, INITIAL_CN_SIZE) }
        // Awaiting in this order means onHot waits for early even if hot finishes first; an empty
        // early list skips onEarly, but empty hot and cn lists are still passed on.
        early.await()?.let { if (it.isNotEmpty()) onEarly(it) }
        hot.await()?.let { onHot(it) }
        cn.await()?.let { onCn(it) }
    }

    /** 跨镜像竞速：先返回非空结果的镜像胜出；否则返回空结果，全部失败时返回 null。 */
    suspend fun search(query: String, tag: String?, country: String?, language: String?, limit: Int = PAGE_SIZE): List<RadioCandidate>? {
        // SupervisorJob keeps one failing mirror from cancelling the others, and the finally
        // cancels any request still running once a winner returns or the caller is cancelled.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        try {
            // runCatching turns any fetch failure into null, so a failing mirror counts as "no
            // result" rather than throwing.
            val deferreds = MIRRORS.map { base ->
                scope.async { runCatching { fetch(base, query, tag, country, language, limit) }.getOrNull() }
            }.toMutableList()
            var fallback: List<RadioCandidate>? = null
            while (deferreds.isNotEmpty()) {
                // select resumes with whichever remaining deferred completes first, tagged with
                // its index in the current list.
                val (index, res) = select<Pair<Int, List<RadioCandidate>?>> {
                    deferreds.forEachIndexed { i, d -> d.onAwait { i to it } }
                }
                // Removing by this round's index keeps the list in step for the next select.
                deferreds.removeAt(index)
                if (!res.isNullOrEmpty()) return res
                // Example: A returns empty, B fails, C returns empty → the empty list is returned;
                // if all three fail → null.
                if (res != null) fallback = res
            }
            return fallback
        } finally {
            scope.cancel()
        }
    }
}

// 播放器放不了的地址：视频网站、网页与播放列表封装（.pls / .asx / .m3u），不进结果列表。
private val BLOCKED_URL_PARTS = listOf(
    "youtube.com", "youtu.be", ".pls", ".asx", ".m3u?", ".htm",
)

/** 不收的候选：地址是网页 / 播放列表封装，或台名里没有一个字母、数字或汉字。 */
fun isBlockedCandidate(name: String, url: String): Boolean {
    val u = url.lowercase()
    // ".htm" also catches ".html", and ".m3u?" catches playlists with a query string.
    if (BLOCKED_URL_PARTS.any { u.contains(it) }) return true
    // ".m3u8" streams pass both checks, since they neither contain ".m3u?" nor end with ".m3u".
    if (u.endsWith(".m3u")) return true
    // isLetterOrDigit counts Chinese characters as letters, so "中国之声" passes while "---" is
    // blocked.
    return name.none { it.isLetterOrDigit() }
}

/** 由台名（及「国家 · 题材」等标签）推断分类，返回分类名（RadioCategory.label）列表。 */
fun categoriesOf(name: String, tags: String): List<String> =
    listOf(RadioCategory.categoryOf(name, tags).label)

/** 流地址的主机名（去掉 www.）；解析不了时为空串。 */
fun hostOfUrl(url: String): String =
    runCatching { URL(url.trim()).host?.removePrefix("www.") }.getOrNull().orEmpty()
