/*
 * Provides the built-in station templates as three fixed lists of twelve entries each. It also
 * turns a preset key into the Station list shown on screen. builtinPresets sets the order of keys
 * offered and template maps a key to its list. loadIntoSlots then pairs each template entry with
 * the screen slot id at the same index. Each load builds fresh Station objects from the same
 * shared templates.
 */
package com.callenia.tingwoaiting.model

// ═════════════════════════════ 推荐电台链接 ═════════════════════════════

/** 默认中文频道（"默认"主题使用） */
val DEFAULT_ZH = listOf(
    PresetStation(
        name = "中国之声", sub = "央广新闻", badge = "中国", colorHex = 4291176488L,
        url = "http://ngcdn001.cnr.cn/live/zgzs/index.m3u8",
        iconCat = "ot", iconVariant = 3,
    ),
    PresetStation(
        name = "环球资讯广播", sub = "CRI", badge = "环球", colorHex = 4279942300L,
        url = "https://sk.cri.cn/905.m3u8",
    ),
    PresetStation(
        name = "凤凰卫视资讯台", sub = "电视伴音", badge = "凤凰", colorHex = 4293282329L,
        url = "http://playtv-live.ifeng.com/live/06OLEEWQKN4_audio.m3u8",
    ),
    PresetStation(
        name = "CCTV-1", sub = "电视伴音", badge = "CCTV1", colorHex = 4279592384L,
        url = "https://piccpndali.v.myalicdn.com/audio/cctv1_2.m3u8",
        iconCat = "ne", iconVariant = 1,
    ),
    PresetStation(
        name = "CCTV-4", sub = "电视伴音", badge = "CCTV4", colorHex = 4279858898L,
        url = "https://piccpndali.v.myalicdn.com/audio/cctv4_2.m3u8",
        iconCat = "ot", iconVariant = 0,
    ),
    PresetStation(
        name = "CCTV-13", sub = "电视伴音", badge = "CCTV13", colorHex = 4279060385L,
        url = "https://piccpndali.v.myalicdn.com/audio/cctv13_2.m3u8",
        iconCat = "ne", iconVariant = 3,
    ),
    PresetStation(
        name = "BBC", sub = "英国广播公司", badge = "BBC", colorHex = 4281257073L,
        url = "http://stream.live.vc.bbcmedia.co.uk/bbc_world_service",
        iconCat = "ot", iconVariant = 2,
    ),
    PresetStation(
        name = "CNN", sub = "美国有线新闻", badge = "CNN", colorHex = 4293295650L,
        url = "https://tunein.cdnstream1.com/3519_96_nn.mp3",
        iconCat = "ot", iconVariant = 3,
    ),
    PresetStation(
        name = "NPR", sub = "美国公共广播", badge = "NPR", colorHex = 4281098122L,
        url = "https://npr-ice.streamguys1.com/live.mp3",
    ),
    PresetStation(
        name = "Classic Vinyl HD", sub = "音乐电台", badge = "VINYL", colorHex = 4287505578L,
        url = "https://icecast.walmradio.com:8443/classic",
        iconCat = "ot", iconVariant = 6,
    ),
    PresetStation(
        name = "Mangoradio", sub = "音乐电台", badge = "MANGO", colorHex = 4278225275L,
        url = "https://mangoradio.stream.laut.fm/mangoradio",
        iconCat = "ot", iconVariant = 0,
    ),
    PresetStation(
        name = "Walm HD", sub = "音乐电台", badge = "WALM", colorHex = 4282027686L,
        url = "https://icecast.walmradio.com:8443/walm",
        iconCat = "ot", iconVariant = 1,
    ),
)

/**
 * Positional arguments follow the order name, sub, badge, colorHex, url. The icon fields therefore
 * keep their defaults: iconCat is empty and iconVariant is 0 for every entry. Some entries repeat
 * a DEFAULT_ZH station's color and url with English subtitles.
 */
val ENGLISH_NEWS = listOf(
    PresetStation("BBC World Service", "World News", "BBC", 4281257073L, "http://stream.live.vc.bbcmedia.co.uk/bbc_world_service"),
    PresetStation("CNN", "International", "CNN", 4293295650L, "https://tunein.cdnstream1.com/3519_96_nn.mp3"),
    PresetStation("NPR 24 Hour", "Public Radio", "NPR", 4281098122L, "https://npr-ice.streamguys1.com/live.mp3"),
    PresetStation("NBC News Radio", "US News", "NBC", 4294688813L, "http://stream.revma.ihrhls.com/zc6043"),
    PresetStation("LBC London", "Talk Radio", "LBC", 4290787627L, "https://media-ssl.musicradio.com/LBCUK"),
    PresetStation("ABC NewsRadio", "Australia", "ABC", 4292030255L, "http://abc.streamguys1.com/live/newsradio/icecast.audio"),
    PresetStation("Fox News Radio", "US News", "FOX", 4284181647L, "https://live.amperwave.net/direct/foxnewsradio-foxnewsradioa"),
    PresetStation("MSNBC", "US News", "MSNBC", 4279858898L, "https://tunein.cdnstream1.com/3511_96.mp3"),
    PresetStation("Bloomberg", "Business", "BLOOM", 4279060385L, "http://27243.live.streamtheworld.com:3690/WBBRAMAAC_SC"),
    PresetStation("Al Jazeera English", "World News", "AJE", 4293212469L, "https://live-hls-web-aje-gcp.thehlive.com/VOICE-AJE/index.m3u8"),
    PresetStation("Business News Network", "Canada", "BNN", 4278223759L, "http://26103.live.streamtheworld.com:3690/TV_BNNAAC_SC"),
    PresetStation("CGTN English", "CRI 846", "CGTN", 4291176488L, "https://sk.cri.cn/am846.m3u8"),
)

