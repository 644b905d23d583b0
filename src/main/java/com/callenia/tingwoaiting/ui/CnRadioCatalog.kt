/*
 * Loads the bundled Chinese radio list from assets once and keeps the parsed candidates for later
 * calls, each marked offline with origin cn.
 */
package com.callenia.tingwoaiting.ui

import android.content.Context
import org.json.JSONArray

/**
 * 读取 assets/cn_radios.json 中的中文电台（结构 [{ n: 名称, u: 流地址 }]），
 * 解析为 RadioCandidate 列表；只读盘一次并缓存，读取或解析失败时缓存空列表。
 */
object CnRadioCatalog {
    /**
     * Volatile makes a stored list visible to other threads; two concurrent first calls may both
     * parse, and the later write wins.
     */
    @Volatile
    private var cache: List<RadioCandidate>? = null

    fun load(context: Context): List<RadioCandidate> {
        // An empty list cached after a failure is returned too, so loading is never retried.
        cache?.let { return it }
        val result = runCatching {
            val json = context.assets.open("cn_radios.json").bufferedReader().use { it.readText() }
            val arr = JSONArray(json)
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    val n = o.optString("n").trim()
                    val u = o.optString("u").trim()
                    // Entries that are not objects, or that lack a name or URL, are skipped
                    // without failing the whole list.
                    if (n.isEmpty() || u.isEmpty()) continue
                    add(RadioCandidate(
                        name = n, url = u,
                        sub = hostOfUrl(u),
                        online = false,
                        // 由台名推断分类
                        categories = categoriesOf(n, ""),
                        origin = "cn"
                    ))
                }
            }
        }.getOrElse { emptyList() }
        cache = result
        return result
    }
}
