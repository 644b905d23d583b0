/*
 * Suspends for backoff milliseconds, then reconnects; cancelling the coroutine during the delay
 * skips the reconnect.
 */
package com.callenia.tingwoaiting.ui

import kotlinx.coroutines.delay

internal suspend fun RadioViewModel.reconnectAfterBackoff(backoff: Long) {
    delay(backoff)
    reconnectToCurrent()
}
