/*
 * Passes the view model's application to DebugLog's Downloads export and returns its nullable
 * result.
 */
package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.log.DebugLog

// 导出日志到下载目录。
internal suspend fun RadioViewModel.exportLogToDownloads(): String? {
    return DebugLog.exportToDownloads(getApplication())
}
