/*
 * Keeps an 8dp vertical spacer as one stored lambda in an object, so list code passing it as item
 * content reuses a single instance.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 8dp spacer item for the recording list. */
internal object RecordingListScreenSingletons {
    val spacerItem: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }
}
