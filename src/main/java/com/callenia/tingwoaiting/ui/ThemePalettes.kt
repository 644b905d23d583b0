package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * THEMES position is the theme index used by DEFAULT_THEME_INDEX and themeByIndex. Reordering or
 * inserting entries changes which theme index 6 and any stored index select.
 */

// 默认主题为 THEMES 中索引 6（紫）。
const val DEFAULT_THEME_INDEX = 6

// 八套主题，顺序为赤、橙、黄、绿、青、蓝、紫、黑。
val THEMES: List<AppTheme> = run {
    // Every theme derives its shared entries from this one base value, so changing it changes
    // all eight themes together.
    val base = Color.White
    val red = AppTheme(
        ThemeId.RED, "赤",
        listOf(Color(0xFF2E060E), Color(0xFF4A0E1A), Color(0xFF6A1424)),
        listOf(Color(0xCC3A0C12), Color(0xCC5A1420)), Color(0xFFFF8A9A),
        listOf(base.copy(alpha = 0.19f), base.copy(alpha = 0.13f)),
        base.copy(alpha = 0.22f), base, base.copy(alpha = 0.62f), base.copy(alpha = 0.45f),
        Color(0xFFB23A52)
    )
    val orange = AppTheme(
        ThemeId.ORANGE, "橙",
        listOf(Color(0xFF2E1604), Color(0xFF4A2810), Color(0xFF6A3C18)),
        listOf(Color(0xCC3A1F10), Color(0xCC5A3018)), Color(0xFFFFB070),
        listOf(base.copy(alpha = 0.19f), base.copy(alpha = 0.13f)),
        base.copy(alpha = 0.22f), base, base.copy(alpha = 0.62f), base.copy(alpha = 0.45f),
        Color(0xFFC8763A)
    )
    val yellow = AppTheme(
        ThemeId.YELLOW, "黄",
        listOf(Color(0xFF2E2206), Color(0xFF4A3610), Color(0xFF6A5018)),
        listOf(Color(0xCC3A2E10), Color(0xCC5A4418)), Color(0xFFFFE08A),
        listOf(base.copy(alpha = 0.19f), base.copy(alpha = 0.13f)),
        base.copy(alpha = 0.22f), base, base.copy(alpha = 0.62f), base.copy(alpha = 0.45f),
        Color(0xFFC9A23A)
    )
    val green = AppTheme(
        ThemeId.GREEN, "绿",
        listOf(Color(0xFF08281C), Color(0xFF114A32), Color(0xFF1C6A46)),
        listOf(Color(0xCC13402C), Color(0xCC1E5A3E)), Color(0xFF7CF0B0),
        listOf(base.copy(alpha = 0.19f), base.copy(alpha = 0.13f)),
        base.copy(alpha = 0.22f), base, base.copy(alpha = 0.62f), base.copy(alpha = 0.45f),
        Color(0xFF2E9E6A)
    )
    val cyan = AppTheme(
        ThemeId.CYAN, "青",
        listOf(Color(0xFF06262E), Color(0xFF0E4450), Color(0xFF186A7A)),
        listOf(Color(0xCC0E3A48), Color(0xCC165A6A)), Color(0xFF6FE8E0),
        listOf(base.copy(alpha = 0.19f), base.copy(alpha = 0.13f)),
        base.copy(alpha = 0.22f), base, base.copy(alpha = 0.62f), base.copy(alpha = 0.45f),
        Color(0xFF2E8E9E)
    )
    val blue = AppTheme(
        ThemeId.BLUE, "蓝",
        listOf(Color(0xFF0A1A3A), Color(0xFF14305F), Color(0xFF1E4A8A)),
        listOf(Color(0xCC122A52), Color(0xCC1E3F7A)), Color(0xFF7FB8FF),
        listOf(base.copy(alpha = 0.19f), base.copy(alpha = 0.13f)),
        base.copy(alpha = 0.22f), base, base.copy(alpha = 0.62f), base.copy(alpha = 0.45f),
        Color(0xFF3A6ABA)
    )
    val purple = AppTheme(
        ThemeId.PURPLE, "紫",
        listOf(Color(0xFF1A0F33), Color(0xFF3A1A5E), Color(0xFF5A2A6E)),
        listOf(Color(0xC82F1C5E), Color(0xC8461F6A)), Color(0xFFB98CFF),
        listOf(base.copy(alpha = 0.19f), base.copy(alpha = 0.13f)),
        base.copy(alpha = 0.22f), base, base.copy(alpha = 0.62f), base.copy(alpha = 0.45f),
        Color(0xFF5A2A6E)
    )
    // Black is the only theme whose entries use different fractions of base: 0.16/0.1, 0.18,
    // 0.94, 0.6 and 0.44, where the others use 0.19/0.13, 0.22, base itself, 0.62 and 0.45.
    val black = AppTheme(
        ThemeId.BLACK, "黑",
        listOf(Color(0xFF0A0A0F), Color(0xFF131320), Color(0xFF0C0C12)),
        listOf(Color(0xE21E1E2A), Color(0xE22A2A38)), Color(0xFF7C7CA8),
        listOf(base.copy(alpha = 0.16f), base.copy(alpha = 0.1f)),
        base.copy(alpha = 0.18f), base.copy(alpha = 0.94f), base.copy(alpha = 0.6f), base.copy(alpha = 0.44f),
        Color(0xFF1A1A26)
    )
    // The order here must stay red, orange, yellow, green, cyan, blue, purple, black. Index 6
    // is purple only because it is seventh.
    listOf(red, orange, yellow, green, cyan, blue, purple, black)
}

// 当前主题的组合本地值，未提供时取默认主题。
val LocalAppTheme: ProvidableCompositionLocal<AppTheme> = compositionLocalOf { defaultAppTheme() }

/**
 * This gives the same theme as themeByIndex(6), but does not use a composer, so it can be
 * called outside composition. With fewer than seven themes it throws IndexOutOfBoundsException.
 */
fun defaultAppTheme(): AppTheme = THEMES[DEFAULT_THEME_INDEX]

// 将当前主题面板各色强制为不透明后生成画刷。
@Composable
fun solidPageBrush(): Brush {
    // The map keeps the panel's order, so the brush receives its colors in the order the
    // theme defines them.
    return Brush.verticalGradient(LocalAppTheme.current.panel.map { it.copy(alpha = 1f) })
}

/**
 * Negative or too-large indexes fall back to the default instead of throwing. For example, 8
 * and -1 both return THEMES[6].
 */
fun themeByIndex(index: Int): AppTheme =
    if (index >= 0 && index < THEMES.size) THEMES[index] else THEMES[DEFAULT_THEME_INDEX]
