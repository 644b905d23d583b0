/*
 * Passes the view model's application to UpdateManager's installed-version cache purge.
 */
package com.callenia.tingwoaiting.ui

import com.callenia.tingwoaiting.update.UpdateManager

// 清理已安装版本的更新缓存。
internal suspend fun RadioViewModel.purgeInstalledCache() {
    UpdateManager.purgeInstalledCache(getApplication())
}
