/*
 * Collects the list's first visible index and sets userTouched when it moves after an auto-scroll
 * has happened, ignoring every move made while autoScrolling is set.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DiscoverScreenAutoScroll(private val listState: LazyListState, private val autoScrolling: MutableState<Boolean>, private val hasAutoScrolled: MutableState<Boolean>, private val userTouched: MutableState<Boolean>) {
    fun launchIn(scope: CoroutineScope) {
        var prevIdx = listState.firstVisibleItemIndex
        scope.launch {
            snapshotFlow { listState.firstVisibleItemIndex }.collect { i ->
                if (autoScrolling.value) {
                    // programmatic scroll — don't treat as user interaction
                } else if (hasAutoScrolled.value && i != prevIdx) {
                    userTouched.value = true
                }
                // Updated even during programmatic scrolls, so the index an auto-scroll lands on
                // is not later read as a user move.
                prevIdx = i
            }
        }
    }
}
