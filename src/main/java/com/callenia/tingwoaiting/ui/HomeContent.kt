package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material3.TextField
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import com.callenia.tingwoaiting.ui.ThemeTextColors

const val APP_VERSION = "1.81"
internal const val CELL_MAX_W_RATIO = 1.5f
/**
 * Three columns for every grid HomeContent builds except on a tablet in landscape, which gets
 * GRID_COLS_TABLET; also StationGrid's default.
 */
private const val GRID_COLS = 3
private const val GRID_COLS_TABLET = 4
private const val LAND_EQ_LEVELS = 24
private const val LAND_LOOP_MULTIPLIER = 50
internal const val LAND_VISIBLE = 5.4f
private const val MODE_DEAD = 1
private const val MODE_UNDECIDED = 0
internal const val TABLET_MIN_SCREEN_W_DP = 600
internal val LiveRed = Color(4293348412L)
private val IMPORT_COLORS = listOf(
    4279942300L, 4281637083L, 4288423856L, 4293295650L,
    4281245290L, 4291404327L, 4284181647L, 4290793584L, 4282027686L, 4286209238L
)
internal val LiveGreen = Color(4280468830L)
internal val LiveBlue = Color(4287090411L)
/**
 * Default card height for GridCell and StationCard. StationCard turns compact below 112dp, or
 * below 118dp for large cards, so the 122dp default stays in the regular layout.
 */
internal val CARD_H = 122.dp
internal val CARD_H_MAX = 140.dp
internal val GAP_Y_MIN = 8.dp
internal val GAP_Y_MAX = 16.dp
/**
 * Spacing between grid cells, handed to StationGridContent as its gap.
 */
private val CARD_GAP = 10.dp
private val BADGE_TEXT_W = 32.dp
internal val LAND_CARD_H = 120.dp
internal val LAND_GAP = 12.dp
/**
 * Visualizer height in the landscape control bar, drawn with LAND_EQ_LEVELS levels; portrait uses
 * PULSE_SMALL_H and PULSE_SMALL_LEVELS instead.
 */
private val LAND_EQ_H = 60.dp
/**
 * Fixed top and bottom padding used in landscape in place of the safe-drawing window insets that
 * portrait applies.
 */
private val LAND_EDGE_RESERVE = 20.dp

/**
 * Modal two-button card over a dimmed backdrop. A backdrop tap and the dismiss button both call
 * onDismiss; only the confirm button, tinted with confirmColor, calls onConfirm. Nothing here
 * hides the overlay: the caller shows it from its own state and must clear that state in both
 * callbacks, as HomeContent does for replace and delete.
 */
@Composable
private fun ConfirmOverlay(
    title: String,
    message: String,
    confirmText: String,
    confirmColor: Color,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    dismissText: String = "\u53d6\u6d88"
) {
    // Dimmed full-screen backdrop; tapping outside the card dismisses.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.Center
    ) {
        // Fixed 290dp width; the title and message wrap inside it, and the message keeps a 16sp
        // line height.
        Column(
            modifier = Modifier
                .width(290.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(overlayGlassBrush())
                .border(1.dp, ThemeTextColors.sub.copy(alpha = 0.22f), RoundedCornerShape(16.dp))
                // Swallows taps so clicks on the card do not reach the backdrop.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .padding(horizontal = 18.dp, vertical = 16.dp)
        ) {
            Text(title, color = ThemeTextColors.on, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(message, color = ThemeTextColors.sub, fontSize = 11.sp, lineHeight = 16.sp)
            Spacer(Modifier.height(16.dp))
            // Both buttons take weight 1, so they split the row equally whatever their labels.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                DlgButton(dismissText, onDismiss, Modifier.weight(1f))
                DlgButton(confirmText, onConfirm, Modifier.weight(1f), confirmColor)
            }
        }
    }
}

/**
 * Glass card with the button row on top and a wave visualizer below. Every argument except
 * landscape and modifier passes straight to ControlButtonsRow. Landscape only changes the vertical
 * padding, the spacer, and the visualizer's height and level count.
 */
@Composable
private fun ControlBar(
    playing: Boolean,
    hasStation: Boolean,
    recording: Boolean,
    title: String,
    subtitle: String,
    recordCount: Int,
    onTogglePlay: () -> Unit,
    onRecordClick: () -> Unit,
    onOpenRecordings: () -> Unit,
    sleepSettingMinutes: Int,
    sleepActive: Boolean,
    sleepRemainingSec: Int,
    onSleepClick: () -> Unit,
    onSleepLongClick: () -> Unit = {},
    landscape: Boolean = false,
    onPresetClick: () -> Unit = {},
    onPresetLongPress: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    GlassCard(modifier.fillMaxWidth(), 22.dp, 0.1f) {
        Column(Modifier.padding(horizontal = 10.dp, vertical = if (landscape) 8.dp else 10.dp)) {
            // Arguments are positional, so their order must follow ControlButtonsRow's parameters:
            // title lands in stationName, subtitle in stationSubtitle and recordCount in
            // recordingCount.
            ControlButtonsRow(
                playing, hasStation, recording, title, subtitle, recordCount,
                onTogglePlay, onRecordClick, onOpenRecordings,
                sleepSettingMinutes, sleepActive, sleepRemainingSec,
                onSleepClick, onSleepLongClick, onPresetClick, onPresetLongPress
            )
            Spacer(Modifier.height(if (landscape) 6.dp else 8.dp))
            // Portrait uses PULSE_SMALL_H with PULSE_SMALL_LEVELS; landscape uses 60dp with 24
            // levels.
            val pulseHeight = if (landscape) LAND_EQ_H else PULSE_SMALL_H
            val levels = if (landscape) LAND_EQ_LEVELS else PULSE_SMALL_LEVELS
            // Keep the visualizer's height reserved while paused so the bar does not jump.
            if (playing) {
                WaveVisualizer(
                    Modifier.align(Alignment.CenterHorizontally),
                    height = pulseHeight,
                    levels = levels
                )
            } else {
                Spacer(Modifier.height(pulseHeight))
            }
        }
    }
}



