/*
 * Holds the Compose-observable state for a radio app and connects the UI to several backends: a
 * MediaController bound to PlaybackService for live streams, a separate in-process ExoPlayer for
 * replaying recordings, the station, settings, language and recording stores, and the update
 * manager. Public methods usually write through to a store and then re-read it into the
 * mutableStateOf fields, so screens recompose from stored data. Player callbacks flow back through
 * liveListener and recordingListener into the same fields. Live playback and recording replay are
 * kept apart: starting one stops or pauses the other. Background coroutines (loop watcher, sleep
 * countdown, reconnect backoff, update checks) share these fields and are cancelled in onCleared,
 * which also releases both players.
 */
package com.callenia.tingwoaiting.ui

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.callenia.tingwoaiting.audio.MusicSpectrum
import com.callenia.tingwoaiting.audio.SpectrumTap
import com.callenia.tingwoaiting.layout.LayoutBundle
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.model.PresetKey
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.deriveBadge
import com.callenia.tingwoaiting.model.isEmptySlot
import com.callenia.tingwoaiting.model.labelForRecording
import com.callenia.tingwoaiting.model.loadIntoSlots
import com.callenia.tingwoaiting.playback.PlaybackService
import com.callenia.tingwoaiting.record.RecorderEngine
import com.callenia.tingwoaiting.record.RecorderState
import com.callenia.tingwoaiting.record.RecordingFile
import com.callenia.tingwoaiting.record.RecordingStore
import com.callenia.tingwoaiting.store.AppLocaleSync
import com.callenia.tingwoaiting.store.EffectiveLang
import com.callenia.tingwoaiting.store.LangPref
import com.callenia.tingwoaiting.store.LanguageStore
import com.callenia.tingwoaiting.store.SettingsStore
import com.callenia.tingwoaiting.store.StationStore
import com.callenia.tingwoaiting.update.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Extends AndroidViewModel so that prefs, system services and the stores can be reached through
 * getApplication without holding an Activity.
 */
class RadioViewModel(app: Application) : AndroidViewModel(app) {

    init { LanguageStore.init(app) } // 下面的属性初始值要读 LanguageStore，先初始化
    /**
     * The slot list as last read from StationStore.all(); every mutating method here re-reads the
     * store instead of editing this list in place.
     */
    var stations by mutableStateOf<List<Station>>(emptyList())
    /**
     * Drives isZh, which picks the language of every hint and label string built in this class.
     */
    var effectiveLang by mutableStateOf(LanguageStore.effective)
        private set
    /**
     * True only when the language first-launch step is not done and StationStore has just seeded
     * its slots; markFirstLaunchDone clears it.
     */
    var needsFirstLaunch by mutableStateOf(false)
        private set
    var langPref by mutableStateOf(LanguageStore.langPref)
    /**
     * The saved "my layout" copy; init fills it from the store, or from the current slots when
     * nothing was saved yet.
     */
    var homeSnapshot by mutableStateOf<List<Station>?>(null)
        private set
    /**
     * Result text of the most recent exportLog call, either the exported file name or a failure
     * message.
     */
    var logExportNote by mutableStateOf("")
        private set

    // 收到的外部布局（待确认） + 已收到的布局列表
    var receivedLayouts by mutableStateOf<List<StationStore.ReceivedLayout>>(emptyList())
        private set

    // 防误触锁定
    var kioskLocked by mutableStateOf(false)
        private set
    /**
     * A parsed import waiting for confirmLayoutImport or cancelLayoutImport; null when nothing is
     * pending.
     */
    var incomingLayout by mutableStateOf<IncomingLayout?>(null)
        private set

    /**
     * -1 means no live item is loaded. Switching methods set it right away, and
     * onMediaItemTransition then sets it from the loaded item's mediaId.
     */
    var currentStationId by mutableStateOf(-1)
        private set
    /**
     * Set to true before prepare() so the UI shows buffering before the first state callback
     * arrives; the listener later tracks STATE_BUFFERING.
     */
    var isLoading by mutableStateOf(false)
        private set
    var isPlaying by mutableStateOf(false)
        private set
    /**
     * One-shot message for the UI, which calls consumeHint to clear it after showing it.
     */
    var hint by mutableStateOf<String?>(null)
        internal set
    /**
     * Up to 20 recently picked stations, newest first, deduplicated by URL and persisted in
     * historyPrefs.
     */
    var history by mutableStateOf<List<Station>>(emptyList())
        private set
    private val historyPrefs by lazy { getApplication<Application>().getSharedPreferences("radio_history_v1", Context.MODE_PRIVATE) }

    // 在线更新
    var updateUi by mutableStateOf<UpdateUi>(UpdateUi.Idle)
        internal set
    /**
     * Drives the update indicator; both checkSilentUpdate and checkUpdate set it to true, and
     * checkUpdate resets it when the online version is not newer.
     */
    var hasUpdate by mutableStateOf(false)
        private set
    /**
     * Diagnostic line rebuilt by each manual checkUpdate with the installed version, package hash
     * prefix, online version and patch match.
     */
    var updateDiag by mutableStateOf("")
    var lastUpdateLog by mutableStateOf("")
        internal set

    // -------- 录音 --------
    var isRecording by mutableStateOf(false)
        internal set
    /**
     * Mirrors RecorderState.elapsedMillis through a collector started in init.
     */
    var recordMillis by mutableStateOf(0L)
        internal set
    var recordings by mutableStateOf<List<RecordingFile>>(emptyList())
        private set

    // 当前直播台 / 当前回放录音（互斥）
    var nowPlayingRecording by mutableStateOf<RecordingFile?>(null)
        private set

    // 录音播放控制
    var recordingIsPlaying by mutableStateOf(false)
        private set
    /**
     * Polled every 100 ms by the loop watcher rather than pushed by a listener.
     */
    var recordingPosition by mutableStateOf(0L)
        private set
    /**
     * Seeded from the file's stored duration in playRecording, then replaced whenever the player
     * reports a positive duration.
     */
    var recordingDuration by mutableStateOf(0L)
        private set

    // -------- 倍速 & A-B 循环 --------
    var speed by mutableStateOf(1.0f)
        private set
    /**
     * -1 means unset. A-B looping runs only while loopA >= 0 and loopB > loopA.
     */
    var loopA by mutableStateOf(-1L)
        private set
    var loopB by mutableStateOf(-1L)
        private set

    // 录音回放播放器（独立 ExoPlayer，与直播 controller 互斥）
    private val recordingPlayer: ExoPlayer = ExoPlayer.Builder(app).build()

    /**
     * Limit on scheduled retries. With the 16 s cap, the eight delays add up to
     * 1+2+4+8+16+16+16+16 = 79 s before auto-reconnect gives up.
     */
    private val maxReconnect = 8

    // 是否正在重连（用于 UI 显示）
    var isReconnecting by mutableStateOf(false)

    private val connMgr by lazy {
        getApplication<Application>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    // 网络恢复时，若仍想播放当前台则立即重连
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Registered on the main looper in init, so it runs on the main thread like the other
        // state writes.
        override fun onAvailable(network: Network) {
            val c = controller
            // Matches the case where the user still wants sound (playWhenReady) for a known
            // station but nothing is playing, such as after a stream error.
            val shouldReconnect = c != null && c.playWhenReady && currentStationId != -1 && !isPlaying
            if (shouldReconnect) {
                // Drops any pending backoff retry and resets the counter, so a restored network
                // gets the full retry budget and an immediate attempt.
                reconnectJob?.cancel()
                reconnectAttempt = 0
                reconnectToCurrent()
            }
        }
    }

