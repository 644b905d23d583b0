/*
 * Renders the content of one recording's card as a Compose lambda. The untyped three-argument
 * invoke unpacks its arguments and hands them to the typed invoke. That invoke emits an outer row,
 * then either a selection ring or a play/pause box, then an info column with the name, duration
 * and size. Outside selection mode it ends with a row of export and delete chips. The row's flags
 * come from the constructor: selecting and playing pick branches and colours, zh picks chip
 * labels, and onExport and vm receive the chip clicks. Each layout node is built with the same
 * ordered call sequence and the shared nodeFactory.
 */
package com.callenia.tingwoaiting.ui

import C.m0_2
import C2.o_2
import F.d_2
import F.m_2
import F.q_2
import P2.c_2
import com.callenia.tingwoaiting.record.RecordingFile
import o0.i_2
import s.j_2
import w.e_2

/**
 * Content of the glass card for one recording:
 * Row(fillMaxWidth, padding 12) {
 *   selection ring, or play/pause button
 *   Column(weighted) { Text(name); Text(duration · size) }
 *   if (!selecting) {
 *     Spacer(8)
 *     Row(spacedBy 6) {
 *       Chip(export) { onExport(file) }
 *       Chip(delete, danger = true) { vm.deleteRecording(file) }
 *     }
 *   }
 * }
 */
