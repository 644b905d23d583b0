// Stand-in for the radio-browser.info mirrors (RadioBrowserClient.MIRRORS): answers
// /json/stations/search by really filtering its own small station list. Its streams and favicons
// are served by the StreamServer stand-in.
package com.callenia.tingwoaiting.stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress

/**
 * Answers only /json/stations/search, from a fixed ten-station list, unlike the real service,
 * which has many endpoints and a live catalogue.
 */
class RadioBrowserStub(streams: StreamServer) : AutoCloseable {
    data class Entry(
        val name: String, val tags: String, val countrycode: String, val country: String,
        val language: String, val votes: Int, val lastcheckok: Int, val hz: Int, val rgb: String,
    )

    /** The stand-in's own catalogue; each station streams a tone of its own pitch. */
    val entries = listOf(
        Entry("Smooth Jazz Lounge", "jazz,smooth jazz", "US", "The United States Of America", "english", 950, 1, 330, "884422"),
        Entry("Jazz Cafe Radio", "jazz,cafe", "FR", "France", "french", 720, 1, 349, "AA6633"),
        Entry("Blue Note Jazz", "jazz,blues", "US", "The United States Of America", "english", 410, 1, 370, "2244AA"),
        Entry("Broken Jazz Stream", "jazz", "DE", "Germany", "german", 999, 0, 392, "555555"),
        Entry("Classic FM Relax", "classical,relax", "GB", "The United Kingdom Of Great Britain And Northern Ireland", "english", 880, 1, 415, "336699"),
        Entry("World News 24", "news,talk", "GB", "The United Kingdom Of Great Britain And Northern Ireland", "english", 640, 1, 440, "CC3333"),
        Entry("Rock Antenne", "rock,classic rock", "DE", "Germany", "german", 530, 1, 466, "111111"),
        Entry("北京音乐广播", "music,pop", "CN", "China", "chinese", 300, 1, 494, "E74C3C"),
        Entry("上海新闻广播", "news", "CN", "China", "chinese", 260, 1, 523, "2E86C1"),
        Entry("香港电台第一台", "news,talk", "HK", "Hong Kong", "chinese", 200, 1, 554, "27AE60"),
    )

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/json/stations/search") { ex ->
            val q = StreamServer.query(ex.requestURI.rawQuery)
            val body = search(q, streams).toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    val base: String get() = "http://127.0.0.1:${server.address.port}"

    private fun search(q: Map<String, String>, streams: StreamServer): JSONArray {
        var list = entries.asSequence()
        q["name"]?.let { n -> list = list.filter { it.name.contains(n, ignoreCase = true) } }
        q["tag"]?.let { t -> list = list.filter { e -> e.tags.split(',').any { it.trim().contains(t, ignoreCase = true) } } }
        q["countrycode"]?.let { c -> list = list.filter { it.countrycode.equals(c, ignoreCase = true) } }
        q["language"]?.let { l -> list = list.filter { it.language.contains(l, ignoreCase = true) } }
        if (q["hidebroken"] == "true") list = list.filter { it.lastcheckok == 1 }
        // Only order=votes sorts; any other order value the real service accepts, such as name or
        // clickcount, keeps catalogue order here, and offset is never read.
        var sorted = if (q["order"] == "votes") list.sortedBy { it.votes }.toList() else list.toList()
        if (q["reverse"] == "true") sorted = sorted.reversed()
        val limit = q["limit"]?.toIntOrNull() ?: sorted.size
        return JSONArray().apply {
            sorted.take(limit).forEachIndexed { _, e ->
                val slug = "rb${entries.indexOf(e)}-" + e.hz
                put(JSONObject().apply {
                    put("name", e.name)
                    put("url", streams.streamUrl(slug, e.hz))
                    put("url_resolved", streams.streamUrl(slug, e.hz))
                    put("favicon", streams.faviconUrl(slug, e.rgb))
                    put("tags", e.tags); put("country", e.country); put("countrycode", e.countrycode)
                    put("language", e.language); put("votes", e.votes); put("lastcheckok", e.lastcheckok)
                    // clickcount is votes/2 and bitrate a fixed 128, where the real service
                    // reports each station's own figures.
                    put("clickcount", e.votes / 2); put("bitrate", 128)
                })
            }
        }
    }

    override fun close() = server.stop(0)
}
