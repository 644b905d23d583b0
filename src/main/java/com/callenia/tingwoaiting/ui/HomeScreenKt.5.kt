package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.model.Station

/** Station tile: an icon badge above the name and subtitle. The live station gets a pulsing
 *  dot, a bordered badge, a "now playing" subtitle and a sweeping shine. `kwMatch.first`
 *  overrides the icon variant of stations whose icon isn't pinned. */
@Composable
private fun StationCard(station: Station, live: Boolean, loading: Boolean, badgeColor: Color,
    kwMatch: Pair<Int, *>? = null, modifier: Modifier = Modifier, large: Boolean = false,
    cardH: Dp = CARD_H, onClick: (() -> Unit)? = null, onLongClick: (() -> Unit)? = null) {
    val zh = LocalZh.current
    // Short cards get a smaller badge and tighter spacing.
    val compact = cardH < (if (large) 118 else 112).dp
    // Compact only changes large cards. Small cards keep a 56dp badge whatever cardH is.
    val badgeBox = if (large) (if (compact) 63 else 72).dp else 56.dp
    val badgeTextMax = if (large) (if (compact) 53 else 60).dp else 50.dp
    val badgeRadius = if (large) (if (compact) 19 else 22).dp else 18.dp
    val badgeFontSize = if (large && !compact) 24f else 21f
    val nameSp = (if (large) 13 else 11).sp
    val subSp = (if (large) 10 else 9).sp
    val rowGap = if (large) (if (compact) 4 else 6).dp else 5.dp
    val padV = if (large && compact) 4.dp else 8.dp

    val textMeasurer = rememberTextMeasurer(cacheSize = 8)
    val badgeMaxPx = with(LocalDensity.current) { badgeTextMax.toPx() }
    // Badge text size shrunk (down to 9.5sp) so the badge text fits its maximum width.
    val badgeSp = remember(station.badge, badgeMaxPx, badgeFontSize) {
        val width = textMeasurer.measure(station.badge,
            TextStyle(fontSize = badgeFontSize.sp, fontWeight = FontWeight.ExtraBold)).size.width.toFloat()
        // Scale the font by the ratio of the allowed width to the measured width. For example,
        // with a 150px limit, a 200px measurement and 21sp, the badge text becomes 15.75sp. The
        // 9.5sp floor means a very long badge can still exceed the limit. The width > 0 check
        // skips the division when the badge is empty.
        if (width > 0f && width > badgeMaxPx) (badgeMaxPx / width * badgeFontSize).coerceAtLeast(9.5f).sp
        else badgeFontSize.sp
    }

    val sweep = rememberSweepAnim(active = live)

    // Category from the station's icon prefix, else a best guess from its name and url.
    val cat = remember(station.iconCat, station.name, station.url) {
        val iconCat = station.iconCat.takeUnless { it.isBlank() }
        if (iconCat != null) {
            // An iconCat that matches no category prefix falls back to the guess.
            RadioCategory.entries.firstOrNull { it.iconPrefix == iconCat }
                ?: pickBuiltinIcon(station.name, station.url).first
        } else {
            pickBuiltinIcon(station.name, station.url).first
        }
    }
    val variant = if (station.iconPinned) {
        station.iconVariant
    } else {
        // kwMatch is read on every recomposition and beats the stored variant, but only for
        // unpinned icons.
        kwMatch?.first ?: remember(station.iconVariant, station.name, station.url) {
            // A station with a category keeps its stored variant. Otherwise the variant comes from
            // the same name/url guess that supplied the category.
            if (!station.iconCat.isBlank()) station.iconVariant
            else pickBuiltinIcon(station.name, station.url).second
        }
    }

    GlassCard(modifier, cornerRadius = 18.dp, onClick = onClick, onLongClick = onLongClick) {
        if (live) {
            PulseDot(liveGreen, Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 8.dp)
                .size(if (large) 10.dp else 9.dp))
        }
        Column(Modifier.fillMaxSize().padding(horizontal = 6.dp, vertical = padV),
            verticalArrangement = Arrangement.spacedBy(rowGap, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.size(badgeBox).clip(RoundedCornerShape(badgeRadius)).background(badgeColor)
                .then(if (live) Modifier.border(2.dp, liveBlue, RoundedCornerShape(badgeRadius)) else Modifier),
                contentAlignment = Alignment.Center) {
                if (loading) {
                    CircularProgressIndicator(Modifier.size(if (large) 22.dp else 18.dp),
                        color = Color.White, strokeWidth = 2.dp)
                } else {
                    val icon = remember(cat, variant) { RadioIcons.forCategory(cat, variant) }
                    // The icon takes 58% of the badge, e.g. 56dp gives 32.48dp.
                    Icon(icon, null, Modifier.size(badgeBox * 0.58f), tint = Color.White)
                }
            }
            Text(station.name, color = TextTone.on, fontSize = nameSp, fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center, maxLines = 1)
            // While live, the subtitle is replaced by the localized playing label chosen by zh.
            Text(if (live) (if (zh) "\u6b63\u5728\u64ad\u653e" else "Now playing") else station.sub,
                color = if (live) TextTone.on else TextTone.sub, fontSize = subSp,
                fontWeight = if (live) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center, maxLines = 1)
        }
        if (live) {
            // The sweep value goes in as a lambda, so it is read inside SweepShine rather than in
            // this card. The shine is drawn last so it lies over the column.
            SweepShine({ sweep.value }, Modifier.matchParentSize())
        }
    }
}
