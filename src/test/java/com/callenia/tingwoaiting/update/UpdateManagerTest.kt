/*
 * Exercises UpdateManager's pieces that need no network: parsing an update manifest and choosing a
 * patch, refusing malformed patch data, and the checks verifyApk runs on a downloaded archive.
 * verifyApk returns null for a good file; otherwise it returns a message whose start names the
 * failed check.
 */
package com.callenia.tingwoaiting.update

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun parseManifestAndChoosePatch() {
        val info = UpdateManager.parse(
            """{"versionCode":7,"versionName":"1.7","sizeBytes":1234,"apkUrl":"app.apk",
               "releaseNotes":["a"," ","b"],"apkSha256":"AB",
               "patches":[{"fromCode":5,"url":"p5.bin","sizeBytes":10,"sha256":"n5"},
                          {"fromCode":6,"url":"https://x/p6.bin","sha256":"n6","oldSha256":"ABCD"},
                          {"fromCode":4,"url":"p4.bin"},
                          {"url":"p.bin","sha256":"n"}]}"""
        )
        assertEquals(7, info.versionCode)
        // Blank notes are dropped, a relative apkUrl is joined to BASE_URL, and an absolute patch
        // url is kept. The p4 entry, which has no sha256, and the last entry, which has no
        // fromCode, are left out.
        assertEquals(listOf("a", "b"), info.releaseNotes)
        assertEquals(UpdateManager.BASE_URL + "app.apk", info.downloadUrl)
        assertEquals(listOf(5, 6), info.patches.map { it.fromCode })
        assertEquals("https://x/p6.bin", info.patches[1].downloadUrl)

        // fromCode wins; otherwise the local hash, case-insensitive; otherwise none
        assertEquals(5, info.patchFor(5, "abcd")?.fromCode)
        // With code 3, no fromCode matches, so "abcd" is compared with p6's oldSha256 "ABCD"
        // ignoring case, and 6 is picked. "ffff" or a null hash leaves no patch.
        assertEquals(6, info.patchFor(3, "abcd")?.fromCode)
        assertNull(info.patchFor(3, "ffff"))
        assertNull(info.patchFor(3, null))
    }

    /**
     * The header adds up to 4 magic bytes, two ints, a long and 32 bytes (4+4+4+8+32 = 52),
     * followed by one block byte and the 10 literal bytes.
     */
    @Test
    fun applyPatchRefusesBadOrTruncatedPatch() {
        // one literal block of 10 bytes after the 52-byte header
        val patch = ByteBuffer.allocate(52 + 1 + 10).order(ByteOrder.LITTLE_ENDIAN)
            .put("TWA1".toByteArray()).putInt(64).putInt(1).putLong(10).put(ByteArray(32)).put(1).put(ByteArray(10) { 7 }).array()
        // Changing the first magic byte or cutting the last literal byte must each raise
        // IllegalStateException, here with empty old data.
        val bad = patch.copyOf().also { it[0] = 'X'.code.toByte() }
        assertThrows(IllegalStateException::class.java) { UpdateManager.applyPatch(ByteArray(0), bad) }
        assertThrows(IllegalStateException::class.java) { UpdateManager.applyPatch(ByteArray(0), patch.copyOf(patch.size - 1)) }
    }

    @Test
    fun verifyApkChecks() {
        fun sha(f: File) = MessageDigest.getInstance("SHA-256").digest(f.readBytes()).joinToString("") { "%02x".format(it) }
        fun copy(name: String) = File(app.cacheDir, name).also { File("target/$name").copyTo(it, true) }
        // the build's resources.ap_ is an archive with this app's manifest (no versionCode -> 0, versionName 1.81)
        val apk = copy("resources.ap_")
        // ok matches the archive exactly: its length, versionCode 0 and the uppercased SHA-256,
        // which verifyApk accepts.
        val ok = UpdateManager.Info(0, "1.0", apk.length(), "a.apk", emptyList(), sha(apk).uppercase())

        assertEquals("文件不存在", UpdateManager.verifyApk(app, File(app.cacheDir, "none.apk"), ok))
        assertTrue(UpdateManager.verifyApk(app, apk, ok.copy(sizeBytes = apk.length() + 1))!!.startsWith("大小不符"))
        assertEquals(Triple(0, "1.81", app.packageName), UpdateManager.apkMeta(app, apk))
        assertNull(UpdateManager.verifyApk(app, apk, ok))
        assertTrue(UpdateManager.verifyApk(app, apk, ok.copy(versionCode = 7))!!.startsWith("版本不符"))
        assertTrue(UpdateManager.verifyApk(app, apk, ok.copy(apkSha256 = "00"))!!.startsWith("哈希不符"))
        // an archive of another package ("android")
        val other = copy("android-shim.apk")
        // Size and hash are cleared so that the package comparison decides, and the message
        // carries the other archive's package name.
        assertEquals("包名不符（android）", UpdateManager.verifyApk(app, other, ok.copy(sizeBytes = 0, apkSha256 = "")))
    }
}
