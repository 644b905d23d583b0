/*
 * Accumulates non-empty candidate batches into pendingNet and flags gotAny; an empty list changes
 * nothing.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class DiscoverScreenNetCollector3(private val gotAny: Ref.BooleanRef, private val pendingNet: MutableState<List<RadioCandidate>>) {
    suspend operator fun invoke(list: List<RadioCandidate>) {
        if (list.isNotEmpty()) {
            gotAny.element = true
            // Order is kept: earlier batches stay first.
            pendingNet.value = pendingNet.value + list
        }
    }
}
