/*
 * Copies each emitted recording flag into the view model's `isRecording`, overwriting the previous
 * value.
 */
package com.callenia.tingwoaiting.ui

import kotlinx.coroutines.flow.FlowCollector

// 把录音状态写回 VM 状态的 FlowCollector。
internal class RecordingCollector(private val vm: RadioViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        vm.isRecording = value
    }
}
