/*
 * Renders a row of total card slots sized from the parent's constraints and hands each slot to
 * StationStripItem with the shared station list, view model, jiggle state, placing flag, icon plan
 * and callbacks. Card height is capped by the available height, and card width is derived from the
 * available width with a floor of 72 dp. From these sizes it computes the first visible index and
 * pixel offset that put slot total / 2 + playingIndex in the middle of the viewport. User
 * scrolling is off, so that starting position alone decides which slots show.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.callenia.tingwoaiting.model.Station
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Landscape LazyRow of [total] card slots. It starts scrolled so that the
 * slot at `total / 2 + playingIndex` sits centred in the viewport.
 */
internal class StationStripContent(
    private val total: Int,
    private val playingIndex: Int,
    private val list: List<Station>,
    private val vm: RadioViewModel,
    private val jiggle: Jiggle,
    private val placing: Boolean,
    private val onCardTap: (Station) -> Unit,
    private val iconPlan: List<Pair<Int, *>>,
    private val onCardLongPress: (Station) -> Unit,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        // Height never exceeds the box and never goes below zero, even if maxHeight is smaller
        // than LAND_CARD_H.
        val cardH = LAND_CARD_H.coerceAtMost(scope.maxHeight).coerceAtLeast(0.dp)
        // About 5.4 cards with their gaps fill the width.
        val cardW = ((scope.maxWidth - LAND_GAP * (LAND_VISIBLE - 1)) / LAND_VISIBLE).coerceAtLeast(72.dp)
        val ppd = with(density) { scope.maxWidth.toPx() }
        val cardWidthPx = with(density) { cardW.toPx() }
        val stepPx = with(density) { (LAND_GAP + cardW).toPx() }
        val center = total / 2
        // The playing station is counted from the middle slot, so playingIndex 0 targets slot
        // total / 2.
        val targetIndex = center + playingIndex
        // Space on each side of the centred card: fill it with whole slots and
        // start the first one partly scrolled off by the remainder.
        val sidePx = (ppd - cardWidthPx) / 2f
        // At least one card is placed before the target, even when the side space is zero or
        // negative.
        val peekCards = ceil(sidePx / stepPx).toInt().coerceAtLeast(1)
        // With a 1000 px viewport, a 170 px card and a 190 px step, sidePx is 415, peekCards is 3
        // and peekPx is 155, so 15 px of the first card shows and the target starts at 415 px.
        val peekPx = peekCards * stepPx - sidePx
        // When the target is nearer the start than peekCards, the row starts at slot 0 and the
        // target sits left of centre.
        val tIdx = (targetIndex - peekCards).coerceAtLeast(0)
        // The offset is kept between zero and one pixel less than the card width.
        val tOff = peekPx.roundToInt().coerceIn(0, (cardWidthPx.toInt() - 1).coerceAtLeast(0))
        // These starting values apply only when the state is first created, so later changes to
        // playingIndex do not move the row.
        val listState = rememberLazyListState(tIdx, tOff)

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy(LAND_GAP),
            verticalAlignment = Alignment.CenterVertically,
            userScrollEnabled = false,
        ) {
            // Each slot is keyed by its index, so it keeps its identity by position.
            items(total, key = { it }) { i ->
                Box(Modifier.size(cardW, cardH)) {
                    StationStripItem(list, vm, cardW, cardH, jiggle, placing, onCardTap, iconPlan, onCardLongPress, i)
                }
            }
        }
    }
}
