/*
 * A suspend wrapper that returns UpdateManager's local APK sha256 for the given application
 * unchanged.
 */
package com.callenia.tingwoaiting.ui

import android.app.Application
import com.callenia.tingwoaiting.update.UpdateManager

/** 读本机安装包的 sha256；读不到返回 null。 */
internal suspend fun readLocalApkSha256(app: Application): String? {
    return UpdateManager.localApkSha256(app)
}
