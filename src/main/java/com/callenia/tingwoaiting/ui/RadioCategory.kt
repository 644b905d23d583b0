package com.callenia.tingwoaiting.ui

/**
 * 根据电台名称关键词归类
 * 类目仅四类：音乐 / 新闻 / 交通 / 其他
 */
enum class RadioCategory(val label: String, val iconPrefix: String) {
    NEWS("新闻", "ne"),
    MUSIC("音乐", "mu"),
    TRAFFIC("交通", "tr"),
    OTHER("其他", "ot");

    val isMusic: Boolean get() = this == MUSIC

    companion object {
        /**
         * Iteration follows this insertion order, so on overlap MUSIC beats TRAFFIC, which beats
         * NEWS, whatever the enum order is. Keywords must stay lowercase because the inputs are
         * lowercased before matching.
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

        fun categoryOf(name: String, tags: String = ""): RadioCategory {
            val combined = " $name $tags "
            val low = combined.lowercase()
            // Padding with spaces lets edge keywords like " fm" and "fm " match a name that starts
            // or ends with FM. For example, "Radio FM" becomes " radio fm ".
            val lowName = " $name ".lowercase()
            // 先只看名称，名称未命中再连同标签一起匹配
            for ((cat, kws) in KEYWORDS) {
                for (k in kws) {
                    // The first substring hit wins, so a name match always beats any tag match.
                    // For example, "Jazz News" returns MUSIC.
                    if (lowName.contains(k)) return cat
                }
            }
            // Tags decide only when no keyword appears in the name.
            for ((cat, kws) in KEYWORDS) {
                for (k in kws) {
                    if (low.contains(k)) return cat
                }
            }
            // This is also the result for an empty name with empty tags.
            return OTHER
        }
    }
}
