/*
 * Builds a Compose screen that lists the view model's recordings, lets the user pick several and
 * delete them with a two-tap confirmation, and plays one back with a seek slider, speed choices
 * and A-B loop marks. RecordingListScreen keeps the selection state (the selecting flag, a set of
 * absolute paths and the confirming flag) in remembered state. Rows, the header chip and
 * SelectionBar change that state only through its local functions, and every change to the set
 * resets confirming. Playback state lives in RadioViewModel: PlaybackBar reads position, duration,
 * speed and loop marks from it and sends seek, toggle, speed and loop calls back.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.record.RecordingFile
import com.callenia.tingwoaiting.record.RecordingStore

/** Liquid-glass style recording archive — list + glass playback bar. */
@Composable
fun RecordingListScreen(
    vm: RadioViewModel,
    onClose: () -> Unit,
    onExport: (RecordingFile) -> Unit = {},
) {
    var selecting by remember { mutableStateOf(false) }
    // Holds absolute paths rather than RecordingFile objects. A path whose file later leaves
    // vm.recordings stays in the set but is dropped by the filter below, so counts and deletes
    // only cover listed files.
    var selected by remember { mutableStateOf<Set<String>>(emptySet()) }
    var confirming by remember { mutableStateOf(false) }
    val zh = vm.isZh

    val recordings = vm.recordings
    val selectedFiles = recordings.filter { it.file.absolutePath in selected }
    // Compares counts only. With an empty list, 0 == 0 gives true, which is why the SelectionBar
    // call also requires a non-empty list before showing "Deselect all".
    val allSelected = selectedFiles.size == recordings.size

    fun leaveSelection() {
        selecting = false
        selected = emptySet()
        confirming = false
    }

    fun onSelectAllToggle() {
        // Flips between none and every current path. For example, with 3 recordings and 2 picked
        // it selects all 3, and with all 3 picked it clears the set.
        selected = if (allSelected) emptySet() else recordings.map { it.file.absolutePath }.toSet()
        confirming = false
    }

    fun onHintDismissed() = vm.consumeHint()

    // Delete takes two taps: the first only arms confirming, and the second deletes the
    // still-listed selected files and leaves selection mode. Toggling a row or select-all disarms
    // it, so the confirm label never shows a stale count.
    fun onDeleteConfirm() {
        if (!confirming) {
            confirming = true
        } else {
            vm.deleteRecordings(selectedFiles)
            leaveSelection()
        }
    }

    // The back arrow first leaves selection mode and only calls onClose when not selecting.
    fun onCancelSelectionOrBack() {
        if (selecting) leaveSelection() else onClose()
    }

    Column(
        Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.statusBars).padding(horizontal = 16.dp),
    ) {
        Spacer(Modifier.height(6.dp))
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(34.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.16f))
                    .clickable { onCancelSelectionOrBack() },
                contentAlignment = Alignment.Center,
            ) {
                Text("‹", color = ThemeTextColors.on, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.width(10.dp))
            // In selection mode the title counts the selected files that are still listed.
            Text(if (selecting) {
                if (zh) "已选 ${selectedFiles.size} 个" else "Selected ${selectedFiles.size}"
            } else {
                if (zh) "录音列表" else "Recordings"
            }, color = ThemeTextColors.on, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp)
            Spacer(Modifier.weight(1f))
            // The Select/Done chip only appears when there is something to select; Done goes
            // through leaveSelection, so the set and confirm state are cleared too.
            if (vm.recordings.isNotEmpty()) {
                Chip(
                    if (selecting) { if (zh) "完成" else "Done" } else { if (zh) "选择" else "Select" },
                    false, zh, { if (selecting) leaveSelection() else selecting = true },
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // The warning text comes from RecordingStore and sits above the list while the view model
        // reports the store as full.
        if (vm.recordingsFull) {
            Text(
                text = RecordingStore.fullHintText(),
                color = LiveRed,
                fontSize = 11.sp,
                maxLines = 2,
                modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
            )
        }
        if (vm.recordings.isEmpty()) {
            Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                Text(
                    if (zh) "还没有录音\n回到首页点红色按钮开始内录" else "No recordings yet\nGo to home and tap the red button to record",
                    color = ThemeTextColors.sub.copy(alpha = 0.6f), fontSize = 14.sp, textAlign = TextAlign.Center,
                    lineHeight = 22.sp,
                )
            }
        } else {
            LazyColumn(Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Items are keyed by absolute path, the same value used in the selected set.
                // Compose requires these keys to be unique, so two entries with one path would
                // fail.
                items(vm.recordings, key = { it.file.absolutePath }) { file ->
                    RecordingRow(
                        model = vm,
                        file = file,
                        onExport = onExport,
                        selecting = selecting,
                        selected = file.file.absolutePath in selected,
                        onSelectedClick = {
                            val path = file.file.absolutePath
                            if (selected.contains(path)) selected = selected - path else selected = selected + path
                            confirming = false
                        },
                    )
                }
                // Trailing gap so the last row is not flush against the bars below.
                item { Spacer(Modifier.height(8.dp)) }
            }
        }
        // The bar receives the list size and the filtered selection size, so its "n / total"
        // always counts listed files.
        if (selecting) SelectionBar(vm.recordings.size, selectedFiles.size, allSelected && vm.recordings.isNotEmpty(), confirming, zh, { onSelectAllToggle() }) { onDeleteConfirm() }
        vm.nowPlayingRecording?.let { PlaybackBar(vm) }
        // Read once into a local so the null check smart-casts; tapping the text asks the view
        // model to consume the hint.
        val hint = vm.hint
        if (hint != null)
            Text(
                hint, color = ThemeTextColors.on, fontSize = 11.sp, textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 6.dp).clickable { onHintDismissed() },
            )
    }

}

