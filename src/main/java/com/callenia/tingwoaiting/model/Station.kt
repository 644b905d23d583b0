package com.callenia.tingwoaiting.model

/** 一个屏幕槽位上的电台。颜色以 ARGB Long 存储；字段即 StationStore 的 JSON 键。 */
data class Station(
    val id: Int,
    val name: String,
    val sub: String,
    val badge: String,
    val colorHex: Long,
    val url: String,
    val iconUrl: String = "",
    val iconCat: String = "",
    val iconVariant: Int = 0,
    val isCustom: Boolean = false,
    val iconPinned: Boolean = false,
)

/** 单屏 12 个槽位的 id，按屏幕顺序。 */
val SCREEN_SLOT_IDS: List<Int> = (0 until 12).toList()

/** 没有电台的槽位（显示为「+」）。 */
fun emptySlot(id: Int): Station = Station(id = id, name = "", sub = "", badge = "", colorHex = 0xFF5B6C8F, url = "", isCustom = true)

/** 名称与地址都为空的槽位是空槽。 */
fun isEmptySlot(station: Station): Boolean = station.name.isBlank() && station.url.isBlank()

@get:JvmName("isEmptySlotProperty")
val Station.isEmptySlot: Boolean get() = isEmptySlot(this)

/** 录音文件名里的标签：电台名（RecordingStore.newFileName 负责去掉非法字符）；没有名字时不带标签。 */
val Station.labelForRecording: String? get() = name.trim().ifEmpty { null }

/** 由电台名推一个卡片徽标：中文取前两个汉字，其它取首词的字母数字（大写，最多 5 个）。 */
fun deriveBadge(name: String): String {
    val trimmed = name.trim()
    val han = trimmed.filter { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }
    if (han.isNotEmpty()) return han.take(2)
    val word = trimmed.split(' ').firstOrNull { w -> w.any { it.isLetterOrDigit() } } ?: return ""
    return word.filter { it.isLetterOrDigit() }.uppercase().take(5)
}
