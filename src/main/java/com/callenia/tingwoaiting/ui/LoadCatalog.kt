/*
 * Passes catalog loading to CnRadioCatalog.load and returns whatever it returns.
 */
package com.callenia.tingwoaiting.ui

import android.content.Context

internal suspend fun loadCatalog(context: Context) = CnRadioCatalog.load(context)