internal class RecordingRowLambda(
    private val selecting: Boolean,
    private val isSelected: Boolean,
    private val playing: Boolean,
    private val recording: RecordingFile,
    private val zh: Boolean,
    private val onExport: c_2,
    private val vm: RadioViewModel,
) : P2.f_2 {

    /**
     * Casts each argument to the type the typed overload expects; a null or mismatched argument
     * makes the cast throw ClassCastException or NullPointerException before any UI is emitted.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        invoke(p1 as s.s_2, p2 as m_2, (p3 as Number).toInt())
        return o_2.a
    }

    fun invoke(scope: s.s_2, c: m_2, _changed: Int) {
        // Nothing changed and the composer can skip this group
        if ((_changed and 0x11) == 16) {
            val skippingComposer = c as q_2
            if (skippingComposer.B()) {
                skippingComposer.P()
                return
            }
        }
        val gap = 12f
        val rowModifier = androidx.compose.foundation.layout.a_2.g(
            androidx.compose.foundation.layout.c_2.d(R.l_2.a, 1.0f),
            gap,
        )
        val centerVertically = R.b_2.u

        // Outer row
        val rowPolicy = s.T_2.a(j_2.a, centerVertically, c, 48)
        val composer = c as q_2
        val rowKey = composer.P_3
        val rowLocalMap = composer.m()
        val rowMaterialized = R.a_2.d(c, rowModifier)
        // Shared by the row, box, column and chip-row nodes; only the policy, local map and
        // modifier differ between them.
        val nodeFactory = i_2.b
        composer.Y()
        if (composer.O) composer.l(nodeFactory) else composer.h0()
        d_2.T(c, i_2.e, rowPolicy)
        d_2.T(c, i_2.d, rowLocalMap)
        // The key step runs only when composer.O is set or the value read back from composer.K()
        // differs from the current key.
        if (composer.O || composer.K() != rowKey) {
            A.k_2.q(rowKey, composer, rowKey, i_2.f)
        }
        d_2.T(c, i_2.c, rowMaterialized)

        val rowScope = s.X_2.b

        // The two branches lead into the info column with different widths: ring 24 plus spacer 14
        // is 38, while play box 42 plus gap 12 is 54.
        if (selecting) {
            composer.U(638633978)
            SelectionRing(isSelected, androidx.compose.foundation.layout.c_2.j(R.l_2.a, 24f), c, 48, 0)
            s.c_2.b(c, androidx.compose.foundation.layout.c_2.m(R.l_2.a, 14f))
            composer.p(false)
        } else {
            composer.U(638802308)
            // Play button: circular box with a play/pause icon
            val clipped = u2.a_2.m(androidx.compose.foundation.layout.c_2.j(R.l_2.a, 42f), e_2.a)
            val background = androidx.compose.foundation.a_2.b(
                clipped,
                if (playing) getLiveRed() else Y.r_2.c(Y.r_2.c, 0.18f),
                Y.J_2.a,
            )
            val boxPolicy = s.o_2.e(R.b_2.o, false)
            val boxKey = composer.P_3
            val boxLocalMap = composer.m()
            val boxMaterialized = R.a_2.d(c, background)
            composer.Y()
            if (composer.O) composer.l(nodeFactory) else composer.h0()
            d_2.T(c, i_2.e, boxPolicy)
            d_2.T(c, i_2.d, boxLocalMap)
            if (composer.O || composer.K() != boxKey) {
                A.k_2.q(boxKey, composer, boxKey, i_2.f)
            }
            d_2.T(c, i_2.c, boxMaterialized)
            val iconModifier = androidx.compose.foundation.layout.c_2.j(R.l_2.a, 18f)
            composer.U(-451609962)
            val tint = if (playing) Y.r_2.c else AppTheme.getOn(c, 6)
            composer.p(false)
            PlayPauseIcon_FNF3uiM(playing, iconModifier, tint, c, 48, 0)
            composer.p(true)
            s.c_2.b(c, androidx.compose.foundation.layout.c_2.m(R.l_2.a, gap))
            composer.p(false)
        }

        // Info column taking the remaining width
        val infoModifier = s.W_2.b(rowScope)
        val columnPolicy = s.w_2.a(j_2.b, R.b_2.v, c, 0)
        val columnKey = composer.P_3
        val columnLocalMap = composer.m()
        val columnMaterialized = R.a_2.d(c, infoModifier)
        composer.Y()
        if (composer.O) composer.l(nodeFactory) else composer.h0()
        d_2.T(c, i_2.e, columnPolicy)
        d_2.T(c, i_2.d, columnLocalMap)
        if (composer.O || composer.K() != columnKey) {
            A.k_2.q(columnKey, composer, columnKey, i_2.f)
        }
        d_2.T(c, i_2.c, columnMaterialized)

        val name = recording.getName()
        val theme = AppTheme
        m0_2.a(
            name,
            androidx.compose.foundation.a_2.d(),
            theme.getOn(c, 6),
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
            c,
            199728,
            3072,
            122832,
        )
        // The subtitle is the formatted duration and the formatted size joined by " · ", drawn at
        // size 11 in the sub colour at alpha 0.62.
        m0_2.a(
            formatMillis(recording.getDurationMillis()) + " · " + formatSize(recording.getSizeBytes()),
            null,
            Y.r_2.c(theme.getSub(c, 6), 0.62f),
            android.support.v4.media.session.b_2.y(11),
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
            c,
            3072,
            3072,
            122866,
        )
        composer.p(true) // end info column

        composer.U(20649116)
        if (!selecting) {
            s.c_2.b(c, androidx.compose.foundation.layout.c_2.m(R.l_2.a, 8f))
            // Row containing export + delete chips
            val chipsPolicy = s.T_2.a(j_2.g(6f), R.b_2.t, c, 6)
            val chipsKey = composer.P_3
            val chipsLocalMap = composer.m()
            val chipsMaterialized = R.a_2.d(c, R.l_2.a)
            composer.Y()
            if (composer.O) composer.l(nodeFactory) else composer.h0()
            d_2.T(c, i_2.e, chipsPolicy)
            d_2.T(c, i_2.d, chipsLocalMap)
            if (composer.O || composer.K() != chipsKey) {
                A.k_2.q(chipsKey, composer, chipsKey, i_2.f)
            }
            d_2.T(c, i_2.c, chipsMaterialized)

            // Both chip labels switch between Chinese and English on zh, which is also passed into
            // each Chip.
            val exportLabel = if (zh) "导出" else "Export"
            // Chip 1: export — non-danger
            composer.U(-451577813)
            // A new export action is built only when either check reports a change or the stored
            // value is the empty marker. Otherwise the earlier ChipClickLambda is reused across
            // recompositions.
            val exportChanged = composer.f(onExport) or composer.h(recording)
            var exportAction = composer.K()
            val empty = F.l_2.a
            if (exportChanged || exportAction === empty) {
                exportAction = ChipClickLambda(onExport, recording, 2)
                composer.e0(exportAction)
            }
            val onExportClick = exportAction as P2.a_2
            composer.p(false)
            Chip(exportLabel, false, zh, onExportClick, c, 0, 2)

            val delLabel = if (zh) "删除" else "Delete"
            // Chip 2: delete — danger=true
            composer.U(-451570891)
            // The delete action is cached on vm and recording, rather than on onExport, and uses
            // the same empty-marker rule as the export action.
            val delChanged = composer.h(vm) or composer.h(recording)
            var deleteAction = composer.K()
            if (delChanged || deleteAction === empty) {
                deleteAction = ChipClickLambda(vm, recording, 3)
                composer.e0(deleteAction)
            }
            val onDeleteClick = deleteAction as P2.a_2
            composer.p(false)
            // danger is true, and a tap reaches vm.deleteRecording with no confirmation step in
            // between.
            Chip(delLabel, true, zh, onDeleteClick, c, 48, 0)

            composer.p(true) // end row of chips
        }
        composer.p(false)
        composer.p(true) // end outer row
    }

    /**
     * The two functions are the chip click bodies. Each performs its single call and returns
     * o_2.a.
     */
    companion object {
        // Click handlers run by the export and delete chip actions.
        @JvmStatic
        fun exportLambda(callback: c_2, recording: RecordingFile): o_2 = exportLambdaInner(callback, recording)

        @JvmStatic
        fun deleteLambda(vm: RadioViewModel, recording: RecordingFile): o_2 = deleteLambdaInner(vm, recording)

        /**
         * Passes the recording to the screen's export callback unchanged.
         */
        private fun exportLambdaInner(callback: c_2, recording: RecordingFile): o_2 {
            callback.invoke(recording)
            return o_2.a
        }

        /**
         * Deletes through the view model immediately; nothing here checks whether the file is
         * currently playing.
         */
        private fun deleteLambdaInner(vm: RadioViewModel, recording: RecordingFile): o_2 {
            vm.deleteRecording(recording)
            return o_2.a
        }
    }
}
