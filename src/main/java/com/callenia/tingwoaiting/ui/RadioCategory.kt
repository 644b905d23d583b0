/*
 * Sorts a radio station into one of four categories by matching lowercase keyword lists, first
 * against its name and then against its name plus tags. It also maps Chinese query terms to
 * English tag lists, and folds translated words into standard tags. pickBuiltinIcon combines
 * categoryOf with RadioIcons.stableVariant. Every table is an ordered, read-only collection. Where
 * several entries match, the order of the entries decides which one wins.
 */
package com.callenia.tingwoaiting.ui


/**
 * 根据电台名称关键词归类
 * 类目仅四类：音乐 / 新闻 / 交通 / 其他
 */
enum class RadioCategory(val label: String, val iconPrefix: String) {
    /**
     * Declaration order does not set match priority. categoryOf walks KEYWORDS in that map's own
     * order, and there MUSIC comes before TRAFFIC and NEWS.
     */
    NEWS("新闻", "ne"),
    MUSIC("音乐", "mu"),
    TRAFFIC("交通", "tr"),
    OTHER("其他", "ot");

    val isMusic: Boolean get() = this == MUSIC

    companion object {
        /**
         * mapOf keeps insertion order, so when a name holds keywords from several lists, the MUSIC
         * list wins, then TRAFFIC, then NEWS. Keywords must be lowercase, because only the input
         * is lowercased. Entries such as " fm" and "fm " depend on the space padding added in
         * categoryOf.
         */
        val KEYWORDS: Map<RadioCategory, List<String>> = mapOf(
            // ====== 音乐 ======
            MUSIC to listOf(
                "music","música","musica","musique","musik","musiq",
                "音乐","歌曲","歌",
                "hits","hit radio"," fm","fm ","frequency",
                "pop","流行","top 40","charts","热门","打榜",
                "rock","摇滚","punk","朋克","metal","金属","grunge","alternative",
                "classical","古典","symphon","交响","orchestra","乐团",
                "baroque","巴洛克","chamber","室内乐","choral","合唱",
                "钢琴","piano","violin","小提琴","协奏",
                "dance","舞曲","house","浩室","techno","trance","edm","disco","迪斯科",
                "club","dubstep","电音","dj",
                "jazz","爵士","swing","摇摆","blues","布鲁斯","蓝调",
                "soul","灵魂","funk","放克","bebop","big band",
                "electronic","electronica","synth","合成器",
                "ambient","chillout","弛放","lounge","沙发","downtempo","放松",
                "country","乡村","bluegrass","蓝草","americana","western",
                "folk","民谣","acoustic","原声","traditional","ethnic","民族","world music",
                "hip hop","hiphop","嘻哈","rap","说唱","rnb","r&b","trap","urban",
                "easy listening","轻音乐","new age","新世纪","器乐","背景音乐",
                "beats","lofi","lo-fi","chill","vibe","mixtape",
                "oldies","怀旧","老歌","金曲","经典","岁月","retro","复古",
                "latin","拉丁","salsa","reggae","雷鬼","opera","歌剧",
                "band","乐队","歌友","唱片","音符","旋律",
            ),

            // ====== 交通 ======
            TRAFFIC to listOf(
                "traffic","transito","tránsito",
                "交通","路况","高速","堵车",
                "weather","meteo","météo","天气","气象",
                "travel","旅游","出行","自驾",
            ),

            // ====== 新闻 ======
            NEWS to listOf(
                "news","noticias","notícias","nachrichten",
                "新闻","资讯","要闻","时讯","快讯","晚报","早报","日报","时报",
                "information","actualidad","politic","政治","时政",
                "talk","访谈","谈话","对话","interview","entrevista",
                "debate","辩论",
                "opinion","opinión","podcast","播客","播报",
                "评论","观点","story","故事",
                "评书","有声书","广播剧",
                "财经","经济","股市","金融",
                "business","finance","economy",
                "综合","公共","community","public radio",
                "体育","sport","足球","篮球",
                "教育","教学",
                "健康","养生","戏曲",
            ),
        )

        /**
         * Keywords match as plain substrings, so the first keyword found anywhere in the text
         * decides the category.
         */
        fun categoryOf(name: String, tags: String = ""): RadioCategory {
            // The spaces added at both ends let " fm" or "fm " match when FM is the first or last
            // word. For example, "Jazz FM" becomes " jazz fm ", which hits "jazz" in the MUSIC
            // list.
            val low = " $name $tags ".lowercase()
            val lowName = " $name ".lowercase()
            // 先只看名称，名称未命中再连同标签一起匹配
            for ((cat, kws) in KEYWORDS) {
                for (k in kws) {
                    if (lowName.contains(k)) return cat
                }
            }
            // This second pass runs only when no keyword of any category is in the name, so a name
            // hit always beats a tag hit. For example, name "City News" with tags "pop" gives
            // NEWS, even though MUSIC is checked first. Name "Radio 1" with tags "news" reaches
            // this pass and gives NEWS.
            for ((cat, kws) in KEYWORDS) {
                for (k in kws) {
                    if (low.contains(k)) return cat
                }
            }
            // An empty name and empty tags leave only spaces, which match no keyword, so the
            // result is OTHER.
            return OTHER
        }
    }
}