/**
 * Lays out the control row from start to end. First comes the play button with the sleep button
 * hanging below it, then a title and subtitle column taking the leftover width, then the
 * recordings pill. Last is the record button with the layout-preset button hanging below it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ControlButtonsRow(
    playing: Boolean,
    hasStation: Boolean,
    recording: Boolean,
    stationName: String,
    stationSubtitle: String,
    recordingCount: Int,
    onTogglePlay: () -> Unit,
    onRecordClick: () -> Unit,
    onOpenRecordings: () -> Unit,
    sleepSettingMinutes: Int,
    sleepActive: Boolean,
    sleepRemainingSec: Int,
    onSleepClick: () -> Unit,
    onSleepLongClick: () -> Unit = {},
    onPresetClick: () -> Unit = {},
    onPresetLongPress: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // zh picks the Chinese or English form of each label below.
    val zh = LocalZh.current
    val haptic = LocalHapticFeedback.current
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            // Without a current station the play button is disabled and its icon drops to 40
            // percent alpha.
            GlassCircleButton(onClick = onTogglePlay, enabled = hasStation) {
                PlayPauseIcon(
                    playing,
                    Modifier.size(20.dp),
                    if (hasStation) LiveGreen else LiveGreen.copy(alpha = 0.4f),
                )
            }
            // offset moves the sleep button 50dp (46 + 4) down from the bottom centre of this Box
            // without changing the Box's measured size, so it draws below the row rather than
            // making the row taller.
            SleepBedButton(
                timerMinutes = sleepSettingMinutes,
                showCountdown = sleepActive,
                remainSec = sleepRemainingSec,
                onClick = onSleepClick,
                onLongClick = onSleepLongClick,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(0.dp, 46.dp + 4.dp),
            )
        }

        Spacer(Modifier.width(12.dp))

        // weight(1f) gives this column all the width left after the fixed buttons and spacers,
        // which is the width the marquee texts scroll within.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            MarqueeText(stationName, Modifier.fillMaxWidth(), ThemeTextColors.on, 13.sp, FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            // While recording, the subtitle becomes a single-line pill with a red dot and white
            // text instead of a marquee; HomeContent puts the elapsed recording time in the
            // subtitle at that point.
            if (recording) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(9.dp))
                        .background(RecordPillBrush)
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(LiveRed)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        stationSubtitle,
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
            } else {
                MarqueeText(
                    stationSubtitle,
                    Modifier.fillMaxWidth(),
                    ThemeTextColors.sub.copy(alpha = 0.62f),
                    11.sp,
                )
            }
        }

        Spacer(Modifier.width(8.dp))

        // Tapping the pill calls onOpenRecordings, which HomeContent routes through
        // kioskGuardedClick.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(ThemeTextColors.sub.copy(alpha = 0.16f))
                .clickable(onClick = onOpenRecordings)
                .padding(horizontal = 12.dp, vertical = 9.dp),
        ) {
            // With no recordings the pill shows a list label; otherwise it shows the count, e.g. 7
            // gives "Rec 7" in English.
            Text(
                if (recordingCount > 0) (if (zh) "录音 " else "Rec ") + recordingCount
                else if (zh) "录音列表" else "Recordings",
                color = ThemeTextColors.on,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }

        Spacer(Modifier.width(8.dp))

        Box {
            // When recording, the circle is tinted red and the glyph turns white at 15dp;
            // otherwise the circle is untinted and the glyph is red at 17dp.
            GlassCircleButton(onClick = onRecordClick, tint = if (recording) LiveRed else null) {
                RecordGlyph(
                    recording,
                    Modifier.size(if (recording) 15.dp else 17.dp),
                    if (recording) Color.White else LiveRed,
                )
            }

            // combinedClickable separates a tap from a long press here; HomeContent maps the tap
            // to the preset panel and the long press to toggleKioskClick.
            val interactionSource = remember { MutableInteractionSource() }
            // Same 50dp offset as the sleep button. The 44dp box is the touch target around a 22dp
            // icon, with no ripple since indication is null.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(0.dp, 46.dp + 4.dp)
                    .size(44.dp)
                    .combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        // Long press gives haptic feedback before running its action.
                        onLongClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            onPresetLongPress()
                        },
                        onClick = onPresetClick,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = SleepIcons.Grid6,
                    contentDescription = "布局",
                    modifier = Modifier.size(22.dp),
                    tint = Color.White.copy(alpha = 0.72f),
                )
            }
        }
    }
}



/** 📺 空格位卡片：点按添加电台；highlight 时描边并提示放入这里 */
@Composable
internal fun EmptySlotCard(
    modifier: Modifier = Modifier,
    large: Boolean = false,
    highlight: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    val zh = LocalZh.current
    GlassCard(modifier, 18.dp, 0.07f, onClick) {
        // The highlight border is an extra box over the card's whole size with the card's 18dp
        // radius. It is drawn before the column, so the text stays on top of it.
        if (highlight) {
            Box(
                Modifier.matchParentSize()
                    .border(2.dp, LiveBlue.copy(alpha = 0.85f), RoundedCornerShape(18.dp))
            )
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Large cards get a 34sp plus sign and an 11sp label, others 30sp and 10sp; GridCell
            // never sets large, so grid slots use the smaller sizes.
            Text(
                "＋",
                color = if (highlight) LiveBlue else ThemeTextColors.sub.copy(alpha = 0.85f),
                fontSize = (if (large) 34 else 30).sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                if (highlight) (if (zh) "放入这里" else "Place here")
                else (if (zh) "添加电台" else "Add station"),
                color = if (highlight) LiveBlue else ThemeTextColors.sub.copy(alpha = 0.55f),
                fontSize = (if (large) 11 else 10).sp
            )
        }
    }
}

/** 网格中的一格：空位显示 EmptySlotCard，否则显示 StationCard */
@Composable
internal fun GridCell(
    station: Station,
    live: Boolean,
    loading: Boolean,
    color: Color,
    highlight: Boolean,
    jiggle: Jiggle,
    kwMatch: Pair<Int, *>? = null,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)? = null,
    large: Boolean = false,
    cardHeight: Dp = CARD_H,
    modifier: Modifier = Modifier
) {
    // Both branches fill whatever size the caller's modifier gives this box.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (station.isEmptySlot) {
            // An empty slot takes only the click and the highlight. Long-click and the large
            // size apply only to station cards.
            EmptySlotCard(
                modifier = Modifier.fillMaxSize(),
                highlight = highlight,
                onClick = onClick
            )
        } else {
            // Positional order follows StationCard: station, live, loading, badge colour, kwMatch,
            // modifier, large, card height, then the two click handlers.
            StationCard(
                station, live, loading, color, kwMatch,
                Modifier.fillMaxSize(),
                large, cardHeight,
                onClick, onLongClick
            )
        }
    }
}

