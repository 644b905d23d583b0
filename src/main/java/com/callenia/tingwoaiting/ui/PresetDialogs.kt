/*
 * Draws the app's Compose dialogs: first-run language and layout choice, the sleep-timer setting,
 * and the layout panel with its preview and share flow. Every dialog sits in DialogCard, which
 * dims the whole screen, dismisses when the dim area is tapped, and absorbs taps on the card
 * itself. PresetPanel keeps two local states, preview and shareList, and null means the overlay is
 * closed. Tapping a row fills preview, which draws PresetPreview on top. Its share icon fills
 * shareList, which opens ShareNameDialog, and that dialog hands the trimmed name to
 * shareLayoutFile to write a .mfl file and open the system chooser.
 */
package com.callenia.tingwoaiting.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.callenia.tingwoaiting.model.PresetKey
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.builtinPresets
import com.callenia.tingwoaiting.model.isEmptySlot
import com.callenia.tingwoaiting.model.loadIntoSlots
import com.callenia.tingwoaiting.model.template
import com.callenia.tingwoaiting.store.LangPref
import com.callenia.tingwoaiting.store.StationStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 弹窗外壳：暗色背景（点按即 onDismiss）上一张毛玻璃卡片；卡片吞掉自己的点按。 */
@Composable
private fun DialogCard(onDismiss: () -> Unit, width: Dp = 290.dp, content: @Composable ColumnScope.() -> Unit) {
    // The full-screen Box passes a null indication to its clickable, so a tap on the dim area
    // calls onDismiss without a ripple.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The card's empty onClick consumes taps inside it so they never reach the backdrop's
        // clickable; without it, any tap on the card would close the dialog. The clip and the
        // border use the same 16dp shape so the outline follows the rounded corners.
        Column(
            Modifier
                .width(width)
                .clip(RoundedCornerShape(16.dp))
                .background(overlayGlassBrush())
                .border(1.dp, ThemeTextColors.sub.copy(alpha = 0.22f), RoundedCornerShape(16.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .padding(horizontal = 18.dp, vertical = 16.dp),
            content = content,
        )
    }
}

@Composable
private fun DialogTitle(title: String, note: String? = null) {
    // Emits straight into the caller's ColumnScope: the bold title, the optional smaller note with
    // a 4dp gap, then a fixed 12dp gap before the dialog's own content.
    Text(title, color = ThemeTextColors.on, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    if (note != null) {
        Spacer(Modifier.height(4.dp))
        Text(note, color = ThemeTextColors.sub, fontSize = 11.sp, lineHeight = 16.sp)
    }
    Spacer(Modifier.height(12.dp))
}

/** 一行可选项（可带一行说明）；选中时绿色描边并带对勾。 */
@Composable
private fun OptionRow(label: String, selected: Boolean, detail: String? = null, onClick: () -> Unit) {
    val shape = RoundedCornerShape(11.dp)
    // The selected state changes both the tint and the border. The unselected branch passes the
    // empty Modifier to then(), so the chain stays the same and only the border drops out.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (selected) LiveGreen.copy(alpha = 0.16f) else ThemeTextColors.sub.copy(alpha = 0.10f))
            .then(if (selected) Modifier.border(1.dp, LiveGreen.copy(alpha = 0.55f), shape) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width left over, which keeps the check mark
        // pinned to the right edge; both texts are cut to one line.
        Column(Modifier.weight(1f)) {
            Text(label, color = ThemeTextColors.on, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            if (!detail.isNullOrBlank()) {
                Text(detail, color = ThemeTextColors.sub, fontSize = 10.sp, maxLines = 1)
            }
        }
        if (selected) Text("✓", color = LiveGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(text, color = ThemeTextColors.faint, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp, bottom = 2.dp))
}

/**
 * The when has no else branch, so every PresetKey value needs its own label here. The zh flag
 * picks the Chinese or the English label.
 */
private fun presetName(key: PresetKey, zh: Boolean): String = when (key) {
    PresetKey.DEFAULT_ZH -> if (zh) "默认电台" else "Default"
    PresetKey.ENGLISH_NEWS -> if (zh) "英语学习" else "News Radios"
    PresetKey.MUSIC -> if (zh) "音乐欣赏" else "Music Radios"
    PresetKey.CHOOSE -> if (zh) "自己选台" else "Pick my own"
}

/** 内置布局的说明：模板前三个台名；CHOOSE 没有模板，是 12 个空位。 */
private fun presetDetail(key: PresetKey, zh: Boolean): String =
    key.template()?.take(3)?.joinToString(" · ") { it.name }
        ?: if (zh) "12 个空位，自己添加电台" else "12 empty slots to fill yourself"

/** 首次启动的语言选择：跟随系统 / 中文 / English（此时语言未定，文字双语）。 */
@Composable
fun LanguageDialog(onSelect: (LangPref) -> Unit, onDismiss: () -> Unit) {
    // Every row passes selected = false because no language has been chosen yet. Selecting a row
    // only calls onSelect, so the caller must hide the dialog itself.
    DialogCard(onDismiss) {
        DialogTitle("语言 · Language")
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            OptionRow("跟随系统 · Follow system", false) { onSelect(LangPref.FOLLOW) }
            OptionRow("中文", false) { onSelect(LangPref.ZH) }
            OptionRow("English", false) { onSelect(LangPref.EN) }
        }
    }
}

/** 首次启动的布局选择：内置布局（英文界面不含中文默认台）或自己选台。 */
@Composable
fun LayoutDialog(zh: Boolean, onSelect: (PresetKey) -> Unit, onDismiss: () -> Unit) {
    DialogCard(onDismiss) {
        DialogTitle(
            if (zh) "选一套电台布局" else "Choose a station layout",
            if (zh) "以后可在布局面板随时更换" else "You can change it any time in the layout panel",
        )
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // builtinPresets(zh) decides which layouts are offered for the current language. Each
            // row's detail comes from presetDetail: the first three template station names, or the
            // empty-slots text for CHOOSE.
            for (key in builtinPresets(zh)) {
                OptionRow(presetName(key, zh), false, presetDetail(key, zh)) { onSelect(key) }
            }
        }
    }
}

/** 睡眠定时设定：不设定 / 15 / 30 / 60 / 90 分钟；当前设定值打勾。 */
@Composable
fun SleepSettingDialog(zh: Boolean, current: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
    DialogCard(onDismiss) {
        DialogTitle(
            if (zh) "睡眠定时" else "Sleep timer",
            if (zh) "设定后轻点床铺图标开始倒计时" else "Tap the bed icon to start the countdown",
        )
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // 0 stands for no timer. A row is ticked only when it equals current exactly, so a
            // current of 45 leaves every row unticked.
            for (minutes in listOf(0, 15, 30, 60, 90)) {
                val label = when {
                    minutes == 0 -> if (zh) "不设定" else "None"
                    zh -> "$minutes 分钟"
                    else -> "$minutes min"
                }
                OptionRow(label, minutes == current) { onSelect(minutes) }
            }
        }
    }
}

/**
 * 布局面板：三套内置布局、「我的当前布局」（主屏快照）与「我收到的布局」（最多 5 份）。
 * 点任一项先预览这一屏的 12 个台，确定后才覆盖主屏；「我的当前布局」的预览可分享为 .mfl 文件。
 */
@Composable
fun PresetPanel(vm: RadioViewModel, onDismiss: () -> Unit) {
    // preview and shareList live only while the panel is composed, so closing the panel drops any
    // open preview or pending share.
    val zh = vm.isZh
    val context = LocalContext.current
    var preview by remember { mutableStateOf<PreviewData?>(null) }
    var shareList by remember { mutableStateOf<List<Station>?>(null) }
    DialogCard(onDismiss, 300.dp) {
        DialogTitle(
            if (zh) "布局" else "Layouts",
            if (zh) "先预览 12 个台，确定后覆盖主屏" else "Preview the 12 stations, then replace the home layout",
        )
        // The list is capped at 440dp and scrolls, so a full set of received layouts can't push
        // the Close button off the card.
        Column(
            Modifier
                .heightIn(max = 440.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            SectionLabel(if (zh) "内置布局" else "Built-in")
            // builtinPresets(true) is called whatever the UI language is, so the panel lists the
            // Chinese default layout even in English. CHOOSE is filtered out, leaving only the
            // template layouts.
            for (key in builtinPresets(true).filter { it != PresetKey.CHOOSE }) {
                val name = presetName(key, zh)
                OptionRow(name, false, presetDetail(key, zh)) {
                    // The station list is built from the template when the row is tapped, but
                    // nothing is applied until the preview's Confirm calls vm.switchPreset.
                    preview = PreviewData(name, key.loadIntoSlots(), { vm.switchPreset(key) })
                }
            }
            SectionLabel(if (zh) "我的当前布局" else "My Current Layout")
            // Falls back to the live station list when no home snapshot exists. This is the only
            // entry that passes a fourth, share argument to PreviewData, so only its preview shows
            // the share icon.
            val snapshot = vm.homeSnapshot ?: vm.stations
            val mine = if (zh) "我的当前布局" else "My Current Layout"
            OptionRow(mine, false, stationCountText(snapshot, zh)) {
                preview = PreviewData(mine, snapshot, { vm.restoreHomeSnapshot() }, { shareList = snapshot })
            }
            SectionLabel(
                (if (zh) "我收到的布局" else "Received Layouts") + "（${vm.receivedLayouts.size}/${StationStore.MAX_RECEIVED}）",
            )
            if (vm.receivedLayouts.isEmpty()) {
                Text(
                    if (zh) "还没有收到的布局" else "No received layouts yet",
                    color = ThemeTextColors.faint, fontSize = 11.sp,
                )
            }
            for (item in vm.receivedLayouts) {
                // savedAt is read as epoch milliseconds and formatted in the device's default
                // locale and time zone, for example "2024-03-01 08:30" style output.
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.savedAt))
                OptionRow(item.name, false, date + " · " + stationCountText(item.stations, zh)) {
                    preview = PreviewData(item.name, item.stations, { vm.switchReceivedLayout(item) })
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        DlgButton(if (zh) "关闭" else "Close", onDismiss, Modifier.fillMaxWidth())
    }
    // The preview is composed after DialogCard, so it draws above the panel. Confirm runs the
    // chosen action, clears preview and then closes the panel. Cancel only clears preview, which
    // returns the user to the panel.
    preview?.let { p ->
        PresetPreview(
            zh, p.title, p.stations,
            onConfirm = {
                p.onConfirm()
                preview = null
                onDismiss()
            },
            onDismiss = { preview = null },
            onShare = p.onShare,
        )
    }
    // The name dialog is composed last, so it draws above the preview. shareList is cleared before
    // the file is written, which closes the name dialog and leaves the preview open underneath.
    shareList?.let { list ->
        ShareNameDialog(zh, onDismiss = { shareList = null }) { name ->
            shareList = null
            shareLayoutFile(context, vm, name, list)
        }
    }
}

private fun stationCountText(list: List<Station>, zh: Boolean): String {
    // Only filled slots are counted; for example, 12 slots with 4 empty give "8 stations".
    val n = list.count { !isEmptySlot(it) }
    return if (zh) "$n 个电台" else "$n stations"
}

/**
 * 布局预览：列出这一屏的 12 个台（空位注明），确定后才覆盖主屏布局。
 * 有 onShare 时标题右侧带分享图标。
 */
@Composable
fun PresetPreview(
    zh: Boolean,
    title: String,
    stations: List<Station>,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onShare: (() -> Unit)? = null,
) {
    // This BackHandler is composed after any handler the screen registered earlier, so Back closes
    // only the preview instead of leaving the screen.
    BackHandler { onDismiss() }
    DialogCard(onDismiss, 300.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                title, color = ThemeTextColors.on, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                maxLines = 1, modifier = Modifier.weight(1f),
            )
            if (onShare != null) {
                Box(
                    Modifier
                        .clip(CircleShape)
                        .clickable(onClick = onShare)
                        .padding(6.dp),
                ) {
                    Icon(SleepIcons.Share, if (zh) "分享" else "Share", Modifier.size(20.dp), tint = ThemeTextColors.on)
                }
            }
        }
        Spacer(Modifier.height(4.dp))
        Text(
            if (zh) "确定后将覆盖主屏当前的电台布局" else "Confirming replaces the current home layout",
            color = ThemeTextColors.sub, fontSize = 11.sp,
        )
        Spacer(Modifier.height(10.dp))
        Column(
            Modifier
                .heightIn(max = 380.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            // At most the first 12 entries are listed, numbered from 1. A shorter list simply
            // shows fewer rows, and longer lists are cut off.
            stations.take(12).forEachIndexed { index, station ->
                Row(Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("${index + 1}", color = ThemeTextColors.faint, fontSize = 11.sp, modifier = Modifier.width(24.dp))
                    // An empty slot shows a placeholder instead of a name. A filled slot shows its
                    // sub line only when that line is not blank.
                    if (isEmptySlot(station)) {
                        Text(if (zh) "（空位）" else "(empty slot)", color = ThemeTextColors.faint, fontSize = 12.sp)
                    } else {
                        Column {
                            Text(station.name, color = ThemeTextColors.on, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                            if (station.sub.isNotBlank()) {
                                Text(station.sub, color = ThemeTextColors.sub, fontSize = 10.sp, maxLines = 1)
                            }
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            DlgButton(if (zh) "取消" else "Cancel", onDismiss, Modifier.weight(1f))
            DlgButton(if (zh) "确定" else "Confirm", onConfirm, Modifier.weight(1f), LiveGreen)
        }
    }
}

/** 分享前给布局起个名字（即 .mfl 的文件名）。 */
@Composable
private fun ShareNameDialog(zh: Boolean, onDismiss: () -> Unit, onShare: (String) -> Unit) {
    // The default name is remembered, so edits survive recomposition but reset whenever the dialog
    // opens again.
    var name by remember { mutableStateOf(if (zh) "我的布局" else "My layout") }
    BackHandler { onDismiss() }
    DialogCard(onDismiss) {
        DialogTitle(
            if (zh) "分享布局" else "Share layout",
            if (zh) "起个名字，对方收到的是一个 .mfl 文件" else "Name it; the other person receives a .mfl file",
        )
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(if (zh) "布局名称" else "Layout name") },
            singleLine = true,
        )
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            DlgButton(if (zh) "取消" else "Cancel", onDismiss, Modifier.weight(1f))
            // onShare receives the trimmed name, so "  Morning  " becomes "Morning". The button
            // also gets name.isNotBlank(), which reflects a name made only of spaces as blank.
            DlgButton(if (zh) "分享" else "Share", { onShare(name.trim()) }, Modifier.weight(1f), LiveGreen, name.isNotBlank())
        }
    }
}

/** 把布局写成 files/share/<名字>.mfl，经 FileProvider 交给系统分享面板。 */
private fun shareLayoutFile(context: Context, vm: RadioViewModel, name: String, list: List<Station>) {
    // Each character in \ / : * ? " < > | becomes an underscore, so "News/Talk: AM" turns into
    // "News_Talk_ AM". The sanitised name is used for both the file and the JSON.
    val fileName = name.replace(Regex("[\\\\/:*?\"<>|]"), "_")
    // mkdirs creates files/share on first use and does nothing once the folder exists. writeText
    // replaces any earlier file with the same name.
    val file = File(File(context.filesDir, "share").apply { mkdirs() }, "$fileName.mfl")
    file.writeText(vm.layoutJsonForExport(fileName, list))
    // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority is
    // declared and its paths configuration covers files/share.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    // The URI is sent as a generic binary stream, and FLAG_GRANT_READ_URI_PERMISSION lets the app
    // the user picks read it.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "application/octet-stream"
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // The chooser title uses the name as typed, not the sanitised file name.
    context.startActivity(Intent.createChooser(send, name))
}
