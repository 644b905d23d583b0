package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val LiveRed = Color(0xFFE74C3C)

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ControlButtonsRow(
    playing: Boolean,
    hasStation: Boolean,
    recording: Boolean,
    stationName: String,
    stationSubtitle: String,
    recordingCount: Int,
    onPrevious: () -> Unit,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    sleepIndex: Int,
    sleepActive: Boolean,
    sleepStyle: Int,
    onRecord: () -> Unit,
    onSettings: () -> Unit = {},
    onRecordingsClick: () -> Unit = {},
    onSleepSettings: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val zh = LocalZh.current
    val haptic = LocalHapticFeedback.current
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            // Disabled without a station, and the icon drops to 40% alpha to match.
            GlassCircleButton(onClick = onPrevious, enabled = hasStation) {
                PlayPauseIcon(
                    playing,
                    Modifier.size(20.dp),
                    if (hasStation) LiveGreen else LiveGreen.copy(alpha = 0.4f),
                )
            }
            // Same 50dp offset from the bottom centre as the overlay under the record button, so
            // the two sit level beneath their circles.
            SleepBedButton(
                index = sleepIndex,
                active = sleepActive,
                style = sleepStyle,
                onPlay = onRecord,
                onEdit = onSettings,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(0.dp, 46.dp + 4.dp),
            )
        }

        Spacer(Modifier.width(12.dp))

        // The weight lets this column take only the width left after the fixed-size buttons and
        // spacers, so long names narrow the text rather than push the buttons out.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            MarqueeText(stationName, Modifier.fillMaxWidth(), AppColors.on, 13.sp, FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            // While recording, the subtitle is a fixed single-line pill with a red dot instead of
            // a scrolling marquee. maxLines = 1 keeps it to one line however long it is.
            if (recording) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(9.dp))
                        .background(RecordPillBrush)
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(LiveRed)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        stationSubtitle,
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
            } else {
                MarqueeText(
                    stationSubtitle,
                    Modifier.fillMaxWidth(),
                    AppColors.sub.copy(alpha = 0.62f),
                    11.sp,
                )
            }
        }

        Spacer(Modifier.width(8.dp))

        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(AppColors.sub.copy(alpha = 0.16f))
                .clickable(onClick = onNext)
                .padding(horizontal = 12.dp, vertical = 9.dp),
        ) {
            // With recordingCount 3 the label reads "Rec 3" ("录音 3" when zh). Zero or a negative
            // count shows the plain list label.
            Text(
                if (recordingCount > 0) (if (zh) "录音 " else "Rec ") + recordingCount
                else if (zh) "录音列表" else "Recordings",
                color = AppColors.on,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }

        Spacer(Modifier.width(8.dp))

        Box {
            // The accent is red only while recording. The glyph then turns white and shrinks from
            // 17dp to 15dp to sit on the red fill.
            GlassCircleButton(onClick = onPlayPause, accent = if (recording) LiveRed else null) {
                RecordGlyph(
                    recording,
                    Modifier.size(if (recording) 15.dp else 17.dp),
                    if (recording) Color.White else LiveRed,
                )
            }

            // remember keeps one interaction source across recompositions, so press state survives
            // redraws.
            val interactionSource = remember { MutableInteractionSource() }
            // Shifted 50dp (46 + 4) below the record button. Offset does not change layout size,
            // so this 44dp touch target draws under the row without adding height. Indication is
            // null, so a press shows no ripple.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(0.dp, 46.dp + 4.dp)
                    .size(44.dp)
                    .combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        // Long press gives haptic feedback before running its action.
                        onLongClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            onSleepSettings()
                        },
                        onClick = onRecordingsClick,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = SleepIcons.Grid6,
                    contentDescription = "布局",
                    modifier = Modifier.size(22.dp),
                    tint = Color.White.copy(alpha = 0.72f),
                )
            }
        }
    }
}
