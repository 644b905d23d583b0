/*
 * Measures a single-line text and, when it is wider than its box, slides it left with
 * marqueeScrollLoop while a second copy follows one cycle behind. The first Text reports its width
 * through onTextLayout, which feeds overflow and cyclePx; the LaunchedEffect restarts the loop
 * when these change.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** Single-line text that scrolls, followed by a trailing copy, when it is wider than its box. */
@Composable
internal fun BoxWithConstraintsScope.MarqueeTextContent(
    text: String,
    velocityDpPerSec: Float,
    passes: Int,
    pauseMillis: Int,
    color: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight?,
) {
    val density = LocalDensity.current
    val boxW = with(density) { maxWidth.toPx() }

    // Keyed on text, so a new string starts at 0 and counts as not overflowing until its first
    // layout reports a width.
    var textW by remember(text) { mutableStateOf(0f) }
    val overflow = textW > boxW + 0.5f

    val cyclePx = if (overflow && text.isNotEmpty()) {
        // Adds a gap of ten average character widths: 200px over 20 characters gives 10px each, so
        // the cycle is 300px.
        textW + textW.div(text.length).let { charW -> charW * 10f }
    } else {
        textW
    }

    val x = remember { Animatable(0f) }

    val velocityPxPerSec = with(density) { velocityDpPerSec.dp.toPx() }
    val pxPerMs = velocityPxPerSec / 1000f

    // A change in any key cancels the running loop and starts a new one; once overflow is false
    // the loop snaps x back to 0.
    LaunchedEffect(overflow, cyclePx, passes, pauseMillis, pxPerMs) {
        marqueeScrollLoop(overflow, pxPerMs, x, cyclePx, passes, pauseMillis)
    }

    // Unbounded width lets the text measure past the box, so onTextLayout sees its full width;
    // writing only on change avoids needless recomposition.
    Text(
        text = text,
        modifier = Modifier
            .offset { IntOffset(x.value.roundToInt(), 0) }
            .wrapContentWidth(Alignment.Start, unbounded = true),
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { layout ->
            if (layout.size.width != textW.toInt()) textW = layout.size.width.toFloat()
        },
    )

    if (overflow) {
        // At x = -cyclePx this copy stands where the first text began, so the snap back to 0 looks
        // seamless.
        Text(
            text = text,
            modifier = Modifier
                .offset { IntOffset((x.value + cyclePx).roundToInt(), 0) }
                .wrapContentWidth(Alignment.Start, unbounded = true),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            softWrap = false,
            maxLines = 1,
        )
    }
}
