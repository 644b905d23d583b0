package com.callenia.tingwoaiting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot
import kotlinx.coroutines.delay

private val LiveRed = Color(0xFFE74C3C)
private val LiveGreen = Color(0xFF22C55E)

private val LAND_EDGE_RESERVE = 72.dp

@Composable
private fun HomeContent(vm: RadioViewModel, onOpenRecordings: () -> Unit, onOpenPlaylist: () -> Unit, isLandscape: Boolean, showPanel: Boolean) {
    // Landscape without the side panel uses a single-row strip, otherwise a grid
    val stripMode = isLandscape && !showPanel
    // Four columns only when the side panel shares a landscape screen.
    val columns = if (showPanel && isLandscape) 4 else 3

    var editStation by remember { mutableStateOf<Station?>(null) }
    var returnToDiscover by remember { mutableStateOf(false) }
    var showSettings by remember { mutableStateOf(false) }
    var showDiscover by remember { mutableStateOf(false) }
    var discoverSlot by remember { mutableStateOf<Station?>(null) }
    var pendingCandidate by remember { mutableStateOf<RadioCandidate?>(null) }
    var replaceTarget by remember { mutableStateOf<Station?>(null) }
    var heldStation by remember { mutableStateOf<Station?>(null) }
    var deleteStation by remember { mutableStateOf<Station?>(null) }
    var metaStation by remember { mutableStateOf<Station?>(null) }
    // Int.MIN_VALUE in x means the grid has not reported an anchor yet, and the popup then falls
    // back to a centred position.
    var holdAnchor by remember { mutableStateOf(IntOffset(Int.MIN_VALUE, Int.MIN_VALUE)) }
    var titleBottomY by remember { mutableStateOf(0) }
    var holdBottom by remember { mutableStateOf(0) }
    var showPresetPanel by remember { mutableStateOf(false) }
    var showLangDialog by remember { mutableStateOf(false) }
    var showLayoutDialog by remember { mutableStateOf(false) }
    var showAbout by remember { mutableStateOf(false) }
    var showSleepDialog by remember { mutableStateOf(false) }

    // First launch runs the language dialog first. Selecting or dismissing it then chains to the
    // layout dialog.
    LaunchedEffect(Unit) {
        if (vm.needsFirstLaunch) {
            showLangDialog = true
        }
    }

    // Compose gives back presses to the most recently registered enabled handler, so handlers
    // lower in this list win when several overlays are open. This one also stands aside while
    // Discover is shown, so one press closes only Discover.
    BackHandler(showSettings && !showDiscover) { showSettings = false }
    BackHandler(showDiscover) { showDiscover = false; discoverSlot = null }
    BackHandler(showLayoutDialog) { showLayoutDialog = false }
    // Back on the language dialog still moves on to the layout dialog during first launch, the
    // same as onDismiss below.
    BackHandler(showLangDialog) { showLangDialog = false; if (vm.needsFirstLaunch) showLayoutDialog = true }
    BackHandler(showPresetPanel) { showPresetPanel = false }
    BackHandler(showSleepDialog) { showSleepDialog = false }
    // Stays disabled while the overwrite confirmation is open, so back cancels only that
    // confirmation and the candidate stays pending.
    BackHandler(pendingCandidate != null && replaceTarget == null) { pendingCandidate = null }
    BackHandler(replaceTarget != null) { replaceTarget = null }
    BackHandler(deleteStation != null) { deleteStation = null }
    BackHandler(heldStation != null) { heldStation = null }
    BackHandler(vm.updateUi !is UpdateUi.Idle && vm.updateUi !is UpdateUi.Downloading) { vm.dismissUpdate() }
    BackHandler(vm.incomingLayout != null) { vm.cancelIncomingLayout() }

    val context = LocalContext.current
    // Any tap closes the hold menu. With a candidate pending, an empty slot receives it directly
    // and a filled slot asks before overwriting. Otherwise an empty slot opens Discover for that
    // slot and a filled one plays.
    val onCardClick: (Station) -> Unit = { station ->
        heldStation = null
        val candidate = pendingCandidate
        when {
            candidate != null && station.isEmptySlot -> {
                vm.placeCandidate(context, candidate, station)
                pendingCandidate = null
            }
            candidate != null -> replaceTarget = station
            station.isEmptySlot -> {
                discoverSlot = station
                showDiscover = true
            }
            else -> vm.play(station)
        }
    }
    // Empty slots never open the hold menu.
    val onCardLongPress: (Station) -> Unit = { station ->
        if (isLandscape && !station.isEmptySlot) heldStation = station
    }

    // Keyed on the hint, so a new hint restarts the 2.2 s auto-dismiss timer.
    LaunchedEffect(vm.hint) { if (vm.hint != null) { delay(2_200); vm.consumeHint() } }

    // The animation gets whatever is left of a 650 ms budget after startup. If 200 ms have elapsed
    // it runs 450 ms. Past 650 ms it is floored at 1 ms so the duration is never zero or negative.
    val startupScale = rememberStartupScale(vm.activityStartMs, (650L - vm.startupElapsedMs).coerceAtLeast(1L))
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = startupScale.value
                scaleY = startupScale.value
            },
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (isLandscape) Modifier.padding(top = LAND_EDGE_RESERVE, bottom = LAND_EDGE_RESERVE)
                    else Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
                )
                .padding(horizontal = 16.dp),
        ) {
            Spacer(Modifier.height(if (isLandscape) 0.dp else 18.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { titleBottomY = it.boundsInWindow().bottom.toInt() },
            ) {
                Text(
                    vm.appTitle,
                    modifier = Modifier.align(Alignment.Center),
                    color = AppTheme.on,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                )
                // The strip layout shows no gear, so Settings cannot be reached from the title
                // there.
                if (!stripMode) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clip(CircleShape)
                            .clickable { showSettings = true }
                            .padding(7.dp),
                    ) {
                        GearIcon(Modifier.size(22.dp), AppTheme.on, 0.34f)
                    }
                }
            }
            Spacer(Modifier.height(15.dp))
            if (stripMode) {
                StationStrip(vm, onCardClick, onCardLongPress, heldStation, pendingCandidate != null)
            } else {
                StationGrid(
                    vm,
                    onCardClick,
                    heldStation,
                    { station -> heldStation = station },
                    { station, anchor, bottom ->
                        holdAnchor = anchor
                        holdBottom = bottom
                        heldStation = station
                    },
                    pendingCandidate != null,
                    columns,
                    isLandscape,
                )
            }
            Spacer(Modifier.height(15.dp))
            ControlBar(
                playing = vm.isPlaying,
                hasStation = vm.currentStation != null,
                recording = vm.isRecording,
                name = vm.currentStation?.name ?: if (vm.isZh) "点一张卡片开始收听" else "Tap a card to start",
                status = when {
                    vm.isRecording -> (if (vm.isZh) "内录中 · " else "Recording · ") + formatMillis(vm.recordMillis)
                    vm.isLoading -> if (vm.isZh) "连接中…" else "Connecting…"
                    vm.isPlaying -> if (vm.isZh) "正在播放" else "Now playing"
                    vm.currentStation != null -> if (vm.isZh) "已暂停" else "Paused"
                    else -> {
                        // Counts only filled slots, not empty ones.
                        val slots = vm.stations.count { !it.isEmptySlot }
                        if (vm.isZh) "$slots 个电台可收听" else "$slots stations ready"
                    }
                },
                recordCount = vm.recordings.size,
                { vm.togglePlay() },
                { onOpenRecordings() },
                { onOpenPlaylist() },
                sleepSettingMinutes = vm.sleepSettingMinutes,
                sleepActive = vm.sleepActive,
                sleepRemainingSec = vm.sleepRemainingSec,
                { vm.toggleSleep() },
                { showSleepDialog = true },
                isLandscape = isLandscape,
                { showPresetPanel = true },
                { vm.toggleRecording() },
            )
            vm.hint?.let { HintToast(it, { vm.consumeHint() }) }
        }
        if (showSettings) {
            SettingsPage(
                vm,
                { discoverSlot = null; showDiscover = true },
                { showAbout = true },
                { showSettings = false },
            )
        }
        if (showDiscover) {
            DiscoverScreen(
                vm,
                discoverSlot,
                { candidate ->
                    val slot = discoverSlot
                    showDiscover = false
                    showSettings = false
                    if (slot == null) {
                        pendingCandidate = candidate
                    } else if (slot.isEmptySlot) {
                        vm.placeCandidate(context, candidate, slot)
                        discoverSlot = null
                    } else {
                        pendingCandidate = candidate
                        replaceTarget = slot
                    }
                },
                {
                    returnToDiscover = false
                    showDiscover = false
                    showSettings = false
                    editStation = null
                },
                { showDiscover = false; discoverSlot = null },
            )
        }
        if (heldStation != null) {
            val density = LocalDensity.current
            // A transparent full-screen catcher with no ripple closes the hold menu. The popup is
            // not focusable and has no onDismissRequest, so outside taps reach this box instead.
            Box(
                Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { heldStation = null },
            )
            // Places the hold menu next to the held card, between the title and the bottom edge
            val provider = remember(holdAnchor, holdBottom, titleBottomY, density) {
                object : PopupPositionProvider {
                    override fun calculatePosition(
                        anchorBounds: IntRect,
                        windowSize: IntSize,
                        layoutDirection: LayoutDirection,
                        popupContentSize: IntSize,
                    ): IntOffset {
                        val edge = with(density) { 14.dp.roundToPx() }
                        val gap = with(density) { 8.dp.roundToPx() }
                        if (holdAnchor.x == Int.MIN_VALUE) {
                            return IntOffset(
                                (windowSize.width - popupContentSize.width) / 2,
                                (windowSize.height * 0.52f).toInt(),
                            )
                        }
                        // The popup is centred on the anchor, then clamped to the side margins.
                        // The upper bound is raised to at least edge so coerceIn never gets min >
                        // max when the popup is wider than the window minus margins. For example,
                        // with width 1080, popup 400 and edge 42 the range is 42..638, so anchor x
                        // 100 gives -100 and is clamped to 42.
                        val x = (holdAnchor.x - popupContentSize.width / 2)
                            .coerceIn(edge, (windowSize.width - edge - popupContentSize.width).coerceAtLeast(edge))
                        // Keeps the menu below the title. Until the title has been measured (0),
                        // 46dp stands in for its bottom.
                        val minY = (if (titleBottomY > 0) titleBottomY else with(density) { 46.dp.roundToPx() }) + gap
                        val above = holdAnchor.y - gap - popupContentSize.height
                        // Prefers placing the menu above the card. If that would reach into the
                        // title, it goes below the card's bottom, or 102dp under the anchor when
                        // no bottom is known.
                        val y = if (above < minY) {
                            (if (holdBottom > 0) holdBottom else holdAnchor.y + with(density) { 102.dp.roundToPx() }) + gap
                        } else {
                            above
                        }
                        val maxY = windowSize.height - popupContentSize.height - with(density) { 12.dp.roundToPx() }
                        // maxY is raised to at least minY so coerceIn stays valid. When the menu
                        // cannot fit, the top limit wins.
                        return IntOffset(x, y.coerceIn(minY, maxY.coerceAtLeast(minY)))
                    }
                }
            }
            Popup(
                popupPositionProvider = provider,
                onDismissRequest = null,
                properties = PopupProperties(focusable = false),
            ) {
                // A local copy lets the click lambdas keep the station after heldStation is
                // cleared.
                val station = heldStation
                if (station != null) {
                    Column {
                        Text(
                            if (vm.isZh) "编辑信息" else "Edit info",
                            modifier = Modifier
                                .clickable { metaStation = station; heldStation = null }
                                .padding(12.dp),
                            color = AppTheme.on,
                        )
                        Text(
                            if (vm.isZh) "更换电台" else "Replace",
                            modifier = Modifier
                                .clickable { discoverSlot = station; showDiscover = true; heldStation = null }
                                .padding(12.dp),
                            color = AppTheme.on,
                        )
                        Text(
                            if (vm.isZh) "删除" else "Delete",
                            modifier = Modifier
                                .clickable { deleteStation = station; heldStation = null }
                                .padding(12.dp),
                            color = AppTheme.on,
                        )
                    }
                }
            }
        }
        // Read into locals so both can be smart-cast and captured by the confirm lambdas.
        val replaceStation = replaceTarget
        val candidate = pendingCandidate
        if (replaceStation != null && candidate != null) {
            ConfirmOverlay(
                if (vm.isZh) "替换这个电台？" else "Replace this station?",
                if (vm.isZh) "该位置已是「${replaceStation.name}」，放入「${candidate.name}」会覆盖它。"
                else "This slot already has \"${replaceStation.name}\". Placing \"${candidate.name}\" will overwrite it.",
                if (vm.isZh) "覆盖" else "Overwrite",
                LiveGreen,
                { replaceTarget = null },
                {
                    vm.placeCandidate(context, candidate, replaceStation)
                    pendingCandidate = null
                    replaceTarget = null
                    // The replacement may have started from Discover on a filled slot, so that
                    // slot is cleared as well.
                    discoverSlot = null
                },
                if (vm.isZh) "取消" else "Cancel",
            )
        }
        deleteStation?.let { station ->
            ConfirmOverlay(
                if (vm.isZh) "删除电台" else "Delete station",
                if (vm.isZh) "「${station.name}」将从列表移除，该位置变为空槽。"
                else "\"${station.name}\" will be removed and the slot becomes empty.",
                if (vm.isZh) "删除" else "Delete",
                LiveRed,
                { deleteStation = null },
                { vm.deleteStation(station); deleteStation = null },
                if (vm.isZh) "取消" else "Cancel",
            )
        }
        metaStation?.let { station ->
            StationMetaEditOverlay(
                station = station, stations = vm.stations, isZh = vm.isZh,
                onDismiss = { metaStation = null },
                onSave = { name, genre, region, note ->
                    vm.saveStationMeta(station, name, genre, region, note)
                    metaStation = null
                },
            )
        }
    }
    editStation?.let { station ->
        StationEditorSheet(
            station = station, isZh = vm.isZh,
            onDismiss = { editStation = null },
            onSave = { s, icon, name ->
                vm.updateStation(s, icon, name)
                editStation = null
                if (returnToDiscover) {
                    returnToDiscover = false
                    pendingCandidate = null
                    showSettings = false
                    showDiscover = true
                }
            },
            onDelete = { vm.deleteStation(station); editStation = null },
        )
    }
    if (showLangDialog) {
        LanguageDialog(
            onSelect = { zh ->
                vm.setLanguage(zh)
                showLangDialog = false
                if (vm.needsFirstLaunch) showLayoutDialog = true
            },
            onDismiss = {
                showLangDialog = false
                if (vm.needsFirstLaunch) showLayoutDialog = true
            },
        )
    }
    if (showLayoutDialog) LayoutDialog(vm.isZh, onSelect = { n -> vm.setLayout(n); showLayoutDialog = false }, onDismiss = { showLayoutDialog = false })
    if (showSleepDialog) SleepSettingDialog(vm.isZh, vm.sleepSettingMinutes, { minutes -> vm.setSleepMinutes(minutes); showSleepDialog = false }, onDismiss = { showSleepDialog = false })
    if (showPresetPanel) PresetPanel(vm, onDismiss = { showPresetPanel = false })
    if (showAbout) AboutScreen(vm, onDismiss = { showAbout = false })
    vm.incomingLayout?.let { preset ->
        PresetPreview(vm.isZh, preset.name, preset.stations, onConfirm = { vm.confirmIncomingLayout() }, onDismiss = { vm.cancelIncomingLayout() })
    }
    UpdateOverlay(vm)
}