/** 📺 轻提示条：浮层显示一条消息，点按触发 onTap */
@Composable
private fun HintToast(message: String, onTap: () -> Unit) {
    // 浮层在窗口内水平居中，底边落在锚定矩形底边上方 gapPx 处
    val gapPx = with(LocalDensity.current) { 10.dp.roundToPx() }
    // Remembered per gapPx, so a density change builds a new provider. Example: a 1080px window
    // and a 400px-wide toast give x = 340; with the anchor's bottom at 1500, a 90px-tall toast and
    // a 30px gap, y = 1380. The anchor is the layout that holds this Popup.
    val provider = remember(gapPx) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset = IntOffset(
                (windowSize.width - popupContentSize.width) / 2,
                anchorBounds.bottom - popupContentSize.height - gapPx
            )
        }
    }
    // onDismissRequest is null, so outside taps do not close it; it goes away when the caller
    // stops composing it, which HomeContent does once vm.hint is null. clippingEnabled false keeps
    // the computed offset even where it reaches past the window edge.
    Popup(
        popupPositionProvider = provider,
        onDismissRequest = null,
        properties = PopupProperties(clippingEnabled = false)
    ) {
        Box(
            modifier = Modifier.widthIn(max = 300.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(overlayGlassBrush())
                .border(1.dp, Color.White.copy(alpha = 0.16f), RoundedCornerShape(12.dp))
                .clickable(onClick = onTap)
                .padding(horizontal = 16.dp, vertical = 9.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Centred text is capped at two lines within the 300dp maximum width.
            Text(
                message,
                color = ThemeTextColors.on,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
        }
    }
}

/** 📺 温和的幽灵按钮：图标在上、文字在下，点按触发 onTap */
@Composable
internal fun HoldAction(
    icon: ImageVector, label: String, color: Color, onTap: () -> Unit
) {
    // The clip comes before clickable and the padding after it, so the ripple is rounded and the
    // padded area is part of the touch target.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onTap)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description; the label below carries the meaning.
        Icon(icon, null, Modifier.size(20.dp), color)
        Spacer(Modifier.height(4.dp))
        Text(label, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}




/**
 * Home screen entry point. It reads most of its data from vm, owns the overlay flags, and wires
 * each callback to a top-level handler that receives the state holders it needs. Overlays inside
 * the Box follow the startup scale; those composed after it do not.
 */
@Composable
internal fun HomeContent(vm: RadioViewModel, onRecordClick: () -> Unit, onOpenRecordings: () -> Unit, isLandscape: Boolean, isTablet: Boolean) {
    // Landscape on a phone uses a single-row strip, otherwise a grid
    val stripMode = isLandscape && !isTablet
    // Four columns only on a tablet in landscape.
    val columns = if (isTablet && isLandscape) GRID_COLS_TABLET else GRID_COLS

    // Each flag is a MutableState holder, passed to the handlers that change it, plus a delegated
    // var for reading here; both name the same state. returnToDiscoverState has no var because
    // only the handlers touch it.
    val editStationState = remember { mutableStateOf<Station?>(null) }
    var editStation by editStationState
    val returnToDiscoverState = remember { mutableStateOf(false) }
    val showSettingsState = remember { mutableStateOf(false) }
    var showSettings by showSettingsState
    val showDiscoverState = remember { mutableStateOf(false) }
    var showDiscover by showDiscoverState
    val discoverSlotState = remember { mutableStateOf<Station?>(null) }
    var discoverSlot by discoverSlotState
    val pendingCandidateState = remember { mutableStateOf<RadioCandidate?>(null) }
    var pendingCandidate by pendingCandidateState
    val replaceTargetState = remember { mutableStateOf<Station?>(null) }
    var replaceTarget by replaceTargetState
    val heldStationState = remember { mutableStateOf<Station?>(null) }
    var heldStation by heldStationState
    val deleteStationState = remember { mutableStateOf<Station?>(null) }
    var deleteStation by deleteStationState
    val metaStationState = remember { mutableStateOf<Station?>(null) }
    var metaStation by metaStationState
    // Int.MIN_VALUE in both coordinates means no anchor yet; the hold menu checks x for this value
    // and then centres itself.
    val holdAnchorState = remember { mutableStateOf(IntOffset(Int.MIN_VALUE, Int.MIN_VALUE)) }
    var holdAnchor by holdAnchorState
    // Zero in titleBottomY or holdBottom means not measured; the hold menu then uses 46dp, or the
    // anchor's y plus 102dp, in their place.
    val titleBottomYState = remember { mutableStateOf(0) }
    var titleBottomY by titleBottomYState
    val holdBottomState = remember { mutableStateOf(0) }
    var holdBottom by holdBottomState
    val showPresetPanelState = remember { mutableStateOf(false) }
    var showPresetPanel by showPresetPanelState
    val showLangDialogState = remember { mutableStateOf(false) }
    var showLangDialog by showLangDialogState
    val showLayoutDialogState = remember { mutableStateOf(false) }
    var showLayoutDialog by showLayoutDialogState
    val showAboutState = remember { mutableStateOf(false) }
    var showAbout by showAboutState
    val showSleepDialogState = remember { mutableStateOf(false) }
    var showSleepDialog by showSleepDialogState

    // Keyed on Unit, so it runs once each time HomeContent enters composition, and it opens the
    // language dialog only when the model asks for a first launch.
    LaunchedEffect(Unit) {
        if (vm.needsFirstLaunch) {
            showLangDialog = true
        }
    }

    // These handlers are composed together, so they are added in this order. The back dispatcher
    // hands a press to the most recently added enabled callback, so later lines win over earlier
    // ones when several are enabled. Settings only takes back while discover is not open over it.
    BackHandler(showSettings && !showDiscover) { resetSettingsDismiss(showSettingsState) }
    BackHandler(showDiscover) { resetSelection(showDiscoverState, discoverSlotState) }
    BackHandler(showLayoutDialog) { completeFirstLaunch(vm, showLayoutDialogState) }
    // Back on the language dialog goes through onLanguageConfirmed, which also receives the layout
    // dialog's state.
    BackHandler(showLangDialog) { onLanguageConfirmed(vm, showLangDialogState, showLayoutDialogState) }
    BackHandler(showPresetPanel) { clearPresetPanelClick(showPresetPanelState) }
    BackHandler(showSleepDialog) { resetSleepDialogClick(showSleepDialogState) }
    // While a replace confirmation is up, back clears only replaceTarget and leaves the pending
    // candidate in place; otherwise back drops the candidate.
    BackHandler(pendingCandidate != null && replaceTarget == null) { clearPendingCandidateClick(pendingCandidateState) }
    BackHandler(replaceTarget != null) { replaceTarget = null }
    BackHandler(deleteStation != null) { clearDeleteStationDismiss(deleteStationState) }
    BackHandler(heldStation != null) { clearHeldStationClick(heldStationState) }
    // Back dismisses the update overlay in every non-idle state except downloading, the same rule
    // the overlay applies itself.
    BackHandler(vm.updateUi !is UpdateUi.Idle && vm.updateUi !is UpdateUi.Downloading) { dismissUpdateClick(vm) }
    BackHandler(vm.incomingLayout != null) { cancelLayoutImportFromMenu(vm) }

    val context = LocalContext.current
    // Card taps go through one handler that gets every state a tap can touch: the held station, a
    // candidate waiting for a slot, the replace target and the discover selection.
    val onCardClick: (Station) -> Unit = { station ->
        onCardClicked(vm, heldStationState, pendingCandidateState, context, replaceTargetState, discoverSlotState, showDiscoverState, station)
    }
    // Only StationStrip uses this, and the strip only appears in landscape, so the flag passed in
    // is false whenever it fires.
    val onCardLongPress: (Station) -> Unit = { station ->
        onLandscapeCardLongPress(vm, !isLandscape, heldStationState, station)
    }

    // Keyed on the hint. A new hint cancels the running wait and starts its own 2.2s timer before
    // consumeHint; a null hint does nothing.
    LaunchedEffect(vm.hint) { if (vm.hint != null) { delay(2_200); vm.consumeHint() } }

    // The remaining intro window is the full window minus the elapsed startup time, floored at
    // 1ms; e.g. once startupElapsedMs exceeds STARTUP_INTRO_WINDOW_MS, the value passed is 1.
    val startupScale = rememberStartupScale(vm.activityStartMs, (STARTUP_INTRO_WINDOW_MS - vm.startupElapsedMs).coerceAtLeast(1L))
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = startupScale.value
                scaleY = startupScale.value
            },
    ) {
        // Landscape pads top and bottom by the fixed 20dp reserve instead of window insets; both
        // orientations get 16dp side padding.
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
            // This row's window position is stored through onLayoutPositioned into titleBottomY,
            // which the hold menu uses as the highest y it may take.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { onLayoutPositioned(titleBottomYState, it) },
            ) {
                Text(
                    vm.appTitle,
                    modifier = Modifier.align(Alignment.Center),
                    color = ThemeTextColors.on,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                )
                // The settings gear appears only outside strip mode.
                if (!stripMode) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clip(CircleShape)
                            .clickable { kioskGuardedOpenSettings(vm, showSettingsState) }
                            .padding(7.dp),
                    ) {
                        GearIcon(Modifier.size(22.dp), ThemeTextColors.on, 0.34f)
                    }
                }
            }
            Spacer(Modifier.height(15.dp))
            // Strip mode passes onCardLongPress. The grid instead gets a hold callback and a
            // hold-at callback, the latter also recording where the held card sits for the hold
            // menu.
            if (stripMode) {
                // The strip gets the held station and whether a candidate is waiting to be placed.
                StationStrip(vm, onCardClick, onCardLongPress, heldStation, pendingCandidate != null)
            } else {
                // The last argument fills the grid's large parameter, so a tablet in landscape
                // gets large cards in four columns.
                StationGrid(
                    vm,
                    onCardClick,
                    heldStation,
                    { station -> kioskGuardedSelectStation(vm, heldStationState, station) },
                    { station, anchor, bottom ->
                        kioskGuardedPlace(vm, heldStationState, holdAnchorState, holdBottomState, station, anchor, bottom)
                    },
                    pendingCandidate != null,
                    columns,
                    isLandscape,
                )
            }
            Spacer(Modifier.height(15.dp))
            // Subtitle precedence is recording, then loading, then playing, then paused, then the
            // ready count; with no current station, the title asks the user to tap a card.
            ControlBar(
                playing = vm.isPlaying,
                hasStation = vm.currentStation != null,
                recording = vm.isRecording,
                title = vm.currentStation?.name ?: if (vm.isZh) "点一张卡片开始收听" else "Tap a card to start",
                subtitle = when {
                    vm.isRecording -> (if (vm.isZh) "内录中 · " else "Recording · ") + formatMillis(vm.recordMillis)
                    vm.isLoading -> if (vm.isZh) "连接中…" else "Connecting…"
                    vm.isPlaying -> if (vm.isZh) "正在播放" else "Now playing"
                    vm.currentStation != null -> if (vm.isZh) "已暂停" else "Paused"
                    else -> {
                        // Counts only filled slots, e.g. 12 slots with 3 empty read "9 stations
                        // ready".
                        val slots = vm.stations.count { !it.isEmptySlot }
                        if (vm.isZh) "$slots 个电台可收听" else "$slots stations ready"
                    }
                },
                recordCount = vm.recordings.size,
                { togglePlayPauseClick(vm) },
                { kioskGuardedAction(vm, onRecordClick) },
                { kioskGuardedClick(vm, onOpenRecordings) },
                sleepSettingMinutes = vm.sleepSettingMinutes,
                sleepActive = vm.sleepActive,
                sleepRemainingSec = vm.sleepRemainingSec,
                { toggleSleepClick(vm) },
                { openSleepPickerClick(showSleepDialogState) },
                landscape = isLandscape,
                { kioskGuardedShowPresetPanel(vm, showPresetPanelState) },
                { toggleKioskClick(vm) },
            )
            // The toast is composed inside the column, so its position provider anchors to the
            // column's bounds.
            vm.hint?.let { HintToast(it, { consumeHintClick(vm) }) }
        }
        // Later children of this Box draw above earlier ones: settings, discover, the hold menu,
        // then the replace, delete and icon edit overlays.
        if (showSettings) {
            SettingsPage(
                vm,
                { clearSelectionAndShow(discoverSlotState, showDiscoverState) },
                { showAboutClick(showAboutState) },
                { resetSettingsClick(showSettingsState) },
            )
        }
        if (showDiscover) {
            DiscoverScreen(
                vm,
                discoverSlot,
                { candidate ->
                    onCandidateChosen(vm, discoverSlotState, showDiscoverState, pendingCandidateState, replaceTargetState, context, showSettingsState, candidate)
                },
                {
                    onManualAdd(returnToDiscoverState, showDiscoverState, showSettingsState, editStationState)
                },
                { closeSelector(showDiscoverState, discoverSlotState) },
            )
        }
        // A transparent full-screen box catches any tap outside the hold menu and ends the hold
        // through onOutsideTap.
        if (heldStation != null) {
            val density = LocalDensity.current
            Box(
                Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onOutsideTap(heldStationState) },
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
                        // Example at density 3 in a 1080 by 2000 window with a 400 by 200 menu:
                        // edge is 42px and gap 24px. An anchor at (100, 500) gives x = 100 - 200 =
                        // -100, which is clamped up to 42.
                        val edge = with(density) { 14.dp.roundToPx() }
                        val gap = with(density) { 8.dp.roundToPx() }
                        // No measured anchor: the menu is centred horizontally with its top at 52
                        // percent of the window height.
                        if (holdAnchor.x == Int.MIN_VALUE) {
                            return IntOffset(
                                (windowSize.width - popupContentSize.width) / 2,
                                (windowSize.height * 0.52f).toInt(),
                            )
                        }
                        // The upper bound, window width minus edge minus menu width, is floored at
                        // edge so coerceIn still has a valid range when the menu is wider than the
                        // window.
                        val x = (holdAnchor.x - popupContentSize.width / 2)
                            .coerceIn(edge, (windowSize.width - edge - popupContentSize.width).coerceAtLeast(edge))
                        // Continuing the example with titleBottomY 300: minY is 324 and above is
                        // 500 - 24 - 200 = 276. That is under minY, so the menu goes below the
                        // card at holdBottom plus 24, e.g. 824 for holdBottom 800.
                        val minY = (if (titleBottomY > 0) titleBottomY else with(density) { 46.dp.roundToPx() }) + gap
                        val above = holdAnchor.y - gap - popupContentSize.height
                        val y = if (above < minY) {
                            (if (holdBottom > 0) holdBottom else holdAnchor.y + with(density) { 102.dp.roundToPx() }) + gap
                        } else {
                            above
                        }
                        // Here maxY is 2000 - 200 - 36 = 1764. coerceAtLeast keeps maxY at or
                        // above minY, because coerceIn throws when its range is empty, which a
                        // very tall menu would cause.
                        val maxY = windowSize.height - popupContentSize.height - with(density) { 12.dp.roundToPx() }
                        return IntOffset(x, y.coerceIn(minY, maxY.coerceAtLeast(minY)))
                    }
                }
            }
            // The popup is not focusable, so it takes no focus and back presses stay with the
            // handlers above, such as the one that clears heldStation.
            Popup(
                popupPositionProvider = provider,
                onDismissRequest = null,
                properties = PopupProperties(focusable = false),
            ) {
                // Reads the state again inside the popup content, which composes separately, and
                // draws the actions only while a station is held.
                val station = heldStation
                if (station != null) {
                    HomeContentHoldActions(vm, heldStationState, metaStationState, discoverSlotState, showDiscoverState, deleteStationState)
                }
            }
        }
        // Local copies let both values smart-cast to non-null for the overlay below.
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
                    // The three states are also cleared here after onPlaceCandidate, so the
                    // confirmation closes even if the handler leaves them set.
                    onPlaceCandidate(candidate, replaceStation, vm, context, pendingCandidateState, replaceTargetState, discoverSlotState)
                    pendingCandidate = null
                    replaceTarget = null
                    discoverSlot = null
                },
                if (vm.isZh) "取消" else "Cancel",
            )
        }
        // Shown while deleteStation is set. Cancel and the backdrop clear it through
        // clearDeleteStationClick; Delete goes to deleteAndClose.
        deleteStation?.let { station ->
            ConfirmOverlay(
                if (vm.isZh) "删除电台" else "Delete station",
                if (vm.isZh) "「${station.name}」将从列表移除，该位置变为空槽。"
                else "\"${station.name}\" will be removed and the slot becomes empty.",
                if (vm.isZh) "删除" else "Delete",
                LiveRed,
                { clearDeleteStationClick(deleteStationState) },
                { deleteAndClose(vm, station, deleteStationState) },
                if (vm.isZh) "取消" else "Cancel",
            )
        }
        // The icon edit overlay gets the whole station list so it can work out the variant the
        // list currently assigns to this station.
        metaStation?.let { station ->
            StationMetaEditOverlay(
                station = station, list = vm.stations, zh = vm.isZh,
                onDismiss = { clearMetaStationClick(metaStationState) },
                onSave = { st, name, sub, cat, variant ->
                    saveEditedStation(vm, st, metaStationState, name, sub, cat, variant)
                    metaStation = null
                },
            )
        }
    }
    // This sheet and the dialogs after it sit outside the scaled Box, so the startup scale does
    // not apply to them.
    editStation?.let { station ->
        StationEditorSheet(
            station = station, zh = vm.isZh,
            onCancel = { clearEditStationClick(editStationState) },
            onSave = { name, sub, url ->
                onStationEdited(vm, station, returnToDiscoverState, pendingCandidateState, editStationState, showDiscoverState, showSettingsState, name, sub, url)
            },
            onDelete = { deleteStationAndClose(vm, station, editStationState) },
        )
    }
    // The language dialog sends a picked preference and a close to separate handlers, and both
    // receive the layout dialog's state.
    if (showLangDialog) {
        LanguageDialog(
            onSelect = { pref ->
                onLanguagePicked(vm, showLangDialogState, showLayoutDialogState, pref)
            },
            onDismiss = {
                onLanguageDialogClosed(vm, showLangDialogState, showLayoutDialogState)
            },
        )
    }
    // First-launch layout dialog: picking a preset and dismissing each go to their own handler.
    if (showLayoutDialog) LayoutDialog(vm.isZh, onSelect = { key -> onPresetPicked(vm, showLayoutDialogState, key) }, onDismiss = { onFirstLaunchDismissed(vm, showLayoutDialogState) })
    if (showSleepDialog) SleepSettingDialog(vm.isZh, vm.sleepSettingMinutes, { minutes -> onSleepSettingPicked(vm, showSleepDialogState, minutes) }, onDismiss = { resetSleepDialogDismiss(showSleepDialogState) })
    if (showPresetPanel) PresetPanel(vm, onDismiss = { hidePresetPanelClick(showPresetPanelState) })
    if (showAbout) AboutScreen(vm, onDismiss = { resetAboutClick(showAboutState) })
    // A layout waiting to be imported shows a preview of its name and stations until it is
    // confirmed or cancelled.
    vm.incomingLayout?.let { preset ->
        PresetPreview(vm.isZh, preset.name, preset.stations, onConfirm = { confirmLayoutImportClick(vm) }, onDismiss = { cancelLayoutImportClick(vm) })
    }
    // Always composed; it draws nothing while the update state is Idle.
    UpdateOverlay(vm)
}


