/*
 * Holds a named list of stations as one value.
 */
package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.model.Station

data class IncomingLayout(
    val name: String,
    val stations: List<Station>,
)
