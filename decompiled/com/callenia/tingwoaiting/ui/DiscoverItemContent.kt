/*
 * Draws one station row for an index-based list. The typed invoke reads items[index] and checks
 * the changed flags to decide whether the call can be skipped. It then builds a modifier chain
 * with a 12f-corner background, a border and a click action. Inside it places the station name
 * and, only when sub is non-empty, the sub line. The four-argument invoke only casts and forwards,
 * so p1 must be a d_2 and p2 and p4 must be Numbers.
 */
package com.callenia.tingwoaiting.ui

import C.m0_2

import F.d0_2
import F.m_2
import F.q_2

import P2.c_2
import P2.g_2

import com.callenia.tingwoaiting.model.Station

import o0.i_2

import s.W_2
import s.j_2

import t.d_2

import w.e_2

/**
 * items, onPick and showHistory are fixed at construction, and only index varies between calls.
 */
internal class DiscoverItemContent(
    private val items: List<Station>,
    private val onPick: c_2,
    private val showHistory: d0_2,
) : g_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit =
        invoke(p1 as d_2, (p2 as Number).toInt(), p3 as m_2, (p4 as Number).toInt())

    fun invoke(item: d_2, index: Int, composer: m_2, changed: Int) {
        val dirty: Int
        // Bits 2 and 4 (mask 6) record the f(item) result only when the caller left both clear;
        // otherwise changed is kept as given.
        if ((changed and 6) == 0) {
            dirty = changed or (if ((composer as q_2).f(item)) 4 else 2)
        } else {
            dirty = changed
        }
        val dirtyWithIndex: Int
        // The same pattern records the d(index) result in bits 16 and 32 (mask 48).
        if ((dirty and 48) == 0) {
            dirtyWithIndex = dirty or (if ((composer as q_2).d(index)) 32 else 16)
        } else {
            dirtyWithIndex = dirty
        }
        // Skip when neither the item scope nor the index changed
        if ((dirtyWithIndex and 147) == 146) {
            val skippingComposer = composer as q_2
            // Even when the flags match, the body is skipped only if B() returns true, and P() is
            // called before returning.
            if (skippingComposer.B()) {
                skippingComposer.P()
                return
            }
        }
        // An index outside items throws IndexOutOfBoundsException here, before any U group is
        // opened.
        val station = items[index]
        val composerImpl = composer as q_2
        composerImpl.U(-1907300678)
        val fillMaxWidth = androidx.compose.foundation.layout.c_2.d(R.l_2.a, 1f)
        val clipped = u2.a_2.m(fillMaxWidth, e_2.a(12f))
        // getSub is read twice with the same arguments: once for the background at alpha 0.1f and
        // once for the border at alpha 0.14f.
        val subForBackground = ThemeTextColors.getSub(composerImpl, 6)
        val background = androidx.compose.foundation.a_2.b(clipped, Y.r_2.c(subForBackground, 0.1f), Y.J_2.a)
        val subForBorder = ThemeTextColors.getSub(composerImpl, 6)
        val bordered =
            u2.a_2.h(
                background,
                1f,
                Y.r_2.c(subForBorder, 0.14f),
                e_2.a(12f),
            )
        composerImpl.U(1462507476)
        // Reuse the remembered click handler unless its inputs changed
        val inputsChanged = composerImpl.f(onPick) or composerImpl.f(station)
        var rememberedClick = composerImpl.K()
        // A fresh DiscoverStationClick is built and handed to e0 when an input changed or K()
        // returns F.l_2.a; otherwise the value from K() is reused.
        if (inputsChanged || rememberedClick === F.l_2.a) {
            rememberedClick = DiscoverStationClick(onPick, station, showHistory)
            composerImpl.e0(rememberedClick)
        }
        val clickAction = rememberedClick as P2.a_2
        composerImpl.p(false)
        val clickable = androidx.compose.foundation.a_2.g(bordered, false, null, clickAction, 7)
        val padded = androidx.compose.foundation.layout.a_2.h(clickable, 14f, 10f)
        val middleCenter = R.b_2.u
        val outerMeasurePolicy = s.T_2.a(j_2.a, middleCenter, composerImpl, 48)
        val keyHash = composerImpl.P_3
        val localMap = composerImpl.m()
        val composedModifier = R.a_2.d(composerImpl, padded)
        val function0 = i_2.b
        // When O is true the node is created with l(function0), otherwise h0() is called; the
        // inner node repeats these steps with its own key hash and modifier.
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(function0)
        } else {
            composerImpl.h0()
        }
        val setMeasurePolicy = i_2.e
        F.d_2.T(composerImpl, setMeasurePolicy, outerMeasurePolicy)
        val setCompositionLocals = i_2.d
        F.d_2.T(composerImpl, setCompositionLocals, localMap)
        val setCompositeKeyHash = i_2.f
        // The key hash is written only when O is true or K() differs from it.
        if (composerImpl.O || composerImpl.K() != keyHash) {
            A.k_2.q(keyHash, composerImpl, keyHash, setCompositeKeyHash)
        }
        val setModifier = i_2.c
        F.d_2.T(composerImpl, setModifier, composedModifier)
        val innerModifier = W_2.b(s.X_2.b)
        val innerMeasurePolicy =
            s.w_2.a(
                j_2.b,
                R.b_2.v,
                composerImpl,
                0,
            )
        val innerKeyHash = composerImpl.P_3
        val innerLocalMap = composerImpl.m()
        val innerComposedModifier = R.a_2.d(composerImpl, innerModifier)
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(function0)
        } else {
            composerImpl.h0()
        }
        F.d_2.T(composerImpl, setMeasurePolicy, innerMeasurePolicy)
        F.d_2.T(composerImpl, setCompositionLocals, innerLocalMap)
        if (composerImpl.O || composerImpl.K() != innerKeyHash) {
            A.k_2.q(innerKeyHash, composerImpl, innerKeyHash, setCompositeKeyHash)
        }
        F.d_2.T(composerImpl, setModifier, innerComposedModifier)
        // The name is always drawn, even when empty, at size 13 in the getOn color.
        m0_2.a(
            station.name,
            null,
            ThemeTextColors.getOn(composerImpl, 6),
            android.support.v4.media.session.b_2.y(13),
            null,
            C0.k_2.o,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            null,
            composerImpl,
            199680,
            3072,
            122834,
        )
        composerImpl.U(-1135304175)
        val sub = station.sub
        // When sub has length 0 only the name is shown, but the U(-1135304175) group still opens
        // and closes.
        if (sub.length > 0) {
            m0_2.a(
                sub,
                null,
                ThemeTextColors.getFaint(composerImpl, 6),
                android.support.v4.media.session.b_2.y(10),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                1,
                0,
                null,
                null,
                composerImpl,
                3072,
                3072,
                122866,
            )
        }
        // These closing calls follow the U and Y openings above in reverse order, so adding or
        // removing an opening needs a matching change here.
        composerImpl.p(false)
        composerImpl.p(true)
        composerImpl.p(true)
        composerImpl.p(false)
    }
}
