/*
 * Checks a cached APK against the update info on the IO dispatcher before installing it. A
 * reported problem deletes the file, moves the state back to Available and explains why. Otherwise
 * the system installer is launched.
 */
package com.callenia.tingwoaiting.ui

import android.app.Application
import com.callenia.tingwoaiting.log.DebugLog
import com.callenia.tingwoaiting.update.UpdateManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 把下载好的安装包送去安装。
 *
 * - 先校验安装包：校验不过就删掉缓存、提示用户重新下载，不安装。
 * - 安装页弹不出来时回到 Ready，提示先允许「安装未知应用」。 */
internal suspend fun RadioViewModel.installUpdate(app: Application, info: UpdateManager.Info, file: File) {
    // `verifyApk` returns null when the file passes, and any other string is the problem text
    // shown to the user.
    val problem = withContext(Dispatchers.IO) { UpdateManager.verifyApk(app, file, info) }
    if (problem != null) {
        DebugLog.w("更新", "安装包校验不通过：" + problem)
        file.delete()
        // The state is Available, not Ready, because the file has just been deleted and must be
        // downloaded again.
        updateUi = UpdateUi.Available(info)
        updateDiag = if (isZh) {
            "已丢弃过期安装包（" + problem + "），请重新下载"
        } else {
            "Discarded expired package (" + problem + "), please re-download"
        }
        hint = if (isZh) {
            "缓存里的安装包不是 v" + info.versionName + "，已清除，请重新下载"
        } else {
            "Cached package is not v" + info.versionName + "; cleared, please re-download"
        }
        return
    }
    if (UpdateManager.install(app, file)) {
        updateUi = UpdateUi.Idle
        hint = if (isZh) "按提示完成安装即可" else "Follow the prompts to finish installing"
    } else {
        updateUi = UpdateUi.Ready(info)
        hint = if (isZh) "请先允许「安装未知应用」，再回来点「安装」" else "Allow \"Install unknown apps\", then tap Install again"
    }
}