    // -------- 外观 + 睡眠 --------
    var sleepSettingMinutes by mutableStateOf(0)
    var sleepActive by mutableStateOf(false)
    var sleepRemainingSec by mutableStateOf(0)
    /**
     * Clamped into the THEMES range both when loaded in init and when changed in setTheme.
     */
    var themeIndex by mutableStateOf(DEFAULT_THEME_INDEX)
        private set
    var waveStyleIndex by mutableStateOf(0)
        private set
    var startupIntroPlayed by mutableStateOf(false)
    /**
     * Wall-clock start time that startupElapsedMs measures from; 0 means it is not set yet.
     */
    var activityStartMs by mutableStateOf(0L)

    // 直播播放器监听器（保留引用，便于移除）
    private val liveListener = object : Player.Listener {
        // Each callback in this listener wraps its work, so a throwable is logged and dropped
        // instead of escaping from the player's listener dispatch.
        override fun onIsPlayingChanged(playing: Boolean) {
            try {
                isPlaying = playing
                if (playing) {
                    // Playing audio again ends the reconnecting display; isReconnecting is only
                    // set back to false here, in stopLive, in stopPreview and when retries run
                    // out.
                    isReconnecting = false
                }
                DebugLog.w("播放", "isPlaying=$playing")
            } catch (t: Throwable) {
                DebugLog.w("播放", "onIsPlayingChanged 异常已忽略：${t.message}")
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            try {
                // Any state other than buffering, including idle and ended, clears the loading
                // flag.
                isLoading = (playbackState == Player.STATE_BUFFERING)
                DebugLog.w("播放", "playbackState=$playbackState (buffer=${playbackState == Player.STATE_BUFFERING})")
            } catch (t: Throwable) {
                DebugLog.w("播放", "onPlaybackStateChanged 异常已忽略：${t.message}")
            }
        }

        override fun onMediaItemTransition(item: MediaItem?, reason: Int) {
            try {
                // The mediaId holds the station id as text. A preview item's "-2" becomes -2, and
                // a null item or a non-numeric id becomes -1.
                currentStationId = item?.mediaId?.toIntOrNull() ?: -1
                DebugLog.w("播放", "媒体切换 id=${item?.mediaId} reason=$reason")
            } catch (t: Throwable) {
                DebugLog.w("播放", "onMediaItemTransition 异常已忽略：${t.message}")
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            try {
                // Both flags are cleared first so the UI stops showing a spinner or a playing
                // state whatever happens next.
                isLoading = false
                isPlaying = false
                DebugLog.w("播放", "播放错误：${error.errorCodeName} ${error.message}")

                val c = controller
                // Retries only while the user still wants playback and the current id still
                // matches a station in the slot list; otherwise it just shows a hint.
                val shouldReconnect = c != null && c.playWhenReady && currentStation != null
                if (shouldReconnect) {
                    scheduleReconnect()
                } else {
                    hint = if (isZh) "该电台暂时连不上，换一个试试" else "This station is unreachable, try another"
                }
            } catch (t: Throwable) {
                DebugLog.w("播放", "onPlayerError 异常已忽略：${t.message}")
            }
        }
    }

    // 录音回放播放器监听器（保留引用，便于移除）
    private val recordingListener = object : Player.Listener {
        // Only mirrors the replay player's state; it never touches the live-station fields.
        override fun onIsPlayingChanged(playing: Boolean) {
            recordingIsPlaying = playing
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // ExoPlayer reports an unknown duration as a negative value, so only a positive
            // duration replaces the seeded one.
            val d = recordingPlayer.duration
            if (d > 0) {
                recordingDuration = d
            }
        }
    }

    // 直播播放器（MediaSession 控制器）
    private var controller: MediaController? = null
    /**
     * URL that startPlayOneWay last loaded into the controller. stopLive and stopPreview clear it,
     * and it is used to skip reloading the same station.
     */
    private var currentUrl: String? = null

    /**
     * Counts scheduled retries since the last reset; onAvailable is the only place that sets it
     * back to 0.
     */
    private var reconnectAttempt = 0
    private var reconnectJob: Job? = null

    /**
     * Handle of the loop watcher coroutine, kept so onCleared can cancel it.
     */
    private var abJob: Job? = null

    /**
     * Wall-clock deadline of the sleep timer in ms; 0 while no countdown is running.
     */
    private var sleepEndAt = 0L

    private var sleepTickJob: Job? = null

    /**
     * In-memory copy of the search state; unlike the disk copy, it keeps netPool, translatedTo and
     * onlineErr.
     */
    private var searchMemory: DiscoverSearchState? = null

    /**
     * Hash of the installed package, computed once by installedApkSha256.
     */
    private var apkShaCache: String? = null
    /**
     * Reason the last verifiedReadyApk deleted a cached package, or null. checkUpdate reads it
     * right after the verification.
     */
    private var staleApkNote: String? = null

    // Declared before init: its silent update check may read them before the constructor ends.
    internal val installedVersionCode: Int by lazy {
        // Falls back to 0 if the package lookup fails, so any online versionCode above 0 counts as
        // newer.
        val application = getApplication<Application>()
        runCatching {
            application.packageManager.getPackageInfo(application.packageName, 0).longVersionCode.toInt()
        }.getOrDefault(0)
    }

    /**
     * Falls back to an empty string on failure; callers show "—" for a blank name.
     */
    internal val installedVersionName: String by lazy {
        val application = getApplication<Application>()
        runCatching {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
        }.getOrDefault("")
    }

    /**
     * Stores are initialised before their first read. Stations and history load before
     * migrateBadgesIfNeeded, which may overwrite the slots and read them again.
     */
    init {
        DebugLog.init(app, "v$APP_VERSION")
        DebugLog.w("APP", "ViewModel 初始化，station=${stations.size}")

        StationStore.init(app)
        stations = StationStore.all()
        history = loadHistory()
        migrateBadgesIfNeeded()
        LanguageStore.init(app)
        effectiveLang = LanguageStore.resolve()
        AppLocaleSync.syncIfNeeded(app, LanguageStore.langPref)
        // Evaluated after StationStore.init, because justSeeded only means something once the
        // store has loaded or seeded its slots.
        needsFirstLaunch = !LanguageStore.firstLaunchDone && StationStore.justSeeded

        // 没有快照时以当前槽位作为初始快照
        homeSnapshot = StationStore.homeSnapshot() ?: stations.also { StationStore.saveHomeSnapshot(it) }

        SettingsStore.init(app)
        lastUpdateLog = UpdateManager.lastUpdateLog(app)

        // Calls StationArtwork.png once on the IO dispatcher at startup; buildLiveItem calls the
        // same function on the main thread for every live item.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                StationArtwork.png(getApplication())
            }
        }

        // A stored index outside the current THEMES or wave-style range is clamped instead of
        // being used as is.
        themeIndex = SettingsStore.themeIndex.coerceIn(0, THEMES.size - 1)
        waveStyleIndex = SettingsStore.waveStyleIndex.coerceIn(0, WAVE_STYLE_COUNT - 1)
        val sleepMinutes = SettingsStore.sleepMinutes
        // A negative stored value becomes 0, which means the timer is off.
        sleepSettingMinutes = if (sleepMinutes >= 0) sleepMinutes else 0
        kioskLocked = SettingsStore.kioskLocked

        refreshReceivedLayouts()

        // Connects asynchronously to PlaybackService. Until the future completes, controller is
        // null and live actions show a not-ready hint instead of acting.
        val token = SessionToken(app, ComponentName(app, PlaybackService::class.java))
        val future: ListenableFuture<MediaController> = MediaController.Builder(app, token).buildAsync()
        // The listener runs on the main executor, so the controller assignment and the state
        // writes happen on the main thread.
        future.addListener({
            try {
                val c = future.get()
                controller = c
                c.addListener(liveListener)
                // Copies the item and state the session already has, so playback that is already
                // running shows correctly in this ViewModel.
                currentStationId = c.currentMediaItem?.mediaId?.toIntOrNull() ?: -1
                isPlaying = c.isPlaying
                isLoading = c.playbackState == Player.STATE_BUFFERING
            } catch (t: Throwable) {
                // On failure controller stays null, so every later live action keeps reporting
                // that the player is not ready.
                hint = if (isZh) "播放器初始化失败，请重启 App" else "Player init failed, please restart the app"
            }
        }, app.mainExecutor)

        recordingPlayer.addListener(recordingListener)

        // Two collectors mirror the recorder's flows into Compose state for as long as
        // viewModelScope lives.
        viewModelScope.launch {
            RecorderState.recording.collect {
                isRecording = it
            }
        }
        viewModelScope.launch {
            RecorderState.elapsedMillis.collect {
                recordMillis = it
            }
        }
        refreshRecordings()

        // Started once here and runs until onCleared cancels abJob.
        startLoopWatcher()

        viewModelScope.launch(Dispatchers.IO) { purgeInstalledCache() }
        // Runs while updateUi is still Idle; it needs installedVersionCode, which is declared
        // above init for that reason.
        checkSilentUpdate()

        // If registration throws, the error is ignored and the app simply goes without the
        // network-restore reconnect.
        runCatching { connMgr.registerDefaultNetworkCallback(networkCallback, Handler(Looper.getMainLooper())) }
    }

