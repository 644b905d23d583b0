package com.callenia.tingwoaiting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.model.Station

private val LiveGreen = Color(0xFF22C55E)
private val LiveBlue = Color(0xFF87CEEB)

/** “修改电台”编辑覆盖层 */
@Composable
private fun StationMetaEditOverlay(
    station: Station,
    list: List<Station>,
    zh: Boolean,
    onDismiss: () -> Unit,
    onSave: (Station, String, String, RadioCategory, Int) -> Unit,
) {
    // A blank iconCat counts as unset. An unknown prefix also falls back to the name/url-derived
    // category.
    val iconCat = station.iconCat.takeIf { it.isNotBlank() }
    val category = iconCat?.let { prefix -> RadioCategory.entries.firstOrNull { it.iconPrefix == prefix } }
        ?: pickBuiltinIcon(station.name, station.url).first

    // Unpinned stations reuse the whole-list assignment so the preselected tile matches the icon
    // the list shows. Pinned stations keep their stored variant.
    val iconVariant: Int = if (!station.iconPinned) {
        // Keys and categories are built in list order, so assignments[i] belongs to list[i].
        val keys = list.map { it.name + "|" + it.url }
        val categories = list.map { other ->
            val otherIconCat = other.iconCat.takeIf { it.isNotBlank() }
            var otherCategory: RadioCategory? = null
            if (otherIconCat != null) {
                otherCategory = RadioCategory.entries.firstOrNull { it.iconPrefix == otherIconCat }
            }
            otherCategory ?: pickBuiltinIcon(other.name, other.url).first
        }
        val assignments = RadioIcons.assign(keys, categories)
        // indexOfFirst gives -1 when the station is not in the list. getOrNull then yields null
        // and the stable per-station variant is used instead.
        val index = list.indexOfFirst { it.id == station.id }
        val assigned = assignments.getOrNull(index)
        assigned?.first ?: RadioIcons.stableVariant(station.name, station.url)
    } else {
        station.iconVariant
    }

    // Edits stay local until Save. Dismissing by back, scrim or Cancel discards them.
    var name by remember { mutableStateOf(station.name) }
    var sub by remember { mutableStateOf(station.sub) }
    var selectedCategory by remember { mutableStateOf(category) }
    var iconIndex by remember { mutableStateOf(iconVariant) }

    // Only the title is required; the subtitle may be left blank.
    val canSave = name.isNotBlank()

    BackHandler { onDismiss() }

    // Tapping the dimmed scrim dismisses without saving. A null indication suppresses the ripple.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The icon grid can exceed the screen height, so the card scrolls.
        Column(
            modifier = Modifier
                .width(320.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(overlayGlassBrush())
                .border(1.dp, ThemeColors.sub.copy(alpha = 0.22f), RoundedCornerShape(16.dp))
                // Swallows taps so they don't reach the dismissing scrim
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {}
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            Text(
                if (zh) "修改电台" else "Edit Station",
                color = ThemeColors.on,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(12.dp))
            TextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "标题" else "Title") },
                singleLine = true,
                colors = editorTextFieldColors(),
            )
            Spacer(Modifier.height(8.dp))
            TextField(
                value = sub,
                onValueChange = { sub = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "副标题" else "Subtitle") },
                singleLine = true,
                colors = editorTextFieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            Text(
                if (zh) "图标（点选更换）" else "Icon (tap to change)",
                color = ThemeColors.sub,
                fontSize = 11.sp,
            )
            Spacer(Modifier.height(6.dp))
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                for (entry in RadioCategory.entries) {
                    Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                        val count = RadioIcons.count(entry)
                        for (variant in 0 until count) {
                            // A tile is highlighted only when both category and variant match.
                            // Variants are numbered per category, so the same index in another row
                            // is a different icon.
                            val selected = entry == selectedCategory && variant == iconIndex
                            val bg = if (selected) {
                                LiveBlue.copy(alpha = 0.3f)
                            } else {
                                ThemeColors.sub.copy(alpha = 0.12f)
                            }
                            // Weighted tiles share the row width and stay square. Rows with fewer
                            // variants therefore get larger tiles.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .clip(RoundedCornerShape(9.dp))
                                    .background(bg)
                                    .then(
                                        if (selected) {
                                            Modifier.border(2.dp, LiveBlue, RoundedCornerShape(9.dp))
                                        } else {
                                            Modifier
                                        },
                                    )
                                    .clickable {
                                        // Category and variant are set together so the saved pair
                                        // always names one tile.
                                        selectedCategory = entry
                                        iconIndex = variant
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                // Keyed on entry and variant so the icon is built once per tile
                                // rather than on every recomposition. An unspecified tint keeps
                                // the icon's own colours.
                                Icon(
                                    remember(entry, variant) { RadioIcons.forCategory(entry, variant) },
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = Color.Unspecified,
                                )
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                val cancel = if (zh) "取消" else "Cancel"
                DlgButton(cancel, onDismiss, Modifier.weight(1f), null, true, 13.sp, 12.dp)
                val save = if (zh) "保存" else "Save"
                // The original station is passed alongside the edited values so the receiver can
                // tell which entry to update.
                DlgButton(
                    save,
                    { onSave(station, name, sub, selectedCategory, iconIndex) },
                    Modifier.weight(1f),
                    LiveGreen,
                    canSave,
                    13.sp,
                    12.dp,
                )
            }
        }
    }
}
