package com.callenia.tingwoaiting.ui

import F.d0_2
import F.d_2
import F.m_2
import X2.i_2
import R2.a_2
import J0.h_2
import m0.p_2
import m0.T_2
import android.content.Context
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.model.PresetKey
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot
import com.callenia.tingwoaiting.store.LangPref

private fun readCell11(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

internal fun writeCell12(cell: d0_2<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readCell14(cell: d0_2<Station?>): Station? {
    return cell.value as Station?
}

private fun togglePlayPauseClick(vm: RadioViewModel) = vm.togglePlayPause()

private fun kioskGuardedAction(vm: RadioViewModel, action: () -> Unit) {
    // While kiosk-locked, every guarded action is replaced by the kiosk hint and the action itself
    // never runs.
    if (vm.kioskLocked) vm.showKioskHint() else action()
}

private fun kioskGuardedClick(vm: RadioViewModel, inner: () -> Unit) {
    if (vm.kioskLocked) vm.showKioskHint() else inner()
}

private fun toggleSleepClick(vm: RadioViewModel) {
    if (vm.sleepActive) vm.cancelSleepCountdown() else vm.startSleepCountdown()
}

private fun openSleepPickerClick(cell: d0_2<Boolean>) = writeCell54(cell, true)

private fun kioskGuardedOpenSettings(vm: RadioViewModel, cell: d0_2<Boolean>) {
    if (vm.kioskLocked) vm.showKioskHint() else writeCell42(cell, true)
}

private fun toggleKioskClick(vm: RadioViewModel) = vm.toggleKiosk()

private fun consumeHintClick(vm: RadioViewModel) = vm.consumeHint()

private fun onLayoutPositioned(cell: d0_2<Int>, layout: p_2) {
    writeCell36(cell, a_2.S(T_2.e(layout).d))
}

private fun kioskGuardedWriteCell9(vm: RadioViewModel, cell: d0_2<Boolean>) {
    if (vm.kioskLocked) vm.showKioskHint() else writeCell9(cell, true)
}

private fun kioskGuardedSelectStation(vm: RadioViewModel, cell: d0_2<Station?>, st: Station) {
    if (vm.kioskLocked) vm.showKioskHint() else writeCell24(cell, st)
}

/**
 * Station, position and index are written together, so readers always see all three describing the
 * same card. When kiosk-locked, none of them change.
 */
private fun kioskGuardedPlace(vm: RadioViewModel, cell23: d0_2<Station?>, cell32: d0_2<h_2>, cell38: d0_2<Int>, st: Station, position: h_2, idx: Int) {
    if (vm.kioskLocked) vm.showKioskHint() else {
        writeCell24(cell23, st)
        writeCell33(cell32, position.a)
        writeCell39(cell38, idx)
    }
}

private fun clearSelectionAndShow(cell24: d0_2<Station?>, cell12: d0_2<Boolean>) {
    writeCell15(cell24, null)
    writeCell12(cell12, true)
}

private fun showCell51Click(cell: d0_2<Boolean>) = writeCell51(cell, true)

private fun hideCell9Click(cell: d0_2<Boolean>) = writeCell9(cell, false)

private fun onCandidateChosen(
    vm: RadioViewModel,
    cell14: d0_2<Station?>,
    cell11: d0_2<Boolean>,
    cell17: d0_2<RadioCandidate?>,
    cell20: d0_2<Station?>,
    ctx: Context,
    cell8: d0_2<Boolean>,
    cand: RadioCandidate,
) {
    // A non-null value here means a slot was tapped before the candidate was chosen. Null means
    // the candidate came first and still needs a target.
    val readySt = readCell14(cell14)
    // This is cleared before branching, so every path below closes it.
    writeCell12(cell11, false)
    // An occupied target is not overwritten here. The candidate and the station are staged
    // together so the replacement can be confirmed first.
    if (readySt != null && !isEmptySlot(readySt)) {
        writeCell18(cell17, cand)
        writeCell21(cell20, readySt)
        return
    }
    // An empty target slot takes the candidate at once.
    if (readySt != null) {
        homeContentPlaceCandidate(vm, ctx, cell17, cell20, cell14, cand, readySt)
        return
    }
    // With no target yet, the candidate stays pending. The hint asks for a slot, and the next
    // empty-slot card tap places it.
    writeCell9(cell8, false)
    writeCell18(cell17, cand)
    val hint = if (vm.isZh()) "点一个位置放入「" + cand.name + "」" else "Tap a slot to place “" + cand.name + "”"
    vm.showHint(hint)
}

private fun onDismissSelector(cell11: d0_2<Boolean>, cell8: d0_2<Boolean>, cell6: d0_2<Boolean>, cell20: d0_2<Station?>) {
    writeCell6(cell11, true)
    writeCell12(cell8, false)
    writeCell9(cell6, false)
    writeCell3(cell20, Station(-1, "", "", "", 0, "", placeholder = false))
}

private fun closeSelector(cell11: d0_2<Boolean>, cell14: d0_2<Station?>) {
    writeCell12(cell11, false)
    writeCell15(cell14, null)
}

private fun onOutsideTap(cell: d0_2<Station?>) {
    DebugLog.w("手势", "点选单外部 → 收掉选单")
    writeCell24(cell, null)
}

private fun clearStationAndCandidate(cell: d0_2<Station?>, cell17: d0_2<RadioCandidate?>) {
    writeCell21(cell, null)
    writeCell18(cell17, null)
}

private fun onPlaceCandidate(
    cand: RadioCandidate,
    target: Station,
    vm: RadioViewModel,
    ctx: Context,
    cell14: d0_2<RadioCandidate?>,
    cell17: d0_2<Station?>,
    cell20: d0_2<Station?>,
) {
    homeContentPlaceCandidate(vm, ctx, cell14, cell17, cell20, cand, target)
}

private fun clearCell27Click(cell: d0_2<Station?>) = writeCell27(cell, null)

/**
 * The station is deleted by id before its dialog state is cleared.
 */
private fun deleteAndClose(vm: RadioViewModel, st: Station, cell: d0_2<Station?>) {
    vm.deleteStation(st.id)
    writeCell27(cell, null)
}

private fun clearCell30Click(cell: d0_2<Station?>) = writeCell30(cell, null)

private fun saveEditedStation(
    vm: RadioViewModel,
    st: Station,
    cell: d0_2<Station?>,
    newName: String,
    newSub: String,
    newCat: RadioCategory,
    slot: Int,
) {
    // Marks the station as user-customized and assigns the given slot in the same copy, so both
    // are saved together.
    val locked = st.copy(name = newName, hostLabel = newSub, iconKey = newCat.iconPrefix, slot = slot, userCustomized = true)
    vm.saveStation(locked)
    writeCell30(cell, null)
}

private fun clearCell3Click(cell: d0_2<Station?>) = writeCell3(cell, null)

internal fun writeCell15(cell: d0_2<Station?>, value: Station?) {
    cell.value = value
}

private fun onStationEdited(
    vm: RadioViewModel,
    st: Station,
    cell5: d0_2<Boolean>,
    cell17: d0_2<RadioCandidate?>,
    cell3: d0_2<Station?>,
    cell11: d0_2<Boolean>,
    cell8: d0_2<Boolean>,
    name: String,
    sub: String,
    url: String,
) {
    // When this flag is set, the edit result becomes a pending candidate to place in a slot rather
    // than a saved change to the given station.
    if (readCell5(cell5)) {
        // When i_2.o0(sub) holds, the label falls back to the host of the URL.
        val labelFromUrl = if (i_2.o0(sub)) hostOf(url) else sub
        writeCell18(cell17, RadioCandidate(name, url, labelFromUrl, false))
        writeCell3(cell3, null)
        writeCell6(cell5, false)
        writeCell12(cell11, false)
        writeCell9(cell8, false)
        val hint = if (vm.isZh()) "点一个位置放入或替换「" + name + "」" else "Tap a slot to place or replace “" + name + "”"
        vm.showHint(hint)
        return
    }
    // Otherwise the edit is written straight back into the station being edited.
    val finalSt = buildStation(st, name, sub, url)
    vm.saveStation(finalSt)
    writeCell3(cell3, null)
}

private fun deleteStationAndClose(vm: RadioViewModel, st: Station, cell3: d0_2<Station?>) {
    vm.deleteStation(st.id)
    writeCell3(cell3, null)
}

/**
 * Picking a language always moves on to the preset picker. Closing the dialog without a pick, as
 * below, opens the picker only while first launch is still pending.
 */
private fun onLanguagePicked(vm: RadioViewModel, cell44: d0_2<Boolean>, cell47: d0_2<Boolean>, pref: LangPref) {
    vm.setLanguage(pref)
    writeCell45(cell44, false)
    writeCell48(cell47, true)
}

private fun onLanguageConfirmed(vm: RadioViewModel, cell44: d0_2<Boolean>, cell47: d0_2<Boolean>) {
    writeCell45(cell44, false)
    if (vm.needsFirstLaunch) writeCell48(cell47, true)
}

/**
 * The preset is applied before first launch is marked done, so the flag is only cleared once a
 * layout exists.
 */
private fun onPresetPicked(vm: RadioViewModel, cell47: d0_2<Boolean>, key: PresetKey) {
    vm.switchPreset(key)
    vm.markFirstLaunchDone()
    writeCell48(cell47, false)
}

/**
 * Dismissing without a pick still clears first launch, so the picker is not offered again
 * automatically.
 */
private fun onFirstLaunchDismissed(vm: RadioViewModel, cell47: d0_2<Boolean>) {
    writeCell48(cell47, false)
    if (vm.needsFirstLaunch) vm.markFirstLaunchDone()
}

private fun onSleepSettingPicked(vm: RadioViewModel, cell53: d0_2<Boolean>, p: Int) {
    vm.setSleepSetting(p)
    writeCell54(cell53, false)
    // p == 0 cancels the timer. Any other value only stores the duration, and the countdown starts
    // later from the bed icon. For example, p = 30 gives "Sleep timer set to 30 min, tap the bed
    // icon to start".
    val hint = if (p == 0) {
        if (vm.isZh()) "已取消睡眠定时" else "Sleep timer cancelled"
    } else if (vm.isZh()) {
        ("睡眠定时已设为 " + p + " 分钟，轻点床铺图标开始")
    } else {
        ("Sleep timer set to " + p + " min, tap the bed icon to start")
    }
    vm.showHint(hint)
}

private fun resetCell54Click(cell: d0_2<Boolean>) = writeCell54(cell, false)

private fun resetCell42Click(cell: d0_2<Boolean>) = writeCell42(cell, false)

private fun resetCell51Click(cell: d0_2<Boolean>) = writeCell51(cell, false)

private fun readCell17(cell: d0_2<RadioCandidate?>): RadioCandidate? {
    return cell.value as RadioCandidate?
}

private fun cancelLayoutImportClick(vm: RadioViewModel) = vm.cancelLayoutImport()

private fun confirmLayoutImportClick(vm: RadioViewModel) = vm.confirmLayoutImport()

private fun homeContentRecomposed(vm: RadioViewModel, onCtaClick: () -> Unit, onShareClick: () -> Unit, showWifiCta: Boolean, showErrorScreen: Boolean, mask: Int, composer: m_2, changed: Int) {
    HomeContent(vm, onCtaClick, onShareClick, showWifiCta, showErrorScreen, composer, d_2.X(mask or 1))
}

private fun writeCell18(cell: d0_2<RadioCandidate?>, value: RadioCandidate?) {
    cell.value = value
}

// ---- helpers ----

private fun readCell2(cell: d0_2<Station?>): Station? {
    return cell.value as Station?
}

private fun readCell20(cell: d0_2<Station?>): Station? {
    return cell.value as Station?
}

private fun writeCell21(cell: d0_2<Station?>, value: Station?) {
    cell.value = value
}

internal fun readCell23(cell: d0_2<Station?>): Station? {
    return cell.value as Station?
}

internal fun writeCell24(cell: d0_2<Station?>, value: Station?) {
    cell.value = value
}

private fun readCell26(cell: d0_2<Station?>): Station? {
    return cell.value as Station?
}

internal fun writeCell27(cell: d0_2<Station?>, value: Station?) {
    cell.value = value
}

private fun readCell29(cell: d0_2<Station?>): Station? {
    return cell.value as Station?
}

private fun writeCell3(cell: d0_2<Station?>, value: Station?) {
    cell.value = value
}

internal fun writeCell30(cell: d0_2<Station?>, value: Station?) {
    cell.value = value
}

/**
 * The cell holds h_2 boxes. Reads unwrap the raw Long, and writeCell33 wraps it again.
 */
private fun readCell32(cell: d0_2<h_2>): Long {
    return (cell.value as h_2).a
}

private fun writeCell33(cell: d0_2<h_2>, value: Long) {
    cell.value = h_2(value)
}

/**
 * Reads go through Number so the stored value is converted with toInt rather than cast directly.
 */
private fun readCell35(cell: d0_2<Int>): Int {
    return (cell.value as Number).toInt()
}

private fun writeCell36(cell: d0_2<Int>, value: Int) {
    cell.value = value
}

private fun readCell38(cell: d0_2<Int>): Int {
    return (cell.value as Number).toInt()
}

private fun writeCell39(cell: d0_2<Int>, value: Int) {
    cell.value = value
}

private fun readCell41(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

private fun writeCell42(cell: d0_2<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readCell44(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

private fun writeCell45(cell: d0_2<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readCell47(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

private fun writeCell48(cell: d0_2<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readCell5(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

private fun readCell50(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

private fun writeCell51(cell: d0_2<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readCell53(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

private fun writeCell54(cell: d0_2<Boolean>, value: Boolean) {
    cell.value = value
}

private fun clearCell9Click(cell: d0_2<Boolean>) = writeCell9(cell, false)

private fun resetSelection(cell11: d0_2<Boolean>, cell14: d0_2<Station?>) {
    writeCell12(cell11, false)
    writeCell15(cell14, null)
}

private fun writeCell6(cell: d0_2<Boolean>, value: Boolean) {
    cell.value = value
}

private fun completeFirstLaunch(vm: RadioViewModel, cell47: d0_2<Boolean>) {
    writeCell48(cell47, false)
    if (vm.needsFirstLaunch) vm.markFirstLaunchDone()
}

private fun onLanguageDialogClosed(vm: RadioViewModel, cell44: d0_2<Boolean>, cell47: d0_2<Boolean>) {
    writeCell45(cell44, false)
    if (vm.needsFirstLaunch) writeCell48(cell47, true)
}

private fun resetCell42Dismiss(cell: d0_2<Boolean>) = writeCell42(cell, false)

private fun resetCell54Dismiss(cell: d0_2<Boolean>) = writeCell54(cell, false)

private fun clearCell18Click(cell: d0_2<RadioCandidate?>) = writeCell18(cell, null)

private fun clearCell21AndCell18(cell21: d0_2<Station?>, cell17: d0_2<RadioCandidate?>) {
    writeCell21(cell21, null)
    writeCell18(cell17, null)
}

private fun clearCell27Dismiss(cell: d0_2<Station?>) = writeCell27(cell, null)

private fun clearCell24Click(cell: d0_2<Station?>) = writeCell24(cell, null)

private fun dismissUpdateClick(vm: RadioViewModel) = vm.dismissUpdate()

private fun cancelLayoutImportFromMenu(vm: RadioViewModel) = vm.cancelLayoutImport()

// ---- station card ----

private fun readCell8(cell: d0_2<Boolean>): Boolean {
    return cell.value as Boolean
}

/**
 * Branch order matters. An open menu consumes the tap before anything else, and kiosk lock only
 * blocks empty slots, so occupied cards still toggle playback while locked.
 */
private fun onCardClicked(vm: RadioViewModel, cell23: d0_2<Station?>, cell17: d0_2<RadioCandidate?>, ctx: Context, cell21: d0_2<Station?>, cell24: d0_2<Station?>, cell8: d0_2<Boolean>, st: Station) {
    DebugLog.w("手势", "卡片单击 id=" + st.id + " 「" + st.name + "」空槽=" + isEmptySlot(st) + " 选单开=" + (readCell23(cell23) != null))
    if (readCell23(cell23) != null) {
        writeCell24(cell23, null)
    } else if (vm.kioskLocked && isEmptySlot(st)) {
        vm.showKioskHint()
    } else {
        // A pending candidate changes what a tap means. An empty slot receives it directly, and an
        // occupied one is staged for replacement instead of playing.
        val candidate = readCell17(cell17)
        if (candidate != null) {
            if (isEmptySlot(st)) {
                homeContentPlaceCandidate(vm, ctx, cell17, cell21, cell24, candidate, st)
            } else {
                writeCell21(cell21, st)
            }
        } else if (isEmptySlot(st)) {
            writeCell15(cell24, st)
            writeCell12(cell8, true)
        } else {
            vm.toggleStation(st)
        }
    }
}
