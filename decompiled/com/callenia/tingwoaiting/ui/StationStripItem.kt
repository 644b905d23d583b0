/*
 * Composes one item of a wrapping station strip. invoke maps index onto list modulo its size,
 * builds one sized modifier carrying a jiggle layer, and then shows either an empty-slot card or a
 * compact station card. The tap and long-press callbacks and the layer lambda are remembered per
 * station and rebuilt only when the station or the captured callback or jiggle changes. The layer
 * lambda reads jiggle's state each time it runs.
 */
package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.StationKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class StationStripItem(
    private val list: List<Station>,
    private val vm: RadioViewModel,
    private val cardW: Dp,
    private val rowH: Dp,
    private val jiggle: Jiggle,
    private val placing: Boolean,
    private val onCardTap: (Station) -> Unit,
    private val iconPlan: List<C2.h_2>,
    private val onCardLongPress: (Station) -> Unit,
) : (t.d_2, Int, Composer, Int) -> Unit {

    override fun invoke(lazyScope: t.d_2, index: Int, composer: Composer, changed: Int) {
        val q = composer
        // Only index is checked here: 32 is recorded when it changed and 16 when it did not.
        val dirty = if ((changed and 0x30) == 0) changed or (if (q.changed(index)) 32 else 16) else changed
        // Skipped only when the masked bits equal 144 and the composer allows skipping. For
        // example, changed = 128 with an unchanged index gives dirty 144.
        if ((dirty and 0x91) == 144 && q.skipping) {
            q.skipToGroupEnd()
            return
        }

        // Wraps the index: with 5 stations, index 7 picks station 2. An empty list makes the
        // modulo throw ArithmeticException.
        val station = list[index % list.size]
        // True whenever this is the current station, even when stopped; playback state is added
        // later in playing2 and loading2.
        val isPlaying = vm.currentStationId == station.id
        val columnResult = androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.m(Modifier, cardW), rowH)

        q.startReplaceableGroup(798793610)
        var jiggleLambda = q.rememberedValue()
        if (q.changed(jiggle) or q.changed(station) || jiggleLambda == Composer.Empty) {
            jiggleLambda = jiggleLayer(jiggle, station)
            q.updateRememberedValue(jiggleLambda)
        }
        q.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        val cardMod = androidx.compose.ui.graphics.a_2.a(columnResult, jiggleLambda as (Y.x_2) -> Unit)

        // Empty slot → EmptySlotCard.
        if (StationKt.isEmptySlot(station)) {
            // Empty slots get only a tap callback; a long press is wired up for real stations
            // only.
            q.startReplaceableGroup(-1006879061)
            val emptyAccent = placing
            q.startReplaceableGroup(798810276)
            val onTap = onCardTap
            var emptyOnTap = q.rememberedValue()
            if (q.changed(onTap) or q.changed(station) || emptyOnTap == Composer.Empty) {
                emptyOnTap = {
                    onTap.invoke(station)
                }
                q.updateRememberedValue(emptyOnTap)
            }
            q.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            HomeScreenKt.EmptySlotCard(cardMod, true, emptyAccent, emptyOnTap as () -> Unit, q, 48, 0)
            q.endReplaceableGroup()
        } else {
            q.startReplaceableGroup(-1006598511)
            val playing2 = isPlaying && (vm.isPlaying || vm.isLoading)
            val loading2 = isPlaying && vm.isLoading
            val accentColor = Y.J_2.d(station.colorHex)
            // Uses the same wrapped index as the station, so the icon stays matched to it; a
            // shorter plan yields null.
            val kwIcon = iconPlan.getOrNull(index % list.size)
            val compact = true
            val rowHeight = rowH
            val stripOnTap = onCardTap

            q.startReplaceableGroup(798828868)
            var stripOnTapClick = q.rememberedValue()
            if (q.changed(stripOnTap) or q.changed(station) || stripOnTapClick == Composer.Empty) {
                stripOnTapClick = {
                    stripOnTap.invoke(station)
                }
                q.updateRememberedValue(stripOnTapClick)
            }
            q.endReplaceableGroup()

            q.startReplaceableGroup(798830858)
            val onLongPress = onCardLongPress
            var longPressAction = q.rememberedValue()
            if (q.changed(onLongPress) or q.changed(station) || longPressAction == Composer.Empty) {
                longPressAction = {
                    onLongPress.invoke(station)
                }
                q.updateRememberedValue(longPressAction)
            }
            q.endReplaceableGroup()

            @Suppress("UNCHECKED_CAST")
            HomeScreenKt.`_access$StationCard_ikBlFpI`(
                station,
                playing2,
                loading2,
                accentColor,
                kwIcon,
                cardMod,
                compact,
                rowHeight,
                stripOnTapClick as () -> Unit,
                longPressAction as () -> Unit,
                q,
                1572864,
                0
            )
            q.endReplaceableGroup()
        }
    }

    /**
     * Only non-empty stations rotate, and the strip has no held-card styling. jiggle.on and the
     * phase are read each time the layer runs.
     */
    private fun jiggleLayer(jiggle: Jiggle, station: Station): (Y.x_2) -> Unit {
        return { gs: Y.x_2 ->
            if (jiggle.on && !StationKt.isEmptySlot(station)) {
                val jiggleAngle = ComponentsKt.jiggleRotationOf(
                    jiggle.phase.value.toFloat(),
                    ComponentsKt.jiggleOffsetOf(station.id)
                )
                (gs as Y.L_2).f(jiggleAngle)
            }
        }
    }
}
