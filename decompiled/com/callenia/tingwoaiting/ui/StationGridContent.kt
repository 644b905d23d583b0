/*
 * Composes a fixed 12-cell station grid inside a constraints box. invoke works out card size, gaps
 * and centring offsets in dp from the box's maximum size, converts them to pixels, and then emits
 * one box node whose children are the cells. Each cell's callbacks and layer lambda are kept in
 * the composer's remembered slots and rebuilt only when a value they capture changes. slotTopLeft
 * is the one position formula used both for placement and for the long-press report, so the two
 * agree. updateGridOrigin stores a rounded grid origin in gridOrigin, and the long-press callback
 * reads it only when it fires.
 */
package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.StationKt
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Station grid: twelve cells laid out as a block of cards, centred in the
 * available space.
 */
class StationGridContent(
    private val rows: Int,
    private val gapX: Dp,
    private val cols: Int,
    private val large: Boolean,
    private val gridOrigin: F.d0_2,
    private val list: List<Station>,
    private val vm: RadioViewModel,
    private val holdIndex: Int,
    private val iconPlan: List<C2.h_2>,
    private val holdStation: Station?,
    private val onCardTap: (Station) -> Unit,
    private val jiggle: Jiggle,
    private val placing: Boolean,
    private val haptic: e0.a_2,
    private val onHold: (Station) -> Unit,
    private val onHoldAt: (Station, IntOffset, Int) -> Unit
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {

    /**
     * Runs as the content of a constraints box: boxScope supplies maxWidth and maxHeight, and
     * every size below is derived from them.
     */
    @OptIn(InternalComposeApi::class)
    override fun invoke(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        changed: Int
    ) {
        val q = composer
        // If the caller's changed flags hold nothing for boxScope (bits 2 and 4 clear), the
        // composer is asked, and 4 is recorded when boxScope changed or 2 when it did not.
        val dirty = if ((changed and 6) == 0) changed or (if (q.changed(boxScope)) 4 else 2) else changed
        // The body is skipped only when the masked bits equal 18 and the composer allows skipping.
        // Example: changed = 16 with an unchanged scope gives dirty 18, so nothing is recomposed;
        // changed = 0 gives 2, so the body always runs.
        if ((dirty and 0x13) == 18 && q.skipping) {
            q.skipToGroupEnd()
            return
        }

        val maxH = boxScope.maxHeight
        val maxW = boxScope.maxWidth
        // Card height fills the rows (capped at CARD_H_MAX); the row gap is
        // then solved inside GAP_Y_MIN..GAP_Y_MAX to absorb the remainder.
        val cardH = ((maxH - GAP_Y_MIN * (rows - 1)) / rows).coerceIn(0.dp, CARD_H_MAX)
        // With a single row there is nothing to divide into, and rows - 1 would be zero, so the
        // minimum gap is used and emptyY becomes 0.
        val gapY = if (rows > 1) {
            ((maxH - cardH * rows) / (rows - 1)).coerceIn(GAP_Y_MIN, GAP_Y_MAX)
        } else {
            GAP_Y_MIN
        }
        // Total vertical space taken by gaps; it is added to the card heights for vertical
        // centring.
        val emptyY = gapY * (rows - 1)
        // Card width fills the columns; in large mode it is capped at 1.5 × card height.
        val fillW = ((maxW - gapX * (cols - 1)) / cols).coerceAtLeast(0.dp)
        // Example: maxWidth 340dp, gapX 10dp and cols 3 give fillW = (340 - 20) / 3 ≈ 106.7dp. In
        // large mode with cardH 60dp the 90dp cap is smaller, so cardW = 90dp.
        val cardW = if (large) minOf(fillW, cardH * 1.5f) else fillW
        val gridWidth = gapX * (cols - 1) + cardW * cols
        // Continuing the example, gridWidth = 20 + 270 = 290dp and offsetX = 25dp. A grid wider
        // than the box gets 0 instead of a negative offset.
        val offsetX = ((maxW - gridWidth) / 2f).coerceAtLeast(0.dp)
        // Height left over once CARD_H_MAX and GAP_Y_MAX cap the block is split evenly above and
        // below it.
        val offsetY = ((maxH - (cardH * rows + emptyY)) / 2f).coerceAtLeast(0.dp)

        // Pixel sizes come from the current density on each composition. They key the pointer
        // input and the remembered cell lambdas, so a density or size change rebuilds those.
        val density = q.consume(LocalDensity)
        val pxCardH = with(density) { cardH.toPx() }
        val pxCardW = with(density) { cardW.toPx() }
        val pxStepX = with(density) { (gapX + cardW).toPx() }
        val pxStepY = with(density) { (gapY + cardH).toPx() }
        val pxOffY = with(density) { offsetY.toPx() }
        val pxOffX = with(density) { offsetX.toPx() }

        val fill = androidx.compose.foundation.layout.c_2.c
        // Track where the grid sits so card positions can be made absolute.
        q.startReplaceableGroup(1445156661)
        val gridLambda = gridOrigin
        // Stored on the first composition of this group with no keys and reused afterwards, still
        // holding the gridOrigin captured at that time.
        var gridSizeCb = q.rememberedValue()
        if (gridSizeCb == Composer.Empty) {
            gridSizeCb = { coords: m0.p_2 ->
                updateGridOrigin(gridLambda, coords)
            }
            q.updateRememberedValue(gridSizeCb)
        }
        q.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        val mod = androidx.compose.ui.layout.a_2.d(fill, gridSizeCb as (m0.p_2) -> Unit)

        // These five values are the pointer-input keys, and a change to any of them restarts the
        // gesture block. pxOffX is not among them.
        val lambdaArg28 = arrayOf<Any?>(pxCardH, pxCardW, pxStepX, pxStepY, pxOffY)
        q.startReplaceableGroup(1445171670)
        var holdLambdaCb = q.rememberedValue()
        if (holdLambdaCb == Composer.Empty) {
            // The gesture block is created once and kept in the remembered slot.
            holdLambdaCb = `HomeScreenKt$StationGrid$1$2$1`(null)
            q.updateRememberedValue(holdLambdaCb)
        }
        q.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        val holdLambda = mod.pointerInput(*lambdaArg28, block = holdLambdaCb as suspend PointerInputScope.() -> Unit)

        // Box node holding the cells
        val measurePolicy = s.o_2.e(R.b_2.k, false)
        val i = q.compoundKeyHash
        val composition = q.currentCompositionLocalMap
        val modifier = q.materializeModifier(holdLambda)
        // The box node is opened before the cell groups and closed by endNode after the loop, so
        // all 12 cells become its children. A node is created only while inserting; otherwise the
        // existing one is reused.
        q.startReusableNode()
        if (q.inserting) {
            q.createNode(o0.i_2.b)
        } else {
            q.useNode()
        }
        F.d_2.T(q, o0.i_2.e, measurePolicy)
        F.d_2.T(q, o0.i_2.d, composition)
        val setKeyHash = o0.i_2.f
        // The compound key hash is pushed to the node only on insertion or when it differs from
        // the remembered value.
        if (q.inserting || q.rememberedValue() != i) {
            q.updateRememberedValue(i)
            q.apply(i, setKeyHash)
        }
        F.d_2.T(q, o0.i_2.c, modifier)

        q.startReplaceableGroup(962363420)
        var sIdx = 0
        // Emits exactly 12 cells whatever list.size is, so SCREEN_SLOT_IDS needs an entry for
        // every index past the end of the list.
        while (sIdx < 12) {
            val slot = list.getOrNull(sIdx) ?: StationKt.emptySlot(StationKt.getSCREEN_SLOT_IDS()[sIdx])
            // A placeholder is never treated as current, because the index must fall inside list.
            val isSlot1 = sIdx >= 0 && sIdx < list.size && vm.currentStationId == slot.id
            // Real stations are keyed by id and placeholders by cell index. When the list is
            // reordered, a station's cell state moves with the station instead of staying at the
            // position.
            q.startMovableGroup(962374721, if (StationKt.isEmptySlot(slot)) "c$sIdx" else slot.id)
            val isHeld = sIdx == holdIndex
            // isSlot2 is true while playing or loading; isSlot3 marks loading alone.
            val isSlot2 = isSlot1 && (vm.isPlaying || vm.isLoading)
            val isSlot3 = isSlot1 && vm.isLoading
            // Only large mode follows the solved height; otherwise the fixed CARD_H is passed.
            val slotH = if (large) cardH else CARD_H
            // null when iconPlan is shorter than the cell index.
            val iconPack = iconPlan.getOrNull(sIdx)
            val resource = Y.J_2.d(slot.colorHex)
            // Taps are disabled while a card is being held.
            val resource2 = if (holdStation != null) {
                null
            } else {
                q.startReplaceableGroup(962403552)
                val onTap = onCardTap
                var tapCb = q.rememberedValue()
                if (q.changed(onTap) or q.changed(slot) || tapCb == Composer.Empty) {
                    tapCb = {
                        onTap.invoke(slot)
                    }
                    q.updateRememberedValue(tapCb)
                }
                q.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                tapCb as () -> Unit
            }
            q.startReplaceableGroup(962446047)
            var offsetProvider = q.rememberedValue()
            // Rebuilt when any of its six captured inputs changes. The lambda runs later, when it
            // is called with a Density, not during composition.
            if (q.changed(pxOffX) or q.changed(cols) or q.changed(pxStepX) or q.changed(pxOffY) or
                q.changed(pxStepY) or q.changed(sIdx) || offsetProvider == Composer.Empty
            ) {
                offsetProvider = { _: Density ->
                    slotTopLeft(pxOffX, cols, pxStepX, pxOffY, pxStepY, sIdx)
                }
                q.updateRememberedValue(offsetProvider)
            }
            q.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            val offsetMod = androidx.compose.foundation.layout.a_2.d(offsetProvider as (Density) -> IntOffset)
            val cardSized = androidx.compose.foundation.layout.c_2.k(offsetMod, cardW, cardH)
            q.startReplaceableGroup(962450476)
            var layerCb = q.rememberedValue()
            // The layer lambda captures jiggle itself rather than its phase, so later phase values
            // are read each time the lambda runs, without rebuilding it.
            if (q.changed(isHeld) or q.changed(jiggle) or q.changed(slot) || layerCb == Composer.Empty) {
                layerCb = jiggleLayer(isHeld, jiggle, slot)
                q.updateRememberedValue(layerCb)
            }
            q.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            val cardHmod = androidx.compose.ui.graphics.a_2.a(cardSized, layerCb as (Y.x_2) -> Unit)
            q.startReplaceableGroup(962414014)
            var longPress = q.rememberedValue()
            // gridOrigin is not a key, because the press reads it through StationGrid$lambda$183
            // only when it fires and so gets its latest value.
            if (q.changed(sIdx) or q.changed(slot) or q.changedInstance(haptic) or q.changed(onHold) or
                q.changed(pxOffX) or q.changed(cols) or q.changed(pxStepX) or q.changed(pxOffY) or
                q.changed(pxStepY) or q.changed(onHoldAt) or q.changed(pxCardW) or q.changed(pxCardH) ||
                longPress == Composer.Empty
            ) {
                // Order on a long press: log, haptic, onHold, then onHoldAt with the card's
                // top-centre and bottom edge. Example: origin (0, 200), slotPos (125, 300),
                // pxCardW 270 and pxCardH 180 give a centre of (260, 500) and a bottom of 680.
                longPress = {
                    DebugLog.w("手势", "卡片长按触发！cell=$sIdx 「${slot.name}」")
                    (haptic as e0.b_2).a(0)
                    onHold.invoke(slot)
                    // Report the card's top-centre and bottom edge in absolute coordinates.
                    val slotPos = slotTopLeft(pxOffX, cols, pxStepX, pxOffY, pxStepY, sIdx)
                    val absX = HomeScreenKt.`StationGrid$lambda$183`(gridOrigin).x + slotPos.x
                    val centre = IntOffset(
                        (pxCardW / 2.0f).roundToInt() + absX,
                        HomeScreenKt.`StationGrid$lambda$183`(gridOrigin).y + slotPos.y
                    )
                    val absY = HomeScreenKt.`StationGrid$lambda$183`(gridOrigin).y + slotPos.y
                    onHoldAt.invoke(slot, centre, pxCardH.roundToInt() + absY)
                }
                q.updateRememberedValue(longPress)
            }
            q.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            HomeScreenKt.`_access$GridCell_pyLv05w`(
                slot, isSlot2, isSlot3, resource, placing, jiggle, iconPack, resource2,
                longPress as () -> Unit, large, slotH, cardHmod, q, 0, 0, 0
            )
            q.endMovableGroup()
            sIdx++
        }
        q.endReplaceableGroup()
        q.endNode()
    }

    /**
     * Both branches can apply to one card: a held card that is jiggling gets the held settings and
     * the rotation. Empty placeholders never rotate but can still get the held settings.
     */
    private fun jiggleLayer(isHold: Boolean, jiggle: Jiggle, station: Station): (Y.x_2) -> Unit {
        return { gs: Y.x_2 ->
            if (isHold) {
                val layer = gs as Y.L_2
                layer.g(1.06f)
                layer.h(1.06f)
                layer.i(14.0f)
                layer.k(w.e_2.a(18))
                layer.e(false)
            }
            if (jiggle.on && !StationKt.isEmptySlot(station)) {
                // The angle depends on the current phase and on an offset derived from the station
                // id.
                val rot = ComponentsKt.jiggleRotationOf(
                    jiggle.phase.value.toFloat(),
                    ComponentsKt.jiggleOffsetOf(station.id)
                )
                (gs as Y.L_2).f(rot)
            }
        }
    }

    /**
     * Row-major: slot 7 with cols 3 is column 1, row 2, so x = stepX + offX and y = 2 × stepY +
     * offY, each rounded on its own. For example, stepX 100.4 and offX 25 give x = 125.
     */
    private fun slotTopLeft(offX: Float, cols: Int, stepX: Float, offY: Float, stepY: Float, slot: Int): IntOffset {
        val c = slot % cols
        val r2 = slot / cols
        val pxX = (c * stepX + offX).roundToInt()
        val pxY = (r2 * stepY + offY).roundToInt()
        return IntOffset(pxX, pxY)
    }

    /**
     * Rounds both components taken from coords.h(0L) to whole pixels and stores them through
     * StationGrid$lambda$184. Each new call overwrites the previous origin.
     */
    private fun updateGridOrigin(origin: F.d0_2, coords: m0.p_2) {
        val pt = coords.h(0L)
        val px = X.c_2.d(pt)
        val py = X.c_2.e(pt)
        HomeScreenKt.`StationGrid$lambda$184`(origin, IntOffset(px.roundToInt(), py.roundToInt()))
    }
}
