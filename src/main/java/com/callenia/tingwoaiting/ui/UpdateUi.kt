package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.update.UpdateManager

/**
 * In-app update UI state.
 */
sealed interface UpdateUi {
    /** Nothing to show. */
    object Idle : UpdateUi

    /** An update check is in flight. */
    object Checking : UpdateUi

    /** An update is available. */
    data class Available(val info: UpdateManager.Info) : UpdateUi

    /** Downloading the update; [percent] gives the progress. */
    data class Downloading(
        val info: UpdateManager.Info,
        val percent: Int,
        val incremental: Boolean = false,
        val bytes: Long = 0L,
        val diag: String = "",
    ) : UpdateUi

    /** The update is downloaded and ready to install. */
    data class Ready(val info: UpdateManager.Info) : UpdateUi

    /** An update step failed; [message] describes the failure. */
    data class Failed(val message: String) : UpdateUi
}
