/*
 * Downloads an update through the view model, using a diff patch when `patchFor` returns one for
 * the installed version code and APK hash, and the full package otherwise. It then hands the
 * downloaded file to the installer. Progress and fallback callbacks change `updateUi` only while
 * it is still Downloading. `updateDiag`, `lastUpdateLog` and the recorded update log note which
 * path ran and how many megabytes were downloaded.
 */
package com.callenia.tingwoaiting.ui

import android.app.Application
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.update.UpdateManager

internal suspend fun RadioViewModel.downloadUpdate(info: UpdateManager.Info) {
    val app = getApplication<Application>()

    // 详细版诊断：本机版本 + apk SHA 前缀 + 目标版本，给定位问题用。
    val localSha = installedApkSha256(app)
    // A null patch sends everything below down the full-package path, with the initial state
    // explaining that no matching diff was found.
    val patch = info.patchFor(installedVersionCode, localSha)
    val localDesc = buildString {
        append("本机 v" + installedVersionName.ifBlank { "—" } + "(code $installedVersionCode)")
        if (!localSha.isNullOrBlank()) {
            append("·包" + localSha.take(8))
        }
        append(" → v" + info.versionName + "(code " + info.versionCode + ")")
    }
    // The initial Downloading state starts at 0 percent and holds the incremental flag and the
    // expected size, which comes from the patch or from the full info.
    updateUi = UpdateUi.Downloading(
        info,
        0,
        patch != null,
        if (patch != null) patch.sizeBytes else info.sizeBytes,
        if (patch == null) {
            if (isZh) "线上没有适配本机的差分包" else "No matching diff online for this device"
        } else "",
    )
    updateDiag = localDesc + if (patch != null) {
        if (isZh) " · 走增量" else " · incremental"
    } else {
        if (isZh) " · 走整包" else " · full package"
    }
    val result = runCatching {
        if (patch != null) {
            UpdateManager.downloadPatch(app, patch, info, { p -> onPatchProgress(p) }) { reason ->
                onPatchFallback(info, localDesc, reason)
            }
        } else {
            UpdateManager.download(app, info) { p -> onFullProgress(p) }
        }
    }
    // Any exception from either download sets Failed with the error text and returns early, so
    // nothing is logged or installed.
    val file = result.getOrElse { e ->
        updateUi = UpdateUi.Failed(e.message ?: if (isZh) "下载失败，请重试" else "Download failed, please retry")
        // 失败时也留下诊断：走的是哪条路、错在哪里。
        updateDiag = localDesc + (if (isZh) " · 下载失败：" else " · download failed: ") +
            (e.message ?: if (isZh) "未知错误" else "Unknown error")
        return
    }
    // 记一行更新日志：从哪个版本升到哪个版本、走的增量还是整包、大小多少。
    val ui = updateUi
    // The state is re-read because a fallback may have replaced it with a non-incremental state
    // sized as the full package. A state that is no longer Downloading logs as full, 0.00 MB.
    // Example: 5,242,880 bytes divided by 1,048,576 gives 5.00 MB.
    val incremental = ui is UpdateUi.Downloading && ui.incremental
    val mode = if (incremental) {
        if (isZh) "增量" else "incremental"
    } else {
        if (isZh) "整包" else "full"
    }
    val downloadedMb = (if (ui is UpdateUi.Downloading) ui.bytes else 0L) / (1024.0 * 1024.0)
    val from = installedVersionName.ifBlank { "—" }
    lastUpdateLog =
        ("v" + from + "→v" + info.versionName + " · " + mode + " %.2f MB").format(downloadedMb)
    UpdateManager.recordUpdateLog(app, lastUpdateLog)
    updateDiag =
        localDesc + (" · " + mode + (if (isZh) "成功 %.2f MB" else " OK %.2f MB")).format(downloadedMb)
    // A false result leaves the state at Ready so the user can tap Install again after allowing
    // unknown apps.
    if (UpdateManager.install(app, file)) {
        updateUi = UpdateUi.Idle
        hint = if (isZh) "按提示完成安装即可" else "Follow the prompts to finish installing"
    } else {
        updateUi = UpdateUi.Ready(info)
        hint = if (isZh) "请先允许「安装未知应用」，再回来点「安装」" else "Allow \"Install unknown apps\", then tap Install again"
    }
}
private fun RadioViewModel.onPatchProgress(p: Int) {
    // 只在仍处于下载态时更新进度。
    updateUi = (updateUi as? UpdateUi.Downloading)?.copy(percent = p) ?: return
}
private fun RadioViewModel.onPatchFallback(info: UpdateManager.Info, localDesc: String, reason: String) {
    // 差分没用上，改按整包继续下载。
    if (updateUi is UpdateUi.Downloading) {
        // A fallback resets progress to 0 and switches to the full size and reason, but only while
        // still Downloading. The diagnostic and warning log are written either way.
        updateUi = UpdateUi.Downloading(info, 0, false, info.sizeBytes, reason)
    }
    updateDiag = localDesc + (if (isZh) " · 差分未生效：" else " · diff not applied: ") + reason
    DebugLog.w("更新", "差分未生效，回退全量：" + reason)
}
private fun RadioViewModel.onFullProgress(progress: Int) {
    val current = updateUi as? UpdateUi.Downloading ?: return
    updateUi = current.copy(percent = progress)
}
