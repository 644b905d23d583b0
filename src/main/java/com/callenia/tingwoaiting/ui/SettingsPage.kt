/*
 * Builds the settings screen in Compose: a full-screen page with a back header, a grid of theme
 * swatches, a grid of waveform styles, a row that opens station discovery, a collapsible language
 * picker and an about row. Each selection highlight is read from the RadioViewModel (themeIndex,
 * waveStyleIndex, langPref), and each choice goes back through its setters (setTheme,
 * setWaveStyle, setLanguage). The only local state is the language panel's open flag, which
 * SettingsPage holds and passes down to LanguageSection. Navigation is left to the caller through
 * onOpenDiscover, onOpenAbout and onDismiss, and every label is picked from the model's isZh flag.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.store.LangPref

/**
 * Column count of the theme swatch grid; ThemeSection derives the number of rows from it by
 * ceiling division.
 */
private const val THEME_PER_ROW = 4

/** Gear icon drawn as a tinted vector image. */
@Composable
fun GearIcon(modifier: Modifier = Modifier, color: Color, alpha: Float = 0.65f) {
    // The tint takes the given color with its alpha replaced, not multiplied, by alpha, which
    // defaults to 0.65.
    Icon(
        imageVector = SleepIcons.Gear,
        contentDescription = "设置",
        modifier = modifier,
        tint = color.copy(alpha = alpha)
    )
}

/* ============================================================
 * 设置 — 主题、波形、语言、关于。
 * ============================================================ */
@Composable
fun SettingsPage(
    vm: RadioViewModel,
    onOpenDiscover: () -> Unit,
    onOpenAbout: () -> Unit,
    onDismiss: () -> Unit
) {
    // Read once here and handed to every section, so all labels on the page branch on the same
    // language flag.
    val zh = vm.isZh
    // Kept with remember so it survives recomposition; the language card's onClick flips it, and
    // LanguageSection reads it to show or hide the option chips.
    var langOpen by remember { mutableStateOf(false) }

    // The solid page brush and tapsToDismiss sit on the outermost box, so the background both
    // paints the page and routes taps on it to onDismiss.
    Box(
        Modifier.fillMaxSize().background(solidPageBrush())
            .tapsToDismiss(onDismiss)
    ) {
        // The status-bar inset padding keeps the header row below the system status bar; the fixed
        // padding is added inside it.
        Column(
            modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.statusBars)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // 标题
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Round back button
                Box(
                    Modifier.size(34.dp).clip(CircleShape)
                        .background(ThemeTextColors.sub.copy(alpha = 0.14f))
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center
                ) {
                    // The back chevron is a text glyph centred in the 34dp circle; the circle
                    // calls the same onDismiss as the background.
                    Text("‹", color = ThemeTextColors.on, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(10.dp))
                Text(
                    if (zh) "设置" else "Settings",
                    color = ThemeTextColors.on, fontSize = 18.sp, fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(16.dp))

            // Theme color (circle swatches, 4 per row)
            GlassCard(Modifier.fillMaxWidth(), radius = 16.dp, 0.1f, consumeTaps = true) {
                ThemeSection(zh, vm)
            }
            Spacer(Modifier.height(10.dp))

            // Waveform (3 per row, horizontal)
            GlassCard(Modifier.fillMaxWidth(), radius = 16.dp, 0.1f, consumeTaps = true) {
                WaveSection(zh, vm)
            }
            Spacer(Modifier.height(10.dp))

            // Smart tuning → 跳转
            SettingsRow(
                title = if (zh) "智能选台" else "Smart tuning",
                sub = if (zh) "搜索并导入电台" else "Search & import stations",
                onClick = { onOpenDiscover() }
            )
            Spacer(Modifier.height(10.dp))

            // Language
            GlassCard(Modifier.fillMaxWidth(), radius = 16.dp, 0.1f, onClick = { langOpen = !langOpen }) {
                LanguageSection(zh, vm, langOpen)
            }
            Spacer(Modifier.height(10.dp))

            // About（含新版本提示红点）
            SettingsRow(
                title = if (zh) "关于" else "About",
                sub = if (zh) "版本、更新与数据来源" else "Version, updates & data sources",
                badge = vm.hasUpdate, onClick = { onOpenAbout() }
            )
            // This weighted spacer is the last child and takes the leftover height, so the cards
            // stay packed at the top of the page.
            Spacer(Modifier.weight(1f))
        }
    }
}