/** Station tile: an icon badge above the name and subtitle. The live station gets a pulsing
 *  dot, a bordered badge, a "now playing" subtitle and a sweeping shine. `kwMatch.first`
 *  overrides the icon variant of stations whose icon isn't pinned. */
@Composable
internal fun StationCard(station: Station, live: Boolean, loading: Boolean, badgeColor: Color,
    kwMatch: Pair<Int, *>? = null, modifier: Modifier = Modifier, large: Boolean = false,
    cardH: Dp = CARD_H, onClick: (() -> Unit)? = null, onLongClick: (() -> Unit)? = null) {
    val zh = LocalZh.current
    // Short cards get a smaller badge and tighter spacing.
    val compact = cardH < (if (large) 118 else 112).dp
    // Example: a large card 115dp tall is compact (under 118dp), so its badge is 63dp with a 53dp
    // text limit and a 19dp radius. A regular card uses 56dp, 50dp and 18dp at any height, and for
    // regular cards compact changes nothing below.
    val badgeBox = if (large) (if (compact) 63 else 72).dp else 56.dp
    val badgeTextMax = if (large) (if (compact) 53 else 60).dp else 50.dp
    val badgeRadius = if (large) (if (compact) 19 else 22).dp else 18.dp
    val badgeFontSize = if (large && !compact) 24f else 21f
    val nameSp = (if (large) 13 else 11).sp
    val subSp = (if (large) 10 else 9).sp
    val rowGap = if (large) (if (compact) 4 else 6).dp else 5.dp
    val padV = if (large && compact) 4.dp else 8.dp

    // Caches up to eight measured text layouts, reused across recompositions of the card.
    val textMeasurer = rememberTextMeasurer(cacheSize = 8)
    val badgeMaxPx = with(LocalDensity.current) { badgeTextMax.toPx() }
    // Badge text size shrunk (down to 9.5sp) so the badge text fits its maximum width.
    val badgeSp = remember(station.badge, badgeMaxPx, badgeFontSize) {
        val width = textMeasurer.measure(station.badge,
            TextStyle(fontSize = badgeFontSize.sp, fontWeight = FontWeight.ExtraBold)).size.width.toFloat()
        // Example: 50dp is 150px at density 3. A badge measuring 200px at 21sp shrinks to 150 /
        // 200 × 21 = 15.75sp, while one measuring 400px would reach 7.875sp and stays at 9.5sp. A
        // zero width, as for an empty badge, keeps the base size and avoids dividing by zero.
        if (width > 0f && width > badgeMaxPx) (badgeMaxPx / width * badgeFontSize).coerceAtLeast(9.5f).sp
        else badgeFontSize.sp
    }

    val sweep = rememberSweepAnim(enabled = live)

    // Category from the station's icon prefix, else a best guess from its name and url.
    val cat = remember(station.iconCat, station.name, station.url) {
        // An icon prefix that matches no category also falls back to the guess from name and URL.
        val iconCat = station.iconCat.takeUnless { it.isBlank() }
        if (iconCat != null) {
            RadioCategory.entries.firstOrNull { it.iconPrefix == iconCat }
                ?: pickBuiltinIcon(station.name, station.url).first
        } else {
            pickBuiltinIcon(station.name, station.url).first
        }
    }
    // A pinned icon always uses its stored variant. Otherwise kwMatch's first value wins, then the
    // stored variant when a category prefix is set, else the guessed variant.
    val variant = if (station.iconPinned) {
        station.iconVariant
    } else {
        kwMatch?.first ?: remember(station.iconVariant, station.name, station.url) {
            if (!station.iconCat.isBlank()) station.iconVariant
            else pickBuiltinIcon(station.name, station.url).second
        }
    }

    // The card receives both click handlers; a null one is passed through as null.
    GlassCard(modifier, radius = 18.dp, onClick = onClick, onLongClick = onLongClick) {
        if (live) {
            PulseDot(LiveGreen, Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 8.dp)
                .size(if (large) 10.dp else 9.dp))
        }
        Column(Modifier.fillMaxSize().padding(horizontal = 6.dp, vertical = padV),
            verticalArrangement = Arrangement.spacedBy(rowGap, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // The blue border marks the live station only.
            Box(Modifier.size(badgeBox).clip(RoundedCornerShape(badgeRadius)).background(badgeColor)
                .then(if (live) Modifier.border(2.dp, LiveBlue, RoundedCornerShape(badgeRadius)) else Modifier),
                contentAlignment = Alignment.Center) {
                // While loading, a white spinner takes the icon's place inside the badge.
                if (loading) {
                    CircularProgressIndicator(Modifier.size(if (large) 22.dp else 18.dp),
                        color = Color.White, strokeWidth = 2.dp)
                } else {
                    val icon = remember(cat, variant) { RadioIcons.forCategory(cat, variant) }
                    // The icon is 58 percent of the badge, e.g. about 32dp in a 56dp badge.
                    Icon(icon, null, Modifier.size(badgeBox * 0.58f), tint = Color.White)
                }
            }
            Text(station.name, color = ThemeTextColors.on, fontSize = nameSp, fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center, maxLines = 1)
            // On the live card a bold now-playing label replaces the subtitle.
            Text(if (live) (if (zh) "\u6b63\u5728\u64ad\u653e" else "Now playing") else station.sub,
                color = if (live) ThemeTextColors.on else ThemeTextColors.sub, fontSize = subSp,
                fontWeight = if (live) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center, maxLines = 1)
        }
        if (live) {
            // The sweep is passed as a lambda, so the animated value is read where SweepShine
            // calls it rather than while composing the card.
            SweepShine({ sweep.value }, Modifier.matchParentSize())
        }
    }
}


