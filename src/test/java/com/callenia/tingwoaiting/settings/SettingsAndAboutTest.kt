/*
 * Drives the settings and About screens through Compose test actions, then checks each choice on
 * screen and again in a freshly launched activity. openSettings stops the main clock, so tap and
 * the other steps must move it by hand before pages settle. DownloadsStandIn, registered under the
 * MediaStore authority, turns Downloads inserts into real files, so the exported log can be read
 * back from disk.
 */
package com.callenia.tingwoaiting.settings

import android.app.LocaleManager
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.MainActivity
import com.callenia.tingwoaiting.stubs.pumpUntil
import com.callenia.tingwoaiting.ui.RadioViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes view.draw produce real pixels, which redOverBlue depends on. The
 * qualifiers fix the screen size and density for every test here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsAndAboutTest : AppTest() {
    private fun tap(text: String) { compose.onNodeWithText(text).performClick(); compose.mainClock.advanceTimeBy(400) }

    private fun openSettings() {
        compose.mainClock.autoAdvance = false // the waveform previews animate forever
        compose.onNodeWithContentDescription("设置").performClick()
        compose.mainClock.advanceTimeBy(400)
    }

    /** The app started again: a new activity and view model reading the stores. */
    private fun <T> afterRestart(read: (RadioViewModel) -> T): T =
        ActivityScenario.launch(MainActivity::class.java).use { sc ->
            var v: T? = null
            // onActivity runs the block before it returns, so v is already set when v!! reads it.
            // use closes the scenario afterwards.
            sc.onActivity { v = read(ViewModelProvider(it)[RadioViewModel::class.java]) }
            v!!
        }

    /** Red minus blue of the home screen's background at its left edge. */
    private fun redOverBlue(): Int {
        val view = compose.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        // x = 4 keeps to the left edge and height / 2 picks the middle row. A pixel with red 200
        // and blue 40 gives 160; a colour leaning blue gives a negative number.
        val px = bmp.getPixel(4, view.height / 2)
        return Color.red(px) - Color.blue(px)
    }

    @Test fun themeAndWaveformRecolourAndSurviveRestart() {
        compose.waitForIdle()
        assertTrue(redOverBlue() < 0) // the default purple
        openSettings()
        // The label's parent holds the colour choices. The first child with a click action is
        // taken, and the test then expects it to be theme index 0.
        compose.onNodeWithText("Background color", useUnmergedTree = true).onParent().onChildren().filter(hasClickAction())[0].performClick() // 赤
        tap("Ripple")
        tap("‹")
        assertEquals(0, vm.themeIndex)
        assertTrue(redOverBlue() > 0)
        // Tapping Ripple is expected to store wave style 4, and both indices must come back from
        // the new view model.
        assertEquals(0 to 4, afterRestart { it.themeIndex to it.waveStyleIndex })
    }

    @Test fun languageSwapsTextsAndSurvivesRestart() {
        openSettings()
        tap("Language")
        tap("Chinese")
        compose.onNodeWithText("设置").assertExists()
        compose.onNodeWithText("语言设定").assertExists()
        tap("‹")
        compose.onNodeWithText("点一张卡片开始收听").assertExists()
        // The choice also reaches the platform: LocaleManager must report zh-Hans as the
        // application locale.
        val locales = compose.activity.getSystemService(LocaleManager::class.java)!!.applicationLocales
        assertEquals("zh-Hans", locales.toLanguageTags())
        assertTrue(afterRestart { it.isZh })
    }

    @Test fun aboutExportsTheLogToDownloadsAndOpensHelp() {
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore inserts to
        // DownloadsStandIn, so the export becomes a file.
        Robolectric.setupContentProvider(DownloadsStandIn::class.java, MediaStore.AUTHORITY)
        openSettings()
        tap("About")
        compose.onNodeWithText("Version 1.81").assertExists()
        tap("Software Update") // StandIns' update server offers the installed build
        assertTrue(pumpUntil(10_000) { vm.hint != null })
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("Already up to date (v1.81)").assertExists()
        tap("Export Log")
        assertTrue(pumpUntil(5_000) { vm.logExportNote.isNotBlank() })
        compose.mainClock.advanceTimeBy(100)
        // The file name is read out of the note itself, so the test does not depend on how the app
        // names the export.
        val name = vm.logExportNote.substringAfter("Exported to Downloads: ")
        compose.onNodeWithText("Exported to Downloads: $name").assertExists()
        val log = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).readText()
        assertTrue(log, log.contains("[APP] ViewModel 初始化"))
        tap("Help")
        compose.onNodeWithText("8. More", substring = true).performClick()
        compose.mainClock.advanceTimeBy(400)
        compose.onNodeWithText("Troubleshooting", substring = true).assertExists()
    }

    /** The system's MediaStore, as far as Downloads go: a row is a file in the public Downloads dir. */
    class DownloadsStandIn : ContentProvider() {
        /**
         * insert names the file by DISPLAY_NAME (null values throw at values!!) and returns the
         * uri with that name appended. It also registers a FileOutputStream supplier on the shadow
         * ContentResolver, so the app's later openOutputStream on that uri writes into Downloads.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
            val file = File(dir, values!!.getAsString(MediaStore.Downloads.DISPLAY_NAME))
            return Uri.withAppendedPath(uri, file.name).also { u ->
                shadowOf(context!!.contentResolver).registerOutputStreamSupplier(u) { FileOutputStream(file) }
            }
        }
        override fun onCreate() = true
        /**
         * Queries find nothing, and update or delete change no rows; only insert is backed by
         * files.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    }
}