/* ---------- shared sub-rows ---------- */
@Composable
fun SettingsRow(
    title: String,
    sub: String,
    titleSuffix: String? = null,
    badge: Boolean = false,
    onClick: () -> Unit
) {
    // Shared card row with a title, an optional smaller suffix, a subtitle, an optional red dot
    // and a trailing chevron; the whole card passes onClick to GlassCard.
    GlassCard(Modifier.fillMaxWidth(), radius = 16.dp, 0.1f, onClick = onClick) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted text column takes the width the dot and chevron leave, which pins them
            // to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row {
                    // Title and suffix both use alignByBaseline, so the 13sp title and the 10sp
                    // suffix share one text baseline instead of lining up at the top.
                    Text(
                        title, modifier = Modifier.alignByBaseline(),
                        color = ThemeTextColors.on, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                    )
                    if (titleSuffix != null) Text(
                        titleSuffix, modifier = Modifier.alignByBaseline(),
                        color = ThemeTextColors.sub, fontSize = 10.sp, fontWeight = FontWeight.Normal
                    )
                }
                Spacer(Modifier.height(3.dp))
                Text(sub, color = ThemeTextColors.faint, fontSize = 10.sp)
            }
            // The dot is 8dp with 8dp padding on each side and is placed before the chevron.
            if (badge) Box(
                Modifier.padding(horizontal = 8.dp).size(8.dp).background(Color.Red, CircleShape)
            )
            Text("›", color = ThemeTextColors.sub, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Draws the theme swatches as circles, THEME_PER_ROW to a row; a swatch counts as selected when
 * its index equals model.themeIndex, and tapping one calls setTheme with that index.
 */
@Composable
private fun ThemeSection(zh: Boolean, model: RadioViewModel) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
        Text(
            if (zh) "背景颜色" else "Background color",
            color = ThemeTextColors.on, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Ceiling division: with 10 themes, (10 + 4 - 1) / 4 = 3 rows, and the last row holds
            // 2 swatches; with no themes there are 0 rows.
            val rows = (THEMES.size + THEME_PER_ROW - 1) / THEME_PER_ROW
            for (r in 0 until rows) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    for (c in 0 until THEME_PER_ROW) {
                        val idx = r * THEME_PER_ROW + c
                        // Every cell gets weight 1f even when idx is past the end, so a short last
                        // row keeps the column widths of full rows. With 10 themes, row 3 has two
                        // swatches and two empty cells, aligned under the first two columns.
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            if (idx < THEMES.size) {
                                val t = THEMES[idx]
                                val selected = model.themeIndex == idx
                                // A selected swatch gets a 2.5dp LiveGreen border and a check
                                // mark; the others get a 1dp faint border. Clip comes before
                                // background and clickable, so paint and hit area both follow the
                                // circle.
                                Box(
                                    modifier = Modifier.size(40.dp).clip(CircleShape)
                                        .background(t.swatch)
                                        .border(
                                            if (selected) 2.5.dp else 1.dp,
                                            if (selected) LiveGreen else ThemeTextColors.sub.copy(alpha = 0.3f),
                                            CircleShape
                                        )
                                        .clickable { model.setTheme(idx) },
                                    contentAlignment = Alignment.Center
                                ) {
                                    if (selected) Text(
                                        "✓", color = LiveGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws waveform choices as tiles on a fixed grid of 2 rows by 3 columns, so indices 0 to 5 are
 * the only ones the loops visit; tapping a tile calls setWaveStyle and selection compares against
 * model.waveStyleIndex.
 */
@Composable
private fun WaveSection(zh: Boolean, model: RadioViewModel) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
        Text(
            if (zh) "波形样式" else "Waveform",
            color = ThemeTextColors.on, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            val perRow = 3
            for (r in 0 until 2) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    for (c in 0 until perRow) {
                        val idx = r * perRow + c
                        // Here a missing index emits nothing, unlike the theme grid, so the tiles
                        // that exist share the row's width. With 5 styles, the second row holds
                        // two tiles, each about half the row minus the 10dp gap.
                        if (idx < WAVE_STYLES.size) {
                            val selected = model.waveStyleIndex == idx
                            Column(
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                                    .background(ThemeTextColors.on.copy(alpha = 0.06f))
                                    .border(
                                        if (selected) 2.dp else 1.dp,
                                        if (selected) LiveGreen else ThemeTextColors.sub.copy(alpha = 0.3f),
                                        RoundedCornerShape(10.dp)
                                    )
                                    .clickable { model.setWaveStyle(idx) }
                                    .padding(horizontal = 6.dp, vertical = 7.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The preview gets the same index that setWaveStyle receives,
                                // drawn at 26 by 10dp with demo set.
                                WaveVisualizer(
                                    style = idx, width = 26.dp, height = 10.dp,
                                    demo = true
                                )
                                Spacer(Modifier.height(5.dp))
                                // The tile label is the Chinese or English field of the same
                                // WAVE_STYLES entry, and it turns bold LiveGreen when selected.
                                val style = WAVE_STYLES[idx]
                                Text(
                                    if (zh) style.label else style.labelEn,
                                    color = if (selected) LiveGreen else ThemeTextColors.sub, fontSize = 11.sp,
                                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the current language preference as a summary line and, while langOpen is true, a row of
 * three chips that call setLanguage.
 */
@Composable
private fun LanguageSection(zh: Boolean, model: RadioViewModel, langOpen: Boolean) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    if (zh) "语言设定" else "Language",
                    color = ThemeTextColors.on, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(3.dp))
                // The when covers all three LangPref values used here; EN reads "English" in both
                // UI languages.
                val langTitle = when (model.langPref) {
                    LangPref.FOLLOW -> if (zh) "跟随系统" else "Follow system"
                    LangPref.ZH -> if (zh) "中文" else "Chinese"
                    LangPref.EN -> "English"
                }
                Text(langTitle, color = ThemeTextColors.faint, fontSize = 10.sp)
            }
            // Hint text only: it shows Expand or Collapse from langOpen, and the flip itself is
            // handled by the parent card's onClick.
            Text(
                if (langOpen) (if (zh) "收起" else "Collapse") else (if (zh) "展开" else "Expand"),
                color = ThemeTextColors.sub, fontSize = 11.sp
            )
        }
        if (langOpen) {
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chips appear in the fixed order FOLLOW, ZH, EN, and each has weight 1f, so
                // they split the row into equal thirds less the 8dp gaps.
                for (p in listOf(LangPref.FOLLOW, LangPref.ZH, LangPref.EN)) {
                    val selected = model.langPref == p
                    Box(
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(9.dp))
                            .background(
                                (if (selected) LiveGreen else ThemeTextColors.sub)
                                    .copy(alpha = if (selected) 0.2f else 0.1f)
                            )
                            .border(
                                1.dp,
                                (if (selected) LiveGreen else ThemeTextColors.sub)
                                    .copy(alpha = if (selected) 0.65f else 0.14f),
                                RoundedCornerShape(9.dp)
                            )
                            .clickable { model.setLanguage(p) }
                            .padding(8.dp, 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Same mapping as langTitle above, so a label changed in one place must
                        // also be changed in the other for the summary and the chips to match.
                        val label = when (p) { LangPref.FOLLOW -> if (zh) "跟随系统" else "Follow system"; LangPref.ZH -> if (zh) "中文" else "Chinese"; LangPref.EN -> "English" }
                        Text(
                            label, color = if (selected) LiveGreen else ThemeTextColors.sub, fontSize = 11.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}