/**
 * Add or edit sheet for a station's name, subtitle and stream URL, where an empty slot counts as
 * adding and gets no Delete button. Save needs a name and a URL, plus either a successful
 * connection test or, for an existing station, an unchanged URL. Backdrop taps and back both
 * cancel.
 */
@Composable
private fun StationEditorSheet(
    station: Station,
    zh: Boolean,
    onCancel: () -> Unit,
    onSave: (String, String, String) -> Unit,
    onDelete: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the station, so the fields start again from the new station's values if a different
    // one is passed.
    var name by remember(station) { mutableStateOf(station.name) }
    var sub by remember(station) { mutableStateOf(station.sub) }
    var url by remember(station) { mutableStateOf(station.url) }
    // The test state starts Idle, and Save reads it together with urlUnchanged.
    var testResult by remember { mutableStateOf(EditorResult.Idle) }
    var errorText by remember { mutableStateOf("") }

    // An existing station whose trimmed URL equals the saved (also trimmed)
    // URL can be saved without re-testing connectivity.
    val urlUnchanged = !station.isEmptySlot && url.trim() == station.url.trim()

    // Enabled for as long as the sheet is composed, so back always cancels it.
    BackHandler { onCancel() }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onCancel
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier
                .width(320.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(overlayGlassBrush())
                .border(1.dp, ThemeTextColors.sub.copy(alpha = 0.22f), RoundedCornerShape(16.dp))
                // Consumes taps so they don't reach the dismissing backdrop.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {}
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            Text(
                if (station.isEmptySlot) (if (zh) "添加电台" else "Add Station")
                else (if (zh) "编辑电台" else "Edit Station"),
                color = ThemeTextColors.on,
                fontWeight = FontWeight.Bold, fontSize = 14.sp
            )
            Spacer(Modifier.height(12.dp))

            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "电台名称" else "Station name") },
                singleLine = true,
                colors = editorTextFieldColors()
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = sub,
                onValueChange = { sub = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "副标题" else "Subtitle") },
                placeholder = { Text(if (zh) "可留空，如：美国公共广播" else "Optional, e.g. US Public Radio") },
                singleLine = true,
                colors = editorTextFieldColors()
            )
            Spacer(Modifier.height(10.dp))
            // Any URL edit resets the test to Idle, so Save needs a new test unless the URL is
            // back to the saved one.
            OutlinedTextField(
                value = url,
                onValueChange = {
                    url = it
                    testResult = EditorResult.Idle
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "直播地址（http/https）" else "Stream URL (http/https)") },
                singleLine = true,
                colors = editorTextFieldColors()
            )

            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(ThemeTextColors.sub.copy(alpha = 0.16f))
                        .clickable {
                            // The label shows Checking and the old error is cleared before the
                            // test starts; the callback then sets Ok or Fail and the message.
                            testResult = EditorResult.Checking
                            errorText = ""
                            // The trimmed URL is tested, the same form that Save hands over.
                            testStreamUrl(context, url.trim(), zh) { ok, message ->
                                testResult = if (ok) EditorResult.Ok else EditorResult.Fail
                                errorText = message
                            }
                        }
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        if (zh) "测试连接" else "Test connection",
                        color = ThemeTextColors.on,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(Modifier.width(10.dp))

                when (testResult) {
                    EditorResult.Idle -> {
                        // The Idle hint tells the user whether they can save directly or must test
                        // first.
                        val hint = if (urlUnchanged) {
                            if (zh) "地址未修改，可直接保存" else "URL unchanged, save directly"
                        } else {
                            if (zh) "填好地址后点测试连接" else "Enter a URL then test"
                        }
                        Text(
                            hint,
                            color = if (urlUnchanged) LiveGreen.copy(alpha = 0.85f) else ThemeTextColors.sub.copy(alpha = 0.5f),
                            fontSize = 11.sp
                        )
                    }
                    EditorResult.Checking -> Text(
                        if (zh) "连接中…" else "Connecting…",
                        color = ThemeTextColors.sub.copy(alpha = 0.7f),
                        fontSize = 11.sp
                    )
                    EditorResult.Ok -> Text(
                        if (zh) "可用 ✓" else "OK ✓",
                        color = LiveGreen,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Fail shows the message from the test callback after the prefix.
                    EditorResult.Fail -> Text(
                        (if (zh) "不可用：" else "Unavailable: ") + errorText,
                        color = LiveRed,
                        fontSize = 11.sp
                    )
                }
            }

            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                DlgButton(
                    if (zh) "取消" else "Cancel",
                    onCancel,
                    Modifier.weight(1f),
                    fontSize = 13.sp,
                    vPad = 12.dp
                )
                // Delete appears only when editing a real station.
                if (!station.isEmptySlot) {
                    DlgButton(
                        if (zh) "删除" else "Delete",
                        onDelete,
                        Modifier.weight(1f),
                        tint = LiveRed,
                        fontSize = 13.sp,
                        vPad = 12.dp
                    )
                }
                DlgButton(
                    if (zh) "保存" else "Save",
                    {
                        onSave(name.trim(), sub.trim(), url.trim())
                    },
                    Modifier.weight(1f),
                    tint = LiveGreen,
                    enabled = name.isNotBlank() &&
                        url.isNotBlank() &&
                        (urlUnchanged || testResult == EditorResult.Ok),
                    fontSize = 13.sp,
                    vPad = 12.dp
                )
            }
        }
    }
}


