package com.callenia.tingwoaiting.model

/** 站点模板（数据层）。颜色以 ARGB Long 存储。 */
data class PresetStation(
    val name: String,
    val sub: String,
    val badge: String,
    val colorHex: Long,
    val url: String,
    val iconCat: String = "",
    val iconVariant: Int = 0,
)
