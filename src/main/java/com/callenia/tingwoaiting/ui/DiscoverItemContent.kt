package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.model.Station

/**
 * One row of the history list: the station name and, when it is non-empty, its sub line. A tap
 * closes the history panel and picks the station. The index must be within items, or this throws
 * IndexOutOfBoundsException.
 */
@Composable
internal fun DiscoverItemContent(
    items: List<Station>,
    onPick: (RadioCandidate) -> Unit,
    showHistory: MutableState<Boolean>,
    index: Int,
) {
    val station = items[index]
    // The click handler is rebuilt only when onPick or the station changes.
    val onClick = remember(onPick, station) { DiscoverScreenRowClick(onPick, station, showHistory) }
    // Clip comes first so the background also follows the 12dp corners; the padded area is
    // tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ThemeTextColors.sub.copy(alpha = 0.1f), RectangleShape)
            .border(1.dp, ThemeTextColors.sub.copy(alpha = 0.14f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = station.name,
                color = ThemeTextColors.on,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            // The sub line appears only when sub is non-empty.
            if (station.sub.isNotEmpty()) {
                Text(
                    text = station.sub,
                    color = ThemeTextColors.faint,
                    fontSize = 10.sp,
                    maxLines = 1,
                )
            }
        }
    }
}
