/*
 * Holds one theme's colours: background, panel and card gradients, accent and three text tones,
 * plus id, label and swatch.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.ui.graphics.Color

data class AppTheme(
    val id: ThemeId,
    val label: String,
    val bg: List<Color>,
    val panel: List<Color>,
    val spot: Color,
    val cardFill: List<Color>,
    val cardStroke: Color,
    val onSurface: Color,
    val onSurfaceSub: Color,
    val onSurfaceFaint: Color,
    val swatch: Color
)
