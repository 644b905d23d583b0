/*
 * Closes the history view first, then passes the station's name, url and sub to onPick as a
 * candidate whose last flag is false.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.MutableState
import com.callenia.tingwoaiting.model.Station

internal class DiscoverScreenRowClick(private val onPick: (RadioCandidate) -> Unit, private val station: Station, private val showHistory: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showHistory.value = false
        onPick(RadioCandidate(station.name, station.url, station.sub, false))
    }
}
