package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The page text colours of the current theme (LocalAppTheme): on for primary text, sub for
 * secondary text, faint for hints.
 */
object ThemeTextColors {
    val on: Color @Composable get() = LocalAppTheme.current.onSurface
    val sub: Color @Composable get() = LocalAppTheme.current.onSurfaceSub
    val faint: Color @Composable get() = LocalAppTheme.current.onSurfaceFaint
}
