package com.callenia.tingwoaiting.ui

import P2.a_2
import com.callenia.tingwoaiting.model.Station

/**
 * Data for a layout preview: a title, its stations, the confirm callback and
 * an optional share callback.
 */
internal data class PreviewData(
    val title: String,
    val stations: List<Station>,
    val onConfirm: a_2,
    val onShare: a_2? = null,
)