    /**
     * Separate prefs file for the Discover search state, apart from the playback history prefs.
     */
    private val searchPrefs by lazy { getApplication<Application>().getSharedPreferences("radio_discover_v1", Context.MODE_PRIVATE) }

    val appTitle: String get() = if (isZh) "听我爱听" else "MF Radios"

    /**
     * Long.MAX_VALUE while activityStartMs is unset. A clock that moved backwards gives 0 instead
     * of a negative value.
     */
    val startupElapsedMs: Long
        get() = if (activityStartMs <= 0L) Long.MAX_VALUE
        else (System.currentTimeMillis() - activityStartMs).coerceAtLeast(0L)

    /**
     * savedAt of 0, which is the default when reading from disk, always counts as stale. Example:
     * saved at t, a read at t+3,599,999 ms is fresh and one at t+3,600,001 ms is not.
     */
    private fun isSearchStateFresh(state: DiscoverSearchState, now: Long): Boolean =
        state.savedAt > 0L && now - state.savedAt <= SEARCH_STATE_TTL_MS

    // 读取搜索状态：内存优先，其次磁盘；超过有效期则丢弃
    fun loadDiscoverState(): DiscoverSearchState? {
        val now = System.currentTimeMillis()
        val inMemory = searchMemory
        // The memory copy wins when it is fresh, because it also carries netPool and the other
        // fields that are not written to disk.
        val fromMem = if (inMemory != null && isSearchStateFresh(inMemory, now)) inMemory else null

        // Malformed or missing JSON gives null. A state restored from disk has the default values
        // for netPool, translatedTo and onlineErr.
        val fromDisk = runCatching {
            val j = searchPrefs.getString(KEY_SEARCH_STATE, null) ?: return@runCatching null
            val o = JSONObject(j)
            DiscoverSearchState(
                submitted = o.optString("submitted", ""),
                query = o.optString("query", ""),
                sortModeOrdinal = o.optInt("sortMode", 0),
                builtinOnly = o.optBoolean("builtinOnly", false),
                savedAt = o.optLong("savedAt", 0L)
            )
        }.getOrNull()
        val diskFresh = if (fromDisk != null && isSearchStateFresh(fromDisk, now)) fromDisk else null

        return fromMem ?: diskFresh
    }

    /**
     * Only clears the countdown state; playback continues. It does nothing if no countdown is
     * running.
     */
    fun cancelSleepCountdown() {
        if (!sleepActive) return
        DebugLog.w("睡眠", "取消倒计时（不停止播放）")
        sleepTickJob?.cancel()
        sleepActive = false
        sleepRemainingSec = 0
        sleepEndAt = 0L
    }

    fun refreshStations() {
        stations = StationStore.all()
    }

    fun reorderStations(ordered: List<Station>) {
        // Passes the whole ordered list to the store and then reloads from it, so the slot ids and
        // contents shown match what was saved.
        DebugLog.w("槽位", "整份重排落盘，共 ${ordered.size} 槽")
        StationStore.reorder(ordered)
        stations = StationStore.all()
        hint = if (isZh) "顺序已保存" else "Order saved"
    }

    fun deleteStation(id: Int) {
        DebugLog.w("槽位", "删除 id=$id")

        // Stops playback before the slot is cleared, so the player is not left playing a station
        // that is no longer in the list.
        if (id == currentStationId) stopLive()
        StationStore.clearSlot(id)
        stations = StationStore.all()
        syncHomeSnapshot()
        hint = if (isZh) "已删除该电台" else "Station deleted"
    }

    fun saveStation(station: Station) {
        DebugLog.w("槽位", "保存 id=${station.id} 「${station.name}」空槽=${isEmptySlot(station)} url=${station.url}")

        // Edits to the playing station stop playback only when the URL changed. Name or badge
        // edits leave the stream running.
        if (station.id == currentStationId) {
            val cur = currentStation
            if (cur?.url != station.url) stopLive()
        }
        StationStore.save(station)
        stations = StationStore.all()
        syncHomeSnapshot()

        // The empty-slot case is checked first, so clearing a slot reports "cleared" instead of a
        // save message with an empty name.
        hint = when {
            isEmptySlot(station) -> if (isZh) "已清空该位置" else "Slot cleared"
            isZh -> "已保存「${station.name}」"
            else -> "Saved \"${station.name}\""
        }
    }

    fun saveStationAndPlay(station: Station) {
        saveStation(station)

        // The station is saved even when the controller is not ready; only the playback part is
        // skipped.
        if (controller == null) {
            hint = if (isZh) "已保存「${station.name}」，播放器未就绪，点一下卡片即可播放"
                   else "Saved \"${station.name}\". Player not ready; tap the card to play"
            return
        }
        // If saveStation stopped playback because the URL changed, currentStationId is -1 and
        // currentUrl is null, so startPlayOneWay reloads the new URL.
        startPlayOneWay(station)
    }

    fun refreshHomeSnapshot() {
        homeSnapshot = StationStore.homeSnapshot()
    }

