package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

const val APP_VERSION = "1.81"
private const val CELL_MAX_W_RATIO = 1.5f
private const val GRID_COLS = 3
private const val GRID_COLS_TABLET = 4
private const val LAND_EQ_LEVELS = 24
private const val LAND_LOOP_MULTIPLIER = 50
private const val LAND_VISIBLE = 5.4f
private const val MODE_DEAD = 1
private const val MODE_UNDECIDED = 0
private const val TABLET_MIN_SCREEN_W_DP = 600
private val LiveRed = Color(4293348412L)
private val IMPORT_COLORS = listOf(
    4279942300L, 4281637083L, 4288423856L, 4293295650L,
    4281245290L, 4291404327L, 4284181647L, 4290793584L, 4282027686L, 4286209238L
)
private val LiveGreen = Color(4280468830L)
private val LiveBlue = Color(4287090411L)
private val CARD_H = 122.dp
private val CARD_H_MAX = 140.dp
private val GAP_Y_MIN = 8.dp
private val GAP_Y_MAX = 16.dp
private val CARD_GAP = 10.dp
private val BADGE_TEXT_W = 32.dp
private val LAND_CARD_H = 120.dp
private val LAND_GAP = 12.dp
private val LAND_EQ_H = 60.dp
private val LAND_EDGE_RESERVE = 20.dp

/**
 * Modal confirmation card over a dimmed backdrop. A backdrop tap and the dismiss button both call
 * onDismiss. onConfirm is called alone, so the caller must hide the overlay itself after
 * confirming.
 */
@Composable
private fun ConfirmOverlay(
    title: String,
    message: String,
    confirmText: String,
    confirmColor: Color,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    dismissText: String = "\u53d6\u6d88"
) {
    // Dimmed full-screen backdrop; tapping outside the card dismisses.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.Center
    ) {
        // Fixed 290dp width, so long titles and messages wrap rather than widen the card.
        Column(
            modifier = Modifier
                .width(290.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(overlayGlassBrush())
                .border(1.dp, AppTheme.sub.copy(alpha = 0.22f), RoundedCornerShape(16.dp))
                // Swallows taps so clicks on the card do not reach the backdrop.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .padding(horizontal = 18.dp, vertical = 16.dp)
        ) {
            Text(title, color = AppTheme.on, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(message, color = AppTheme.sub, fontSize = 11.sp, lineHeight = 16.sp)
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both buttons take weight 1f, so they split the row equally whatever their label
                // lengths. Dismiss is on the left and only confirm gets the accent color.
                DlgButton(dismissText, onDismiss, Modifier.weight(1f))
                DlgButton(confirmText, onConfirm, Modifier.weight(1f), confirmColor)
            }
        }
    }
}

/**
 * Glass card holding the playback controls and, below them, a visualizer that runs only while
 * playing. The landscape flag switches to tighter padding and a taller visualizer with more bars.
 */
@Composable
private fun ControlBar(
    playing: Boolean,
    hasStation: Boolean,
    recording: Boolean,
    title: String,
    subtitle: String,
    recordCount: Int,
    onTogglePlay: () -> Unit,
    onRecordClick: () -> Unit,
    onOpenRecordings: () -> Unit,
    sleepSettingMinutes: Int,
    sleepActive: Boolean,
    sleepRemainingSec: Int,
    onSleepClick: () -> Unit,
    onSleepLongClick: () -> Unit = {},
    landscape: Boolean = false,
    onPresetClick: () -> Unit = {},
    onPresetLongPress: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    GlassCard(modifier.fillMaxWidth(), 22.dp, 0.1f) {
        Column(Modifier.padding(horizontal = 10.dp, vertical = if (landscape) 8.dp else 10.dp)) {
            // Arguments are passed by position, so their order must match ControlButtonsRow's
            // parameters. Swapping two Booleans, Ints or lambdas would still compile but wire the
            // wrong state or action.
            ControlButtonsRow(
                playing, hasStation, recording, title, subtitle, recordCount,
                onTogglePlay, onRecordClick, onOpenRecordings,
                sleepSettingMinutes, sleepActive, sleepRemainingSec,
                onSleepClick, onSleepLongClick, onPresetClick, onPresetLongPress
            )
            Spacer(Modifier.height(if (landscape) 6.dp else 8.dp))
            // Landscape uses LAND_EQ_H (60dp) with 24 bars; portrait uses PULSE_SMALL_H with 16
            // bars.
            val pulseHeight = if (landscape) LAND_EQ_H else PULSE_SMALL_H
            val levels = if (landscape) LAND_EQ_LEVELS else 16
            // Keep the visualizer's height reserved while paused so the bar does not jump.
            if (playing) {
                WaveVisualizer(
                    Modifier.align(Alignment.CenterHorizontally),
                    height = pulseHeight,
                    bars = levels
                )
            } else {
                Spacer(Modifier.height(pulseHeight))
            }
        }
    }
}