// Checks the editor's stream URL: only http/https is accepted, then the validator reports back.
private fun stationEditorTest(
    zh: Boolean,
    context: Context,
    url: MutableState<String>,
    result: MutableState<EditorResult>,
    message: MutableState<String>,
) {
    val target = url.value.trim()
    if (!target.startsWith("http://") && !target.startsWith("https://")) {
        result.value = EditorResult.Fail
        message.value = if (zh) "\u4ec5\u652f\u6301 http/https \u76f4\u64ad\u5730\u5740"
        else "Only http/https stream URLs are supported"
        return
    }
    // Checking is set and the message cleared before UrlValidator.validate starts.
    result.value = EditorResult.Checking
    message.value = ""
    UrlValidator.validate(context, target, zh) { ok, detail ->
        result.value = if (ok) EditorResult.Ok else EditorResult.Fail
        // A null detail from the validator falls back to a generic unavailable message.
        message.value = detail ?: if (zh) "\u4e0d\u53ef\u7528" else "Unavailable"
    }
}

// Editing the URL drops any earlier check result.
private fun onStationUrlChange(url: MutableState<String>, result: MutableState<EditorResult>, value: String) {
    url.value = value
    // Writes Idle only when another result is showing, so an Idle result causes no extra state
    // write.
    if (result.value != EditorResult.Idle) {
        result.value = EditorResult.Idle
    }
}

/**
 * Passes the trimmed name, subtitle and URL to onSave in that order.
 */
private fun saveStation(
    onSave: (String, String, String) -> Unit,
    name: MutableState<String>,
    sub: MutableState<String>,
    url: MutableState<String>,
) {
    onSave(name.value.trim(), sub.value.trim(), url.value.trim())
}

/**
 * Fills the space left in the parent column with the station grid. It works out icons, rows and
 * the held index here, then passes them with the callbacks and the shared grid origin to
 * StationGridContent, which does the layout.
 */
