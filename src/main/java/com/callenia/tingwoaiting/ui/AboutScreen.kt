/*
 * Renders a full-screen About page with the app title, version, a description and rows for update
 * checks, log export and help. Language, title, update state and note strings come from the view
 * model, and row clicks call back into it. A local flag layers the help screen over the scrolling
 * column. The system back key and the round back button both call the caller's onDismiss, which is
 * also given to tapsToDismiss on the page box.
 */
package com.callenia.tingwoaiting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** “关于”页：应用名、版本与功能介绍 */
@Composable
fun AboutScreen(model: RadioViewModel, onDismiss: () -> Unit) {
    // zh is read on each recomposition, and every label below picks its Chinese or English text
    // from it.
    val zh = model.isZh
    // While this screen is composed, the system back key closes the page through onDismiss.
    BackHandler { onDismiss() }
    // showHelp is kept by remember, so it survives recomposition but starts again as false when
    // the About screen re-enters composition.
    var showHelp by remember { mutableStateOf(false) }
    Box(
        Modifier.fillMaxSize().background(solidPageBrush()).tapsToDismiss(onDismiss)
    ) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 34 dp circular back button with a translucent background in the sub text
                // colour; its click runs the same onDismiss as the back key.
                Box(
                    Modifier.size(34.dp).clip(CircleShape)
                        .background(ThemeTextColors.sub.copy(alpha = 0.14f))
                        .clickable(onClick = onDismiss),
                    Alignment.Center
                ) {
                    Text("‹", color = ThemeTextColors.on, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                }
                Spacer(Modifier.width(10.dp))
                Text(if (zh) "关于" else "About", color = ThemeTextColors.on, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(20.dp))
            Text(model.appTitle, color = ThemeTextColors.on, fontSize = 22.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
            Spacer(Modifier.height(6.dp))
            // This line and the update row's trailing text both show APP_VERSION.
            Text(if (zh) "当前版本号 $APP_VERSION" else "Version $APP_VERSION", color = ThemeTextColors.faint, fontSize = 11.sp)
            Spacer(Modifier.height(18.dp))
            Text(
                if (zh) "一款极简的网络电台播放器：单屏 12 个台、单击即播，内置实时频谱与内录。内置多套布局预设，可一键切换，也能保存自己的布局。"
                else "A minimal internet radio player: 12 stations on one screen, tap to play, with live spectrum and internal recording. Switch between built-in presets or save your own layout.",
                color = ThemeTextColors.sub, fontSize = 12.sp, lineHeight = 18.sp
            )
            Spacer(Modifier.height(14.dp))
            Text(
                if (zh) "电台目录数据来自 radio-browser.info 开源社区项目（公开 API，由全球用户协作维护）。"
                else "Station directory data is provided by the radio-browser.info open community project (public API, collaboratively maintained).",
                color = ThemeTextColors.faint, fontSize = 10.sp, lineHeight = 15.sp
            )
            Spacer(Modifier.height(22.dp))

            // ==================== 软件更新 ====================
            SettingsRow(
                if (zh) "软件更新" else "Software Update",
                when {
                    // hasUpdate chooses this subtitle and also sets the row's badge, so the
                    // message and the badge change together.
                    model.hasUpdate -> if (zh) "已有新版本，请尽快升级" else "New version available — please update"
                    else -> if (zh) "检查是否有新版本" else "Check for updates"
                },
                titleSuffix = "（v$APP_VERSION）",
                badge = model.hasUpdate
            ) { model.checkUpdate() }
            Spacer(Modifier.height(10.dp))
            // The diagnostic line is shown only when updateDiag has non-whitespace text, so an
            // empty or blank value adds nothing between the spacers.
            if (model.updateDiag.isNotBlank()) Text(
                model.updateDiag, modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 6.dp, end = 4.dp),
                color = ThemeTextColors.faint.copy(alpha = 0.9f), fontSize = 9.sp
            )
            Spacer(Modifier.height(10.dp))

            // ==================== 导出日志 ====================
            SettingsRow(
                if (zh) "导出日志" else "Export Log",
                if (zh) "保存到「下载」目录，便于排障" else "Save to Downloads for troubleshooting"
            ) { model.exportLog() }
            // Like the update note, the export note appears only when logExportNote holds
            // non-whitespace text.
            if (model.logExportNote.isNotBlank()) Text(
                model.logExportNote,
                modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 6.dp, end = 4.dp),
                color = ThemeTextColors.faint.copy(alpha = 0.9f), fontSize = 9.sp
            )
            Spacer(Modifier.height(10.dp))

            // ==================== 帮助 ====================
            SettingsRow(
                if (zh) "帮助" else "Help",
                if (zh) "使用说明：收听、选台、布局、录音、睡眠…" else "How to use: listening, stations, layouts, recording…"
            ) { showHelp = true }

            Spacer(Modifier.weight(1f))
        }

        // HelpScreen is placed after the Column inside the Box, so it draws above the About
        // content; its callback clears showHelp to remove it.
        if (showHelp) HelpScreen(model) { showHelp = false }
    }
}