/**
 * A tap on the card toggles selection in selection mode or starts playback otherwise. The trailing
 * ⋯ text calls onLongPress with this file on a plain click.
 */
@Composable
private fun RecordingRowSimple(
    model: RadioViewModel,
    file: RecordingFile,
    onLongPress: (RecordingFile) -> Unit,
    selecting: Boolean,
    selected: Boolean,
    onSelectedClick: () -> Unit,
) {
    // Only true outside selection mode, when this row's path equals the now-playing path and the
    // view model reports it is playing.
    val playing = !selecting && model.nowPlayingRecording?.file?.absolutePath == file.file.absolutePath && model.recordingIsPlaying
    val isZh = model.isZh
    // A selected card in selection mode gets a denser fill (0.28 instead of 0.13) as its
    // highlight.
    GlassCard(
        Modifier.fillMaxWidth(),
        radius = 18.dp,
        fillAlpha = if (selecting && selected) 0.28f else 0.13f,
        onClick = {
            if (selecting) {
                onSelectedClick()
            } else {
                model.playRecording(file)
            }
        },
    ) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (selecting) {
                SelectionRing(selected, Modifier.size(24.dp))
                Spacer(Modifier.width(10.dp))
            } else {
                Text(
                    text = if (playing) "▶" else "♪",
                    color = if (playing) LiveRed else ThemeTextColors.on.copy(alpha = 0.72f),
                    fontSize = 15.sp,
                    modifier = Modifier.width(18.dp),
                )
                Spacer(Modifier.width(10.dp))
            }
            Column(Modifier.weight(1f)) {
                Text(
                    file.file.name, color = if (playing) LiveRed else ThemeTextColors.on,
                    fontSize = if (isZh) 14.sp else 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                )
            }
            if (!selecting) {
                Spacer(Modifier.width(10.dp))
                Text(
                    "⋯", color = ThemeTextColors.on.copy(alpha = 0.72f), fontSize = 15.sp,
                    modifier = Modifier.clickable { onLongPress(file) },
                )
            }
        }
    }
}

/**
 * Draws a filled LiveRed circle with a check when selected, otherwise a translucent circle with a
 * small dot; the caller's modifier sets its size.
 */
@Composable
internal fun SelectionRing(selected: Boolean, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(if (selected) LiveRed else Color.White.copy(alpha = 0.14f)),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Text("✓", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        } else {
            Box(Modifier.size(9.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.45f)))
        }
    }
}

/**
 * The same onDelete fires for both taps; the parent decides whether a tap arms or deletes. The
 * button is disabled at zero selected, so neither tap can run on an empty set.
 */
@Composable
private fun SelectionBar(
    total: Int,
    selectedCount: Int,
    allSelected: Boolean,
    confirming: Boolean,
    zh: Boolean,
    onToggleAll: () -> Unit,
    onDelete: () -> Unit,
) {
    GlassCard(
        Modifier.fillMaxWidth().padding(top = 10.dp),
        radius = 20.dp,
        fillAlpha = 0.16f,
    ) {
        Row(Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Chip(if (allSelected) { if (zh) "取消全选" else "Deselect all" } else { if (zh) "全选" else "Select all" }, false, zh, onToggleAll)
            Spacer(Modifier.width(10.dp))
            Text(
                if (zh) "已选 $selectedCount / $total" else "Selected $selectedCount / $total",
                color = ThemeTextColors.sub.copy(alpha = 0.72f), fontSize = 11.sp,
            )
            Spacer(Modifier.weight(1f))
            DlgButton(
                if (confirming) { if (zh) "确认删除 $selectedCount 项" else "Delete $selectedCount?" }
                else { if (zh) "删除" else "Delete" },
                onDelete,
                tint = LiveRed,
                enabled = selectedCount > 0,
                fontSize = 12.sp,
                vPad = 9.dp,
            )
        }
    }
}

