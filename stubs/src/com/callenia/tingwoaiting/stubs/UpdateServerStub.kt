// Stand-in for the update server (UpdateManager.BASE_URL, a placeholder host): serves version.json,
// the new APK, and a TWA1 delta patch that it builds from the real files it is given (the update's
// new file and the installed one), so every size and hash checks out for real.
package com.callenia.tingwoaiting.stubs

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class UpdateServerStub(
    private val newApk: File,
    private val versionCode: Int,
    private val versionName: String,
    private val releaseNotes: List<String>,
    /** The installed build a patch is made from, and its version code; null: no patch offered. */
    private val installed: Pair<File, Int>? = null,
) : AutoCloseable {
    /** Serve damaged bytes for the APK and the patch (a download gone wrong). */
    @Volatile var corrupt = false

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body: ByteArray? = when (ex.requestURI.path) {
                "/version.json" -> manifest().toString().toByteArray()
                "/app.apk" -> damaged(newApk.readBytes())
                "/patch.bin" -> installed?.let { damaged(patch(it.first.readBytes(), newApk.readBytes())) }
                else -> null
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1); ex.close()
            } else {
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
        }
        start()
    }

    /** Ends in a slash, as UpdateManager.BASE_URL does. */
    val base: String get() = "http://127.0.0.1:${server.address.port}/"

    private fun damaged(b: ByteArray): ByteArray = if (corrupt) b.copyOf().also { it[it.size / 2] = (it[it.size / 2] + 1).toByte() } else b

    private fun manifest(): JSONObject {
        val apk = newApk.readBytes()
        return JSONObject().apply {
            put("versionCode", versionCode); put("versionName", versionName)
            put("sizeBytes", apk.size); put("apkUrl", "app.apk"); put("apkSha256", sha256(apk))
            put("releaseNotes", JSONArray(releaseNotes))
            put("patches", JSONArray().apply {
                installed?.let { (old, fromCode) ->
                    val p = patch(old.readBytes(), apk)
                    put(JSONObject().put("fromCode", fromCode).put("url", "patch.bin").put("sizeBytes", p.size)
                        .put("sha256", sha256(apk)).put("oldSha256", sha256(old.readBytes())))
                }
            })
        }
    }

    companion object {
        private const val BLOCK = 4096

        fun sha256(b: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

        /** TWA1 (little endian): magic, u32 block size, u32 block count, u64 new length, 32 bytes;
         *  then per block a type byte: 0 + u64 offset of the same bytes in the old file, else the bytes. */
        fun patch(old: ByteArray, new: ByteArray): ByteArray {
            val count = (new.size + BLOCK - 1) / BLOCK
            val oldBlocks = HashMap<String, Int>()
            for (off in 0..old.size - BLOCK step BLOCK) oldBlocks.putIfAbsent(old.copyOfRange(off, off + BLOCK).contentHashCode().toString(), off)
            val out = ByteArrayOutputStream()
            out.write("TWA1".toByteArray())
            out.write(le(4).putInt(BLOCK).array()); out.write(le(4).putInt(count).array())
            out.write(le(8).putLong(new.size.toLong()).array()); out.write(ByteArray(32))
            for (i in 0 until count) {
                val block = new.copyOfRange(i * BLOCK, minOf(new.size, (i + 1) * BLOCK))
                val at = if (block.size == BLOCK) oldBlocks[block.contentHashCode().toString()] else null
                if (at != null && old.copyOfRange(at, at + BLOCK).contentEquals(block)) {
                    out.write(0); out.write(le(8).putLong(at.toLong()).array())
                } else {
                    out.write(1); out.write(block)
                }
            }
            return out.toByteArray()
        }

        private fun le(n: Int) = ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN)
    }

    override fun close() = server.stop(0)
}