/**
 * The first three entries reuse the color and url of the last three DEFAULT_ZH stations, but with
 * genre subtitles and no icon fields. Like ENGLISH_NEWS, every entry keeps the default icon
 * values.
 */
val MUSIC = listOf(
    PresetStation("Classic Vinyl HD", "Oldies", "VINYL", 4287505578L, "https://icecast.walmradio.com:8443/classic"),
    PresetStation("Mangoradio", "Variety", "MANGO", 4278225275L, "https://mangoradio.stream.laut.fm/mangoradio"),
    PresetStation("Walm HD", "Variety", "WALM", 4282027686L, "https://icecast.walmradio.com:8443/walm"),
    PresetStation("CAPITAL", "UK Pop", "CAP", 4289533015L, "http://media-ice.musicradio.com/CapitalMP3"),
    PresetStation("Cadena 100", "Spain Pop", "CAD", 4293282329L, "http://cadena100-streamers-mp3.flumotion.com/cope/cadena100.mp3"),
    PresetStation("WALM Old Time Radio", "OTR", "OTR", 4284181647L, "https://icecast.walmradio.com:8443/otr"),
    PresetStation("# TOP 100 CLUB CHARTS", "Dance", "TOP", 4289415100L, "https://breakz-2012-high.rautemusik.fm/?ref=radiobrowser-top100-clubcharts"),
    PresetStation("Adroit Jazz Underground", "Jazz", "JAZZ", 4280825235L, "https://icecast.walmradio.com:8443/jazz"),
    PresetStation("101 Smooth Jazz", "Jazz", "101", 4278234305L, "http://jking.cdnstream1.com/b22139_128mp3"),
    PresetStation("Jazz Radio", "Jazz", "JAZZ", 4294278144L, "http://jazzblues.ice.infomaniak.ch/jazzblues-high.mp3"),
    PresetStation("Your Classical Relax", "Classical", "RELAX", 4282622023L, "http://relax.stream.publicradio.org/relax.mp3"),
    PresetStation("SuperDj Radio", "House", "DJ", 4292352864L, "http://stream.diazol.hu:35150/autodj"),
)

/** 内置主题列表；includeDefaultZh 为 false 时不含默认中文主题。 */
fun builtinPresets(includeDefaultZh: Boolean): List<PresetKey> =
    if (includeDefaultZh) {
        // The default Chinese key comes first only when it is included. CHOOSE is last in both
        // variants and is the one key with no template.
        listOf(PresetKey.DEFAULT_ZH, PresetKey.ENGLISH_NEWS, PresetKey.MUSIC, PresetKey.CHOOSE)
    } else {
        // The same order minus DEFAULT_ZH, so callers get a list of three keys instead of four.
        listOf(PresetKey.ENGLISH_NEWS, PresetKey.MUSIC, PresetKey.CHOOSE)
    }

/** 每个屏幕槽位对应一个空站点。 */
fun emptySlots(): List<Station> = SCREEN_SLOT_IDS.map { emptySlot(it) }

/** 将指定主题的模板按顺序灌入槽位，返回新的 Station 列表；无模板时返回空槽位。 */
fun PresetKey.loadIntoSlots(): List<Station> {
    // Only CHOOSE maps to null, so picking it clears every slot and does not keep the previous
    // stations.
    val tpl = template() ?: return emptySlots()
    // Entry i takes SCREEN_SLOT_IDS[i]. A template longer than SCREEN_SLOT_IDS throws
    // IndexOutOfBoundsException. A shorter one returns fewer Stations than slots, with no padding.
    // For example, ENGLISH_NEWS entry 3 gets the fourth slot id, with empty iconCat and variant 0.
    return tpl.mapIndexed { i, t ->
        Station(
            id = SCREEN_SLOT_IDS[i], name = t.name, sub = t.sub, badge = t.badge,
            colorHex = t.colorHex, url = t.url, iconCat = t.iconCat, iconVariant = t.iconVariant,
        )
    }
}

/** 预设 key → 对应模板（CHOOSE 返回 null）。 */
fun PresetKey.template(): List<PresetStation>? = when (this) {
    // Returns the shared top-level list itself, not a copy.
    PresetKey.DEFAULT_ZH -> DEFAULT_ZH
    PresetKey.ENGLISH_NEWS -> ENGLISH_NEWS
    PresetKey.MUSIC -> MUSIC
    // The when has no else branch, so every PresetKey value must be listed here for this
    // expression to compile.
    PresetKey.CHOOSE -> null
}
