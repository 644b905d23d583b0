/*
 * Hosts the app's Compose UI and takes in layout files sent by other apps. Intents arrive through
 * onCreate and onNewIntent, are filtered to VIEW and SEND, and queue in an unlimited channel. A
 * LaunchedEffect loop drains that channel, reads each file's name and text off the main thread,
 * and passes them to RadioViewModel.offerLayoutImport. The composable also switches between the
 * home screen and the recordings list through showRecordings, hides the system bars in landscape,
 * and sends a recording export through the system "save to" picker, with pendingExport carrying
 * the chosen recording into the picker result.
 */
package com.callenia.tingwoaiting

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callenia.tingwoaiting.layout.LayoutTransfer
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.record.RecordingFile
import com.callenia.tingwoaiting.ui.GradientBackground
import com.callenia.tingwoaiting.ui.HomeScreen
import com.callenia.tingwoaiting.ui.LocalAppTheme
import com.callenia.tingwoaiting.ui.LocalWaveStyle
import com.callenia.tingwoaiting.ui.LocalZh
import com.callenia.tingwoaiting.ui.RadioViewModel
import com.callenia.tingwoaiting.ui.RecordingListScreen
import com.callenia.tingwoaiting.ui.themeByIndex
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {

    /** 别的 app 经系统分享 / 「打开方式」投过来的布局文件（热启、冷启都进这里） */
    private val incomingIntents = Channel<Intent>(capacity = Channel.UNLIMITED)

    /** Activity 启动时刻（反射取；取不到返回 0） */
    private fun activityStartMsCompat(): Long {
        // The activity is tried first, then the application. The first positive getStartTime
        // result wins. A missing method, a thrown exception or a non-Long result counts as 0, and
        // the loop moves on to the next target.
        val targets = listOf<Any>(this, application)
        for (target in targets) {
            val ms = runCatching {
                (target.javaClass.getMethod("getStartTime").invoke(target) as? Long) ?: 0L
            }.getOrDefault(0L)
            if (ms > 0L) return ms
        }
        return 0L
    }

    /** 只收 VIEW / SEND，别的丢掉 */
    private fun enqueueLayoutIntent(intent: Intent?) {
        // A null intent, or an intent with no action, returns here and queues nothing.
        val action = intent?.action ?: return
        if (action == Intent.ACTION_VIEW || action == Intent.ACTION_SEND) {
            // With UNLIMITED capacity, trySend never suspends and never fails because the channel
            // is full, so calling it from onNewIntent does not block.
            incomingIntents.trySend(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is queued before setContent, so the cold-start intent is waiting by the time the
        // collector below begins. A recreation still holds the same intent, already offered.
        if (savedInstanceState == null) enqueueLayoutIntent(intent)
        // 状态栏用透明色并随深浅色切图标；深色判断读 resources.configuration.uiMode（实际生效配置）
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { resources ->
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES
            },
        )
        // 导航栏：系统不强制加对比遮罩，并设为透明
        window.isNavigationBarContrastEnforced = false
        window.navigationBarColor = Color.TRANSPARENT
        setContent {
            val vm: RadioViewModel = viewModel()
            // 首次创建时记下 Activity 启动时刻；重建（有 savedInstanceState）时记 0
            LaunchedEffect(Unit) {
                // savedInstanceState is the value captured from onCreate, so a recreated activity
                // stores 0 instead of re-reading the start time.
                vm.activityStartMs =
                    if (savedInstanceState == null) activityStartMsCompat() else 0L
            }
            // 「录音文件」页是否打开
            var showRecordings by remember { mutableStateOf(false) }
            // 逐个取出外部投来的布局文件：读出文件名和内容交给 VM 导入；出错只给提示
            LaunchedEffect(Unit) {
                // The loop lives as long as this composition. receive suspends until the next
                // queued intent, so intents that arrive before the loop starts are handled in
                // order.
                while (true) {
                    val received = incomingIntents.receive()
                    try {
                        val uri = LayoutTransfer.uriFrom(received)
                        DebugLog.w("布局", "外部文件 action=${received.action} uri=$uri")
                        // When the uri can't be resolved, the user sees a hint and the loop skips
                        // to the next intent. The recordings page stays as it was.
                        if (uri == null) {
                            vm.showHint(if (vm.isZh) "没能读取这个文件，请用「听我爱听」打开它" else "Can't read this file — open it with MF Radios")
                            continue
                        }
                        // 先收起录音文件页
                        showRecordings = false
                        // The name and text are both read before offerLayoutImport is called. An
                        // exception from either read falls to the generic catch below and produces
                        // a hint, so the import never runs on partial data.
                        val name = withContext(Dispatchers.IO) { LayoutTransfer.displayName(this@MainActivity, uri) }
                        val text = withContext(Dispatchers.IO) { LayoutTransfer.readText(this@MainActivity, uri) }
                        vm.offerLayoutImport(name, text)
                    } catch (e: CancellationException) {
                        throw e                               // 别吞协程取消
                    } catch (e: Exception) {
                        // Only the message is logged. The exception itself is dropped after the
                        // hint is shown, and the loop keeps waiting for the next intent.
                        DebugLog.w("布局", "处理外部文件出错：${e.message}")
                        vm.showHint(if (vm.isZh) "打开布局文件失败" else "Failed to open the layout file")   // 兜底：出错只提示，不闪退
                    }
                }
            }
            // 横屏时藏起系统导航栏 + 状态栏（可滑出临时显示）；竖屏恢复显示
            val rootView = LocalView.current
            val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
            LaunchedEffect(isLandscape) {
                if (!rootView.isInEditMode) {
                    // If the view's context is not an Activity, there is no window to change, and
                    // the effect ends without touching the bars.
                    val w = (rootView.context as? Activity)?.window ?: return@LaunchedEffect
                    val c = WindowInsetsControllerCompat(w, rootView)
                    if (isLandscape) {
                        c.hide(WindowInsetsCompat.Type.systemBars())
                        // Swipe-to-show-temporarily is set only when the bars are hidden. The
                        // portrait branch just shows them again.
                        c.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    } else {
                        c.show(WindowInsetsCompat.Type.systemBars())
                    }
                }
            }
            // 把某份录音存到用户选的位置（弹系统「保存到…」；默认带原文件名）
            var pendingExport by remember { mutableStateOf<RecordingFile?>(null) }
            // The launcher calls back with a null uri when the user cancels. In that case nothing
            // is exported.
            val exportLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.CreateDocument(),
            ) { uri: Uri? ->
                pendingExport?.let { rec -> uri?.let { vm.exportRecordingTo(this@MainActivity, it, rec) } }
                // pendingExport is cleared after every result, including a cancel, so a later
                // picker result can't export a recording the user chose earlier.
                pendingExport = null
            }
            // The theme, wave style and language flags are passed down as composition locals so
            // the screens below can read them from vm without taking it as a parameter.
            CompositionLocalProvider(
                LocalAppTheme provides themeByIndex(vm.themeIndex),
                LocalWaveStyle provides vm.waveStyleIndex,
                LocalZh provides vm.isZh,
            ) {
                // 全局渐变背景（垫在所有页面底下）
                GradientBackground()
                // 录音文件页打开时，返回键先收起它
                BackHandler(enabled = showRecordings) { showRecordings = false }
                // Only one of the two screens is composed at a time. The recordings page replaces
                // the home screen rather than sitting on top of it.
                if (showRecordings) {
                    RecordingListScreen(
                        vm = vm,
                        onClose = { showRecordings = false },
                        onExport = { rec ->
                            pendingExport = rec
                            exportLauncher.launch(rec.file.name)
                        },
                    )
                } else {
                    HomeScreen(
                        vm = vm,
                        {
                            // This positional lambda toggles capture. vm.isRecording picks stop or
                            // start, and both calls receive this activity.
                            if (vm.isRecording) {
                                vm.stopCapture(this@MainActivity)
                            } else {
                                vm.startCapture(this@MainActivity)
                            }
                        },
                        onOpenRecordings = { showRecordings = true },
                    )
                }
            }
        }
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent. Because onNewIntent only runs for a
        // fresh delivery, the intent is queued without the savedInstanceState check used in
        // onCreate.
        setIntent(intent)
        enqueueLayoutIntent(intent)
    }
}