    private fun syncHomeSnapshot() {
        // Called after single-slot saves and deletes so "my layout" follows those edits; the
        // snapshot is read back from the store afterwards.
        StationStore.saveHomeSnapshot(stations)
        homeSnapshot = StationStore.homeSnapshot()
    }

    fun switchPreset(key: PresetKey) {
        DebugLog.w("布局", "切到预设 $key")

        applyLayout(key.loadIntoSlots(), if (isZh) "已切换布局" else "Layout switched")
    }

    fun saveHomeSnapshot() {
        DebugLog.w("布局", "保存当前布局到「我的布局」")
        StationStore.saveHomeSnapshot(stations)
        refreshHomeSnapshot()
        hint = if (isZh) "已保存到我的当前布局" else "Saved to my current layout"
    }

    fun restoreHomeSnapshot() {
        // Does nothing when no snapshot was ever saved.
        val snap = StationStore.homeSnapshot() ?: return

        DebugLog.w("布局", "加载我的布局（快照 ${snap.size} 槽）")
        applyLayout(snap, if (isZh) "已换回我的当前布局" else "Reverted to my current layout")
    }

    fun restoreDefaultStations() {
        DebugLog.w("槽位", "恢复出厂 12 台")

        // Picks the default preset from the interface language: DEFAULT_ZH for Chinese, otherwise
        // ENGLISH_NEWS.
        applyLayout((if (isZh) PresetKey.DEFAULT_ZH else PresetKey.ENGLISH_NEWS).loadIntoSlots(),
            if (isZh) "已恢复出厂的 12 个电台" else "Restored the 12 default stations")
    }

    // 覆盖整份布局；原来播放位置上的新台接着播（或停掉）
    private fun applyLayout(layout: List<Station>, msg: String) {
        // Captured before the overwrite: the position carries over, not the station id. Example:
        // the station at index 2 was playing, so the new layout's index 2 takes its place.
        val cur = stations.indexOfFirst { it.id == currentStationId }
        // Read before any change, so a paused station leads to its replacement only being
        // prepared, not started.
        val wasPlaying = controller?.playWhenReady == true

        StationStore.overwrite(layout)
        stations = StationStore.all()

        // A negative index (nothing from the slots is loaded, for example during a preview) leaves
        // the player untouched.
        if (cur >= 0) {
            val samePos = stations.getOrNull(cur)
            // If the new layout is shorter or has an empty slot at that position, live playback
            // stops.
            if (samePos == null || isEmptySlot(samePos)) {
                if (currentStationId != -1) stopLive()
            } else {
                startPlayOneWay(samePos, wasPlaying)
            }
        }
        showHint(msg)
    }

    // 自定义台的角标按名称重新生成（只做一次）
    private fun migrateBadgesIfNeeded() {
        // The "v2_done" flag makes this run once. It is set even when nothing changed, so the
        // migration never runs again.
        val prefs = getApplication<Application>().getSharedPreferences("radio_badge_rule", Context.MODE_PRIVATE)
        if (prefs.getBoolean("v2_done", false)) return
        val all = StationStore.all()
        val migrated = all.map {
            // Only custom, non-empty stations get a badge rebuilt from their name; built-in and
            // empty slots keep theirs.
            if (it.isCustom && !isEmptySlot(it)) it.copy(badge = deriveBadge(it.name)) else it
        }
        // Station copies are compared by value, so the store is written only when at least one
        // badge actually changed.
        if (migrated != all) {
            StationStore.overwrite(migrated)
            stations = StationStore.all()
        }
        prefs.edit().putBoolean("v2_done", true).apply()
    }

    fun markFirstLaunchDone() {
        LanguageStore.firstLaunchDone = true
        needsFirstLaunch = false
    }

    fun setLanguage(pref: LangPref) {
        DebugLog.w("语言", "设语言=$pref")
        // The preference is stored before effective is read, so effectiveLang reflects the new
        // choice and not the old one.
        LanguageStore.langPref = pref
        effectiveLang = LanguageStore.effective
        langPref = pref
        AppLocaleSync.apply(getApplication(), pref)
    }

    fun refreshRecordings() {
        recordings = RecordingStore.list(getApplication())
    }

    /**
     * Compared with >= so reaching the limit exactly already blocks startCapture.
     */
    val recordingsFull: Boolean get() = recordings.size >= RecordingStore.MAX_RECORDINGS
    private fun recordingsFullHint(): String = RecordingStore.fullHintText()

    /** 是否中文界面 */
    val isZh: Boolean get() = effectiveLang == EffectiveLang.ZH

    /** 点台：同一台切换播放/暂停，否则换台并播放 */
    fun toggleStation(station: Station) {
        DebugLog.w("播放", "点台「${station.name}」(id=${station.id}) 当前id=$currentStationId playing=${controller?.isPlaying}")
        val c = controller
        if (c == null) {
            DebugLog.w("播放", "播放器未就绪，拒绝点台")

            hint = if (isZh) "播放器还没准备好，稍等一秒再点" else "Player not ready, wait a moment"
            return
        }

        // Tapping the loaded station toggles it. Resuming first stops any recording replay so the
        // two kinds of audio never overlap.
        if (currentStationId == station.id) {
            if (c.isPlaying) {

                DebugLog.w("播放", "同一台→暂停")
                c.pause()
            } else {
                if (nowPlayingRecording != null) stopRecordingPlayback()

                c.play()
            }
            return
        }
        // Switching to another station always stops a recording replay and loads a new item, even
        // when the live player was paused.
        if (nowPlayingRecording != null) stopRecordingPlayback()
        val item = buildLiveItem(station)
        // Set right away so the tapped card is highlighted before the transition callback sets the
        // id again from the mediaId.
        currentStationId = station.id
        isLoading = true

        DebugLog.w("播放", "切台→「${station.name}」(id=${station.id})")
        // Resets the spectrum so bars from the previous stream do not carry over to the new one.
        MusicSpectrum.reset()

        c.setMediaItem(item)
        c.prepare()
        c.play()
    }

    // 出错后指数退避重连（1s、2s、4s… 封顶 16s），超过次数上限放弃
    private fun scheduleReconnect() {
        // attempt is the value before the increment. The 5th call gives attempt 4 and a 16 s
        // delay; the 6th call gives 2^5 = 32, capped to 16 s; on the 9th call the counter reaches
        // 9, which is above 8, so it gives up.
        val attempt = reconnectAttempt++
        if (reconnectAttempt > maxReconnect) {
            isReconnecting = false
            hint = if (isZh) "网络不佳，已停止自动重连" else "Poor network, auto-reconnect stopped"
            return
        }
        val exp = 1L shl attempt
        val delayMs = (if (exp > 16) 16L else exp) * 1000
        // Cancels any earlier pending retry so that only one delayed reconnect exists at a time.
        reconnectJob?.cancel()
        reconnectJob = viewModelScope.launch {
            delay(delayMs)

            reconnectToCurrent()
        }
    }

    /**
     * Each guard returns quietly: no controller, no loaded station, the user paused, or the id no
     * longer matches a slot. Otherwise it reloads the same station from scratch.
     */
    internal fun reconnectToCurrent() {
        val c = controller ?: return
        if (currentStationId == -1) return
        if (!c.playWhenReady) return
        val s = currentStation ?: return
        isReconnecting = true

        val item = buildLiveItem(s)

        c.setMediaItem(item)
        c.prepare()
        c.play()
    }

