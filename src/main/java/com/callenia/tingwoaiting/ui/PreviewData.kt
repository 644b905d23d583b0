package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.model.Station

/**
 * Data for a layout preview: a title, its stations, the confirm callback and
 * an optional share callback.
 */
internal data class PreviewData(
    val title: String,
    val stations: List<Station>,
    val onConfirm: () -> Unit,
    val onShare: (() -> Unit)? = null,
)
