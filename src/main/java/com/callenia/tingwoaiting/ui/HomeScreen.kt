/*
 * These are the home screen's event handlers and a few small composables; they read and write
 * MutableState cells owned by the composable, and the view model carries out playback, saving and
 * settings. Most taps first check vm.kioskLocked and show the kiosk hint instead of acting. Adding
 * a station follows a fixed chain: a candidate comes from the discover picker or the manual
 * editor, is held in pendingCandidate and/or replaceTarget until a slot is known, and is then
 * passed to homeContentPlaceCandidate, which clears those cells, validates the URL asynchronously
 * and saves only on success. The composables lay out the screen, show release notes and the sleep
 * button, and load station icons through StationIconCache.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composer
import kotlin.math.roundToInt
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.material3.OutlinedTextFieldDefaults
import android.content.Context
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.model.PresetKey
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot
import com.callenia.tingwoaiting.model.deriveBadge
import com.callenia.tingwoaiting.store.LangPref
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import java.net.URI

/**
 * Each cell gets its own small read and write helper with no extra logic; because the cells are
 * Compose MutableState, a write here recomposes whatever reads the same cell.
 */
private fun readShowDiscover(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

internal fun writeShowDiscover(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readDiscoverSlot(cell: MutableState<Station?>): Station? {
    return cell.value
}

internal fun togglePlayPauseClick(vm: RadioViewModel) = vm.togglePlayPause()

/**
 * When the view model reports kiosk lock, the action is dropped and only the kiosk hint appears;
 * otherwise it runs at once. kioskGuardedClick behaves the same way.
 */
internal fun kioskGuardedAction(vm: RadioViewModel, action: () -> Unit) {
    if (vm.kioskLocked) vm.showKioskHint() else action()
}

internal fun kioskGuardedClick(vm: RadioViewModel, inner: () -> Unit) {
    if (vm.kioskLocked) vm.showKioskHint() else inner()
}

/**
 * sleepActive alone picks the branch, so the same tap starts a countdown when none is running and
 * cancels a running one.
 */
internal fun toggleSleepClick(vm: RadioViewModel) {
    if (vm.sleepActive) vm.cancelSleepCountdown() else vm.startSleepCountdown()
}

/**
 * This only opens the duration picker; the chosen value is applied in onSleepSettingPicked.
 */
internal fun openSleepPickerClick(showSleepDialog: MutableState<Boolean>) = writeShowSleepDialog(showSleepDialog, true)

internal fun kioskGuardedOpenSettings(vm: RadioViewModel, showSettings: MutableState<Boolean>) {
    if (vm.kioskLocked) vm.showKioskHint() else writeShowSettings(showSettings, true)
}

internal fun toggleKioskClick(vm: RadioViewModel) = vm.toggleKiosk()

internal fun consumeHintClick(vm: RadioViewModel) = vm.consumeHint()

/**
 * Stores the title's bottom edge in window coordinates, rounded to whole pixels, so a bottom of
 * 123.6 is stored as 124.
 */
internal fun onLayoutPositioned(titleBottomY: MutableState<Int>, layout: LayoutCoordinates) {
    writeTitleBottomY(titleBottomY, layout.boundsInWindow().bottom.roundToInt())
}

internal fun kioskGuardedShowPresetPanel(vm: RadioViewModel, showPresetPanel: MutableState<Boolean>) {
    if (vm.kioskLocked) vm.showKioskHint() else writeShowPresetPanel(showPresetPanel, true)
}

/**
 * Setting heldStation is what opens the card menu; onCardClicked and onOutsideTap treat a non-null
 * value as an open menu.
 */
internal fun kioskGuardedSelectStation(vm: RadioViewModel, heldStation: MutableState<Station?>, st: Station) {
    if (vm.kioskLocked) vm.showKioskHint() else writeHeldStation(heldStation, st)
}

/**
 * Station, anchor and bottom edge are written together, so readers always see all three describing the
 * same card. When kiosk-locked, none of them change.
 */
internal fun kioskGuardedPlace(vm: RadioViewModel, heldStation: MutableState<Station?>, holdAnchor: MutableState<IntOffset>, holdBottom: MutableState<Int>, st: Station, anchor: IntOffset, bottom: Int) {
    if (vm.kioskLocked) vm.showKioskHint() else {
        writeHeldStation(heldStation, st)
        writeHoldAnchor(holdAnchor, anchor)
        writeHoldBottom(holdBottom, bottom)
    }
}

/**
 * Opening the picker with a null slot makes onCandidateChosen take its last branch, where the
 * candidate waits until a card is tapped.
 */
internal fun clearSelectionAndShow(discoverSlot: MutableState<Station?>, showDiscover: MutableState<Boolean>) {
    writeDiscoverSlot(discoverSlot, null)
    writeShowDiscover(showDiscover, true)
}

internal fun showAboutClick(showAbout: MutableState<Boolean>) = writeShowAbout(showAbout, true)

internal fun hidePresetPanelClick(showPresetPanel: MutableState<Boolean>) = writeShowPresetPanel(showPresetPanel, false)

internal fun onCandidateChosen(
    vm: RadioViewModel,
    discoverSlot: MutableState<Station?>,
    showDiscover: MutableState<Boolean>,
    pendingCandidate: MutableState<RadioCandidate?>,
    replaceTarget: MutableState<Station?>,
    ctx: Context,
    showSettings: MutableState<Boolean>,
    cand: RadioCandidate,
) {
    // The slot that opened the picker decides the outcome: an occupied slot asks for a
    // replacement, an empty slot is filled at once, and no slot leaves the candidate pending.
    val readySt = readDiscoverSlot(discoverSlot)
    writeShowDiscover(showDiscover, false)
    // For an occupied slot nothing is placed yet; the candidate and the slot are both kept until
    // homeContentPlaceCandidate is called for them, for example through onPlaceCandidate.
    if (readySt != null && !isEmptySlot(readySt)) {
        writePendingCandidate(pendingCandidate, cand)
        writeReplaceTarget(replaceTarget, readySt)
        return
    }
    // A remembered empty slot needs no confirmation, so placement and URL validation start
    // immediately.
    if (readySt != null) {
        homeContentPlaceCandidate(vm, ctx, pendingCandidate, replaceTarget, discoverSlot, cand, readySt)
        return
    }
    // Settings is closed so the grid is visible, and the hint tells the user to tap a slot;
    // onCardClicked then places the pending candidate.
    writeShowSettings(showSettings, false)
    writePendingCandidate(pendingCandidate, cand)
    val hint = if (vm.isZh) "点一个位置放入「" + cand.name + "」" else "Tap a slot to place “" + cand.name + "”"
    vm.showHint(hint)
}

/**
 * Setting returnToDiscover makes onStationEdited turn the editor's result into a pending candidate
 * instead of saving a station.
 */
internal fun onManualAdd(returnToDiscover: MutableState<Boolean>, showDiscover: MutableState<Boolean>, showSettings: MutableState<Boolean>, editStation: MutableState<Station?>) {
    writeReturnToDiscover(returnToDiscover, true)
    writeShowDiscover(showDiscover, false)
    writeShowSettings(showSettings, false)
    // The editor receives a blank Station with id -1; on save, the returnToDiscover branch of
    // onStationEdited ignores it and builds the candidate only from the typed values.
    writeEditStation(editStation, Station(-1, "", "", "", 0, ""))
}

internal fun closeSelector(showDiscover: MutableState<Boolean>, discoverSlot: MutableState<Station?>) {
    writeShowDiscover(showDiscover, false)
    writeDiscoverSlot(discoverSlot, null)
}

/**
 * Clearing heldStation is what closes the card menu.
 */
internal fun onOutsideTap(heldStation: MutableState<Station?>) {
    DebugLog.w("手势", "点选单外部 → 收掉选单")
    writeHeldStation(heldStation, null)
}

private fun clearStationAndCandidate(replaceTarget: MutableState<Station?>, pendingCandidate: MutableState<RadioCandidate?>) {
    writeReplaceTarget(replaceTarget, null)
    writePendingCandidate(pendingCandidate, null)
}

/**
 * Only reorders the arguments for homeContentPlaceCandidate, which clears the pending candidate,
 * the replace target and the discover slot before validating.
 */
internal fun onPlaceCandidate(
    cand: RadioCandidate,
    target: Station,
    vm: RadioViewModel,
    ctx: Context,
    pendingCandidate: MutableState<RadioCandidate?>,
    replaceTarget: MutableState<Station?>,
    discoverSlot: MutableState<Station?>,
) {
    homeContentPlaceCandidate(vm, ctx, pendingCandidate, replaceTarget, discoverSlot, cand, target)
}

internal fun clearDeleteStationClick(deleteStation: MutableState<Station?>) = writeDeleteStation(deleteStation, null)

/**
 * Deletes by id first, then clears the cell so the delete confirmation closes.
 */
internal fun deleteAndClose(vm: RadioViewModel, st: Station, deleteStation: MutableState<Station?>) {
    vm.deleteStation(st.id)
    writeDeleteStation(deleteStation, null)
}

internal fun clearMetaStationClick(metaStation: MutableState<Station?>) = writeMetaStation(metaStation, null)

internal fun saveEditedStation(
    vm: RadioViewModel,
    st: Station,
    metaStation: MutableState<Station?>,
    newName: String,
    newSub: String,
    newCat: RadioCategory,
    iconVariant: Int,
) {
    // Marks the station as user-customized and assigns the given variant in the same copy, so both
    // are saved together.
    val locked = st.copy(name = newName, sub = newSub, iconCat = newCat.iconPrefix, iconVariant = iconVariant, iconPinned = true)
    // Clearing metaStation after the save closes the metadata editor.
    vm.saveStation(locked)
    writeMetaStation(metaStation, null)
}

internal fun clearEditStationClick(editStation: MutableState<Station?>) = writeEditStation(editStation, null)

internal fun writeDiscoverSlot(cell: MutableState<Station?>, value: Station?) {
    cell.value = value
}

internal fun onStationEdited(
    vm: RadioViewModel,
    st: Station,
    returnToDiscover: MutableState<Boolean>,
    pendingCandidate: MutableState<RadioCandidate?>,
    editStation: MutableState<Station?>,
    showDiscover: MutableState<Boolean>,
    showSettings: MutableState<Boolean>,
    name: String,
    sub: String,
    url: String,
) {
    // In the returnToDiscover mode the incoming st is not used; every flag involved in the
    // manual-add flow is reset so the grid is shown for the next tap.
    if (readReturnToDiscover(returnToDiscover)) {
        // When sub is blank, the label falls back to the host of the URL.
        val labelFromUrl = if (sub.isBlank()) hostOf(url) else sub
        // The typed name, URL and label become the pending candidate, so the tap that follows goes
        // through the same validated placement as a discovered station.
        writePendingCandidate(pendingCandidate, RadioCandidate(name, url, labelFromUrl, false))
        writeEditStation(editStation, null)
        writeReturnToDiscover(returnToDiscover, false)
        writeShowDiscover(showDiscover, false)
        writeShowSettings(showSettings, false)
        val hint = if (vm.isZh) "点一个位置放入或替换「" + name + "」" else "Tap a slot to place or replace “" + name + "”"
        vm.showHint(hint)
        return
    }
    // A normal edit rebuilds the station with buildStation, which keeps its id and slot through
    // copy, and saves it directly without URL validation.
    val finalSt = buildStation(st, name, sub, url)
    vm.saveStation(finalSt)
    writeEditStation(editStation, null)
}

internal fun deleteStationAndClose(vm: RadioViewModel, st: Station, editStation: MutableState<Station?>) {
    vm.deleteStation(st.id)
    writeEditStation(editStation, null)
}

/**
 * Picking a language always moves on to the layout dialog, whereas confirming or closing the
 * dialog opens it only while first launch is still pending.
 */
internal fun onLanguagePicked(vm: RadioViewModel, showLangDialog: MutableState<Boolean>, showLayoutDialog: MutableState<Boolean>, pref: LangPref) {
    vm.setLanguage(pref)
    writeShowLangDialog(showLangDialog, false)
    writeShowLayoutDialog(showLayoutDialog, true)
}

internal fun onLanguageConfirmed(vm: RadioViewModel, showLangDialog: MutableState<Boolean>, showLayoutDialog: MutableState<Boolean>) {
    writeShowLangDialog(showLangDialog, false)
    if (vm.needsFirstLaunch) writeShowLayoutDialog(showLayoutDialog, true)
}

/**
 * Choosing a preset also marks first launch done, so later language confirmations no longer reopen
 * the layout dialog.
 */
internal fun onPresetPicked(vm: RadioViewModel, showLayoutDialog: MutableState<Boolean>, key: PresetKey) {
    vm.switchPreset(key)
    vm.markFirstLaunchDone()
    writeShowLayoutDialog(showLayoutDialog, false)
}

/**
 * Dismissing without a choice still ends first launch; the needsFirstLaunch check keeps it from
 * being marked more than once. completeFirstLaunch does the same.
 */
internal fun onFirstLaunchDismissed(vm: RadioViewModel, showLayoutDialog: MutableState<Boolean>) {
    writeShowLayoutDialog(showLayoutDialog, false)
    if (vm.needsFirstLaunch) vm.markFirstLaunchDone()
}

internal fun onSleepSettingPicked(vm: RadioViewModel, showSleepDialog: MutableState<Boolean>, minutes: Int) {
    // The setting is stored before the dialog closes and the hint is shown.
    vm.setSleepSetting(minutes)
    writeShowSleepDialog(showSleepDialog, false)
    // minutes == 0 cancels the timer. Any other value only stores the duration, and the countdown
    // starts later from the bed icon. For example, minutes = 30 gives "Sleep timer set to 30 min,
    // tap the bed icon to start".
    val hint = if (minutes == 0) {
        if (vm.isZh) "已取消睡眠定时" else "Sleep timer cancelled"
    } else if (vm.isZh) {
        ("睡眠定时已设为 " + minutes + " 分钟，轻点床铺图标开始")
    } else {
        ("Sleep timer set to " + minutes + " min, tap the bed icon to start")
    }
    vm.showHint(hint)
}

internal fun resetSleepDialogClick(showSleepDialog: MutableState<Boolean>) = writeShowSleepDialog(showSleepDialog, false)

internal fun resetSettingsClick(showSettings: MutableState<Boolean>) = writeShowSettings(showSettings, false)

internal fun resetAboutClick(showAbout: MutableState<Boolean>) = writeShowAbout(showAbout, false)

private fun readPendingCandidate(cell: MutableState<RadioCandidate?>): RadioCandidate? {
    return cell.value
}

internal fun cancelLayoutImportClick(vm: RadioViewModel) = vm.cancelLayoutImport()

internal fun confirmLayoutImportClick(vm: RadioViewModel) = vm.confirmLayoutImport()

/**
 * Only the first five parameters are used; they are passed unchanged to HomeContent.
 */
@Composable
private fun homeContentRecomposed(vm: RadioViewModel, onRecordClick: () -> Unit, onOpenRecordings: () -> Unit, isLandscape: Boolean, isTablet: Boolean, mask: Int, composer: Composer, changed: Int) {
    HomeContent(vm, onRecordClick, onOpenRecordings, isLandscape, isTablet)
}

private fun writePendingCandidate(cell: MutableState<RadioCandidate?>, value: RadioCandidate?) {
    cell.value = value
}

// ---- helpers ----

private fun readEditStation(cell: MutableState<Station?>): Station? {
    return cell.value
}

private fun readReplaceTarget(cell: MutableState<Station?>): Station? {
    return cell.value
}

private fun writeReplaceTarget(cell: MutableState<Station?>, value: Station?) {
    cell.value = value
}

internal fun readHeldStation(cell: MutableState<Station?>): Station? {
    return cell.value
}

internal fun writeHeldStation(cell: MutableState<Station?>, value: Station?) {
    cell.value = value
}

private fun readDeleteStation(cell: MutableState<Station?>): Station? {
    return cell.value
}

internal fun writeDeleteStation(cell: MutableState<Station?>, value: Station?) {
    cell.value = value
}

private fun readMetaStation(cell: MutableState<Station?>): Station? {
    return cell.value
}

private fun writeEditStation(cell: MutableState<Station?>, value: Station?) {
    cell.value = value
}

internal fun writeMetaStation(cell: MutableState<Station?>, value: Station?) {
    cell.value = value
}

/**
 * The cell holds IntOffset boxes. Reads unwrap the raw Long, and writeHoldAnchor wraps it again.
 */
private fun readHoldAnchor(cell: MutableState<IntOffset>): IntOffset {
    return cell.value
}

private fun writeHoldAnchor(cell: MutableState<IntOffset>, value: IntOffset) {
    cell.value = value
}

private fun readTitleBottomY(cell: MutableState<Int>): Int {
    return cell.value
}

private fun writeTitleBottomY(cell: MutableState<Int>, value: Int) {
    cell.value = value
}

private fun readHoldBottom(cell: MutableState<Int>): Int {
    return cell.value
}

private fun writeHoldBottom(cell: MutableState<Int>, value: Int) {
    cell.value = value
}

private fun readShowPresetPanel(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

private fun writeShowPresetPanel(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

private fun writeShowSettings(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readShowLangDialog(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

private fun writeShowLangDialog(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readShowLayoutDialog(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

private fun writeShowLayoutDialog(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readReturnToDiscover(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

private fun readShowAbout(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

private fun writeShowAbout(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

private fun readShowSleepDialog(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

private fun writeShowSleepDialog(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

internal fun clearPresetPanelClick(showPresetPanel: MutableState<Boolean>) = writeShowPresetPanel(showPresetPanel, false)

internal fun resetSelection(showDiscover: MutableState<Boolean>, discoverSlot: MutableState<Station?>) {
    writeShowDiscover(showDiscover, false)
    writeDiscoverSlot(discoverSlot, null)
}

private fun writeReturnToDiscover(cell: MutableState<Boolean>, value: Boolean) {
    cell.value = value
}

internal fun completeFirstLaunch(vm: RadioViewModel, showLayoutDialog: MutableState<Boolean>) {
    writeShowLayoutDialog(showLayoutDialog, false)
    if (vm.needsFirstLaunch) vm.markFirstLaunchDone()
}

internal fun onLanguageDialogClosed(vm: RadioViewModel, showLangDialog: MutableState<Boolean>, showLayoutDialog: MutableState<Boolean>) {
    writeShowLangDialog(showLangDialog, false)
    if (vm.needsFirstLaunch) writeShowLayoutDialog(showLayoutDialog, true)
}

internal fun resetSettingsDismiss(showSettings: MutableState<Boolean>) = writeShowSettings(showSettings, false)

internal fun resetSleepDialogDismiss(showSleepDialog: MutableState<Boolean>) = writeShowSleepDialog(showSleepDialog, false)

/**
 * Dropping the pending candidate means later card taps toggle playback or open the picker again
 * instead of placing.
 */
internal fun clearPendingCandidateClick(pendingCandidate: MutableState<RadioCandidate?>) = writePendingCandidate(pendingCandidate, null)

private fun clearReplaceTargetAndPendingCandidate(replaceTarget: MutableState<Station?>, pendingCandidate: MutableState<RadioCandidate?>) {
    writeReplaceTarget(replaceTarget, null)
    writePendingCandidate(pendingCandidate, null)
}

internal fun clearDeleteStationDismiss(deleteStation: MutableState<Station?>) = writeDeleteStation(deleteStation, null)

internal fun clearHeldStationClick(heldStation: MutableState<Station?>) = writeHeldStation(heldStation, null)

internal fun dismissUpdateClick(vm: RadioViewModel) = vm.dismissUpdate()

internal fun cancelLayoutImportFromMenu(vm: RadioViewModel) = vm.cancelLayoutImport()

// ---- station card ----

private fun readShowSettings(cell: MutableState<Boolean>): Boolean {
    return cell.value
}

/**
 * The checks run in priority order, and a tap takes only the first branch that matches.
 */
internal fun onCardClicked(vm: RadioViewModel, heldStation: MutableState<Station?>, pendingCandidate: MutableState<RadioCandidate?>, ctx: Context, replaceTarget: MutableState<Station?>, discoverSlot: MutableState<Station?>, showDiscover: MutableState<Boolean>, st: Station) {
    DebugLog.w("手势", "卡片单击 id=" + st.id + " 「" + st.name + "」空槽=" + isEmptySlot(st) + " 选单开=" + (readHeldStation(heldStation) != null))
    // While a card menu is open, any card tap only closes the menu.
    if (readHeldStation(heldStation) != null) {
        writeHeldStation(heldStation, null)
    } else if (vm.kioskLocked && isEmptySlot(st)) {
        vm.showKioskHint()
    } else {
        // With a pending candidate, an empty slot is filled at once, while an occupied one only
        // becomes replaceTarget and waits for confirmation.
        val candidate = readPendingCandidate(pendingCandidate)
        if (candidate != null) {
            if (isEmptySlot(st)) {
                homeContentPlaceCandidate(vm, ctx, pendingCandidate, replaceTarget, discoverSlot, candidate, st)
            } else {
                writeReplaceTarget(replaceTarget, st)
            }
        } else if (isEmptySlot(st)) {
            writeDiscoverSlot(discoverSlot, st)
            writeShowDiscover(showDiscover, true)
        } else {
            vm.toggleStation(st)
        }
    }
}


/**
 * Ten ARGB Long values for imported stations; homeContentPlaceCandidate picks one by the hash of
 * the station name.
 */
private val IMPORT_COLORS = listOf(
    0xFF1ABC9C, 0xFF3498DB, 0xFF9C27B0, 0xFFE67E22, 0xFF2E9E6A,
    0xFFC9A227, 0xFF5B6C8F, 0xFFC05070, 0xFF3A8EA6, 0xFF7A5CD6,
)


/**
 * A long press opens the menu only when manual is false and the slot is occupied; when
 * kiosk-locked, only the hint appears.
 */
internal fun onLandscapeCardLongPress(
    vm: RadioViewModel,
    manual: Boolean,
    heldStation: MutableState<Station?>,
    st: Station,
) {
    DebugLog.w("手势", "横屏卡片长按「${st.name}」")
    if (vm.kioskLocked) vm.showKioskHint()
    else if (!manual && !isEmptySlot(st)) heldStation.value = st
}

/**
 * Scale is written only when it differs from exactly 1.0, so the layer keeps its default
 * otherwise; 0.95 shrinks both axes by five percent.
 */
private fun GraphicsLayerScope.applyCardScale(scale: State<Float>) {
    val value = scale.value
    if (value != 1.0f) {
        scaleX = value
        scaleY = value
    }
}

/**
 * Generic cell types let it clear cells of different element types; the three cells are cleared
 * before validation starts, so another tap during validation finds no pending candidate to place
 * twice.
 */
private fun <A, B, C> homeContentPlaceCandidate(
    vm: RadioViewModel,
    context: Context,
    candidateState: MutableState<A?>,
    targetState: MutableState<B?>,
    pickerState: MutableState<C?>,
    candidate: RadioCandidate,
    station: Station,
) {
    candidateState.value = null
    targetState.value = null
    pickerState.value = null
    // Whether the slot is being replaced is decided from the target before validation, and it
    // later picks between saving and saving with playback.
    val replacing = !isEmptySlot(station)
    vm.showHint(
        if (vm.isZh) "正在验证「${candidate.name}」\u2026"
        else "Verifying \u201c${candidate.name}\u201d\u2026"
    )
    // Nothing is saved until the validator reports ok; on failure the target slot is left
    // unchanged.
    UrlValidator.validate(context, candidate.url, vm.isZh) { ok: Boolean, error: String? ->
        if (ok) {
            // The candidate's categories are joined with spaces and passed with the name and URL;
            // a null icon index falls back to variant 0.
            val (category, iconIndex) = pickBuiltinIcon(
                candidate.name,
                candidate.url,
                candidate.categories.joinToString(" "),
            )
            // A blank subtitle falls back to the stream's host, or to the fixed label from hostOf.
            val sub = if (candidate.sub.isBlank()) hostOf(candidate.url) else candidate.sub
            // 导入配色按名称哈希挑选
            val saved = station.copy(
                name = candidate.name,
                sub = sub,
                badge = deriveBadge(candidate.name),
                colorHex = IMPORT_COLORS[Math.abs(candidate.name.hashCode()) % IMPORT_COLORS.size],
                url = candidate.url,
                iconUrl = "",
                iconCat = category.iconPrefix,
                iconVariant = iconIndex ?: 0,
                isCustom = true,
            )
            // 替换已有电台时保存后直接播放
            if (replacing) vm.saveStationAndPlay(saved) else vm.saveStation(saved)
            // History is recorded only on the success path, right after the station is saved.
            vm.recordHistory(saved)
        } else {
            // When the validator gives no error text, a generic word is shown after the prefix.
            vm.showHint(
                if (vm.isZh) "该电台连不上：" + (error ?: "不可用")
                else "Can't connect: " + (error ?: "unavailable")
            )
        }
    }
}

/**
 * Orientation comes from the measured constraints, so a 1280 by 800 dp box counts as landscape;
 * tablet mode is based on the device's smallest screen width.
 */
@Composable
fun HomeScreen(vm: RadioViewModel, onRecordClick: () -> Unit, onOpenRecordings: () -> Unit) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val isTablet = LocalConfiguration.current.smallestScreenWidthDp >= TABLET_MIN_SCREEN_W_DP
        HomeContent(vm, onRecordClick, onOpenRecordings, maxWidth > maxHeight, isTablet)
    }
}

@Composable
internal fun ReleaseNotes(list: List<String>) {
    // An empty list draws nothing, not even the leading spacer.
    if (list.isEmpty()) return
    Spacer(Modifier.height(12.dp))
    // The height is capped at 168 dp, and longer notes scroll inside the box.
    Box(
        Modifier
            .fillMaxWidth()
            .heightIn(max = 168.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(ThemeTextColors.sub.copy(alpha = 0.06f))
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            list.forEachIndexed { index, line ->
                if (index > 0) {
                    Spacer(Modifier.height(7.dp))
                }
                Row {
                    Box(
                        Modifier
                            .padding(top = 6.dp)
                            .size(4.dp)
                            .clip(CircleShape)
                            .background(LiveGreen.copy(alpha = 0.85f))
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        line,
                        color = ThemeTextColors.sub.copy(alpha = 0.84f),
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                }
            }
        }
    }
}

// 睡眠定时按钮：计时中显示剩余「分:秒」，否则显示小床图标
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SleepBedButton(
    timerMinutes: Int,
    showCountdown: Boolean,
    remainSec: Int,
    onClick: () -> Unit,
    onLongClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Idle means no duration is set; showCountdown, not idle, decides whether the time or the icon
    // is shown.
    val idle = timerMinutes <= 0
    // Remaining seconds are split for the m:ss label, so 125 shows as 2:05.
    val minutes = remainSec / 60
    val seconds = remainSec % 60
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier
            .size(44.dp)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = onLongClick,
                onClick = { onSleepBedClick(idle, onClick) },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (showCountdown) {
            Text(
                String.format("%d:%02d", minutes, seconds),
                color = ThemeTextColors.sub,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        } else {
            // The icon is dimmer while no duration is set.
            val tint = if (idle) Color.White.copy(alpha = 0.49f) else Color.White.copy(alpha = 0.7f)
            Icon(SleepIcons.Bed, "\u7761\u7720\u5b9a\u65f6", Modifier.size(22.dp), tint = tint)
        }
    }
}

// 轻点床铺图标：onClick 由调用方给出（开始倒计时，计时中则取消；未设定时长时不启动）
private fun onSleepBedClick(idle: Boolean, onClick: () -> Unit) {
    // idle is only logged here; onClick always runs, so the caller decides what an idle tap does.
    DebugLog.w("睡眠", "轻点床铺图标 idle=$idle")
    onClick()
}



@Composable
internal fun editorTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = ThemeTextColors.on,
    unfocusedTextColor = ThemeTextColors.on,
    disabledTextColor = ThemeTextColors.sub,
    cursorColor = LiveGreen,
    focusedBorderColor = LiveBlue,
    unfocusedBorderColor = ThemeTextColors.sub.copy(alpha = 0.35f),
    focusedLabelColor = ThemeTextColors.sub,
    unfocusedLabelColor = ThemeTextColors.faint,
)

internal fun hostOf(url: String): String {
    // Any parse failure, such as a string with spaces like "not a url", counts as no host and so
    // gets the fixed fallback label.
    val host = try {
        URI(url.trim()).host?.removePrefix("www.")
    } catch (_: Throwable) {
        null
    }
    return host?.takeIf { it.isNotEmpty() } ?: "网络电台"
}

private fun buildStation(original: Station, name: String, sub: String, url: String): Station {
    // The badge is derived again only when the edit fills an empty slot; an existing station keeps
    // its badge even if the name changes.
    val fillsEmptySlot = isEmptySlot(original)
    // Without a given subtitle the stream's host name is shown instead.
    val newSub = sub.trim().takeIf { it.isNotEmpty() } ?: hostOf(url)
    return original.copy(
        name = name,
        sub = newSub,
        badge = if (fillsEmptySlot) deriveBadge(name) else original.badge,
        url = url,
        iconUrl = original.iconUrl,
        isCustom = true,
    )
}

@Composable
fun rememberStationIconShared(url: String, stationName: String = ""): androidx.compose.ui.graphics.ImageBitmap? {
    // Rejected icon fetches are remembered per URL and station name.
    val fetchKey = url + "\u0000" + stationName
    // Both cells are seeded synchronously from the cache and reset when the URL or the name
    // changes, so a cached icon appears without waiting for the effect.
    var bitmap by remember(url, stationName) { mutableStateOf(StationIconCache.get(url)) }
    var failed by remember(url, stationName) { mutableStateOf(StationIconCache.isRejected(fetchKey)) }
    val context = LocalContext.current
    // The cache is initialised with filesDir before any lookup; a fetch is made only when there is
    // neither a bitmap nor an earlier rejection.
    LaunchedEffect(url, stationName) {
        StationIconCache.init(context.filesDir)
        if (bitmap != null || failed) return@LaunchedEffect
        val loaded = StationIconCache.ensureIcon(url, stationName)
        // A null result marks the icon as failed, which stops further fetches for this key while
        // the composable stays.
        if (loaded != null) bitmap = loaded else failed = true
    }
    // Callers get null both while loading and after a failure.
    return bitmap.takeIf { !failed }
}

// Centre of a slot in the three-column station grid.
private fun slotCenterOf(slot: Int, cellW: Float, cellH: Float, width: Float, height: Float, shiftY: Float): Offset =
    Offset(
        x = width / 2f + (slot % 3) * cellW,
        y = height / 2f + ((slot / 3) * cellH + shiftY),
    )