@Composable
private fun ColumnScope.StationGrid(
    model: RadioViewModel,
    onStationClick: (Station) -> Unit,
    heldStation: Station?,
    onHold: (Station) -> Unit,
    onHoldAt: (Station, IntOffset, Int) -> Unit,
    placing: Boolean,
    columns: Int = GRID_COLS,
    large: Boolean = false,
) {
    // The jiggle runs while a candidate is waiting to be placed.
    val jiggle = rememberJiggle(placing)
    val stations = model.stations
    // Recomputed only when the station list changes. Each station is keyed by name and URL joined
    // with "|", and its category comes from the icon prefix, or from a guess when the prefix is
    // blank or unknown.
    val icons = remember(stations) {
        val keys = stations.map { station -> station.name + "|" + station.url }
        val categories = stations.map { station ->
            val iconCat = station.iconCat.takeUnless { it.isBlank() }
            if (iconCat != null) {
                RadioCategory.entries.firstOrNull { it.iconPrefix == iconCat }
                    ?: pickBuiltinIcon(station.name, station.url).first
            } else {
                pickBuiltinIcon(station.name, station.url).first
            }
        }
        RadioIcons.assign(keys, categories)
    }
    // For the rows below, 3 columns give (3 + 11) / 3 = 4 rows and 4 columns give 15 / 4 = 3 rows,
    // twelve cells in both cases.
    val gap = CARD_GAP
    // Roughly twelve cells spread over the given number of columns, at least one row.
    val rows = ((columns + 11) / columns).coerceAtLeast(1)
    // Shared holder for the grid's position, starting at zero, handed to StationGridContent.
    val gridOrigin = remember { mutableStateOf(IntOffset.Zero) }
    val haptic = LocalHapticFeedback.current
    // Stays -1 when nothing is held or the held station is no longer in the list.
    val holdIndex = if (heldStation != null) stations.indexOfFirst { it.id == heldStation.id } else -1
    // weight(1f) takes the height left in the column between the title and the control bar, and
    // BoxWithConstraints makes those bounds available to the content.
    BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
        StationGridContent(
            rows, gap, columns, large, gridOrigin, stations, model, holdIndex, icons, heldStation,
            onStationClick, jiggle, placing, haptic, onHold, onHoldAt,
        )
    }
}


/** “修改电台”编辑覆盖层 */
@Composable
private fun StationMetaEditOverlay(
    station: Station,
    list: List<Station>,
    zh: Boolean,
    onDismiss: () -> Unit,
    onSave: (Station, String, String, RadioCategory, Int) -> Unit,
) {
    // The category resolves like the grid's: the matching icon prefix, else the guess from name
    // and URL.
    val iconCat = station.iconCat.takeIf { it.isNotBlank() }
    val category = iconCat?.let { prefix -> RadioCategory.entries.firstOrNull { it.iconPrefix == prefix } }
        ?: pickBuiltinIcon(station.name, station.url).first

    // For an unpinned icon the variant is recomputed over the whole list, so the editor opens on
    // the variant RadioIcons.assign gives this station in the current list.
    val iconVariant: Int = if (!station.iconPinned) {
        val keys = list.map { it.name + "|" + it.url }
        val categories = list.map { other ->
            val otherIconCat = other.iconCat.takeIf { it.isNotBlank() }
            var otherCategory: RadioCategory? = null
            if (otherIconCat != null) {
                otherCategory = RadioCategory.entries.firstOrNull { it.iconPrefix == otherIconCat }
            }
            otherCategory ?: pickBuiltinIcon(other.name, other.url).first
        }
        val assignments = RadioIcons.assign(keys, categories)
        val index = list.indexOfFirst { it.id == station.id }
        // A station not found in the list has index -1, getOrNull returns null, and the stable
        // variant from name and URL is used.
        val assigned = assignments.getOrNull(index)
        assigned?.first ?: RadioIcons.stableVariant(station.name, station.url)
    } else {
        station.iconVariant
    }

    // The fields start from the station and the computed icon, then keep the user's edits across
    // recompositions.
    var name by remember { mutableStateOf(station.name) }
    var sub by remember { mutableStateOf(station.sub) }
    var selectedCategory by remember { mutableStateOf(category) }
    var iconIndex by remember { mutableStateOf(iconVariant) }

    // Only the title must be non-blank; the subtitle may be empty.
    val canSave = name.isNotBlank()

    BackHandler { onDismiss() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .width(320.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(overlayGlassBrush())
                .border(1.dp, ThemeTextColors.sub.copy(alpha = 0.22f), RoundedCornerShape(16.dp))
                // Swallows taps so they don't reach the dismissing scrim
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {}
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            Text(
                if (zh) "修改电台" else "Edit Station",
                color = ThemeTextColors.on,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(12.dp))
            TextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "标题" else "Title") },
                singleLine = true,
                colors = editorTextFieldColors(),
            )
            Spacer(Modifier.height(8.dp))
            TextField(
                value = sub,
                onValueChange = { sub = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "副标题" else "Subtitle") },
                singleLine = true,
                colors = editorTextFieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            Text(
                if (zh) "图标（点选更换）" else "Icon (tap to change)",
                color = ThemeTextColors.sub,
                fontSize = 11.sp,
            )
            Spacer(Modifier.height(6.dp))
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                // One row per category with one cell per variant. The cells take equal weight, so
                // a row with more variants has smaller cells.
                for (entry in RadioCategory.entries) {
                    Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                        val count = RadioIcons.count(entry)
                        for (variant in 0 until count) {
                            // Only the cell matching both the chosen category and the chosen index
                            // gets the blue background and border.
                            val selected = entry == selectedCategory && variant == iconIndex
                            val bg = if (selected) {
                                LiveBlue.copy(alpha = 0.3f)
                            } else {
                                ThemeTextColors.sub.copy(alpha = 0.12f)
                            }
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .clip(RoundedCornerShape(9.dp))
                                    .background(bg)
                                    .then(
                                        if (selected) {
                                            Modifier.border(2.dp, LiveBlue, RoundedCornerShape(9.dp))
                                        } else {
                                            Modifier
                                        },
                                    )
                                    .clickable {
                                        // Picking a cell sets category and variant together.
                                        selectedCategory = entry
                                        iconIndex = variant
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                // Color.Unspecified draws the icon in its own colours rather than
                                // tinted.
                                Icon(
                                    remember(entry, variant) { RadioIcons.forCategory(entry, variant) },
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = Color.Unspecified,
                                )
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                val cancel = if (zh) "取消" else "Cancel"
                DlgButton(cancel, onDismiss, Modifier.weight(1f), null, true, 13.sp, 12.dp)
                val save = if (zh) "保存" else "Save"
                // Passes the station with the name and subtitle as typed, plus the chosen category
                // and variant; HomeContent's onSave hands these to saveEditedStation and clears
                // metaStation.
                DlgButton(
                    save,
                    { onSave(station, name, sub, selectedCategory, iconIndex) },
                    Modifier.weight(1f),
                    LiveGreen,
                    canSave,
                    13.sp,
                    12.dp,
                )
            }
        }
    }
}


/** Green accent of a highlighted update button. */

private fun stationMetaEditNameFieldAction(nameState: MutableState<String>, it: String): Unit {
    // Stores the typed value; the Unit return lets it serve as a field change handler.
    nameState.value = it
    return Unit
}

private fun stationMetaEditUrlFieldAction(urlState: MutableState<String>, it: String): Unit {
    urlState.value = it
    return Unit
}

/**
 * Sets category and variant together so the selection always names one cell.
 */
private fun stationMetaEditCategoryAction(
    category: RadioCategory,
    iconIndex: Int,
    categoryState: MutableState<RadioCategory>,
    iconIndexState: MutableState<Int>,
): Unit {
    categoryState.value = category
    iconIndexState.value = iconIndex
    return Unit
}

