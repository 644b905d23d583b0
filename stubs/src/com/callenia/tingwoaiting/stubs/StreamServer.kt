// Stand-in for the internet radio stations (and their favicons) that the app plays: an endless
// 16-bit PCM WAV stream on 127.0.0.1. Compressed streams need MediaCodec, which Robolectric lacks.
package com.callenia.tingwoaiting.stubs

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.Deflater

/**
 * `/stream/<name>.wav?hz=440`: a sine tone of that pitch, stereo 44.1 kHz, never ending.
 * `/stream/<name>.wav?drop=N`: the connection breaks after N bytes of PCM (a dropping station).
 * `/stream/<name>.wav?end=N`: the stream ends cleanly after N bytes of PCM (a station that stops).
 * `/hls/<name>.m3u8`: an HLS playlist, as many stations serve (the app has no HLS support).
 * `/favicon/<name>.png?rgb=RRGGBB`: a 64x64 solid square of that colour.
 * Anything else answers 404.
 */
class StreamServer : AutoCloseable {
    @Volatile var hits = 0
    @Volatile var bytesSent = 0L
    private val pool = Executors.newCachedThreadPool()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = pool
        createContext("/stream/") { ex ->
            hits++
            val q = query(ex.requestURI.rawQuery)
            val hz = q["hz"]?.toDoubleOrNull() ?: 440.0
            val drop = q["drop"]?.toLongOrNull() ?: Long.MAX_VALUE
            val end = q["end"]?.toLongOrNull() ?: Long.MAX_VALUE
            ex.responseHeaders.add("Content-Type", "audio/wav")
            ex.sendResponseHeaders(200, 0)
            try {
                ex.responseBody.let { out -> // not use{}: a closed body ends the stream cleanly, a drop must not
                    out.write(wavHeader(44100, 2))
                    val frames = 4410
                    val chunk = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN)
                    var t = 0L
                    var sent = 0L
                    while (sent < minOf(drop, end)) {
                        chunk.clear()
                        repeat(frames) {
                            val s = (Math.sin(2 * Math.PI * hz * t++ / 44100) * 8000).toInt().toShort()
                            chunk.putShort(s).putShort(s)
                        }
                        out.write(chunk.array()); sent += chunk.capacity(); bytesSent += chunk.capacity()
                    }
                    if (sent < drop) return@let out.close() // the station stopped: the stream ends cleanly
                    throw IllegalStateException("drop") // the server then closes the connection mid-stream
                }
            } catch (_: IOException) {
            }
        }
        createContext("/hls/") { ex ->
            val playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n/stream/segment.wav\n".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/vnd.apple.mpegurl")
            ex.sendResponseHeaders(200, playlist.size.toLong())
            ex.responseBody.use { it.write(playlist) }
        }
        createContext("/favicon/") { ex ->
            val rgb = query(ex.requestURI.rawQuery)["rgb"]?.toIntOrNull(16) ?: 0x3366CC
            val png = solidPng(64, 64, rgb)
            ex.responseHeaders.add("Content-Type", "image/png")
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        start()
    }

    val base: String get() = "http://127.0.0.1:${server.address.port}"
    fun streamUrl(name: String = "live", hz: Int = 440): String = "$base/stream/$name.wav?hz=$hz"
    fun faviconUrl(name: String, rgb: String): String = "$base/favicon/$name.png?rgb=$rgb"

    override fun close() {
        server.stop(0); pool.shutdownNow()
    }

    companion object {
        fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
            .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }

        private fun wavHeader(rate: Int, ch: Int): ByteArray {
            val h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            val data = 0x7FFF_0000
            h.put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
            h.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(ch.toShort()).putInt(rate)
                .putInt(rate * ch * 2).putShort((ch * 2).toShort()).putShort(16)
            h.put("data".toByteArray()).putInt(data)
            return h.array()
        }

        private fun solidPng(w: Int, h: Int, rgb: Int): ByteArray {
            val raw = ByteArrayOutputStream()
            repeat(h) {
                raw.write(0)
                repeat(w) { raw.write(rgb shr 16 and 0xFF); raw.write(rgb shr 8 and 0xFF); raw.write(rgb and 0xFF) }
            }
            val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
            val z = ByteArrayOutputStream()
            val buf = ByteArray(4096)
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
            val out = ByteArrayOutputStream()
            out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            fun chunk(type: String, data: ByteArray) {
                out.write(ByteBuffer.allocate(4).putInt(data.size).array())
                val td = type.toByteArray() + data
                out.write(td)
                out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(td) }.value.toInt()).array())
            }
            chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
            chunk("IDAT", z.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }
    }
}
