package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.record.RecordingFile

/**
 * One recording in the list, a glass card whose content is:
 * Row(fillMaxWidth, padding 12) {
 *   selection ring, or play/pause button
 *   Column(weighted) {
 *     Text(name); Text(duration · size)
 *     if (!selecting) Row(spacedBy 6) { Chip(Share) { vm.shareRecording }; Chip(To Music) { vm.exportRecording } }
 *   }
 *   if (!selecting) {
 *     Spacer(8)
 *     Row(spacedBy 6) {
 *       Chip(export) { onExport(file) }
 *       Chip(delete, danger = true) { vm.deleteRecording(file) }
 *     }
 *   }
 * }
 * A tap on the card toggles the row in selection mode, otherwise it plays (or pauses) the file.
 * [onExport] is the screen's export callback.
 */
@Composable
internal fun RecordingRow(
    model: RadioViewModel,
    file: RecordingFile,
    onExport: (RecordingFile) -> Unit,
    selecting: Boolean,
    selected: Boolean,
    onSelectedClick: () -> Unit,
) {
    // The playing marker is hidden in selection mode; the row is matched by absolute path.
    val playing = !selecting && model.nowPlayingRecording?.file?.absolutePath == file.file.absolutePath && model.recordingIsPlaying
    val zh = model.isZh
    GlassCard(
        Modifier.fillMaxWidth(),
        radius = 18.dp,
        fillAlpha = if (selecting && selected) 0.28f else 0.13f,
        onClick = { if (selecting) onSelectedClick() else model.playRecording(file) },
    ) {
        // Used both as the row padding and as the spacer after the play button.
        val gap = 12.dp
        Row(Modifier.fillMaxWidth().padding(gap), verticalAlignment = Alignment.CenterVertically) {
            // Selection mode swaps the 42 play box and 12 spacer for a 24 ring and 14 spacer.
            if (selecting) {
                SelectionRing(selected, Modifier.size(24.dp))
                Spacer(Modifier.width(14.dp))
            } else {
                // Play button: circular box with a play/pause icon; icon and background switch together.
                Box(
                    Modifier.size(42.dp).clip(CircleShape).background(if (playing) LiveRed else Color.White.copy(alpha = 0.18f)),
                    contentAlignment = Alignment.Center,
                ) {
                    PlayPauseIcon(playing, Modifier.size(18.dp), if (playing) Color.White else ThemeTextColors.on)
                }
                Spacer(Modifier.width(gap))
            }
            // Info column taking the remaining width
            Column(Modifier.weight(1f)) {
                Text(file.name, color = ThemeTextColors.on, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(
                    formatMillis(file.durationMillis) + " · " + formatSize(file.sizeBytes),
                    color = ThemeTextColors.sub.copy(alpha = 0.62f), fontSize = 11.sp, maxLines = 1,
                )
                // Share goes to the view model's share sheet, "to Music" to its MediaStore copy.
                if (!selecting) {
                    val context = LocalContext.current
                    Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Chip(if (zh) "分享" else "Share", onClick = { model.shareRecording(context, file) })
                        Chip(if (zh) "存到音乐" else "To Music", onClick = { model.exportRecording(file) })
                    }
                }
            }
            if (!selecting) {
                Spacer(Modifier.width(8.dp))
                // Export passes the file to the screen's callback; delete goes straight through the
                // view model without a confirmation.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    Chip(if (zh) "导出" else "Export", false, zh, { onExport(file) })
                    Chip(if (zh) "删除" else "Delete", true, zh, { model.deleteRecording(file) })
                }
            }
        }
    }
}