    // 生成直播媒体项（mediaId 为电台 id）
    private fun buildLiveItem(station: Station): MediaItem {
        // A station without a URL gives an item without a URI; the item is still built and
        // returned.
        val uri = station.url?.let { Uri.parse(it) }
        val meta = MediaMetadata.Builder()
            .setTitle(station.name)
            .setSubtitle(station.sub + (if (isZh) " · 直播" else " · Live"))
            .setArtworkData(StationArtwork.png(getApplication()), null)
            .setIsBrowsable(false).setIsPlayable(true)
            .build()
        // The station id becomes the mediaId, which onMediaItemTransition turns back into
        // currentStationId.
        val b = MediaItem.Builder()
            .setMediaId(station.id.toString())
            .setMediaMetadata(meta)
        if (uri != null) b.setUri(uri)

        return b.build()
    }

    /** 当前台 */
    val currentStation: Station? get() = stations.firstOrNull { it.id == currentStationId }

    /** 换到指定台；playImmediately=false 时只准备不播放 */
    private fun startPlayOneWay(station: Station, playImmediately: Boolean = true) {
        val c = controller ?: return
        // Same id and same URL: no reload. It only resumes when playImmediately is set and the
        // player is not already playing.
        if (currentStationId == station.id && currentUrl == station.url) {
            if (playImmediately && !c.isPlaying) {
                if (nowPlayingRecording != null) stopRecordingPlayback()
                c.play()
            }
            return
        }
        // Any other case reloads. currentUrl is recorded here so later calls can recognise the
        // same stream.
        if (nowPlayingRecording != null) stopRecordingPlayback()
        val item = buildLiveItem(station)
        currentStationId = station.id
        currentUrl = station.url
        isLoading = true
        MusicSpectrum.reset()
        c.setMediaItem(item)
        c.prepare()
        if (playImmediately) c.play()
    }

    fun saveDiscoverState(
        submitted: String,
        query: String,
        modeOrdinal: Int,
        builtinOnly: Boolean,
        netPool: List<RadioCandidate>? = null,
        translatedTo: String? = null,
        onlineErr: Boolean = false
    ) {
        // A null netPool keeps the pool already held in memory instead of clearing it, so callers
        // that only update the query keep their results.
        DiscoverSearchState(
            submitted,
            query,
            modeOrdinal,
            builtinOnly,
            netPool ?: searchMemory?.netPool ?: emptyList(),
            translatedTo,
            onlineErr,
            savedAt = System.currentTimeMillis()
        ).let {
            searchMemory = it
            // Only five fields go to disk, and write failures are ignored; the memory copy is kept
            // either way.
            runCatching {
                searchPrefs.edit().putString(KEY_SEARCH_STATE, JSONObject().apply {
                    put("submitted", it.submitted)
                    put("query", it.query)
                    put("sortMode", it.sortModeOrdinal)
                    put("builtinOnly", it.builtinOnly)
                    put("savedAt", it.savedAt)
                }.toString()).apply()
            }
        }
    }

    fun clearDiscoverState() {
        // Clears both copies, so loadDiscoverState returns null until the next save.
        searchMemory = null
        runCatching { searchPrefs.edit().remove(KEY_SEARCH_STATE).apply() }
    }

    /** 停止直播（清空并停播） */
    fun stopLive() {
        DebugLog.w("播放", "stopLive 停止直播")
        // The pending retry is cancelled first so a delayed reconnect cannot restart the stream
        // after the stop.
        reconnectJob?.cancel()
        isReconnecting = false
        controller?.stop()
        controller?.clearMediaItems()
        currentStationId = -1
        currentUrl = null
        isPlaying = false
        MusicSpectrum.reset()
    }

    // -------- 选台试听 --------
    fun previewStation(cand: RadioCandidate) {
        DebugLog.w("选台", "试听「${cand.name}」url=${cand.url}")
        // Without a controller the preview is refused with a hint instead of being queued.
        val c = controller ?: run {
            hint = if (isZh) "播放器还没准备好，稍等一秒再试" else "Player not ready, wait a moment"
            return
        }
        if (nowPlayingRecording != null) stopRecordingPlayback()
        val uri = cand.url?.let { Uri.parse(it) }
        val meta = MediaMetadata.Builder()
            .setTitle(cand.name).setSubtitle((cand.sub + (if (isZh) " · 试听" else " · Preview")).trim())
            .setIsBrowsable(false).setIsPlayable(true).build()
        // The listener turns mediaId "-2" into currentStationId -2, which is distinct from -1, the
        // value for no item. No slot position is recorded for the preview.
        val b = MediaItem.Builder().setMediaId("-2").setMediaMetadata(meta)
        if (uri != null) b.setUri(uri)
        isLoading = true
        MusicSpectrum.reset()
        c.setMediaItem(b.build())
        c.prepare()
        c.play()
    }

    /**
     * Resets the same controller and state fields as stopLive, including cancelling a pending
     * reconnect.
     */
    fun stopPreview() {
        DebugLog.w("选台", "stopPreview 停止试听")
        reconnectJob?.cancel()
        isReconnecting = false
        controller?.stop()
        controller?.clearMediaItems()
        currentStationId = -1
        currentUrl = null
        isPlaying = false
        MusicSpectrum.reset()
    }

