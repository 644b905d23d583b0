/*
 * Mirrors drag gestures from an interaction flow into a boolean state, which is true from a drag
 * start until its stop or cancel; other interactions leave it unchanged.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverScreenDragCollector(private val isUserDragging: MutableState<Boolean>) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is DragInteraction.Start -> isUserDragging.value = true
            is DragInteraction.Stop -> isUserDragging.value = false
            is DragInteraction.Cancel -> isUserDragging.value = false
            else -> {}
        }
    }
}
