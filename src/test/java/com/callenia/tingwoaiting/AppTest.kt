package com.callenia.tingwoaiting

import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.callenia.tingwoaiting.playback.PlaybackService
import com.callenia.tingwoaiting.store.LanguageStore
import com.callenia.tingwoaiting.store.LangPref
import com.callenia.tingwoaiting.store.StationStore
import com.callenia.tingwoaiting.stubs.StandIns
import com.callenia.tingwoaiting.stubs.bindPlaybackService
import com.callenia.tingwoaiting.stubs.pumpUntil
import com.callenia.tingwoaiting.ui.RadioViewModel
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.android.controller.ServiceController

/**
 * The running app for a test, started as the start command starts it: stand-ins up, the stores
 * seeded through the app's own API (first launch done, English, first slot on the stand-in stream),
 * PlaybackService bound, then MainActivity. Subclasses run under RobolectricTestRunner.
 */
abstract class AppTest {
    lateinit var standIns: StandIns
    private var service: ServiceController<PlaybackService>? = null

    /** Runs before MainActivity starts; the stores are initialised. */
    open fun beforeLaunch(app: Application) {}

    @get:Rule(order = 0) val host = object : ExternalResource() {
        override fun before() {
            forgetViewModelFactory()
            standIns = StandIns()
            val app = ApplicationProvider.getApplicationContext<Application>()
            LanguageStore.init(app)
            LanguageStore.firstLaunchDone = true
            LanguageStore.langPref = LangPref.EN
            StationStore.init(app)
            val first = StationStore.all().first()
            StationStore.save(first.copy(name = "Stand-in FM", sub = "127.0.0.1", url = standIns.streams.streamUrl("standin")))
            beforeLaunch(app)
            service = bindPlaybackService()
        }
        override fun after() {
            service?.destroy(); standIns.close()
            forgetViewModelFactory()
        }
    }

    // Tests share one sandbox, and two statics keep an earlier test's Application: the
    // AndroidViewModelFactory (the view model would read its stores) and FileProvider's roots (its
    // data dir): dropped before and after each test.
    private fun forgetViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    val vm: RadioViewModel get() = ViewModelProvider(compose.activity)[RadioViewModel::class.java]

    /** A tap that must pause: the stand-in's audio plays out as fast as it loads, so the player can stall
     *  a moment (the app then offers play). The click action runs right after playing is seen. */
    fun tapWhilePlaying(node: SemanticsNodeInteraction) {
        val click = node.fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
        assertTrue(pumpUntil(10_000) { vm.isPlaying })
        click()
    }
}
