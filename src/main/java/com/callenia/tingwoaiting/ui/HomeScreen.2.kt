package com.callenia.tingwoaiting.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot

/**
 * Palette for imported stations. The index comes from the candidate name's hash, so one name keeps
 * one color.
 */
private val IMPORT_COLORS = listOf(
    0xFF1ABC9C, 0xFF3498DB, 0xFF9C27B0, 0xFFE67E22, 0xFF2E9E6A,
    0xFFC9A227, 0xFF5B6C8F, 0xFFC05070, 0xFF3A8EA6, 0xFF7A5CD6,
)

private val LiveGreen = Color(0xFF22C55E)

private fun onLandscapeCardLongPress(
    vm: RadioViewModel,
    manual: Boolean,
    pending: MutableState<Station?>,
    st: Station,
) {
    DebugLog.w("手势", "横屏卡片长按「${st.name}」")
    // Kiosk lock takes precedence. Outside it, manual mode or an empty slot opens no pending
    // action.
    if (vm.kioskLocked) vm.showKioskHint()
    else if (!manual && !isEmptySlot(st)) pending.value = st
}

private fun GraphicsLayerScope.applyCardScale(scale: State<Float>) {
    val value = scale.value
    // At 1.0 nothing is written, leaving the layer at its default scale. Reading the state here
    // lets scale changes redraw the layer without recomposing.
    if (value != 1.0f) {
        scaleX = value
        scaleY = value
    }
}

private fun <A, B, C> placeCandidate(
    vm: RadioViewModel,
    context: Context,
    candidateState: MutableState<A?>,
    targetState: MutableState<B?>,
    pickerState: MutableState<C?>,
    candidate: RadioCandidate,
    station: Station,
) {
    // The picker, target and candidate states are cleared before validation, so the dialogs close
    // immediately. They are generic so callers can pass states of any type.
    candidateState.value = null
    targetState.value = null
    pickerState.value = null
    // Captured before validation starts, so the post-save choice depends on whether the slot held
    // a station when the candidate was picked.
    val replacing = !isEmptySlot(station)
    vm.showHint(
        if (vm.isZh) "正在验证「${candidate.name}」\u2026"
        else "Verifying \u201c${candidate.name}\u201d\u2026"
    )
    // The callback runs after the check finishes. On failure nothing is saved and a null error
    // falls back to a generic message.
    UrlValidator.validate(context, candidate.url, vm.isZh) { ok: Boolean, error: String? ->
        if (ok) {
            val (category, iconIndex) = pickBuiltinIcon(
                candidate.name,
                candidate.url,
                candidate.categories.joinToString(" "),
            )
            // A blank subtitle falls back to the host part of the stream URL.
            val sub = if (candidate.sub.isBlank()) hostOf(candidate.url) else candidate.sub
            // 导入配色按名称哈希挑选
            val saved = station.copy(
                name = candidate.name,
                sub = sub,
                badge = deriveBadge(candidate.name),
                color = IMPORT_COLORS[Math.abs(candidate.name.hashCode()) % IMPORT_COLORS.size],
                url = candidate.url,
                iconPath = "",
                iconPrefix = category.iconPrefix,
                iconIndex = iconIndex,
                imported = true,
            )
            // 替换已有电台时保存后直接播放
            if (replacing) vm.saveStationAndPlay(saved) else vm.saveStation(saved)
            // History is recorded only after a successful save.
            vm.recordHistory(saved)
        } else {
            vm.showHint(
                if (vm.isZh) "该电台连不上：" + (error ?: "不可用")
                else "Can't connect: " + (error ?: "unavailable")
            )
        }
    }
}

@Composable
fun HomeScreen(vm: RadioViewModel, onRecordClick: () -> Unit, onOpenRecordings: () -> Unit) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // 600dp smallest width is Android's usual tablet threshold.
        val isTablet = LocalConfiguration.current.smallestScreenWidthDp >= 600
        // Landscape is taken from the box constraints; a square area counts as portrait.
        HomeContent(vm, onRecordClick, onOpenRecordings, maxWidth > maxHeight, isTablet)
    }
}

@Composable
private fun ReleaseNotes(list: List<String>) {
    // An empty list renders nothing, not even the leading spacer.
    if (list.isEmpty()) return
    Spacer(Modifier.height(12.dp))
    // Height is capped at 168dp, and the inner column scrolls, so long notes never push the layout
    // down.
    Box(
        Modifier
            .fillMaxWidth()
            .heightIn(max = 168.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(T.sub.copy(alpha = 0.06f))
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            list.forEachIndexed { index, line ->
                if (index > 0) {
                    Spacer(Modifier.height(7.dp))
                }
                Row {
                    // The 6dp top padding roughly centers the 4dp dot on the first 17sp text line.
                    Box(
                        Modifier
                            .padding(top = 6.dp)
                            .size(4.dp)
                            .clip(CircleShape)
                            .background(LiveGreen.copy(alpha = 0.85f))
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        line,
                        color = T.sub.copy(alpha = 0.84f),
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                }
            }
        }
    }
}

// 睡眠定时按钮：计时中显示剩余「分:秒」，否则显示小床图标
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SleepBedButton(
    timerMinutes: Int,
    showCountdown: Boolean,
    remainSec: Int,
    onClick: () -> Unit,
    onLongClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Zero or negative minutes counts as idle. This sets the dimmer tint and is passed to the
    // click handler.
    val idle = timerMinutes <= 0
    // Example: remainSec 125 gives 2 and 5, shown as "2:05".
    val minutes = remainSec / 60
    val seconds = remainSec % 60
    // With no indication, taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier
            .size(44.dp)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = onLongClick,
                onClick = { onSleepBedClick(idle, onClick) },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (showCountdown) {
            Text(
                String.format("%d:%02d", minutes, seconds),
                color = T.sub,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        } else {
            val tint = if (idle) Color.White.copy(alpha = 0.49f) else Color.White.copy(alpha = 0.7f)
            Icon(SleepIcons.bed, "\u7761\u7720\u5b9a\u65f6", Modifier.size(22.dp), tint = tint)
        }
    }
}
