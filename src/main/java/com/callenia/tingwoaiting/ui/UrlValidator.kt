/*
 * Decides whether a stream URL is usable and reports a reason through a callback. validate rejects
 * non-http(s) schemes, then runs probe on the main thread. probe starts a muted ExoPlayer, and
 * whichever comes first, READY, an audio track, an error or the timeout, goes through finish.
 * finish uses a done flag so onResult runs once, cancels the timeout and releases the player.
 * probes tracks the players still running, so release can stop them all.
 */
package com.callenia.tingwoaiting.ui

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource

/**
 * 直播地址试连：只认 http/https，其余当场拒绝；否则用 App 自己的播放栈（一个一次性的静音
 * ExoPlayer，跑在主线程）去连，已拿到音轨即可用（READY 而无音轨不算），出错或超时给出原因。
 * 结果总在主线程回调，原因文字按 zh 选中文或英文。
 */
object UrlValidator {
    private const val TIMEOUT_MS = 9_000L
    /**
     * Every callback goes through this one handler, so removeCallbacksAndMessages(null) in release
     * cancels posted probes and timeouts alike.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Added in probe, removed in finish and emptied by release.
     */
    private val probes = mutableSetOf<ExoPlayer>()

    fun validate(context: Context, url: String, zh: Boolean, onResult: (ok: Boolean, error: String?) -> Unit) {
        val target = url.trim()
        val scheme = runCatching { Uri.parse(target).scheme?.lowercase() }.getOrNull()
        if (scheme != "http" && scheme != "https") {
            onMain { onResult(false, if (zh) "仅支持 http/https 直播地址" else "Only http/https stream URLs are supported") }
            return
        }
        // The probe player is built from the application context rather than the caller's context.
        val app = context.applicationContext
        // On the main thread the probe starts before validate returns. From another thread it is
        // posted.
        onMain { probe(app, target, zh, onResult) }
    }

    /** 放掉所有还在试连的播放器（它们的回调不再到达）。 */
    fun release() {
        main.removeCallbacksAndMessages(null)
        probes.forEach { it.release() }
        probes.clear()
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }

    private fun probe(context: Context, url: String, zh: Boolean, onResult: (Boolean, String?) -> Unit) {
        // 与 PlaybackService 一样按普通流打开（没有 HLS 模块），.m3u8 读不懂时走出错回调
        val player = ExoPlayer.Builder(context).setLooper(Looper.getMainLooper())
            .setMediaSourceFactory(ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))).build()
        probes += player
        var done = false
        // lateinit breaks the cycle between the two: finish cancels timeout, and timeout calls
        // finish.
        lateinit var timeout: Runnable
        fun finish(ok: Boolean, error: String?) {
            // After one outcome, later events such as READY after onTracksChanged, or an error,
            // are ignored.
            if (done) return
            done = true
            main.removeCallbacks(timeout)
            probes -= player
            player.release()
            onResult(ok, error)
        }
        timeout = Runnable { finish(false, if (zh) "连接超时" else "Connection timed out") }
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // READY 却没有音轨（例如一张图片）不算可用。
                if (playbackState == Player.STATE_READY) {
                    val audio = player.currentTracks.containsType(C.TRACK_TYPE_AUDIO)
                    finish(audio, if (audio) null else if (zh) "不是可播放的音频流" else "Not a playable audio stream")
                }
            }

            override fun onTracksChanged(tracks: Tracks) {
                // 已识别出音轨：流在送音频数据，算可用。
                if (tracks.containsType(C.TRACK_TYPE_AUDIO)) finish(true, null)
            }

            override fun onPlayerError(error: PlaybackException) {
                finish(false, reasonOf(error, zh))
            }
        })
        player.volume = 0f
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        // The 9 s timeout is counted from after prepare is called.
        main.postDelayed(timeout, TIMEOUT_MS)
    }

    private fun reasonOf(error: PlaybackException, zh: Boolean): String {
        // An HTTP status is checked first, so a 404 reads "Server answered HTTP 404" whatever the
        // error code is.
        val http = error.cause as? HttpDataSource.InvalidResponseCodeException
        return when {
            http != null -> if (zh) "服务器返回 HTTP ${http.responseCode}" else "Server answered HTTP ${http.responseCode}"
            error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ->
                if (zh) "无法连接服务器" else "Can't reach the server"
            // Media3 uses the 3xxx codes for parsing errors and the 4xxx codes for decoding
            // errors.
            error.errorCode in 3000..3999 || error.errorCode in 4000..4999 ->
                if (zh) "不是可播放的音频流" else "Not a playable audio stream"
            else -> (if (zh) "无法播放：" else "Can't play: ") + error.errorCodeName
        }
    }
}

/**
 * 编辑器的「测试连接」：交给 UrlValidator 试连（非 http/https 当场不通过），
 * 回调给出是否可用与失败原因（可用时为空串）。
 */
fun testStreamUrl(context: Context, url: String, zh: Boolean, onResult: (ok: Boolean, message: String) -> Unit) {
    // A failure with no detail falls back to the generic word, so message is never null.
    UrlValidator.validate(context, url, zh) { ok, detail ->
        onResult(ok, if (ok) "" else detail ?: if (zh) "不可用" else "Unavailable")
    }
}
