package com.callenia.tingwoaiting.update

import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import com.callenia.tingwoaiting.AppTest
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.stubs.UpdateServerStub
import com.callenia.tingwoaiting.stubs.pumpUntil
import com.callenia.tingwoaiting.ui.UpdateUi
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SelfUpdateTest : AppTest() {
    private val stubs = mutableListOf<UpdateServerStub>()

    /** A real APK made by aapt: [pkg] at versionCode [code] (the installed build is code 0). */
    private fun apk(code: Int, pkg: String = "com.callenia.tingwoaiting"): File {
        val dir = Files.createTempDirectory("apk").toFile()
        val manifest = File(dir, "AndroidManifest.xml")
        manifest.writeText("""<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg" android:versionCode="$code" android:versionName="$code.0"/>""")
        val out = File(dir, "app.apk")
        val p = ProcessBuilder("aapt", "package", "-f", "-M", manifest.path,
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.path).redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { log }
        return out
    }

    /** The update server offering [apk] as version [code]; with a patch from the installed build if [patch]. */
    private fun offer(apk: File, code: Int, patch: Boolean = false, app: Application = compose.activity.application) =
        UpdateServerStub(apk, code, "$code.0", listOf("Faster start", "Eight new themes"),
            if (patch) File(app.applicationInfo.sourceDir) to 0 else null)
            .also { stubs += it; System.setProperty("tingwoaiting.update", it.base) }

    private lateinit var v2: File

    override fun beforeLaunch(app: Application) {
        v2 = apk(2); offer(v2, 2, patch = true, app = app)
        UpdateManager.apkFile(app).apply { parentFile!!.mkdirs() }.writeText("not a package") // a stale download
    }

    @After fun stopStubs() { System.clearProperty("tingwoaiting.update"); stubs.forEach { it.close() } }

    private fun tap(text: String) { compose.onNodeWithText(text).performClick(); compose.mainClock.advanceTimeBy(400) }

    private fun openAboutAndCheck() {
        compose.mainClock.autoAdvance = false // the settings page's waveform previews animate forever
        compose.onNodeWithContentDescription("设置").performClick()
        compose.mainClock.advanceTimeBy(400)
        tap("About")
        tap("Software Update")
        assertTrue(pumpUntil(10_000) { vm.updateUi is UpdateUi.Available })
        compose.mainClock.advanceTimeBy(400)
    }

    @Test fun badgeNotesPatchDownloadAndInstallIntent() {
        assertTrue(pumpUntil(10_000) { vm.hasUpdate }) // the silent check at start
        assertTrue(pumpUntil(5_000) { !UpdateManager.apkFile(compose.activity.application).exists() }) // purged at start
        openAboutAndCheck()
        compose.onNodeWithText("New version available — please update").assertExists()
        compose.onNodeWithText("v2.0").assertExists()
        compose.onNodeWithText("Eight new themes").assertExists()

        val percents = mutableListOf<Int>()
        val model = vm
        val observer = Snapshot.registerGlobalWriteObserver { (model.updateUi as? UpdateUi.Downloading)?.let { percents += it.percent } }
        tap("Update now")
        assertTrue(pumpUntil(15_000) { vm.updateUi is UpdateUi.Ready })
        observer.dispose()
        assertEquals(100, percents.max())
        assertTrue(vm.updateDiag, vm.updateDiag.contains("incremental OK")) // the patch was applied and its hash checked
        val app = compose.activity.application
        val apkFile = UpdateManager.apkFile(app)
        assertArrayEquals(v2.readBytes(), apkFile.readBytes())
        // installing apps is not allowed yet: the settings screen was offered, the download waits ready
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        compose.mainClock.advanceTimeBy(400)
        compose.onNodeWithText("Download complete").assertExists()

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        tap("Install")
        assertTrue(pumpUntil(5_000) { vm.updateUi is UpdateUi.Idle })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", apkFile), intent.data)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    /** Downloads that fail their checks end in Failed with Retry; Retry checks again. Robolectric
     *  caches an archive's parse by path, so one package kind per test (the damaged one then fails on
     *  its hash); each check alone, size and package included: UpdateManagerTest.verifyApkChecks. */
    @Test fun badDownloadsEndFailedWithRetry() {
        fun failsWith(why: String) {
            tap("Update now")
            assertTrue(pumpUntil(20_000) { vm.updateUi is UpdateUi.Failed })
            compose.mainClock.advanceTimeBy(400)
            compose.onNodeWithText("Update failed").assertExists()
            compose.onNodeWithText("Retry").assertExists()
            val message = (vm.updateUi as UpdateUi.Failed).message
            assertTrue(message, message.contains(why))
            compose.onNodeWithText(message).assertExists()
        }
        offer(v2, 3) // says version 3, serves version 2 (no patch: the full download)
        openAboutAndCheck()
        failsWith("版本不符")

        // damaged bytes: the patched file's hash fails, the full download is tried and fails too
        stubs[0].corrupt = true
        System.setProperty("tingwoaiting.update", stubs[0].base)
        tap("Retry")
        assertTrue(pumpUntil(10_000) { vm.updateUi is UpdateUi.Available })
        compose.mainClock.advanceTimeBy(400)
        failsWith("安装包校验未通过")
        assertTrue(DebugLog.dump()!!.contains("差分未生效，回退全量"))
    }
}
