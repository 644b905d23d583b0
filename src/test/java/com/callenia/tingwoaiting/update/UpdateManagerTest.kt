package com.callenia.tingwoaiting.update

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import kotlin.random.Random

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
        assertEquals(listOf("a", "b"), info.releaseNotes)
        assertEquals(UpdateManager.BASE_URL + "app.apk", info.downloadUrl)
        assertEquals(listOf(5, 6), info.patches.map { it.fromCode })
        assertEquals("https://x/p6.bin", info.patches[1].downloadUrl)

        // fromCode wins; otherwise the local hash, case-insensitive; otherwise none
        assertEquals(5, info.patchFor(5, "abcd")?.fromCode)
        assertEquals(6, info.patchFor(3, "abcd")?.fromCode)
        assertNull(info.patchFor(3, "ffff"))
        assertNull(info.patchFor(3, null))
    }

    /** TWA1 writer: each block of [new] is a copy from [old] where found, else literal bytes. */
    private fun makePatch(old: ByteArray, new: ByteArray, block: Int): ByteArray {
        val out = ByteArrayOutputStream()
        fun le(n: Int) = ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN)
        val count = (new.size + block - 1) / block
        out.write("TWA1".toByteArray())
        out.write(le(16).putInt(block).putInt(count).putLong(new.size.toLong()).array())
        out.write(ByteArray(32))
        for (i in 0 until count) {
            val blk = new.copyOfRange(i * block, minOf(new.size, (i + 1) * block))
            val off = (0..old.size - blk.size).firstOrNull { o -> blk.indices.all { old[o + it] == blk[it] } }
            if (off != null) { out.write(0); out.write(le(8).putLong(off.toLong()).array()) }
            else { out.write(1); out.write(blk) }
        }
        return out.toByteArray()
    }

    @Test
    fun applyPatchRebuildsNewFile() {
        val rnd = Random(7)
        val old = rnd.nextBytes(1000)
        // shifted old content, fresh bytes, and a short tail taken from old
        val new = old.copyOfRange(100, 356) + rnd.nextBytes(150) + old.copyOfRange(0, 40)
        val patch = makePatch(old, new, 64)
        assertTrue(patch.size < new.size) // copy blocks were used
        assertArrayEquals(new, UpdateManager.applyPatch(old, patch))

        val bad = patch.copyOf().also { it[0] = 'X'.code.toByte() }
        assertThrows(IllegalStateException::class.java) { UpdateManager.applyPatch(old, bad) }
        assertThrows(IllegalStateException::class.java) { UpdateManager.applyPatch(old, patch.copyOf(patch.size - 1)) }
    }

    @Test
    fun verifyApkChecks() {
        fun sha(f: File) = MessageDigest.getInstance("SHA-256").digest(f.readBytes()).joinToString("") { "%02x".format(it) }
        fun copy(name: String) = File(app.cacheDir, name).also { File("target/$name").copyTo(it, true) }
        // the build's resources.ap_ is an archive with this app's manifest (no versionCode -> 0)
        val apk = copy("resources.ap_")
        val ok = UpdateManager.Info(0, "1.0", apk.length(), "a.apk", emptyList(), sha(apk).uppercase())

        assertEquals("文件不存在", UpdateManager.verifyApk(app, File(app.cacheDir, "none.apk"), ok))
        assertTrue(UpdateManager.verifyApk(app, apk, ok.copy(sizeBytes = apk.length() + 1))!!.startsWith("大小不符"))
        assertEquals(Triple(0, "", app.packageName), UpdateManager.apkMeta(app, apk))
        assertNull(UpdateManager.verifyApk(app, apk, ok))
        assertTrue(UpdateManager.verifyApk(app, apk, ok.copy(versionCode = 7))!!.startsWith("版本不符"))
        assertTrue(UpdateManager.verifyApk(app, apk, ok.copy(apkSha256 = "00"))!!.startsWith("哈希不符"))
        // an archive of another package ("android")
        val other = copy("android-shim.apk")
        assertEquals("包名不符（android）", UpdateManager.verifyApk(app, other, ok.copy(sizeBytes = 0, apkSha256 = "")))
    }
}
