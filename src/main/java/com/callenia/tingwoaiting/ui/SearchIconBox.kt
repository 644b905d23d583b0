package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp

@Composable
internal fun SearchIconBox(
    keyboardController: SoftwareKeyboardController?,
    query: MutableState<String>,
    submitted: MutableState<Boolean>
) {
    Box(
        modifier = Modifier.size(40.dp).clip(CircleShape).clickable {
            runSearchAndHideKeyboard(keyboardController, query, submitted)
        },
        contentAlignment = Alignment.Center
    ) {
        // The icon turns green once the query holds non-blank text.
        MagnifierIcon(if (query.value.isNotBlank()) LiveGreen else ThemeTextColors.sub)
    }
}

/**
 * The search runs before the keyboard is hidden; a null controller only skips the hiding.
 */
private fun runSearchAndHideKeyboard(keyboardController: SoftwareKeyboardController?, query: MutableState<String>, submitted: MutableState<Boolean>) {
    runSearch(query, submitted)
    keyboardController?.hide()
}

/**
 * Submits the query: surrounding spaces are dropped and submitted turns true, which starts the
 * search for the text. A blank query shows the starting list again.
 */
internal fun runSearch(query: MutableState<String>, submitted: MutableState<Boolean>) {
    query.value = query.value.trim()
    submitted.value = true
}

// A magnifier glass in the given colour: a ring with a handle towards the lower right.
@Composable
internal fun MagnifierIcon(color: Color) {
    Canvas(Modifier.size(20.dp)) {
        val stroke = size.minDimension * 0.11f
        val r = size.minDimension * 0.3f
        val c = Offset(size.width * 0.42f, size.height * 0.42f)
        drawCircle(color, radius = r, center = c, style = Stroke(width = stroke))
        // The handle starts on the ring at 45 degrees.
        val d = r * 0.7071f
        drawLine(color, Offset(c.x + d, c.y + d), Offset(size.width * 0.88f, size.height * 0.88f), strokeWidth = stroke, cap = StrokeCap.Round)
    }
}
