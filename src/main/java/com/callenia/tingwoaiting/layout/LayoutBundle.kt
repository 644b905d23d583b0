package com.callenia.tingwoaiting.layout

import com.callenia.tingwoaiting.model.SCREEN_SLOT_IDS
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.emptySlot
import org.json.JSONArray
import org.json.JSONObject

/**
 * 布局文件（.mfl）的内容：`{"name": 布局名, "stations": [{name, sub, badge, colorHex, url, iconUrl, iconCat, iconVariant, iconPinned}, …]}`。
 * 导入只收 http / https 地址，台名长度与条数有上限，不合规的文件整份不收。
 */
object LayoutBundle {
    /** 一屏 12 台 */
    const val MAX_STATIONS = 12
    /** 台名最长字符数 */
    const val MAX_NAME_CHARS = 64

    fun toJson(fileName: String, list: List<Station>): String = JSONObject().apply {
        put("name", fileName)
        put("stations", JSONArray().apply {
            list.forEach { s ->
                put(JSONObject().apply {
                    put("name", s.name); put("sub", s.sub); put("badge", s.badge)
                    put("colorHex", s.colorHex); put("url", s.url)
                    put("iconUrl", s.iconUrl); put("iconCat", s.iconCat)
                    put("iconVariant", s.iconVariant); put("iconPinned", s.iconPinned)
                })
            }
        })
    }.toString()

    /** 解析布局文件；不是布局文件或超出限制时返回 null。槽位 id 按顺序重排，不足 12 台补空槽。 */
    fun parse(json: String): List<Station>? = runCatching {
        val arr = JSONObject(json).getJSONArray("stations")
        if (arr.length() > MAX_STATIONS) return null
        val list = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            val name = o.optString("name", "")
            val url = o.optString("url", "").trim()
            val id = SCREEN_SLOT_IDS[i]
            if (name.isBlank() && url.isBlank()) return@map emptySlot(id)
            if (name.length > MAX_NAME_CHARS || !isHttp(url)) return null
            Station(
                id = id,
                name = name,
                sub = o.optString("sub", ""),
                badge = o.optString("badge", ""),
                colorHex = o.optLong("colorHex", 0xFF5B6C8F),
                url = url,
                iconUrl = o.optString("iconUrl", "").takeIf { isHttp(it) }.orEmpty(),
                iconCat = o.optString("iconCat", ""),
                iconVariant = o.optInt("iconVariant", 0),
                iconPinned = o.optBoolean("iconPinned", false),
            )
        }
        list + (list.size until MAX_STATIONS).map { emptySlot(SCREEN_SLOT_IDS[it]) }
    }.getOrNull()

    private fun isHttp(url: String): Boolean =
        url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)
}