/** Saves the trimmed fields; an empty second field falls back to the host of the station URL. */
private fun stationMetaEditSaveAction(
    onSave: (String, String, RadioCategory, Int) -> Unit,
    nameState: MutableState<String>,
    urlState: MutableState<String>,
    station: Station,
    categoryState: MutableState<RadioCategory>,
    iconIndexState: MutableState<Int>,
): Unit {
    // Example: a second field of "  " trims to empty, and hostOf(station.url) is saved in its
    // place; any other text is saved trimmed.
    val name = nameState.value.trim()
    val label = urlState.value.trim()
    onSave.invoke(name, if (label.length == 0) hostOf(station.url) else label,
        categoryState.value, iconIndexState.value)
    return Unit
}

/**
 * Fills the space left in the parent column with the landscape station strip. Icons are resolved
 * as in StationGrid. The station list counts LAND_LOOP_MULTIPLIER times over, and
 * StationStripContent receives that total, the playing station's index and the callbacks.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ColumnScope.StationStrip(
    model: RadioViewModel,
    onStationClick: (Station) -> Unit,
    onStationLongClick: (Station) -> Unit,
    station: Station?,
    placing: Boolean,
) {
    val jiggle = rememberJiggle(placing)
    val stations = model.stations
    // Icons are assigned per station list and recomputed only when the list changes.
    val icons = remember(stations) {
        val keys = stations.map { it.name + "|" + it.url }
        val categories = stations.map { item ->
            item.iconCat.ifBlank { null }
                ?.let { prefix -> RadioCategory.entries.firstOrNull { it.iconPrefix == prefix } }
                ?: pickBuiltinIcon(item.name, item.url).first
        }
        RadioIcons.assign(keys, categories)
    }
    // Each station appears LAND_LOOP_MULTIPLIER times, so the row can start in the middle and run
    // on either way; an empty list gives no slots.
    val total = stations.size * LAND_LOOP_MULTIPLIER
    // With no current station, or one not in the list, indexOfFirst gives -1 and the strip uses
    // index 0 instead.
    val currentIndex = stations.indexOfFirst { it.id == model.currentStationId }
    val playingIndex = if (currentIndex < 0) 0 else currentIndex
    // Content is centred, and the third argument turns off propagating minimum constraints to the
    // children.
    BoxWithConstraints(
        Modifier.fillMaxWidth().weight(1f),
        Alignment.Center,
        false,
    ) {
        // StationStripContent returns a block taking the box's scope, which is run at once with
        // this.
        StationStripContent(total, playingIndex, stations, model, jiggle, placing, onStationClick, icons, onStationLongClick)(this)
    }
}

/**
 * Takes the RowScope as a parameter so it can apply weight(1f) from outside the Row lambda;
 * highlighted buttons are tinted green, others get no tint.
 */
@Composable
private fun UpdateButton(scope: RowScope, label: String, highlighted: Boolean, onClick: () -> Unit) {
    DlgButton(
        label,
        onClick,
        with(scope) { Modifier.weight(1f) },
        if (highlighted) LiveGreen else null,
        fontSize = 13.sp,
    )
}

/**
 * Modal update card over a dimmed scrim for every UpdateUi state except Idle (which draws
 * nothing): checking, available with release notes, downloading with progress, ready to install,
 * failed with retry. While downloading, neither back nor a scrim tap dismisses it.
 */
@Composable
private fun UpdateOverlay(model: RadioViewModel) {
    val state = model.updateUi
    val zh = model.isZh
    // Returning before any BackHandler or layout means Idle adds nothing to the screen.
    if (state is UpdateUi.Idle) return
    val downloading = state is UpdateUi.Downloading
    // Back dismisses in every shown state except Downloading.
    BackHandler(!downloading) { model.dismissUpdate() }
    // The scrim dismisses on tap only when not downloading.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .then(
                if (!downloading) Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { model.dismissUpdate() } else Modifier
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .widthIn(max = 320.dp)
                .padding(horizontal = 28.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(overlayGlassBrush())
                .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(20.dp))
                // Swallows taps so they don't reach the dismissing scrim.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {}
                .padding(18.dp),
        ) {
            // Each state shows a title and a body. Available, Ready and Failed also get a pair of
            // buttons: one that dismisses, and one for that state's action.
            when (state) {
                UpdateUi.Idle -> {}
                UpdateUi.Checking -> {
                    Text(if (zh) "正在检查更新" else "Checking for updates", color = ThemeTextColors.on, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(14.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(18.dp), LiveGreen, 2.dp)
                        Spacer(Modifier.width(10.dp))
                        Text(if (zh) "正在获取最新版本信息…" else "Fetching the latest version…", color = ThemeTextColors.sub.copy(alpha = 0.65f), fontSize = 12.sp)
                    }
                }
                is UpdateUi.Available -> {
                    Text(if (zh) "发现新版本" else "New version available", color = ThemeTextColors.on, fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
                    Spacer(Modifier.height(7.dp))
                    Text("v" + state.info.versionName, color = ThemeTextColors.on, fontSize = 13.sp, fontWeight = FontWeight.Normal)
                    ReleaseNotes(state.info.releaseNotes)
                    Spacer(Modifier.height(16.dp))
                    // Later dismisses; Update now starts downloadUpdate.
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        UpdateButton(this, if (zh) "稍后" else "Later", false) { model.dismissUpdate() }
                        UpdateButton(this, if (zh) "立即更新" else "Update now", true) { model.downloadUpdate() }
                    }
                }
                is UpdateUi.Downloading -> {
                    Text((if (zh) "正在下载 v" else "Downloading v") + state.info.versionName, color = ThemeTextColors.on,
                        fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(16.dp))
                    // The fill covers percent / 100 of the track, e.g. 45 gives 0.45.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(6.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Color.White.copy(alpha = 0.14f)),
                    ) {
                        Box(Modifier.fillMaxWidth(state.percent / 100f).fillMaxHeight().background(LiveGreen))
                    }
                    Spacer(Modifier.height(10.dp))
                    // Shows the raw percent, e.g. "45%".
                    Text("${state.percent}%", color = ThemeTextColors.sub.copy(alpha = 0.7f), fontSize = 12.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(if (zh) "下完会自动打开安装界面" else "Install screen will open automatically",
                        color = ThemeTextColors.sub.copy(alpha = 0.45f), fontSize = 11.sp)
                }
                is UpdateUi.Ready -> {
                    Text(if (zh) "下载完成" else "Download complete", color = ThemeTextColors.on, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    Spacer(Modifier.height(7.dp))
                    Text("v" + state.info.versionName + (if (zh) " 已就绪，点「安装」继续" else " is ready, tap Install to continue"),
                        color = ThemeTextColors.sub.copy(alpha = 0.7f), fontSize = 12.sp)
                    Spacer(Modifier.height(16.dp))
                    // Install calls installUpdate once the download is complete; Later dismisses.
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        UpdateButton(this, if (zh) "稍后" else "Later", false) { model.dismissUpdate() }
                        UpdateButton(this, if (zh) "安装" else "Install", true) { model.installUpdate() }
                    }
                }
                is UpdateUi.Failed -> {
                    Text(if (zh) "更新失败" else "Update failed", color = ThemeTextColors.on, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    Spacer(Modifier.height(7.dp))
                    Text(state.message, color = ThemeTextColors.sub.copy(alpha = 0.7f), fontSize = 12.sp, lineHeight = 17.sp)
                    Spacer(Modifier.height(16.dp))
                    // Failed shows the model's message and offers Retry through retryUpdate.
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        UpdateButton(this, if (zh) "关闭" else "Close", false) { model.dismissUpdate() }
                        UpdateButton(this, if (zh) "重试" else "Retry", true) { model.retryUpdate() }
                    }
                }
            }
        }
    }
}
