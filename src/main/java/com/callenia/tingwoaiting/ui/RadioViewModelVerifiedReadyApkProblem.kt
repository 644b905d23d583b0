/*
 * Passes the application, file and update info straight to UpdateManager.verifyApk and returns its
 * result unchanged, with the return type inferred.
 */
package com.callenia.tingwoaiting.ui

import android.app.Application
import com.callenia.tingwoaiting.update.UpdateManager
import java.io.File

internal fun RadioViewModel.verifiedReadyApkProblem(app: Application, file: File, info: UpdateManager.Info) =
    UpdateManager.verifyApk(app, file, info)
