/*
 * Passes a Spec's fields to RadioBrowserClient.search in a fixed order, using an empty string when
 * name is null, and returns its possibly null result.
 */
package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.model.Station

internal object SearchSpecKt {
    internal suspend fun searchSpec(spec: Spec): List<RadioCandidate>? {
        return RadioBrowserClient.search(
            spec.name ?: "",
            spec.tag,
            spec.country,
            spec.lang,
            spec.limit,
        )
    }
}
