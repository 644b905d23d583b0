/*
 * Makes a callable that marks a station as previewed, starts its preview in the model and fetches
 * its icon ahead of time.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.MutableState

internal class PreviewCandidateAction(
    private val candidate: RadioCandidate,
    private val model: RadioViewModel,
    private val prefetchFailed: MutableSet<String>,
    private val previewCand: MutableState<RadioCandidate?>
) : () -> Unit {
    override fun invoke() {
        previewCand.value = candidate
        model.previewStation(candidate)
        // A blank favicon skips the fetch, and prefetchFailed is passed to the cache.
        if (!candidate.favicon.isBlank()) StationIconCache.prefetch(candidate.favicon, prefetchFailed, candidate.name)
    }
}
