package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot

/**
 * One slot of the landscape strip. [index] wraps round [list] (5 stations, index 7 → station 2),
 * so list must be non-empty. An empty slot shows EmptySlotCard (highlighted while placing);
 * otherwise a large StationCard of height [rowH] whose icon comes from the same wrapped index of
 * [iconPlan] (a shorter plan gives null). Unlike the grid there is no held-card styling: only
 * non-empty stations rotate while jiggling.
 */
@Composable
fun StationStripItem(
    list: List<Station>,
    vm: RadioViewModel,
    cardW: Dp,
    rowH: Dp,
    jiggle: Jiggle,
    placing: Boolean,
    onCardTap: (Station) -> Unit,
    iconPlan: List<Pair<Int, *>>,
    onCardLongPress: (Station) -> Unit,
    index: Int,
) {
    val station = list[index % list.size]
    // True for the current station even when stopped; live and loading add the playback state.
    val isCurrent = vm.currentStationId == station.id
    val cardMod = Modifier.width(cardW).height(rowH).graphicsLayer {
        if (jiggle.on && !isEmptySlot(station)) {
            rotationZ = jiggleRotationOf(jiggle.phase.value, jiggleOffsetOf(station.id))
        }
    }
    if (isEmptySlot(station)) {
        EmptySlotCard(cardMod, true, placing) { onCardTap(station) }
    } else {
        StationCard(
            station,
            isCurrent && (vm.isPlaying || vm.isLoading),
            isCurrent && vm.isLoading,
            Color(station.colorHex),
            iconPlan.getOrNull(index % list.size),
            cardMod,
            true,
            rowH,
            { onCardTap(station) },
            { onCardLongPress(station) },
        )
    }
}
