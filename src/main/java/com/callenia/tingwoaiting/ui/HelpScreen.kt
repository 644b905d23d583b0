/*
 * Shows a full-screen help page built from a fixed, bilingual list of sections, each with a title
 * and several bullet lines. The list is built once at file level and read by index inside
 * HelpScreen, so a section's position in the list also identifies it in the screen's
 * expanded-state set. HelpScreen takes its language flag from the view model and calls the
 * caller's onDismiss from three places: the system back action, the round back button, and the
 * tapsToDismiss modifier on the page background. Sections start collapsed, and tapping a title row
 * toggles only that section, so any number can be open at once.
 */
package com.callenia.tingwoaiting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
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

/**
 * Static help content, in display order. Each HelpSection carries a Chinese and an English title,
 * and each HelpItem is given the Chinese line first and the English line second. The screen keys
 * its expanded state by position in this list, so inserting or reordering sections changes which
 * index refers to which section. Currently there are eight sections with two to five items each.
 */
private val HELP_SECTIONS = listOf(
    HelpSection(
        zhTitle = "① 开始收听",
        enTitle = "1. Getting started",
        items = listOf(
            HelpItem(
                "· 主屏一屏 12 个电台，轻点任意一张卡片即开始播放，再点同一张停止。",
                "· The home screen shows 12 stations; tap any card to play, tap it again to stop.",
            ),
            HelpItem(
                "· 底部是播放控制条：显示当前电台与状态；左边的圆钮是播放 / 暂停。",
                "· The bottom bar shows the current station; the round button on its left is play / pause.",
            ),
            HelpItem(
                "· 长按任意卡片可「修改」（改台名、副标题、图标）、「替换」成别的台，或「删除」。删除后该位置变成空槽「＋」。",
                "· Long-press a card to Rename (title, subtitle, icon), Replace it with another station, or Delete it. A deleted slot becomes an empty “＋”.",
            ),
            HelpItem(
                "· 轻点空槽「＋」= 直接去选台页，为这个位置挑一个台。",
                "· Tap an empty “＋” slot to pick a station for that position.",
            ),
        ),
    ),
    HelpSection(
        zhTitle = "② 怎么找台（智能选台）",
        enTitle = "2. Finding stations (Station Picker)",
        items = listOf(
            HelpItem(
                "· 设置 →「智能选台」，可搜全球 58,000+ 在线电台与 900+ 内置电台。",
                "· Settings → “Smart tuning” searches 58,000+ online stations plus 900+ built-in ones.",
            ),
            HelpItem(
                "· 关键词、国家 / 地区、省份 / 城市、语种、音乐种类都能搜，例如：新闻、山西、爵士、英语、美国新闻。",
                "· Search by keyword, country / region, province / city, language or genre — e.g. News, Shanxi, Jazz, English, US News.",
            ),
            HelpItem(
                "· 输入省份会自动带上该省各地市的台；输入中文会用后台自动翻译为英文同时搜索、反之亦然，两边结果合并显示。",
                "· Entering a province also brings in its cities; Chinese text is auto-translated to English in the background and searched at the same time (and vice versa), with both results merged.",
            ),
            HelpItem(
                "· 点结果列表里的任意一个台先进行试听。因为电台来源为互联网，不一定永远有效，请确认有效后再导入到主屏的空位；不合适直接返回，不会改动主屏布局。",
                "· Tap any station in the list to preview it first. Since stations come from the internet they may not always work — please confirm it plays before importing it to a home slot. Going back changes nothing on the home layout.",
            ),
        ),
    ),
    HelpSection(
        zhTitle = "③ 怎么更换布局",
        enTitle = "3. Changing layouts",
        items = listOf(
            HelpItem(
                "· 轻点控制条右下角的布局图标，打开布局面板。",
                "· Tap the layout icon at the bottom-right of the control bar to open the layout panel.",
            ),
            HelpItem(
                "· 内置三套：默认电台、英语学习、音乐欣赏；另有「我的当前布局」与「我收到的布局」。",
                "· Three built-ins: Default, News Radios and Music Radios — plus “My Current Layout” and “Received Layouts”.",
            ),
            HelpItem(
                "· 选任意一套会先列出这一屏的12 个电台，确定后会覆盖主屏当前的电台布局。",
                "· Choosing one lists its 12 stations for confirmation first, then replaces the current home layout.",
            ),
            HelpItem(
                "· 主屏的每一次改动（改台、替换、放入、删除）都会自动存进「我的当前布局」，不需要手动保存。",
                "· Every change on the home screen (rename, replace, place, delete) is saved into “My Current Layout” automatically — there is no Save button.",
            ),
        ),
    ),
    HelpSection(
        zhTitle = "④ 把布局发给别人 / 收别人的布局",
        enTitle = "4. Sending & receiving layouts",
        items = listOf(
            HelpItem(
                "· 发送：布局面板 →「我的当前布局」→ 预览窗右上角的分享图标 → 起个名字 → 像发图片一样发给对方（会生成一个 .mfl 文件）。",
                "· Send: layout panel → “My Current Layout” → the share icon at the top-right of the preview → name it → send it like any file (it becomes a .mfl file).",
            ),
            HelpItem(
                "· 接收：对方发来的 .mfl 文件，点开 →「用其他应用打开」→「听我爱听」，App 会先列出这 12 个台让你确认，确认将覆盖主屏布局。可以在自己手机上挑选好喜欢听的电台，将布局与他人分享。也可以在自己手机上帮长辈设置好他们喜欢听的电台，发给他们一键导入。",
                "· Receive: open the .mfl file → “Open with” → this app. The 12 stations are listed for confirmation; confirming replaces the home layout. You can pick your favorite stations on your own phone and share the layout with others, or set up a layout of stations your elders like and send it to them for one-tap import.",
            ),
            HelpItem(
                "· 收到的布局都会存进「我收到的布局」（最多保留 5 份），随时可以切回来。",
                "· Received layouts are kept under “Received Layouts” (up to 5) so you can switch back at any time.",
            ),
            HelpItem(
                "· 安全：导入只接受 http / https 的电台地址，台名长度与条数都有上限，非法内容一律不写入。",
                "· Safe by design: only http / https stream URLs are accepted, with limits on name length and item count.",
            ),
        ),
    ),
    HelpSection(
        zhTitle = "⑤ 睡眠定时",
        enTitle = "5. Sleep timer",
        items = listOf(
            HelpItem(
                "· 长按控制条左下角的床铺图标 → 选择 15 / 30 / 60 / 90 分钟（或不设定）。",
                "· Long-press the bed icon at the bottom-left of the control bar → choose 15 / 30 / 60 / 90 minutes (or none).",
            ),
            HelpItem(
                "· 设好之后，轻点床铺图标＝开始倒计时，再轻点＝取消。到点会自动停止播放。",
                "· Tap the bed icon to start the countdown and tap again to cancel. Playback stops automatically when it ends.",
            ),
        ),
    ),
    HelpSection(
        zhTitle = "⑥ 内录（把正在听的台录下来）",
        enTitle = "6. Recording",
        items = listOf(
            HelpItem(
                "· 轻点控制条上的录音按钮开始内录，再点一次停止。录音期间按钮变红、控制条显示已录时长。",
                "· Tap the record button on the control bar to start recording; tap again to stop. While recording, the button turns red and the elapsed time is shown.",
            ),
            HelpItem(
                "· 录好的文件在「录音列表」里（控制条上的列表图标），可以回放、分享给别人，也可以多选批量删除。是外语学习的好帮手！",
                "· Recordings live in the recording list (list icon on the control bar): play them back, share them, or delete several at once. A great helper for language study!",
            ),
            HelpItem(
                "· 录音保存在手机本地，最多保留 20 条，超出后自动从最早的一条开始覆盖。",
                "· Recordings are stored on your phone only, up to 20 files; the oldest one is overwritten after that.",
            ),
        ),
    ),
    HelpSection(
        zhTitle = "⑦ 防误触（给小孩或长辈用）",
        enTitle = "7. Tap lock (for kids or elders)",
        items = listOf(
            HelpItem(
                "· 长按控制条上的布局图标＝锁定，屏幕会提示已锁定；再长按一次＝解除。",
                "· Long-press the layout icon on the control bar to lock (a hint appears); long-press again to unlock.",
            ),
            HelpItem(
                "· 锁定后只保留「听」：可以换台播放 / 暂停、可以使用床铺图标、可以导入电台布局，其余（齿轮、录制、换布局、长按改台）一律拦住并给出提示。",
                "· While locked, only listening works: play / pause, the bed icon, and importing a layout. Everything else (settings, recording, switching layouts, long-press editing) is blocked with a hint.",
            ),
            HelpItem(
                "· 锁定状态重启手机也会保持。",
                "· The lock survives a restart.",
            ),
        ),
    ),
    HelpSection(
        zhTitle = "⑧ 其它",
        enTitle = "8. More",
        items = listOf(
            HelpItem(
                "· 外观：设置 →「背景颜色」（8 套配色）、「波形样式」（6 款律动图形）。",
                "· Look: Settings → “Background color” (8 palettes) and “Waveform” (6 animated styles).",
            ),
            HelpItem(
                "· 语言：设置 →「语言设定」，可选跟随系统 / 中文 / English。",
                "· Language: Settings → “Language” — follow system, Chinese or English.",
            ),
            HelpItem(
                "· 自己贴地址：选台页最下方「手动输入电台地址」，直接填 http / https 的直播地址即可。",
                "· Add your own: “Enter URL manually” at the bottom of the picker accepts any http / https stream URL.",
            ),
            HelpItem(
                "· 出问题要排查：关于 →「导出日志」，会把诊断日志存到手机的「下载」目录。",
                "· Troubleshooting: About → “Export Log” saves a diagnostic log to your Downloads folder.",
            ),
            HelpItem(
                "· 电台目录数据来自 radio-browser.info 开源社区项目（公开 API，由全球用户协作维护）。",
                "· Station directory data comes from the radio-browser.info open community project (public API, maintained by volunteers worldwide).",
            ),
        ),
    ),
)

