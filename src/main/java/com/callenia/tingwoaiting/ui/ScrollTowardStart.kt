/*
 * Moves toward the list start by stepPx, negated for scrollBy.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.gestures.ScrollScope

internal suspend fun ScrollScope.scrollTowardStart(stepPx: Float) { scrollBy(-stepPx) }