/**
 * 中文电台词 → 英文 tag 词典（多个 tag 用 "|" 分隔）。
 */
val TERM_GLOSSARY: Map<String, String> = mapOf(
    "怀旧" to "oldies|80s|90s",
    "老歌" to "oldies|80s|90s",
    "金曲" to "oldies|classic hits",
    "经典老歌" to "oldies",
    "怀旧金曲" to "oldies",
    "老歌金曲" to "oldies",
    "重温经典" to "oldies",
    "年代歌" to "oldies|80s|90s",
    "八九十年代" to "80s|90s",
    "八十年代" to "80s",
    "九十年代" to "90s",
    "七十年代" to "70s",
    "爵士" to "jazz",
    "爵士乐" to "jazz",
    "古典" to "classical",
    "古典音乐" to "classical",
    "摇滚" to "rock",
    "摇滚乐" to "rock",
    "流行" to "pop",
    "流行音乐" to "pop",
    "乡村音乐" to "country",
    "民谣" to "folk",
    "蓝调" to "blues",
    "布鲁斯" to "blues",
    "灵魂乐" to "soul",
    "雷鬼" to "reggae",
    "电子音乐" to "electronic|dance",
    "舞曲" to "dance",
    "说唱" to "hip hop|rap",
    "嘻哈" to "hip hop",
    "轻音乐" to "easy listening|chillout",
    "新世纪" to "new age",
    "交响乐" to "classical|symphonic",
    "歌剧" to "opera",
    "合唱" to "choir|choral",
    "足球" to "football|soccer",
    "篮球" to "basketball",
    "棒球" to "baseball",
    "冰球" to "hockey",
    "网球" to "tennis",
    "赛车" to "racing|formula 1",
    "高尔夫" to "golf",
    "搏击" to "boxing|mma",
    "财经" to "business|finance",
    "经济" to "business|economy",
    "股市" to "business|finance",
    "股票" to "business|finance",
    "金融" to "finance",
    "商业" to "business",
    "投资" to "business|finance",
    "交通" to "traffic",
    "路况" to "traffic",
    "高速" to "traffic",
    "堵车" to "traffic",
    "天气" to "weather",
    "气象" to "weather",
    "预报" to "weather",
    "英语" to "english|language",
    "英语学习" to "english|education",
    "外语" to "language",
    "教学" to "education",
    "讲座" to "education|lecture",
    "科普" to "science|education",
    "历史" to "history",
    "科技" to "technology",
    "健康" to "health",
    "养生" to "health",
    "播客" to "podcast|talk",
    "访谈" to "interview|talk",
    "脱口秀" to "talk|comedy",
    "相声" to "comedy",
    "评书" to "story|talk",
    "有声书" to "audiobook|story",
    "故事" to "story",
    "广播剧" to "radio drama|drama",
    "美食" to "food|cooking",
    "育儿" to "family|kids",
    "儿童" to "kids|children",
    "戏曲" to "opera|chinese opera",
    "京剧" to "opera|chinese opera",
    "越剧" to "opera|chinese opera",
    "黄梅戏" to "opera|chinese opera",
    "粤剧" to "opera|chinese opera",
    "曲艺" to "opera|folk",
    "综艺" to "variety|entertainment",
    "娱乐" to "entertainment",
    "喜剧" to "comedy",
    "公共广播" to "public radio",
    "社区" to "community|community radio",
    "校园" to "college|campus",
    "本地" to "local|regional",
    "新闻" to "news",
    "时事" to "news|politics",
    "要闻" to "news",
    "早报" to "news",
    "晚报" to "news",
)