/**
 * The selected flag only turns the label LiveRed; the background stays the same for both states.
 */
@Composable
internal fun Chip(label: String, selected: Boolean = false, zh: Boolean = true, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White.copy(alpha = 0.16f))
            .clickable { onClick() }
            .padding(horizontal = 11.dp, vertical = 8.dp),
    ) {
        Text(label, color = if (selected) LiveRed else ThemeTextColors.on, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun PlaybackBar(model: RadioViewModel) {
    // Returns early when nothing is loaded, so the bar is also safe to call without the caller's
    // null check.
    val nowPlayingRecording = model.nowPlayingRecording ?: return
    // While the finger is on the slider, the thumb follows scrubPosition instead of the model's
    // position, and a seek is sent only when the drag ends.
    var scrubbing by remember { mutableStateOf(false) }
    var scrubPosition by remember { mutableStateOf(0f) }
    val zh = model.isZh
    // Clamped to at least 1, so the slider range is never empty. For example, an unknown duration
    // of 0 gives a range of 0f..1f.
    val duration = model.recordingDuration.coerceAtLeast(1L).toFloat()
    // Negative positions from the model are shown as 0.
    val position = if (scrubbing) scrubPosition else model.recordingPosition.coerceAtLeast(0L).toFloat()

    GlassCard(
        Modifier.fillMaxWidth().padding(top = 10.dp),
        radius = 20.dp,
        fillAlpha = 0.12f,
    ) {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(
                nowPlayingRecording.file.name, color = ThemeTextColors.on, fontSize = if (zh) 14.sp else 13.sp,
                maxLines = 2, fontWeight = FontWeight.Medium,
            )
            // "Done" needs playback stopped, the position at or past the duration, and a duration
            // above 0. A zero duration therefore reads as Paused, not Done.
            Text(
                if (model.recordingIsPlaying) { if (zh) "正在播放" else "Playing" } else if (model.recordingPosition >= model.recordingDuration && model.recordingDuration > 0) { if (zh) "播放结束" else "Done" }
                else { if (zh) "已暂停" else "Paused" },
                color = ThemeTextColors.sub, fontSize = 10.sp,
            )
            Slider(
                value = position,
                onValueChange = { scrubbing = true; scrubPosition = it },
                onValueChangeFinished = { scrubbing = false; model.seekTo(scrubPosition.toLong()) },
                valueRange = 0f..duration,
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            )

            // Play/pause and speed chips
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    if (model.recordingIsPlaying) "||" else "▶", color = ThemeTextColors.on, fontSize = 18.sp,
                    modifier = Modifier.clickable { model.toggleRecordingPlay() },
                )
                Spacer(Modifier.weight(1f))
                SpeedChip(model, 0.75f)
                Spacer(Modifier.width(6.dp))
                SpeedChip(model, 1.0f)
                Spacer(Modifier.width(6.dp))
                SpeedChip(model, 1.25f)
                Spacer(Modifier.width(6.dp))
                SpeedChip(model, 1.5f)
            }
            // A-B loop: mark A, mark B (a set mark shows its time), clear
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // A negative mark means it is unset; a set mark shows its formatted time and a red
                // label.
                Chip(if (model.loopA >= 0) "A ${formatMillis(model.loopA)}" else "A", model.loopA >= 0, zh, { model.markLoopA() })
                Spacer(Modifier.width(6.dp))
                Chip(if (model.loopB >= 0) "B ${formatMillis(model.loopB)}" else "B", model.loopB >= 0, zh, { model.markLoopB() })
                Spacer(Modifier.width(6.dp))
                Chip(if (zh) "清除 A-B" else "Clear A-B", false, zh, { model.clearLoop() })
            }
        }
    }
}

@Composable
private fun SpeedChip(model: RadioViewModel, speed: Float) {
    // Exact float equality works because the chips pass the same literals the model is then
    // compared against. Other speeds print through Float.toString, so 0.75f reads "0.75×".
    val active = model.speed == speed
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (active) LiveRed else Color.White.copy(alpha = 0.16f))
            .clickable { model.setPlaybackSpeed(speed) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) { Text(if (speed == 1.0f) "1.0×" else "${speed}×", color = if (active) Color.White else ThemeTextColors.on, fontSize = 11.sp, fontWeight = FontWeight.Medium) }
}
