/*
 * Copies each emitted recording duration into the view model's `recordMillis`, overwriting the
 * previous value.
 */
package com.callenia.tingwoaiting.ui

import kotlinx.coroutines.flow.FlowCollector

// 把录音时长写回 VM 状态的 FlowCollector。
internal class RecordMillisCollector(private val vm: RadioViewModel) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        vm.recordMillis = value
    }
}