/** 翻译结果归一化：先整词匹配，再对较长短语做包含匹配。 */
private val TRANSLATION_NORMALIZE: List<Pair<String, String>> = listOf(
    "old songs" to "oldies",
    "old song" to "oldies",
    "oldies" to "oldies",
    "classic songs" to "oldies",
    "golden oldies" to "oldies",
    "nostalgic" to "oldies",
    "nostalgia" to "oldies",
    "musical" to "music",
    "musics" to "music",
    "songs" to "music",
    "song" to "music",
    "tune" to "music",
    "melody" to "music",
    "news program" to "news",
    "news programme" to "news",
    "current affairs" to "news",
    "financial" to "finance",
    "economic" to "economy",
    "economics" to "economy",
    "stock market" to "business",
    "traffic report" to "traffic",
    "weather forecast" to "weather",
    "talk show" to "talk",
    "chat show" to "talk",
    "podcasts" to "podcast",
    "sports" to "sports",
    "sport" to "sports",
    "football" to "football",
    "education" to "education",
    "culture" to "culture",
    "traditional opera" to "opera",
    "chinese opera" to "opera",
    "drama" to "drama",
    "story" to "story",
)

/**
 * 查词典：整词命中优先；否则取输入中包含的最长词条（至少 2 个字符）。
 * 未命中返回空列表。
 */
fun glossaryLookup(query: String): List<String> {
    // The keys are Chinese, so lowercasing only affects Latin letters in the query.
    val q = query.trim().lowercase()
    if (q.isEmpty()) return emptyList()
    // An exact key wins before any containment search. For example, "老歌" gives ["oldies", "80s",
    // "90s"].
    TERM_GLOSSARY[q]?.let { tags ->
        return tags.split("|").map { it.trim() }.filter { it.isNotEmpty() }
    }
    // This picks the longest key contained in the query. For "我想听怀旧金曲", the keys "怀旧", "金曲" and
    // "怀旧金曲" all match, and "怀旧金曲" gives ["oldies"]. On equal lengths, maxByOrNull keeps the first
    // key in map order, so "爵士摇滚" gives ["jazz"]. A query with no match returns an empty list.
    val best = TERM_GLOSSARY.keys
        .filter { it.length >= 2 && q.contains(it) }
        .maxByOrNull { it.length }
        ?: return emptyList()
    // best comes from the key set, so indexing the map with it returns a value.
    return TERM_GLOSSARY[best]!!.split("|").map { it.trim() }.filter { it.isNotEmpty() }
}

/** 把翻译得到的词归一成标准 tag；无法归一时原样返回。 */
fun normalizeTranslated(raw: String): String {
    // Entries are checked in list order, and the first match wins, not the longest.
    val s = raw.trim().lowercase()
    // Blank input returns the untrimmed original.
    if (s.isEmpty()) return raw
    for ((from, to) in TRANSLATION_NORMALIZE) {
        if (s == from) return to
    }
    // 只有足够长的短语才做包含匹配，避免短词误命中
    for ((from, to) in TRANSLATION_NORMALIZE) {
        // Entries shorter than six characters, such as "song" or "tune", only match exactly. "talk
        // show about stock market" returns "business", because "stock market" comes before "talk
        // show" in the list.
        if (from.length >= 6 && s.contains(from)) return to
    }
    // Unmatched input keeps its original case and whitespace, not the trimmed, lowercased form.
    return raw
}

/** 选内置图标：分类 + 按名称/URL 稳定选出的变体。 */
fun pickBuiltinIcon(name: String, url: String, tags: String = ""): Pair<RadioCategory, Int?> {
    // Tags affect the category only when the name hits no keyword. The same category is passed to
    // the variant choice, and the nullable variant is returned unchanged.
    val category = RadioCategory.categoryOf(name, tags)
    val variant = RadioIcons.stableVariant(name, url, category)
    return Pair(category, variant)
}
