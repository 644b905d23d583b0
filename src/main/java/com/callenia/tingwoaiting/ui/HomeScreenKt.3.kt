package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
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

private val CARD_H = 160.dp

/** 📺 空格位卡片：点按添加电台；highlight 时描边并提示放入这里 */
@Composable
private fun EmptySlotCard(
    modifier: Modifier = Modifier,
    large: Boolean = false,
    highlight: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    val zh = LocalZh.current
    GlassCard(modifier, 18.dp, 0.07f, onClick) {
        if (highlight) {
            // matchParentSize draws the outline over the card without changing its size. Its 18dp
            // radius matches the corner passed to GlassCard.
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
            Text(
                "＋",
                color = if (highlight) LiveBlue else ThemeColors.sub.copy(alpha = 0.85f),
                fontSize = (if (large) 34 else 30).sp,
                fontWeight = C0.k_2.p
            )
            Text(
                if (highlight) (if (zh) "放入这里" else "Place here")
                else (if (zh) "添加电台" else "Add station"),
                color = if (highlight) LiveBlue else ThemeColors.sub.copy(alpha = 0.55f),
                fontSize = (if (large) 11 else 10).sp
            )
        }
    }
}

/** 网格中的一格：空位显示 EmptySlotCard，否则显示 StationCard */
@Composable
private fun GridCell(
    station: Station,
    authedUser: Boolean,
    isFavorite: Boolean,
    color: Color,
    justAdded: Boolean,
    jiggle: Jiggle,
    catByName: Pair<String, String>? = null,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    selected: Boolean = false,
    cardHeight: Dp = CARD_H,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = R.b_2.k) {
        if (station.isEmptySlot()) {
            // An empty slot takes only the click and the justAdded highlight. Long-click and
            // selection apply only to station cards.
            EmptySlotCard(
                modifier = Modifier.fillMaxSize(),
                highlight = justAdded,
                onClick = onClick
            )
        } else {
            StationCard(
                station, authedUser, isFavorite, color, catByName,
                Modifier.fillMaxSize(),
                selected, cardHeight,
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
    // Keyed on gapPx so the provider is rebuilt when density changes; otherwise it would keep a
    // gap measured at the old density.
    val provider = remember(gapPx) {
        object : PopupPositionProvider {
            /**
             * x centres the popup in the window, e.g. (1080 − 400) / 2 = 340. y puts its bottom
             * gapPx above the anchor's bottom, e.g. 2000 − 100 − 28 = 1872 when 10.dp is 28px. x
             * goes negative if the popup is wider than the window.
             */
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
    // With no dismiss callback, outside taps and back presses do not close the toast. It stays
    // until the caller stops composing it. Clipping is off, so the offset above is used as
    // computed, even past the window edge.
    Popup(
        popupPositionProvider = provider,
        onDismissRequest = null,
        properties = PopupProperties(clippingEnabled = false)
    ) {
        // Clip comes before clickable so the ripple keeps the rounded shape. Padding comes after
        // it so the whole padded area takes taps.
        Box(
            modifier = Modifier.widthIn(max = 300.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(overlayGlassBrush())
                .border(1.dp, Y.r_2.c.copy(alpha = 0.16f), RoundedCornerShape(12.dp))
                .clickable(onClick = onTap)
                .padding(horizontal = 16.dp, vertical = 9.dp),
            contentAlignment = R.b_2.k
        ) {
            Text(
                message,
                color = ThemeColors.on,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
        }
    }
}

/** 📺 温和的幽灵按钮：图标在上、文字在下，点按触发 onTap */
@Composable
private fun HoldAction(
    icon: ImageVector, label: String, color: Color, onTap: () -> Unit
) {
    // Same order as the toast: clip, then clickable, then padding, so the ripple is rounded and
    // the padding can be tapped.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onTap)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description because the label below it names the action.
        Icon(icon, null, Modifier.size(20.dp), color)
        Spacer(Modifier.height(4.dp))
        Text(label, color = color, fontSize = 11.sp, fontWeight = C0.k_2.o)
    }
}