/**
 * The caller owns visibility: this composable never hides itself and only calls onDismiss, so the
 * caller must remove it from composition in response.
 */
@Composable
fun HelpScreen(model: RadioViewModel, onDismiss: () -> Unit) {
    // The flag is read once per composition and chooses between the zh and en strings for both the
    // header and every section and item below.
    val zh = model.isZh
    // While this screen is composed, the system back gesture or button closes the page through the
    // same onDismiss path as the on-screen back button.
    BackHandler { onDismiss() }
    // Which sections are expanded (default: all collapsed → titles only).
    // Tap a title row to expand / collapse.
    var expanded by remember { mutableStateOf(setOf<Int>()) }

    // The outer box paints the page background and passes onDismiss to tapsToDismiss, so that
    // modifier shares the single close callback.
    Box(
        Modifier
            .fillMaxSize()
            .background(solidPageBrush())
            .tapsToDismiss(onDismiss),
        contentAlignment = Alignment.TopStart,
    ) {
        // Insets padding is applied before the content padding, so the 16dp and 12dp margins are
        // measured from inside the status and navigation bars rather than from the screen edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Top: back chevron + title.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Modifier order matters here: size fixes a 34dp square, clip makes it a circle,
                // and then background and clickable follow. That keeps the tinted fill and the tap
                // ripple inside the circle instead of the square.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(ThemeTextColors.sub.copy(alpha = 0.14f))
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    // The single glyph is centred in the 34dp circle by the box's contentAlignment
                    // and uses the primary text colour.
                    Text(
                        text = "\u2039",
                        color = ThemeTextColors.on,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
                // Fixed 10dp gap between the back button and the page title.
                Spacer(Modifier.width(10.dp))
                // The page title switches between its two languages with the same zh flag as the
                // section content.
                Text(
                    text = if (zh) "帮助" else "Help",
                    color = ThemeTextColors.on,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            // Separates the fixed header from the scrolling list below it.
            Spacer(Modifier.height(14.dp))

            // All sections, tap-to-expand, in a scrollable column.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                // One title row, plus its items when open, is emitted for each section. The index
                // is both the key into the expanded set and the basis for the gap logic at the end
                // of the loop.
                HELP_SECTIONS.forEachIndexed { index, section ->
                    val isExpanded = index in expanded
                    // The weight on the enclosing column gives the scroller only the height left
                    // below the header, so the header stays in place and only the sections scroll.
                    // Because the clickable sits before the vertical padding, the whole padded row
                    // is the tap target, not just the text.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The set is replaced rather than changed in place, so Compose
                                // sees a new value and recomposes. For example, starting from the
                                // empty set, tapping index 2 gives {2}, tapping 5 gives {2, 5},
                                // and tapping 2 again gives {5}. Plain remember holds this state,
                                // so all sections collapse again whenever the screen is recreated.
                                expanded = if (isExpanded) expanded - index
                                           else expanded + index
                            }
                            .padding(vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The title is prefixed with one marker glyph when the section is open and
                        // another when it is closed, followed by a space. The if-expression after
                        // the last plus chooses the localized title.
                        Text(
                            text = (if (isExpanded) "\u25BE" else "\u25B8") + " " +
                                if (zh) section.zhTitle else section.enTitle,
                            color = ThemeTextColors.on,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                        )
                    }
                    // Item lines are composed only for open sections, so a collapsed section adds
                    // nothing below its title.
                    if (isExpanded) {
                        // Small gap between an open section's title and its first item.
                        Spacer(Modifier.height(6.dp))
                        // Items are shown in list order as plain text lines. Each line keeps its
                        // own leading dot from the data, so no bullet is drawn here.
                        for (item in section.items) {
                            // Items use the secondary text colour and a smaller size than titles.
                            // The explicit 19sp line height keeps wrapped lines evenly spaced.
                            Text(
                                text = if (zh) item.zh else item.en,
                                color = ThemeTextColors.sub,
                                fontSize = 12.sp,
                                lineHeight = 19.sp,
                            )
                            // This gap follows every item, including the last, so an open section
                            // ends with 7dp of space before the next title.
                            Spacer(Modifier.height(7.dp))
                        }
                    }
                    // With eight sections, indices 0 to 6 get this gap and index 7 does not, so
                    // there is no trailing gap after the last title.
                    if (index < HELP_SECTIONS.lastIndex) {
                        // Thin spacing between consecutive section blocks. It is added on top of
                        // each title row's own 9dp vertical padding.
                        Spacer(Modifier.height(2.dp))
                    }
                }

                // Bottom margin inside the scroll area, so the last section is not flush against
                // the screen bottom when scrolled to the end.
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}
