/*
 * Shows the long-press menu for a held station as a rounded glass row of three buttons: modify,
 * replace and delete. Each button hands the held station from holdStation to the state that opens
 * the next screen or dialog. Every handler clears holdStation, which closes the menu. Modify skips
 * empty slots, while replace and delete pass on whatever is held.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot

/** 长按三键：修改 / 替换 / 删除 */
@Composable
internal fun HomeContentHoldActions(
    model: RadioViewModel,
    holdStation: MutableState<Station?>,
    editMetaTarget: MutableState<Station?>,
    discoverSlot: MutableState<Station?>,
    showDiscover: MutableState<Boolean>,
    confirmDeleteTarget: MutableState<Station?>,
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(overlayGlassBrush())
            .border(1.dp, Color.White.copy(alpha = 0.16f), RoundedCornerShape(16.dp))
            .padding(horizontal = 4.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // remember with no keys builds each click lambda once, so it keeps the MutableState
        // holders passed in the first composition.
        HoldAction(
            SleepIcons.Edit,
            if (model.isZh) "修改" else "Edit",
            ThemeTextColors.on,
            remember { { editStation(holdStation, editMetaTarget) } },
        )
        HoldAction(
            SleepIcons.Swap,
            if (model.isZh) "替换" else "Replace",
            LiveBlue,
            remember { { replaceStation(holdStation, discoverSlot, showDiscover) } },
        )
        HoldAction(
            SleepIcons.Trash,
            if (model.isZh) "删除" else "Delete",
            LiveRed,
            remember { { deleteStation(holdStation, confirmDeleteTarget) } },
        )
    }
}

/**
 * Reads the held station before clearing it, so the menu closes in every case. The metadata editor
 * opens only for a real station, not for a null or an empty slot.
 */
private fun editStation(holdStation: MutableState<Station?>, editMetaTarget: MutableState<Station?>): Unit {
    val st = holdStation.value
    holdStation.value = null
    DebugLog.w("手势", "选单→修改「${st?.name}」")
    if (st != null && !isEmptySlot(st)) {
        editMetaTarget.value = st
    }
}

/**
 * Unlike modify, this accepts an empty slot too, so discovery can fill that slot. Only a null hold
 * leaves discovery closed.
 */
private fun replaceStation(holdStation: MutableState<Station?>, discoverSlot: MutableState<Station?>, showDiscover: MutableState<Boolean>): Unit {
    val st = holdStation.value
    holdStation.value = null
    DebugLog.w("手势", "选单→替换「${st?.name}」")
    if (st != null) {
        discoverSlot.value = st
        showDiscover.value = true
    }
}

/**
 * The held value, even null, is copied to confirmDeleteTarget before clearing. Reversing the two
 * lines would always pass null to the confirmation.
 */
private fun deleteStation(holdStation: MutableState<Station?>, confirmDeleteTarget: MutableState<Station?>): Unit {
    DebugLog.w("手势", "选单→删除「${holdStation.value?.name}」")
    confirmDeleteTarget.value = holdStation.value
    holdStation.value = null
}
