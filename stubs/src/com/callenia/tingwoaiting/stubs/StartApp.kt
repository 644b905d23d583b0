// The start command's launcher (README): Robolectric plays Android, the stand-ins play the
// internet. It starts MainActivity the way Android does, lets it run a few seconds, prints the texts
// on screen and writes a screenshot. Not a test: surefire runs it only when named (-Dtest=StartApp).
package com.callenia.tingwoaiting.stubs

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.callenia.tingwoaiting.MainActivity
import com.callenia.tingwoaiting.store.StationStore
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    private lateinit var standIns: StandIns
    private var service: ServiceController<*>? = null

    /** Before the activity: stand-ins up, the first slot pointed at the stand-in stream, service bound. */
    @get:Rule(order = 0) val host = object : ExternalResource() {
        override fun before() {
            standIns = StandIns()
            val app = ApplicationProvider.getApplicationContext<Application>()
            StationStore.init(app)
            val first = StationStore.all().first()
            StationStore.save(first.copy(name = "Stand-in FM", sub = "127.0.0.1", url = standIns.streams.streamUrl("standin")))
            service = bindPlaybackService()
        }
        override fun after() { service?.destroy(); standIns.close() }
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        val seconds = System.getProperty("start.seconds")?.toLongOrNull() ?: 4L
        pumpUntil(seconds * 1000) { false }
        compose.waitForIdle()
        println("=== texts on screen ===")
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
        val view = compose.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val png = File(System.getProperty("start.screenshot") ?: "target/start.png").absoluteFile.apply { parentFile?.mkdirs() }
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot ${bmp.width}x${bmp.height}: $png ===")
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        node.children.forEach { printTexts(it) }
    }
}
