/*
 * Keeps one debug log file in the app's internal files directory and appends timestamped lines to
 * it. init must run first: it picks the file, empties it if it was last modified on an earlier
 * day, writes a session header and installs the crash handler. Until init succeeds the file
 * reference is null, so w does nothing and dump returns null. All reads and writes share one lock,
 * and every I/O error is swallowed.
 */
package com.callenia.tingwoaiting.log

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DebugLog {
    /**
     * Volatile so the lock-free null check at the top of init, w and dump sees the file set inside
     * init's synchronized block.
     */
    @Volatile private var file: File? = null
    /**
     * SimpleDateFormat is not thread-safe, so fmt is used only in w, under lock.
     */
    private val fmt = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
    private val dayFmt = SimpleDateFormat("yyyyMMdd", Locale.US)
    /**
     * Byte threshold for trimming. trimIfNeeded then keeps the last 300,000 characters, not bytes,
     * so a 1.6 MB file shrinks to roughly that many characters plus a marker line.
     */
    private const val MAX_BYTES = 1_500_000L
    private val lock = Any()
    /**
     * Compares calendar-day strings in the default time zone. It is called only from init, inside
     * the lock.
     */
    private fun isToday(ts: Long): Boolean = dayFmt.format(Date(ts)) == dayFmt.format(Date())

    private fun trimIfNeeded(f: File) {
        // Checked before every append, so the file can pass MAX_BYTES by at most the line being
        // written.
        if (f.length() <= MAX_BYTES) return
        try {
            val s = f.readText()
            if (s.length > 300_000) {
                val cut = s.substring(s.length - 300_000)
                f.writeText("……(日志过长已截断)……\n" + cut, Charsets.UTF_8)
            }
        } catch (_: Throwable) {}
    }

    /** 未捕获异常守卫：先记录，主线程异常再交给原有处理器。 */
    class CrashGuardHandler(private val prev: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        private val mainThread: Thread = Looper.getMainLooper().thread
        /**
         * Captured at construction, which also means the handler must be built after the main
         * looper exists.
         */
        override fun uncaughtException(t: Thread, e: Throwable) {
            try {
                val tag = "未捕获异常 @ ${t.name} (daemon=${t.isDaemon}, priority=${t.priority})"
                w("CRASH", "$tag\n${Log.getStackTraceString(e)}")
            } catch (_: Throwable) {}
            // 仅主线程崩溃交给原有处理器，走原有崩溃流程
            if (t === mainThread) prev?.uncaughtException(t, e)
        }
    }

    private fun installCrashGuard() {
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        // Skipping an existing CrashGuardHandler prevents wrapping it twice, which would log each
        // crash twice.
        if (prev !is CrashGuardHandler) {
            Thread.setDefaultUncaughtExceptionHandler(CrashGuardHandler(prev))
        }
    }

    fun init(context: Context, version: String) {
        // Fast path without the lock. The second check inside synchronized stops two threads from
        // both initialising.
        if (file != null) return
        synchronized(lock) {
            if (file == null) {
                try {
                    val f = File(context.filesDir, "debug.log")
                    if (f.exists() && !isToday(f.lastModified())) f.writeText("", Charsets.UTF_8)
                    // Set before the header write, because w returns immediately while the file is
                    // null. JVM monitors are reentrant, so w can take lock while init holds it.
                    file = f
                    val env = "model=${Build.MODEL} android=${Build.VERSION.RELEASE} sdk=${Build.VERSION.SDK_INT}"
                    w("APP", "==== 会话启动 $version · $env ====")
                    // Installed last, so a failure earlier in the try leaves the file null and a
                    // later init call can retry.
                    installCrashGuard()
                } catch (_: Throwable) {}
            }
        }
    }

    fun w(tag: String, msg: String) {
        val f = file ?: return
        try {
            synchronized(lock) {
                trimIfNeeded(f)
                val line = fmt.format(Date()) + " [$tag] " + msg + "\n"
                FileOutputStream(f, true).use { it.write(line.toByteArray(Charsets.UTF_8)) }
            }
        } catch (_: Throwable) {}
    }

    fun dump(): String? {
        val f = file ?: return null
        // Reading under lock means the text never ends mid-line from a concurrent w.
        return synchronized(lock) {
            try {
                if (f.exists()) f.readText() else null
            } catch (_: Throwable) { null }
        }
    }

    /** 导出日志到 Downloads 目录，返回生成的文件名，失败返回 null。 */
    fun exportToDownloads(context: Context): String? {
        val content = dump() ?: return null
        val name = "MFRadios-log-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + ".txt"
        return try {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, name)
                put(MediaStore.Downloads.MIME_TYPE, "text/plain")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
            // If no stream can be opened, the inserted Downloads row is removed so no empty entry
            // remains.
            val stream = resolver.openOutputStream(uri) ?: run { resolver.delete(uri, null, null); return null }
            stream.use { it.write(content.toByteArray(Charsets.UTF_8)) }
            name
        } catch (_: Throwable) { null }
    }

}
