package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.model.Station

/** Green accent of a highlighted update button. */
private val LiveGreen = Color(0xFF22C55E)

private fun stationMetaEditNameFieldAction(nameState: MutableState<String>, it: String): Unit {
    nameState.value = it
    return Unit
}

private fun stationMetaEditUrlFieldAction(urlState: MutableState<String>, it: String): Unit {
    urlState.value = it
    return Unit
}

private fun stationMetaEditCategoryAction(
    category: RadioCategory,
    iconIndex: Int,
    categoryState: MutableState<RadioCategory>,
    iconIndexState: MutableState<Int>,
): Unit {
    categoryState.value = category
    iconIndexState.value = iconIndex
    return Unit
}

/** Saves the trimmed fields; an empty second field falls back to the host of the station URL. */
private fun stationMetaEditSaveAction(
    onSave: (String, String, RadioCategory, Int) -> Unit,
    nameState: MutableState<String>,
    urlState: MutableState<String>,
    station: Station,
    categoryState: MutableState<RadioCategory>,
    iconIndexState: MutableState<Int>,
): Unit {
    val name = nameState.value.trim()
    val label = urlState.value.trim()
    // Since the field is trimmed first, whitespace-only input also takes the host fallback.
    onSave.invoke(name, if (label.length == 0) hostOf(station.url) else label,
        categoryState.value, iconIndexState.value)
    return Unit
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun StationStrip(
    scope: s.y_2,
    model: RadioViewModel,
    onStationClick: (Station) -> Unit,
    onStationLongClick: (Station) -> Unit,
    station: Station,
    editMode: Boolean,
) {
    val jiggle = rememberJiggle(editMode)
    val stations = model.stations
    // Icons are assigned per station list and recomputed only when the list changes.
    val icons = remember(stations) {
        // Name and URL together form the key, so equal names with different URLs get separate
        // keys, while exact duplicates share one.
        val keys = stations.map { it.name + "|" + it.url }
        // A blank iconCat, or one matching no category prefix, falls back to the built-in pick
        // from name and URL.
        val categories = stations.map { item ->
            item.iconCat.ifBlank { null }
                ?.let { prefix -> RadioCategory.entries.firstOrNull { it.iconPrefix == prefix } }
                ?: pickBuiltinIcon(item.name, item.url).first
        }
        RadioIcons.assign(keys, categories)
    }
    // Each station caps the strip at 50 dp, so six stations give at most 300 dp and an empty list
    // gives 0 dp.
    val stripWidth = stations.size * 50
    val currentIndex = stations.indexOfFirst { it.id == model.currentStationId }
    // If the current id is absent or the list is empty, the row starts at the first item.
    val selectedIndex = if (currentIndex < 0) 0 else currentIndex
    s.c_2.a(
        s.y_2.a(scope, androidx.compose.foundation.layout.c_2.d(Modifier, 1.0f)),
        R.b_2.o,
        false,
    ) {
        // The initial index is only used when the state is first created, so later station changes
        // do not scroll the row.
        val listState = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
        LazyRow(state = listState, modifier = Modifier.widthIn(max = stripWidth.dp)) {
            items(stations) { item ->
                BasicText(
                    text = item.name,
                    modifier = Modifier.combinedClickable(
                        onClick = { onStationClick(item) },
                        onLongClick = { onStationLongClick(item) },
                    ),
                )
            }
        }
    }
}

@Composable
private fun UpdateButton(scope: s.W_2, label: String, highlighted: Boolean, onClick: () -> Unit) {
    DlgButton(
        label,
        onClick,
        s.W_2.b(scope),
        if (highlighted) LiveGreen else null,
        fontSize = 13.sp,
    )
}
