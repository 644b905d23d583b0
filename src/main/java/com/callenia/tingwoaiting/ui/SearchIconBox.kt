package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
        MagnifierIcon(if (query.value.isNotBlank()) liveGreen else ThemeColors.sub)
    }
}

/**
 * The search runs before the keyboard is hidden; a null controller only skips the hiding.
 */
private fun runSearchAndHideKeyboard(keyboardController: SoftwareKeyboardController?, query: MutableState<String>, submitted: MutableState<Boolean>) {
    runSearch(query, submitted)
    keyboardController?.hide()
}
