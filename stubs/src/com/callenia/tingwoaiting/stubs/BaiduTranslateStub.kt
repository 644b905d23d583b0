// Stand-in for Baidu's translate API (BaiduTranslate.ENDPOINT; a sign-in service whose keys are
// placeholders here): answers in that API's JSON from a small word list.
package com.callenia.tingwoaiting.stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress

class BaiduTranslateStub : AutoCloseable {
    private val zhEn = mapOf(
        "爵士" to "jazz", "爵士乐" to "jazz", "古典" to "classical", "古典音乐" to "classical",
        "新闻" to "news", "摇滚" to "rock", "音乐" to "music", "流行" to "pop", "放松" to "relax",
    )

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Unlike Baidu's service, which checks appid, salt and sign, this stub ignores them and
        // the from parameter and knows only its fixed word list.
        createContext("/") { ex ->
            val p = StreamServer.query(ex.requestURI.rawQuery)
            val src = p["q"].orEmpty()
            val to = p["to"] ?: "en"
            val dst = if (to == "en") zhEn[src.trim()] else zhEn.entries.firstOrNull { it.value.equals(src.trim(), true) }?.key
            val json = if (dst == null) {
                JSONObject().put("error_code", "54003").put("error_msg", "no translation for this word")
            } else {
                JSONObject().put("from", if (to == "en") "zh" else "en").put("to", to)
                    .put("trans_result", JSONArray().put(JSONObject().put("src", src).put("dst", dst)))
            }
            val body = json.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    val endpoint: String get() = "http://127.0.0.1:${server.address.port}/api/trans/vip/translate"

    override fun close() = server.stop(0)
}