    // -------- 播放历史（本机持久）--------
    private fun loadHistory(): List<Station> {
        // A missing key, malformed JSON or entries that are not objects all lead to fewer or no
        // entries, never an exception. Every loaded entry gets id -1.
        val j = historyPrefs.getString("items", null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(j)
            val out = ArrayList<Station>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(Station(-1, o.optString("name"), o.optString("sub"), o.optString("badge"),
                    o.optLong("colorHex"), o.optString("url")))
            }
            out
        }.getOrElse { emptyList() }
    }

    /**
     * Stores only name, sub, badge, colour and URL; the id is not saved, matching the -1 that
     * loadHistory assigns.
     */
    private fun saveHistory(list: List<Station>) {
        val arr = JSONArray()
        list.forEach { s ->
            arr.put(JSONObject().apply {
                put("name", s.name); put("sub", s.sub); put("badge", s.badge)
                put("colorHex", s.colorHex); put("url", s.url)
            })
        }
        historyPrefs.edit().putString("items", arr.toString()).apply()
    }

    fun recordHistory(station: Station) {
        // Empty slots and stations with a blank URL are never recorded.
        if (isEmptySlot(station) || station.url.isBlank()) return
        DebugLog.w("选台", "记历史「${station.name}」")
        val entry = station.copy(id = -1)
        // Moves the station to the front and removes older entries with the same URL. Example: [A,
        // B, C] plus B gives [B, A, C]; a 21st distinct entry drops the oldest.
        history = (listOf(entry) + history.filter { it.url != station.url }).take(20)
        saveHistory(history)
    }

    // 开始录音：内录当前播放，标题取当前电台
    fun startCapture(context: Context) {
        // Refuses before starting the engine when the list is already at the limit.
        if (recordingsFull) {
            DebugLog.w("录音", "已达上限 ${recordings.size} 条，拒绝新建")
            hint = recordingsFullHint()
            return
        }
        val label = currentStation?.labelForRecording

        DebugLog.w("录音", "开始内录 label=$label 当前台=${currentStation?.name}")
        // A null result from start() leads to the "play a station first" hint; otherwise capture
        // has begun.
        val out = RecorderEngine.start(context, label)
        hint = if (out == null) {
            if (isZh) "先点一个电台播起来，再按录音" else "Play a station first, then record"
        } else {
            if (isZh) "开始内录（无需授权）" else "Recording started (no permission needed)"
        }
    }

    // 停止录音，稍后刷新列表
    fun stopCapture(context: Context) {

        DebugLog.w("录音", "停止内录")
        RecorderEngine.stop()
        hint = if (isZh) "已停止录音" else "Recording stopped"

        viewModelScope.launch {
            // Waits 900 ms after stop() before the list and lastWasEmpty are read, then replaces
            // the immediate "stopped" hint.
            delay(900)
            refreshRecordings()
            hint = when {
                RecorderEngine.lastWasEmpty ->
                    if (isZh) "没录到声音：录音时电台处于暂停状态"
                    else "No audio recorded: the station was paused"
                recordingsFull -> recordingsFullHint()
                else -> if (isZh) "已停止录音" else "Recording stopped"
            }
        }
    }

    // -------- 录音回放 --------
    fun playRecording(recording: RecordingFile) {
        DebugLog.w("回放", "播放录音「${recording.name}」")
        val c = controller
        // The live stream is paused, not stopped, so the station stays loaded and can be resumed.
        if (c != null && c.isPlaying) c.pause()
        // Tapping the file that is already loaded toggles it instead of reloading it, and keeps
        // its position and loop markers.
        if (nowPlayingRecording?.file?.absolutePath == recording.file.absolutePath) {
            if (recordingPlayer.isPlaying) recordingPlayer.pause() else recordingPlayer.play()
            return
        }
        nowPlayingRecording = recording
        // A different file starts with no loop markers, at position 0, with the duration stored
        // for the file until the player reports its own.
        loopA = -1L
        loopB = -1L
        recordingPosition = 0L
        recordingDuration = recording.durationMillis
        val uri = Uri.fromFile(recording.file)
        val item = MediaItem.Builder()
            .setMediaId("")
            .setUri(uri)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(recording.name)
                    .build()
            )
            .build()
        recordingPlayer.setMediaItem(item)
        // The current speed is applied to each newly loaded recording, so the chosen speed carries
        // over between files.
        recordingPlayer.setPlaybackSpeed(speed)
        recordingPlayer.prepare()
        recordingPlayer.play()
    }

    fun stopRecordingPlayback() {
        // Loop markers and duration are left as they are; the next playRecording resets them.
        recordingPlayer.stop()
        recordingPlayer.clearMediaItems()
        nowPlayingRecording = null
        recordingIsPlaying = false
        recordingPosition = 0L
    }

    fun togglePlayPause() {
        // Does nothing when currentStationId matches no slot, such as while nothing is loaded.
        val s = currentStation ?: return
        toggleStation(s)
    }

    fun toggleRecordingPlay() {
        if (nowPlayingRecording == null) return
        if (recordingPlayer.isPlaying) recordingPlayer.pause() else recordingPlayer.play()
    }

    fun seekTo(ms: Long) {
        // Negative positions are clamped to 0; the seek stays within the item that is currently
        // loaded.
        recordingPlayer.seekTo(recordingPlayer.currentMediaItemIndex, ms.coerceAtLeast(0))
    }

    fun setPlaybackSpeed(v: Float) {
        // Affects only the replay player; live streams are not changed.
        speed = v
        recordingPlayer.setPlaybackSpeed(v)
    }

    fun markLoopA() {
        loopA = recordingPlayer.currentPosition
        // Clears B when it would no longer lie after A. Example: A at 5,000 ms and B at 3,000 ms
        // makes B -1, which is also what happens when B was never set.
        if (loopB <= loopA) loopB = -1L
    }

    fun markLoopB() {
        val pos = recordingPlayer.currentPosition
        // B is accepted only after A is set and only when it lies later. Example: A at 5,000 ms
        // and a position of 4,000 ms leaves B unchanged.
        if (loopA >= 0 && pos > loopA) loopB = pos
    }

    fun clearLoop() {
        loopA = -1L; loopB = -1L
    }

    // 每 100ms 刷新回放进度，并在到达 B 点时跳回 A 点
    private fun startLoopWatcher() {
        // Polls every 100 ms for as long as viewModelScope lives; it does work only while a
        // recording is loaded.
        abJob = viewModelScope.launch {
            while (isActive) {
                if (nowPlayingRecording != null) {
                    recordingPosition = recordingPlayer.currentPosition
                    val d = recordingPlayer.duration
                    if (d > 0) recordingDuration = d
                    if (loopA >= 0 && loopB > loopA) {
                        val pos = recordingPlayer.currentPosition
                        // Once playback reaches or passes B, it jumps back to A within the same
                        // item, so the loop holds as long as both markers stay valid.
                        if (pos >= loopB) recordingPlayer.seekTo(recordingPlayer.currentMediaItemIndex, loopA)
                    }
                }
                delay(100)
            }
        }
    }

    fun deleteRecording(recording: RecordingFile) {
        deleteRecordings(listOf(recording))
    }

    // 批量删除录音
    fun deleteRecordings(items: List<RecordingFile>) {
        // An empty list returns before touching the store, so no hint is shown.
        if (items.isEmpty()) return
        items.forEach { r ->
            if (nowPlayingRecording?.file?.absolutePath == r.file.absolutePath) stopRecordingPlayback()
            // If the deleted file is the one playing, replay stops first so the player does not
            // keep a file that was removed.
            RecordingStore.delete(r.file)
        }
        refreshRecordings()

        // The list is refreshed once after all deletions, and the count shown is the number of
        // items passed in.
        hint = if (isZh) "已删除 ${items.size} 个录音" else "Deleted ${items.size} recordings"
    }

    fun shareRecording(context: Context, recording: RecordingFile) {
        // Any failure while building the intent or starting the chooser turns into a hint instead
        // of an exception.
        try {
            val intent = RecordingStore.shareIntent(context, recording.file)
            context.startActivity(Intent.createChooser(intent, if (isZh) "分享录音" else "Share recording"))
        } catch (_: Throwable) {
            hint = if (isZh) "分享失败" else "Share failed"
        }
    }

    /** 导出到本机「音乐/听我爱听」 */
    fun exportRecording(recording: RecordingFile) {
        // The store reports success or failure; this method only turns the result into a hint.
        val ok = RecordingStore.exportToMusic(getApplication(), recording.file)
        hint = if (ok) {
            if (isZh) "已保存到 音乐/听我爱听" else "Saved to Music/MF Radios"
        } else {
            if (isZh) "保存失败" else "Save failed"
        }
    }

    /** 把录音写到用户在系统文件选择器中选好的位置（失败时 Toast） */
    fun exportRecordingTo(context: Context, uri: Uri, recording: RecordingFile) {
        try {
            // A null stream means the chosen location cannot be written; the toast explains this
            // and the method returns before the success toast.
            context.contentResolver.openOutputStream(uri)?.use { out ->
                FileInputStream(recording.file).use { it.copyTo(out) }
            } ?: run {
                Toast.makeText(context, if (isZh) "导出失败：无法写入所选位置" else "Export failed: cannot write to the chosen location", Toast.LENGTH_LONG).show()
                return
            }
            Toast.makeText(context, if (isZh) "录音已导出" else "Recording exported", Toast.LENGTH_SHORT).show()
        } catch (t: Throwable) {
            // Any exception while copying shows its message, or a generic text when the message is
            // null.
            Toast.makeText(context, (if (isZh) "导出失败：" else "Export failed: ") + (t.message ?: if (isZh) "未知错误" else "Unknown error"), Toast.LENGTH_LONG).show()
        }
    }

    // -------- 导出自定义电台布局（JSON，分享出去别人能导入）--------
    fun layoutJsonForExport(fileName: String, list: List<Station> = stations): String =
        LayoutBundle.toJson(fileName, list)

    // 外部导入布局：先暂挂，等用户确认
    fun offerLayoutImport(fileName: String, json: String?) {
        // A null json or one LayoutBundle cannot parse is rejected with a hint, and any earlier
        // pending import stays unchanged.
        val parsed = json?.let { LayoutBundle.parse(it) }
        if (parsed == null) {
            DebugLog.w("布局", "导入失败：文件无法解析 name=$fileName len=${json?.length ?: -1}")

            showHint(if (isZh) "这个文件不是「听我爱听」的布局文件" else "This is not a MF Radios layout file")
            return
        }
        // Only held pending here; slots change only after confirmLayoutImport.
        incomingLayout = IncomingLayout(fileName, parsed)

        DebugLog.w("布局", "收到外部布局 name=$fileName 台数=${parsed.count { !isEmptySlot(it) }}")
        showHint(if (isZh) "收到布局「$fileName」，请确认" else "Received layout \"$fileName\", please confirm")
    }

    fun cancelLayoutImport() {
        incomingLayout = null
    }

    fun confirmLayoutImport() {
        val pending = incomingLayout ?: return
        // Cleared before applying, so the confirmation prompt disappears whatever the outcome.
        incomingLayout = null

        DebugLog.w("布局", "确认导入 ${pending.name}")
        // Saved to the received list first, so receivedLayouts includes it by the time the layout
        // is applied.
        StationStore.addReceivedLayout(pending.name, pending.stations)
        refreshReceivedLayouts()

        applyLayout(pending.stations, if (isZh) "已导入，并存入「我收到的布局」" else "Imported and saved to Received Layouts")
    }

    fun switchReceivedLayout(item: StationStore.ReceivedLayout) {

        DebugLog.w("布局", "切到收到的布局「${item.name}」")
        // Goes through applyLayout like the presets, so the station at the playing position
        // carries on.
        applyLayout(item.stations, if (isZh) "已切换布局" else "Layout switched")
    }

    fun toggleKiosk() {
        // The new value is persisted right away, so the lock state carries over to the next
        // launch.
        kioskLocked = !kioskLocked
        SettingsStore.kioskLocked = kioskLocked
        DebugLog.w("防误触", "锁定=$kioskLocked")
        showHint(
            if (kioskLocked) {
                if (isZh) "已开启防误触：只能点电台收听" else "Kiosk mode on: only station taps work"
            } else {
                if (isZh) "已解除防误触" else "Kiosk mode off"
            }
        )
    }

    fun showKioskHint() {
        showHint(if (isZh) "防误触已开启，长按右下角布局图标可解除" else "Kiosk mode on; long-press the bottom-right layout icon to unlock")
    }

    private fun refreshReceivedLayouts() { receivedLayouts = StationStore.receivedLayouts() }

    fun consumeHint() { hint = null }

    fun showHint(message: String) { hint = message }

    // 导出日志到「下载」目录
    fun exportLog() {
        // The export runs on the IO dispatcher; a null file name from DebugLog means it failed,
        // and the note says so.
        viewModelScope.launch {
            val name = withContext(Dispatchers.IO) {
                DebugLog.exportToDownloads(getApplication())
            }
            logExportNote = if (name != null) {
                if (isZh) "已导出到「下载」：$name" else "Exported to Downloads: $name"
            } else {
                if (isZh) "导出失败：日志为空或写不进「下载」目录" else "Export failed: empty log or cannot write to Downloads"
            }
            DebugLog.w("日志", "导出结果=$name")
        }
    }

    /**
     * The clamped value is both shown and persisted, so an out-of-range index is never written to
     * settings.
     */
    fun setTheme(i: Int) { DebugLog.w("设置", "换主题 idx=$i"); themeIndex = i.coerceIn(0, THEMES.size - 1); SettingsStore.themeIndex = themeIndex }

    fun setWaveStyle(i: Int) { DebugLog.w("设置", "换波形 idx=$i"); waveStyleIndex = i.coerceIn(0, WAVE_STYLE_COUNT - 1); SettingsStore.waveStyleIndex = waveStyleIndex }

    /**
     * Negative input is stored as 0, which keeps the timer off.
     */
    fun setSleepSetting(minutes: Int) { DebugLog.w("设置", "睡眠定时设定值 minutes=$minutes"); sleepSettingMinutes = if (minutes < 0) 0 else minutes; SettingsStore.sleepMinutes = sleepSettingMinutes }

    fun startSleepCountdown() {
        val mins = sleepSettingMinutes
        // A setting of 0 means off, so no countdown starts.
        if (mins <= 0) return

        DebugLog.w("睡眠", "启动倒计时 mins=$mins")
        // A running countdown is replaced, not added to, so only one tick job exists at a time.
        sleepTickJob?.cancel()
        sleepActive = true
        // Example: 30 minutes sets the deadline 1,800,000 ms ahead and shows 1800 s right away.
        sleepEndAt = System.currentTimeMillis() + mins * 60_000L
        sleepRemainingSec = mins * 60

        sleepTickJob = viewModelScope.launch {
            while (true) {
                // The remaining time is recomputed from the wall-clock deadline on every tick, so
                // late delays do not add up. Integer division truncates: 1,499 ms shows as 1 s.
                val remaining = (sleepEndAt - System.currentTimeMillis()).coerceAtLeast(0)
                sleepRemainingSec = (remaining / 1000).toInt()
                if (remaining <= 0) {
                    // 倒计时结束：停止播放
                    DebugLog.w("睡眠", "倒计时归零，停止播放")
                    // At zero the live stream is stopped and every sleep field is reset; the loop
                    // then ends.
                    stopLive()
                    sleepActive = false
                    sleepRemainingSec = 0
                    sleepEndAt = 0L
                    break
                }
                delay(1000)
            }
        }
    }

    // 计算已安装 APK 的 SHA-256（结果缓存）
    internal suspend fun installedApkSha256(application: Application): String? {
        // Only a non-null hash is returned from the cache; a failed computation stores null, so
        // the next call tries again.
        apkShaCache?.let { return it }
        val v = withContext(Dispatchers.IO) {
            runCatching {
                val digest = MessageDigest.getInstance("SHA-256")
                // Reads the installed package file in 64 KiB chunks instead of loading it into
                // memory all at once.
                FileInputStream(application.packageCodePath).use { input ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        digest.update(buf, 0, n)
                    }
                }
                // Each byte becomes two lowercase hex digits, giving a 64-character string.
                digest.digest().joinToString("") { "%02x".format(it) }
            }.getOrNull()
        }
        apkShaCache = v
        return v
    }

    // 已下载的安装包若可用则返回；不可用则删除并记下原因
    private suspend fun verifiedReadyApk(info: UpdateManager.Info): File? {
        val application = getApplication<Application>()
        val file = UpdateManager.apkFile(application)
        // No cached file means nothing is ready, and staleApkNote is left unchanged.
        if (!file.exists()) return null
        val problem: String? = withContext(Dispatchers.IO) {
            val archive = application.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
            when {
                archive == null -> "unparsable"
                // A cached package whose version does not match the online one counts as stale.
                // Example: online code 42 with a cached code 41 gives the note "code 41".
                archive.longVersionCode.toInt() != info.versionCode -> "code ${archive.longVersionCode}"
                else -> null
            }
        }
        if (problem != null) {
            // A package that cannot be parsed or has the wrong version is deleted, so a later
            // install cannot pick it up.
            file.delete()
            staleApkNote = problem
            return null
        }
        staleApkNote = null
        return file
    }

    // 手动检查更新
    fun checkUpdate() {
        // A tap during a running check or download is ignored, so only one check runs at a time.
        if (updateUi is UpdateUi.Checking || updateUi is UpdateUi.Downloading) return

        DebugLog.w("更新", "手动检查更新")
        updateUi = UpdateUi.Checking
        viewModelScope.launch {
            // The hash is computed before fetching so the patch lookup can match the installed
            // package.
            val oldSha = installedApkSha256(getApplication())
            val info = UpdateManager.fetch()

            updateDiag = buildString {
                append("本机 v").append(installedVersionName.ifBlank { "—" })
                    .append("(code ").append(installedVersionCode).append(")")
                if (!oldSha.isNullOrBlank()) append("·包").append(oldSha.take(8))
                append(" → ")
                append(if (info != null) "线上 v${info.versionName}(code ${info.versionCode})"
                    else if (isZh) "线上无法访问" else "Online unavailable")
                if (lastUpdateLog.isNotBlank()) {
                    append(if (isZh) " · 上次更新 " else " · Last update ").append(lastUpdateLog)
                }
            }
            // A failed fetch goes back to Idle with a hint; updateDiag still shows that the online
            // version could not be reached.
            if (info == null) {
                updateUi = UpdateUi.Idle
                hint = if (isZh) "检查更新失败，请看看网络再试" else "Update check failed, check your network"
                return@launch
            }

            // An online version that is the same or older clears the indicator and any cached
            // download.
            if (info.versionCode <= installedVersionCode) {
                updateUi = UpdateUi.Idle
                hasUpdate = false
                UpdateManager.clearCache(getApplication())
                hint = if (isZh) "已是最新版本 v${installedVersionName.ifBlank { "—" }}"
                       else "Already up to date (v${installedVersionName.ifBlank { "—" }})"
                return@launch
            }

            // Looks for a patch that matches the installed code and hash; null means only the full
            // package applies.
            val delta = info.patchFor(installedVersionCode, oldSha)

            updateDiag += if (delta != null) {
                // Example: a patch of 3,145,728 bytes is shown as "3.0 MB".
                if (isZh) " · 可用差分 %.1f MB".format(delta.sizeBytes / 1_048_576.0)
                else " · diff %.1f MB".format(delta.sizeBytes / 1_048_576.0)
            } else {
                if (isZh) " · 无匹配差分（线上共 ${info.patches.size} 条）"
                else " · no matching diff (${info.patches.size} online)"
            }
            // A package that is already downloaded and verified goes straight to Ready; otherwise
            // the dialog offers a download.
            updateUi = if (verifiedReadyApk(info) != null) UpdateUi.Ready(info) else UpdateUi.Available(info)
            hasUpdate = true

            val stale = staleApkNote
            if (stale != null) {
                updateDiag += if (isZh) " · 已丢弃旧缓存包（$stale）" else " · discarded stale cached package ($stale)"
            }
        }
    }

    // 静默检查更新：有新版时只亮红点
    fun checkSilentUpdate() {
        // Skipped while a manual check, download or dialog state is active, so it never overrides
        // updateUi.
        if (updateUi !is UpdateUi.Idle) return

        viewModelScope.launch {
            val info = UpdateManager.fetch()
            if (info != null && info.versionCode > installedVersionCode) {
                // Only the indicator is set, after a 2 s delay; updateUi is not touched.
                delay(2000)
                hasUpdate = true
            }
        }
    }

    // 下载更新包（后台下载到私有目录）
    fun downloadUpdate() {
        // Only allowed from Available. Switching to Downloading right away makes a second tap
        // return here without doing anything.
        val avail = updateUi as? UpdateUi.Available ?: return
        val info = avail.info

        updateUi = UpdateUi.Downloading(info, 0, true, 0L)
        viewModelScope.launch {
            // 增量 / 整包、诊断、更新日志与安装都在 DownloadUpdate.kt 的 downloadUpdate(info) 里
            downloadUpdate(info)
        }
    }

    // 安装已下载的更新包
    fun installUpdate() {
        // Accepts Ready or Available. If the package file has disappeared, the state falls back to
        // Available so the user can download again.
        val info = (updateUi as? UpdateUi.Ready)?.info ?: (updateUi as? UpdateUi.Available)?.info ?: return
        val app = getApplication<Application>()
        val f = UpdateManager.apkFile(app)
        if (!f.exists()) {
            updateUi = UpdateUi.Available(info)
            hint = if (isZh) "安装包已失效，请重新下载" else "Package expired, please download again"
            return
        }
        viewModelScope.launch {
            installUpdate(app, info, f)
        }
    }

    /** 回到空闲后重新检查 */
    fun retryUpdate() { updateUi = UpdateUi.Idle; checkUpdate() }

    /** 关闭更新弹层 */
    fun dismissUpdate() { updateUi = UpdateUi.Idle }

    public override fun onCleared() {
        // The background jobs and the network callback are stopped before the players are
        // released, so no coroutine or callback reaches a released player.
        abJob?.cancel()
        runCatching { connMgr.unregisterNetworkCallback(networkCallback) }
        reconnectJob?.cancel()
        sleepTickJob?.cancel()
        SpectrumTap.stop()
        UrlValidator.release()
        // The listener is removed before release so no late callback writes state into a cleared
        // ViewModel.
        controller?.removeListener(liveListener)
        controller?.release()
        controller = null
        recordingPlayer.removeListener(recordingListener)
        recordingPlayer.release()
    }

    private companion object {
        const val KEY_SEARCH_STATE = "last_search"
        /**
         * One hour in milliseconds; older search states are dropped by isSearchStateFresh.
         */
        const val SEARCH_STATE_TTL_MS = 3_600_000L
    }

    /**
     * Only submitted, query, sortModeOrdinal, builtinOnly and savedAt are written to disk; the
     * other fields exist only in the in-memory copy.
     */
    data class DiscoverSearchState(
        val submitted: String = "",
        val query: String = "",
        val sortModeOrdinal: Int = 0,
        val builtinOnly: Boolean = false,
        val netPool: List<RadioCandidate> = emptyList(),
        val translatedTo: String? = null,
        val onlineErr: Boolean = false,
        val savedAt: Long = 0L
    )
}
