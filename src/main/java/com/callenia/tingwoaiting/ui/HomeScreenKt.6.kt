package com.callenia.tingwoaiting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot

private val LiveRed = Color(0xFFE74C3C)
private val LiveGreen = Color(0xFF22C55E)

@Composable
private fun StationEditorSheet(
    station: Station,
    zh: Boolean,
    onCancel: () -> Unit,
    onSave: (String, String, String) -> Unit,
    onDelete: () -> Unit,
) {
    val context = LocalContext.current
    // These fields are keyed on station, so passing a different station reloads them from it and
    // drops unsaved edits.
    var name by remember(station) { mutableStateOf(station.name) }
    var sub by remember(station) { mutableStateOf(station.sub) }
    var url by remember(station) { mutableStateOf(station.url) }
    // Not keyed on station. It changes only through URL edits and the test button.
    var testResult by remember { mutableStateOf(EditorResult.Idle) }
    var errorText by remember { mutableStateOf("") }

    // An existing station whose trimmed URL equals the saved (also trimmed)
    // URL can be saved without re-testing connectivity.
    val urlUnchanged = !station.isEmptySlot && url.trim() == station.url.trim()

    // System back cancels, the same as tapping the backdrop, so neither path saves.
    BackHandler { onCancel() }

    // Tapping the dimmed backdrop dismisses without saving. Indication is null, so there is no
    // ripple.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onCancel
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier
                .width(320.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(overlayGlassBrush())
                .border(1.dp, T.sub.copy(alpha = 0.22f), RoundedCornerShape(16.dp))
                // Consumes taps so they don't reach the dismissing backdrop.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {}
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            // The title depends on isEmptySlot, which also decides whether Delete is shown and
            // whether the URL can skip testing.
            Text(
                if (station.isEmptySlot) (if (zh) "添加电台" else "Add Station")
                else (if (zh) "编辑电台" else "Edit Station"),
                color = T.on,
                fontWeight = FontWeight.Bold, fontSize = 14.sp
            )
            Spacer(Modifier.height(12.dp))

            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "电台名称" else "Station name") },
                singleLine = true,
                colors = editorTextFieldColors()
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = sub,
                onValueChange = { sub = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "副标题" else "Subtitle") },
                placeholder = { Text(if (zh) "可留空，如：美国公共广播" else "Optional, e.g. US Public Radio") },
                singleLine = true,
                colors = editorTextFieldColors()
            )
            Spacer(Modifier.height(10.dp))
            // Any URL edit puts testResult back to Idle, so an earlier Ok can't approve a
            // different address.
            OutlinedTextField(
                value = url,
                onValueChange = {
                    url = it
                    testResult = EditorResult.Idle
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (zh) "直播地址（http/https）" else "Stream URL (http/https)") },
                singleLine = true,
                colors = editorTextFieldColors()
            )

            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(T.sub.copy(alpha = 0.16f))
                        .clickable {
                            // Checking is set before the test starts, so the status line shows
                            // progress until the callback replaces it with Ok or Fail.
                            testResult = EditorResult.Checking
                            errorText = ""
                            // The test gets the trimmed URL, the same value Save stores and
                            // urlUnchanged compares. The callback sets both the result and the
                            // message shown on failure.
                            testStreamUrl(context, url.trim(), zh) { ok, message ->
                                testResult = if (ok) EditorResult.Ok else EditorResult.Fail
                                errorText = message
                            }
                        }
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        if (zh) "测试连接" else "Test connection",
                        color = T.on,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(Modifier.width(10.dp))

                when (testResult) {
                    EditorResult.Idle -> {
                        // In the Idle state, an unchanged URL on an existing station is shown in
                        // green as ready to save. Otherwise the hint asks for a test.
                        val hint = if (urlUnchanged) {
                            if (zh) "地址未修改，可直接保存" else "URL unchanged, save directly"
                        } else {
                            if (zh) "填好地址后点测试连接" else "Enter a URL then test"
                        }
                        Text(
                            hint,
                            color = if (urlUnchanged) LiveGreen.copy(alpha = 0.85f) else T.sub.copy(alpha = 0.5f),
                            fontSize = 11.sp
                        )
                    }
                    EditorResult.Checking -> Text(
                        if (zh) "连接中…" else "Connecting…",
                        color = T.sub.copy(alpha = 0.7f),
                        fontSize = 11.sp
                    )
                    EditorResult.Ok -> Text(
                        if (zh) "可用 ✓" else "OK ✓",
                        color = LiveGreen,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // errorText is the message from the last failed test. It is cleared when a new
                    // test starts.
                    EditorResult.Fail -> Text(
                        (if (zh) "不可用：" else "Unavailable: ") + errorText,
                        color = LiveRed,
                        fontSize = 11.sp
                    )
                }
            }

            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                DlgButton(
                    if (zh) "取消" else "Cancel",
                    onCancel,
                    Modifier.weight(1f),
                    fontSize = 13.sp,
                    verticalPadding = 12.dp
                )
                // Delete appears only for an existing station. An empty slot has nothing to
                // remove.
                if (!station.isEmptySlot) {
                    DlgButton(
                        if (zh) "删除" else "Delete",
                        onDelete,
                        Modifier.weight(1f),
                        color = LiveRed,
                        fontSize = 13.sp,
                        verticalPadding = 12.dp
                    )
                }
                // Save needs a non-blank name and URL, plus either an unchanged URL on an existing
                // station or a last test result of Ok. An empty slot is never urlUnchanged, so a
                // new station must always pass a test first. Checking and Fail both keep Save
                // disabled.
                DlgButton(
                    if (zh) "保存" else "Save",
                    {
                        // All three values are trimmed before saving. The isNotBlank checks
                        // guarantee the trimmed name and URL are non-empty. The subtitle may be
                        // saved empty.
                        onSave(name.trim(), sub.trim(), url.trim())
                    },
                    Modifier.weight(1f),
                    color = LiveGreen,
                    enabled = name.isNotBlank() &&
                        url.isNotBlank() &&
                        (urlUnchanged || testResult == EditorResult.Ok),
                    fontSize = 13.sp,
                    verticalPadding = 12.dp
                )
            }
        }
    }
}
