/*
 * Lays out the 12-cell station grid inside a constraints box. Card sizes and gaps are worked out
 * in dp from maxWidth and maxHeight and then turned into pixels. slotTopLeft uses those pixels
 * both to place each card and to report its window position on a long press. updateGridOrigin
 * keeps gridOrigin at the grid's top-left in window coordinates, and the long-press lambda reads
 * it when it fires. Held-card lift and jiggle rotation go through each card's graphics layer.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.model.SCREEN_SLOT_IDS
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.emptySlot
import com.callenia.tingwoaiting.model.isEmptySlot
import kotlin.math.roundToInt

/**
 * Station grid: twelve cells laid out as a block of cards, centred in the
 * available space.
 */
@Composable
fun BoxWithConstraintsScope.StationGridContent(
    rows: Int,
    gap: Dp,
    cols: Int,
    large: Boolean,
    gridOrigin: MutableState<IntOffset>,
    list: List<Station>,
    vm: RadioViewModel,
    holdIndex: Int,
    iconPlan: List<Pair<Int, *>>,
    holdStation: Station?,
    onCardTap: (Station) -> Unit,
    jiggle: Jiggle,
    placing: Boolean,
    haptic: HapticFeedback,
    onHold: (Station) -> Unit,
    onHoldAt: (Station, IntOffset, Int) -> Unit,
) {
    // Card height fills the rows (capped at CARD_H_MAX); the row gap is
    // then solved inside GAP_Y_MIN..GAP_Y_MAX to absorb the remainder.
    val cardH = ((maxHeight - GAP_Y_MIN * (rows - 1)) / rows).coerceIn(0.dp, CARD_H_MAX)
    // With one row, rows - 1 would be zero, so the minimum gap is used and emptyY is 0. When
    // CARD_H_MAX limits the cards, the leftover height widens the gap up to GAP_Y_MAX, and
    // anything beyond that is centred by offsetY.
    val gapY = if (rows > 1) ((maxHeight - cardH * rows) / (rows - 1)).coerceIn(GAP_Y_MIN, GAP_Y_MAX) else GAP_Y_MIN
    val emptyY = gapY * (rows - 1)
    // Card width fills the columns; in large mode it is capped at 1.5 × card height.
    val fillW = ((maxWidth - gap * (cols - 1)) / cols).coerceAtLeast(0.dp)
    // Example: maxWidth 340dp, gap 10dp and cols 3 give fillW ≈ 106.7dp. In large mode with cardH
    // 60dp the ratio cap gives 90dp, then gridWidth 290dp and offsetX 25dp.
    val cardW = if (large) minOf(fillW, cardH * CELL_MAX_W_RATIO) else fillW
    val gridWidth = gap * (cols - 1) + cardW * cols
    val offsetX = ((maxWidth - gridWidth) / 2f).coerceAtLeast(0.dp)
    val offsetY = ((maxHeight - (cardH * rows + emptyY)) / 2f).coerceAtLeast(0.dp)

    // These pixel values key the pointer input and are captured by each card's offset and
    // long-press lambdas.
    val density = LocalDensity.current
    val pxCardH = with(density) { cardH.toPx() }
    val pxCardW = with(density) { cardW.toPx() }
    val pxStepX = with(density) { (gap + cardW).toPx() }
    val pxStepY = with(density) { (gapY + cardH).toPx() }
    val pxOffY = with(density) { offsetY.toPx() }
    val pxOffX = with(density) { offsetX.toPx() }

    // The gesture block restarts whenever card size, step or vertical offset changes; pxOffX is
    // not a key.
    Box(
        Modifier
            .fillMaxSize()
            // Track where the grid sits so card positions can be made absolute.
            .onGloballyPositioned { updateGridOrigin(gridOrigin, it) }
            .pointerInput(pxCardH, pxCardW, pxStepX, pxStepY, pxOffY) { stationGridDragStart() },
    ) {
        // There are always exactly 12 cells: entries past 12 are ignored, and missing ones become
        // empty placeholders.
        for (sIdx in 0 until 12) {
            val slot = list.getOrNull(sIdx) ?: emptySlot(SCREEN_SLOT_IDS[sIdx])
            // Placeholders are never current, because the index must fall inside list.
            val isCurrent = sIdx < list.size && vm.currentStationId == slot.id
            // Stations are keyed by id and placeholders by cell index, so a station's cell state
            // follows it when the list is reordered.
            key(if (isEmptySlot(slot)) "c$sIdx" else slot.id) {
                val isHeld = sIdx == holdIndex
                val live = isCurrent && (vm.isPlaying || vm.isLoading)
                val loading = isCurrent && vm.isLoading
                // Only large mode follows the solved height; otherwise the fixed CARD_H is used.
                val slotH = if (large) cardH else CARD_H
                // Taps are disabled while a card is being held.
                val onTap: (() -> Unit)? = if (holdStation != null) null else ({ onCardTap(slot) })
                GridCell(
                    slot, live, loading, Color(slot.colorHex), placing, jiggle, iconPlan.getOrNull(sIdx), onTap,
                    {
                        DebugLog.w("手势", "卡片长按触发！cell=$sIdx 「${slot.name}」")
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onHold(slot)
                        // Report the card's top-centre and bottom edge in absolute coordinates.
                        val slotPos = slotTopLeft(pxOffX, cols, pxStepX, pxOffY, pxStepY, sIdx)
                        // gridOrigin is read when the press fires, so the reported points use the
                        // latest window position. Example: origin (0, 200), slot (125, 300),
                        // pxCardW 270 and pxCardH 180 report (260, 500) and a bottom of 680.
                        val absX = gridOrigin.value.x + slotPos.x
                        val absY = gridOrigin.value.y + slotPos.y
                        onHoldAt(slot, IntOffset((pxCardW / 2.0f).roundToInt() + absX, absY), pxCardH.roundToInt() + absY)
                    },
                    large, slotH,
                    Modifier
                        .offset { slotTopLeft(pxOffX, cols, pxStepX, pxOffY, pxStepY, sIdx) }
                        .size(cardW, cardH)
                        .graphicsLayer {
                            // The held card is lifted a little above the others.
                            if (isHeld) {
                                scaleX = 1.06f
                                scaleY = 1.06f
                                shadowElevation = 14.0f
                                shape = RoundedCornerShape(18.dp)
                                clip = false
                            }
                            // Can combine with the held branch. Empty placeholders never rotate.
                            if (jiggle.on && !isEmptySlot(slot)) {
                                rotationZ = jiggleRotationOf(jiggle.phase.value, jiggleOffsetOf(slot.id))
                            }
                        },
                )
            }
        }
    }
}

/**
 * Row-major: slot 7 with cols 3 is column 1, row 2, so x = stepX + offX and y = 2 × stepY + offY,
 * each rounded separately.
 */
private fun slotTopLeft(offX: Float, cols: Int, stepX: Float, offY: Float, stepY: Float, slot: Int): IntOffset =
    IntOffset((slot % cols * stepX + offX).roundToInt(), (slot / cols * stepY + offY).roundToInt())

private fun updateGridOrigin(origin: MutableState<IntOffset>, coords: LayoutCoordinates) {
    // localToWindow(Offset.Zero) gives the grid's top-left in window pixels. Rounding it matches
    // the whole-pixel positions from slotTopLeft, and each positioning pass overwrites the stored
    // value.
    val pt = coords.localToWindow(Offset.Zero)
    origin.value = IntOffset(pt.x.roundToInt(), pt.y.roundToInt())
}
