// The host's part under Robolectric (Android binds services for real apps): shared by the start
// command and the tests, never by main code.
package com.callenia.tingwoaiting.stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.callenia.tingwoaiting.playback.PlaybackService
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/** Creates PlaybackService and hands its binder to bindService(); destroy it at the end. */
fun bindPlaybackService(): ServiceController<PlaybackService> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val component = ComponentName(app, PlaybackService::class.java)
    val sc = Robolectric.buildService(PlaybackService::class.java).create()
    val binder = sc.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component))
    shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
    return sc
}

/** Drives the main looper in real time until cond() holds or timeoutMs passes; true as soon as cond() is seen to hold. */
fun pumpUntil(timeoutMs: Long, cond: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        if (cond()) return true
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
    return cond()
}

/** Every stand-in up on 127.0.0.1, with the app's host settings pointed at them. */
class StandIns : AutoCloseable {
    val streams = StreamServer()
    val radioBrowser = RadioBrowserStub(streams)
    val baidu = BaiduTranslateStub()
    /** Offers the installed build itself (its own version code), so the app finds itself up to date. */
    val update = ApplicationProvider.getApplicationContext<Application>().let { app ->
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        UpdateServerStub(File(app.applicationInfo.sourceDir), info.longVersionCode.toInt(), info.versionName ?: "", emptyList())
    }

    init {
        System.setProperty("tingwoaiting.radiobrowser", radioBrowser.base)
        System.setProperty("tingwoaiting.baidu", baidu.endpoint)
        System.setProperty("tingwoaiting.update", update.base)
    }

    override fun close() {
        System.clearProperty("tingwoaiting.radiobrowser")
        System.clearProperty("tingwoaiting.baidu")
        System.clearProperty("tingwoaiting.update")
        radioBrowser.close(); baidu.close(); update.close(); streams.close()
    }
}
