package com.callenia.tingwoaiting.playback

import android.content.Context
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.callenia.tingwoaiting.record.PcmTeeProcessor

/**
 * 直播播放服务：持有直播 ExoPlayer 与它的 MediaSession，RadioViewModel 经 MediaController 控制它。
 * 音频输出链里挂着 [PcmTeeProcessor]：录音（RecorderEngine）和波形（SpectrumTap）都靠它拿到 PCM。
 */
class PlaybackService : MediaSessionService() {
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val renderers = object : DefaultRenderersFactory(this) {
            override fun buildAudioSink(context: Context, enableFloatOutput: Boolean, enableAudioTrackPlaybackParams: Boolean): AudioSink =
                DefaultAudioSink.Builder(context).setAudioProcessors(arrayOf<AudioProcessor>(PcmTeeProcessor())).build()
        }
        // 没有 HLS 模块：.m3u8 也按普通流打开，读不懂时走播放器的出错回调（App 的提示与重连），而不是在会话里抛异常被吞掉
        val player = ExoPlayer.Builder(this, renderers).setMediaSourceFactory(ProgressiveMediaSource.Factory(DefaultDataSource.Factory(this))).build()
        session = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        session?.run { player.release(); release() }
        session = null
        super.onDestroy()
    }
}
