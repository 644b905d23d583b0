/*
 * Builds the station picker screen, which searches the online radio-browser directory and the
 * bundled catalog, ranks the results and hands the chosen station to onPick. The submitted query
 * drives one LaunchedEffect that runs the online searches in parallel, including a translated form
 * of the query. Results land in pendingNet and are folded into netPool only while the list is not
 * being dragged. Each recomposition filters the bundled catalog by the same terms, merges it with
 * netPool and sorts the union by the active mode. Search state goes to the view model after every
 * finished search and every source or sort change, and the helpers at the bottom turn a query into
 * country, language, province and genre search specs.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.isEmptySlot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.text.Collator
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * 选台页（智能选台）：搜 radio-browser 在线目录与内置中文台，排序、历史、试听，选中后交给 onPick。
 * targetSlot 为要放入的位置（null = 从设置进入，未指定位置）；onManualAdd 打开手动输入地址；
 * onDismiss 关闭本页。搜索状态由 view model 记住一小时。
 */
@Composable
fun DiscoverScreen(
    vm: RadioViewModel,
    targetSlot: Station?,
    onPick: (RadioCandidate) -> Unit,
    onManualAdd: () -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val zh = vm.isZh
    val keyboardController = LocalSoftwareKeyboardController.current
    // Density factor for turning dp into pixels for the auto-scroll loop; at density 2.75 the 56
    // dp passed below becomes 154 px.
    val pxPerDp = LocalDensity.current.density

    // 上次的搜索（一小时内有效）：内存里的副本连在线结果一起恢复，磁盘副本只恢复查询。
    val restored = remember { vm.loadDiscoverState() }
    // Restores the text of the last submitted search, so the field shows the same query the list
    // was built from.
    val query = remember { mutableStateOf(restored?.submitted ?: "") }
    // true = 当前查询已提交；输入文字时变回 false，列表保持不动直到再次搜索。
    val submitted = remember { mutableStateOf(true) }
    // The query that was actually run, kept apart from query so that editing the field does not
    // re-filter or re-sort the list before a new search.
    val searched = remember { mutableStateOf(restored?.submitted ?: "") }
    // getOrElse falls back to SMART when the stored ordinal is past the last mode, so a bad saved
    // value cannot throw.
    val sortMode = remember {
        mutableStateOf(SortMode.getEntries().getOrElse(restored?.sortModeOrdinal ?: 0) { SortMode.SMART })
    }
    val builtinOnly = remember { mutableStateOf(restored?.builtinOnly ?: false) }
    // Bundled stations, loaded once from disk on IO when the screen opens; empty until then, so
    // the first frames show online results only.
    val catalog = remember { mutableStateOf<List<RadioCandidate>>(emptyList()) }
    // Online results merged so far, deduplicated by URL; this is the list save() persists.
    val netPool = remember { mutableStateOf(restored?.netPool ?: emptyList()) }
    // Staging area the search collector writes into; the effect below moves it into netPool once
    // no drag is in progress.
    val pendingNet = remember { mutableStateOf<List<RadioCandidate>>(emptyList()) }
    // Translated query or null; it is shown in the count line and adds a catalog filter term when
    // it is Chinese.
    val translatedTo = remember { mutableStateOf(restored?.translatedTo) }
    // True only after a finished online search that delivered nothing; it selects the "directory
    // unreachable" message.
    val onlineErr = remember { mutableStateOf(restored?.onlineErr ?: false) }
    // True while a search coroutine runs; it shows the spinner and stops save() from storing a
    // half-filled pool.
    val liveBusy = remember { mutableStateOf(false) }
    // 内存副本带着在线结果时，首次不再联网。
    val reuse = remember { Ref.BooleanRef().apply { element = restored?.netPool?.isNotEmpty() == true } }
    val showHistory = remember { mutableStateOf(false) }
    // Station being previewed; non-null shows the PreviewBar and makes the dispose handler stop
    // playback.
    val previewCand = remember { mutableStateOf<RadioCandidate?>(null) }
    // Shared by every list row and remembered, so whatever rows put in it lasts for the life of
    // this screen.
    val prefetchFailed = remember { HashSet<String>() }

    val listState = rememberLazyListState()
    // Set by the drag collector from the list's interaction stream; it holds back result merges
    // and is handed to the auto-scroll loop.
    val isUserDragging = remember { mutableStateOf(false) }
    val autoScrolling = remember { mutableStateOf(false) }
    // Both flags are cleared on each new search, and userTouched also on each chip tap, so
    // auto-scroll to the top can run again afterwards.
    val userTouched = remember { mutableStateOf(false) }
    val hasAutoScrolled = remember { mutableStateOf(false) }

    // The last run query fills both text arguments; the sort is stored by ordinal, which is why
    // the restore above range-checks it.
    fun save() = vm.saveDiscoverState(
        searched.value, searched.value, sortMode.value.ordinal, builtinOnly.value,
        // A pool still loading is not stored, so a restore fetches it again.
        if (liveBusy.value) emptyList() else netPool.value, translatedTo.value, onlineErr.value,
    )

    // Keyed on Unit, so the icon cache is set up and the catalog is read once per visit; the cache
    // init comes first so rows can load icons.
    LaunchedEffect(Unit) {
        StationIconCache.init(context.filesDir)
        catalog.value = withContext(Dispatchers.IO) { loadCatalog(context) }
    }
    // Turns the list's drag interactions into the isUserDragging flag.
    LaunchedEffect(listState) { listState.interactionSource.interactions.collect(DiscoverScreenDragCollector(isUserDragging)) }
    // The auto-scroll watcher is launched in this effect's scope and is cancelled with it when
    // listState changes or the screen leaves.
    LaunchedEffect(listState) { DiscoverScreenAutoScroll(listState, autoScrolling, hasAutoScrolled, userTouched).launchIn(this) }
    // 新到的在线结果等手指离开列表再并入，列表不会在拖动中变动。
    LaunchedEffect(pendingNet.value, isUserDragging.value) {
        if (pendingNet.value.isNotEmpty() && !isUserDragging.value) {
            // distinctBy keeps the first occurrence, so entries already in the pool win: pool
            // [A(u1)] plus pending [A'(u1), B(u2)] gives [A, B].
            netPool.value = (netPool.value + pendingNet.value).distinctBy { it.url }
            pendingNet.value = emptyList()
        }
    }
    // 离开本页时（放入也一样）停掉试听，主屏不受影响。
    DisposableEffect(Unit) { onDispose { if (previewCand.value != null) vm.stopPreview() } }

    // 搜索：空查询 = 首次加载（最热 + 中国台）；否则按台名 / 题材 / 国家 / 语种 / 省份分头搜，
    // 中文同时译成英文（英文译成中文）再搜，结果合并。
    val active = if (submitted.value) query.value else null
    // Keyed on active, so typing (which sets active to null) cancels a search still in flight; its
    // finally clause clears liveBusy, but the merge and save after it are skipped.
    LaunchedEffect(active) {
        val q = active ?: return@LaunchedEffect
        // Set before any network work, so catalog filtering and the name-match bonus switch to the
        // new query at once.
        searched.value = q
        // The first run after an in-memory restore reuses the stored pool instead of fetching; the
        // flag is cleared so every later search fetches.
        if (reuse.element) {
            reuse.element = false
            return@LaunchedEffect
        }
        // Clears the previous results and the scroll and error flags before the fetch, so old
        // stations never mix with new ones.
        netPool.value = emptyList()
        pendingNet.value = emptyList()
        userTouched.value = false
        hasAutoScrolled.value = false
        onlineErr.value = false
        liveBusy.value = true
        // Handed to the collector and read after the searches to decide whether the online
        // directory answered at all.
        val gotAny = Ref.BooleanRef()
        val collect = DiscoverScreenNetCollector1(gotAny, pendingNet)
        try {
            if (q.isEmpty()) {
                translatedTo.value = null
                // An empty query loads the initial lists progressively; all three callbacks feed
                // the same collector.
                RadioBrowserClient.initialProgressive(collect::invoke, collect::invoke, collect::invoke)
            } else {
                // coroutineScope returns only after every async started inside it has finished.
                coroutineScope {
                    // Translation runs alongside the direct searches, which start before it is
                    // awaited, so the lookup adds no delay to them.
                    val translation = async { translateQuery(q) }
                    val direct = specsFor(q).map { async { SearchSpecKt.searchSpec(it) } }
                    val translated = translation.await()
                    translatedTo.value = translated
                    // Specs from the translated text that equal ones already sent for q are
                    // removed, so the same search never runs twice.
                    val extra = if (translated == null) emptyList()
                    else (specsFor(translated) - specsFor(q).toSet()).map { async { SearchSpecKt.searchSpec(it) } }
                    (direct + extra).forEach { d -> d.await()?.let { collect(it) } }
                }
            }
        } finally {
            // In finally, so the spinner also stops when the search fails or is cancelled.
            liveBusy.value = false
        }
        onlineErr.value = !gotAny.element
        // A final merge that does not wait for the drag to end, so the saved pool holds every
        // result.
        netPool.value = (netPool.value + pendingNet.value).distinctBy { it.url }
        pendingNet.value = emptyList()
        save()
    }

    // The effective mode; the stored sortMode stays untouched, so a mode that built-in-only hides
    // comes back when the user returns to All.
    val mode = if (builtinOnly.value && !sortMode.value.availableWhenBuiltinOnly) SortMode.SMART else sortMode.value
    val shown = remember(catalog.value, netPool.value, builtinOnly.value, mode, searched.value, translatedTo.value) {
        // E.g. searched "浙江" gives the term 浙江 plus its 11 cities; an English translation is left
        // out because only Chinese translations become terms.
        val terms = catalogTerms(searched.value, translatedTo.value)
        // A station matches when its name contains a term (case-insensitive) or a term equals one
        // of its categories; with no terms every station matches.
        val local = catalog.value.filter { c -> terms.isEmpty() || terms.any { t -> c.name.contains(t, ignoreCase = true) || t in c.categories } }
        // Catalog entries come first, so on a shared URL the bundled entry is kept over the online
        // one.
        val merged = if (builtinOnly.value) local else (local + netPool.value).distinctBy { it.url }
        sortCandidates(merged, mode, zh, searched.value)
    }
    // 结果变了就平滑回到顶部（用户动过列表则不动）。
    LaunchedEffect(shown) {
        // Re-run whenever the shown list changes; 56 dp is passed in pixels.
        autoScrollLoop(listState, liveBusy, 56f * pxPerDp, pxPerDp, isUserDragging, autoScrolling, userTouched, hasAutoScrolled)
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(solidPageBrush()),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            // 顶部：返回 + 标题（目标位置）+ 历史
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(ThemeTextColors.sub.copy(alpha = 0.14f))
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("\u2039", color = ThemeTextColors.on, fontSize = 20.sp)
                }
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        text = if (zh) "智能选台" else "Station Picker",
                        color = ThemeTextColors.on,
                        fontSize = 18.sp,
                    )
                    if (targetSlot != null) {
                        Text(
                            text = when {
                                // Slot ids are zero-based for display, so id 0 reads as slot 1.
                                targetSlot.isEmptySlot -> if (zh) "放入第 ${targetSlot.id + 1} 格" else "For slot ${targetSlot.id + 1}"
                                zh -> "替换「${targetSlot.name}」"
                                else -> "Replace \u201c${targetSlot.name}\u201d"
                            },
                            color = ThemeTextColors.faint,
                            fontSize = 11.sp,
                            maxLines = 1,
                        )
                    }
                }
                DiscoverChip(if (zh) "历史" else "History", showHistory.value) {
                    showHistory.value = !showHistory.value
                }
            }
            Spacer(Modifier.height(10.dp))

            // Editing only clears submitted; the list stays as it is until Search or the clear
            // button runs a new search.
            OutlinedTextField(
                value = query.value,
                onValueChange = {
                    query.value = it
                    submitted.value = false
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = {
                    Text(
                        if (zh) "台名、地区、语种或音乐种类" else "Name, region, language or genre",
                        color = ThemeTextColors.faint,
                        fontSize = 13.sp,
                    )
                },
                leadingIcon = if (query.value.isEmpty()) null else {
                    {
                        // 清空：忘掉记住的搜索，回到首次加载的列表。
                        Box(
                            Modifier
                                .size(32.dp)
                                .clip(CircleShape)
                                .clickable {
                                    query.value = ""
                                    // The stored search is dropped before the new one runs; that
                                    // search's own save() stores fresh state when it finishes.
                                    vm.clearDiscoverState()
                                    runSearch(query, submitted)
                                },
                            contentAlignment = Alignment.Center,
                        ) { Text("\u00D7", color = ThemeTextColors.sub, fontSize = 18.sp) }
                    }
                },
                trailingIcon = { SearchIconBox(keyboardController, query, submitted) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    runSearch(query, submitted)
                    keyboardController?.hide()
                }),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = ThemeTextColors.on,
                    unfocusedTextColor = ThemeTextColors.on,
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = LiveGreen,
                    focusedBorderColor = LiveGreen,
                    unfocusedBorderColor = ThemeTextColors.sub.copy(alpha = 0.4f),
                ),
            )
            Spacer(Modifier.height(8.dp))

            // 来源（全部 / 内置）与排序；只看内置台时「投票热度」「播放稳定」不可选。
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each source or sort tap clears userTouched so the list may scroll back to the
                // top, and saves at once so a restore keeps the choice.
                DiscoverChip(if (zh) "全部" else "All", !builtinOnly.value) {
                    builtinOnly.value = false
                    userTouched.value = false
                    save()
                }
                DiscoverChip(if (zh) "内置" else "Built-in", builtinOnly.value) {
                    builtinOnly.value = true
                    userTouched.value = false
                    save()
                }
                Spacer(Modifier.width(6.dp))
                SortMode.getEntries().forEach { m ->
                    val enabled = !builtinOnly.value || m.availableWhenBuiltinOnly
                    // Selection compares with the effective mode, so while built-in only shows
                    // SMART in place of an unavailable mode, the SMART chip is highlighted.
                    DiscoverChip(if (zh) m.labelZh else m.labelEn, m == mode, enabled) {
                        sortMode.value = m
                        userTouched.value = false
                        save()
                    }
                }
            }
            Spacer(Modifier.height(6.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = (if (zh) "${shown.size} 个台" else "${shown.size} stations") +
                        (translatedTo.value?.let { if (zh) " · 同时搜索「$it」" else " · also searched \u201c$it\u201d" } ?: ""),
                    color = ThemeTextColors.faint,
                    fontSize = 11.sp,
                    maxLines = 1,
                    modifier = Modifier.weight(1f),
                )
                if (liveBusy.value) {
                    CircularProgressIndicator(Modifier.size(14.dp), color = LiveGreen, strokeWidth = 2.dp)
                }
            }
            Spacer(Modifier.height(6.dp))

            Box(Modifier.fillMaxWidth().weight(1f)) {
                if (showHistory.value) {
                    // The history list has no list state of its own, so auto-scroll and drag
                    // tracking apply only to the results list.
                    val history = vm.history
                    if (history.isEmpty()) {
                        DiscoverNote(if (zh) "还没有历史记录" else "No history yet")
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            items(
                                count = history.size,
                                key = DiscoverScreenItemKey({ (it as Station).url }, history),
                                contentType = DiscoverScreenContentType(DiscoverScreenKeyDefault, history),
                            ) { i -> DiscoverItemContent(history, onPick, showHistory, i) }
                        }
                    }
                } else if (shown.isEmpty()) {
                    // Busy wins over error, and the unreachable message appears only when online
                    // results were part of the view.
                    DiscoverNote(
                        when {
                            liveBusy.value -> if (zh) "正在搜索…" else "Searching…"
                            onlineErr.value && !builtinOnly.value ->
                                if (zh) "没有找到电台（在线目录暂时连不上）" else "No stations found (online directory unreachable)"
                            else -> if (zh) "没有找到电台" else "No stations found"
                        }
                    )
                } else {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Keys are URLs and lazy list keys must be unique; in All mode the merge
                        // above removes duplicate URLs.
                        items(
                            count = shown.size,
                            key = DiscoverScreenItemKey({ (it as RadioCandidate).url }, shown),
                            contentType = DiscoverScreenContentType(DiscoverScreenKeyDefault, shown),
                        ) { i -> DiscoverScreenItemContent(shown, vm, prefetchFailed, previewCand).invoke(this, i) }
                    }
                }
            }

            // 试听中的台：放入主屏或停止；长按复制流地址。
            previewCand.value?.let { cand ->
                Spacer(Modifier.height(8.dp))
                // Loading is checked before playing, so a stream still connecting reads as
                // connecting.
                PreviewBar(
                    cand = cand,
                    zh = zh,
                    status = when {
                        vm.isLoading -> if (zh) "连接中…" else "Connecting…"
                        vm.isPlaying -> if (zh) "试听中" else "Previewing"
                        else -> if (zh) "未在播放" else "Not playing"
                    },
                    onPlace = {
                        onPick(cand)
                    },
                    onStop = {
                        previewCand.value = null
                        vm.stopPreview()
                    },
                )
            }

            Spacer(Modifier.height(8.dp))
            Text(
                text = if (zh) "手动输入电台地址" else "Enter URL manually",
                color = ThemeTextColors.sub,
                fontSize = 13.sp,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onManualAdd)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }
    }
}

/**
 * Shows the previewed station with its icon, status and stream URL, plus Stop and Place chips. The
 * icon comes from produceState keyed on favicon and name, so it reloads only when those change; a
 * blank favicon skips the lookup and no image or spacer is drawn. The copy gesture is keyed on
 * cand, so the handler restarts when the previewed station changes.
 */
@Composable
private fun PreviewBar(cand: RadioCandidate, zh: Boolean, status: String, onPlace: () -> Unit, onStop: () -> Unit) {
    val context = LocalContext.current
    val icon by produceState<ImageBitmap?>(null, cand.favicon, cand.name) {
        value = if (cand.favicon.isBlank()) null else StationIconCache.ensureIcon(cand.favicon, cand.name)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(ThemeTextColors.sub.copy(alpha = 0.14f))
            .border(1.dp, LiveGreen.copy(alpha = 0.6f), RoundedCornerShape(14.dp))
            .pointerInput(cand) { copyStreamUrlGesture(context, cand, zh) }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon?.let {
            Image(it, contentDescription = null, modifier = Modifier.size(36.dp).clip(RoundedCornerShape(8.dp)))
            Spacer(Modifier.width(10.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(cand.name, color = ThemeTextColors.on, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text("$status · ${cand.url}", color = ThemeTextColors.faint, fontSize = 10.sp, maxLines = 1)
        }
        Spacer(Modifier.width(8.dp))
        DiscoverChip(if (zh) "停止" else "Stop", false, onClick = onStop)
        Spacer(Modifier.width(6.dp))
        DiscoverChip(if (zh) "放入" else "Place", true, onClick = onPlace)
    }
}

/**
 * Pill button used for toggles, sort modes and bar actions. Green fill, border and text mark the
 * selected state. A disabled chip ignores clicks, and its faint text overrides the selected
 * colour, so a disabled chip never looks active.
 */
@Composable
private fun DiscoverChip(label: String, selected: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = Modifier
            .clip(shape)
            .background(if (selected) LiveGreen.copy(alpha = 0.18f) else ThemeTextColors.sub.copy(alpha = 0.1f))
            .border(1.dp, if (selected) LiveGreen else ThemeTextColors.sub.copy(alpha = 0.2f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = when {
                !enabled -> ThemeTextColors.faint.copy(alpha = 0.5f)
                selected -> LiveGreen
                else -> ThemeTextColors.sub
            },
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}

/**
 * Centered grey message used for empty history, empty results and the searching state, 40 dp below
 * the list top.
 */
@Composable
private fun DiscoverNote(text: String) {
    Text(
        text = text,
        color = ThemeTextColors.faint,
        fontSize = 13.sp,
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
    )
}

// ---------------- 搜索与排序 ----------------

// 中文译成英文、英文译成中文；不用译或没译出来时为 null。
private suspend fun translateQuery(q: String): String? = when {
    // The Chinese check comes first, so mixed text such as "爵士 jazz" is translated into English.
    BaiduTranslate.hasChinese(q) -> BaiduTranslate.zhToEn(q)
    BaiduTranslate.isLatinOnly(q) -> BaiduTranslate.enToZh(q)
    else -> null
}

// 国家 / 地区名 → radio-browser 的 countrycode
private val COUNTRY_CODES: Map<String, String> = mapOf(
    "中国" to "CN", "china" to "CN", "美国" to "US", "usa" to "US", "us" to "US", "america" to "US",
    "英国" to "GB", "uk" to "GB", "britain" to "GB", "日本" to "JP", "japan" to "JP",
    "韩国" to "KR", "korea" to "KR", "法国" to "FR", "france" to "FR", "德国" to "DE", "germany" to "DE",
    "加拿大" to "CA", "canada" to "CA", "澳大利亚" to "AU", "澳洲" to "AU", "australia" to "AU",
    "新加坡" to "SG", "singapore" to "SG", "台湾" to "TW", "taiwan" to "TW", "香港" to "HK", "hong kong" to "HK",
    "意大利" to "IT", "italy" to "IT", "西班牙" to "ES", "spain" to "ES", "俄罗斯" to "RU", "russia" to "RU",
)

// 语种 → radio-browser 的 language
private val LANGUAGES: Map<String, String> = mapOf(
    "英语" to "english", "english" to "english", "中文" to "chinese", "chinese" to "chinese",
    "普通话" to "mandarin", "mandarin" to "mandarin", "粤语" to "cantonese", "cantonese" to "cantonese",
    "日语" to "japanese", "japanese" to "japanese", "韩语" to "korean", "korean" to "korean",
    "法语" to "french", "french" to "french", "德语" to "german", "german" to "german",
    "西班牙语" to "spanish", "spanish" to "spanish", "俄语" to "russian", "russian" to "russian",
)

// 省份 → 各地市（输入省份时一并搜这些城市的台）
private val PROVINCE_CITIES: Map<String, List<String>> = mapOf(
    "河北" to "石家庄 唐山 保定 邯郸 秦皇岛 张家口 承德 沧州 廊坊 衡水 邢台",
    "山西" to "太原 大同 运城 临汾 长治 晋城 晋中 阳泉 朔州 忻州 吕梁",
    "内蒙古" to "呼和浩特 包头 鄂尔多斯 赤峰 通辽 呼伦贝尔",
    "辽宁" to "沈阳 大连 鞍山 抚顺 锦州 丹东 营口",
    "吉林" to "长春 四平 延边 通化 白山",
    "黑龙江" to "哈尔滨 齐齐哈尔 牡丹江 佳木斯 大庆",
    "江苏" to "南京 苏州 无锡 常州 南通 扬州 徐州 盐城 镇江 连云港 淮安 泰州 宿迁",
    "浙江" to "杭州 宁波 温州 绍兴 嘉兴 湖州 金华 台州 丽水 衢州 舟山",
    "安徽" to "合肥 芜湖 蚌埠 安庆 马鞍山 阜阳 黄山",
    "福建" to "福州 厦门 泉州 漳州 莆田 三明 南平 龙岩 宁德",
    "江西" to "南昌 赣州 九江 景德镇 上饶 宜春 吉安",
    "山东" to "济南 青岛 烟台 潍坊 淄博 临沂 济宁 威海 泰安 日照 德州 聊城 菏泽 东营",
    "河南" to "郑州 洛阳 开封 新乡 南阳 许昌 安阳 焦作 平顶山 商丘 信阳",
    "湖北" to "武汉 宜昌 襄阳 荆州 十堰 黄石 孝感 黄冈",
    "湖南" to "长沙 株洲 湘潭 衡阳 岳阳 常德 郴州 邵阳 益阳",
    "广东" to "广州 深圳 佛山 东莞 珠海 汕头 中山 惠州 江门 湛江 茂名 肇庆 梅州 韶关",
    "广西" to "南宁 柳州 桂林 北海 梧州 玉林",
    "海南" to "海口 三亚",
    "四川" to "成都 绵阳 德阳 宜宾 南充 泸州 乐山 自贡 攀枝花",
    "贵州" to "贵阳 遵义 六盘水 安顺",
    "云南" to "昆明 大理 丽江 曲靖 玉溪 红河",
    "西藏" to "拉萨 日喀则",
    "陕西" to "西安 宝鸡 咸阳 延安 汉中 榆林 渭南",
    "甘肃" to "兰州 天水 酒泉 张掖",
    "青海" to "西宁 海东",
    "宁夏" to "银川 石嘴山 吴忠",
    "新疆" to "乌鲁木齐 克拉玛依 喀什 伊犁 哈密",
    "台湾" to "台北 高雄 台中 台南",
).mapValues { it.value.split(' ') }

// 在线只多搜前几个城市，内置台按全部城市筛。
private const val NET_CITIES = 6

/**
 * Checks provinces in map order and returns the cities of the first one named anywhere in q, e.g.
 * "广东音乐" gives 14 cities; no province gives an empty list.
 */
private fun citiesOf(q: String): List<String> =
    PROVINCE_CITIES.entries.firstOrNull { q.contains(it.key) }?.value ?: emptyList()

// 拉丁字母的词按整词匹配（"us" 不命中 "music"），中文按包含匹配。
private fun hasTerm(low: String, key: String): Boolean =
    if (BaiduTranslate.hasChinese(key)) low.contains(key)
    else Regex("(^|[^a-z])" + Regex.escape(key) + "($|[^a-z])").containsMatchIn(low)

/**
 * Shares the whole-word regex with hasTerm and replaces the match, together with one boundary
 * character on each side, with a space: "jazz china" minus "china" gives "jazz ", which the caller
 * trims. Only a to z count as letters, so a digit or hyphen next to a key counts as a boundary.
 */
private fun stripTerm(low: String, key: String): String =
    if (BaiduTranslate.hasChinese(key)) low.replace(key, " ")
    else Regex("(^|[^a-z])" + Regex.escape(key) + "($|[^a-z])").replace(low, " ")

/**
 * 一段查询拆成若干条 radio-browser 搜索：台名；省份再加各地市；国家 / 语种与其余部分的题材 tag
 * （词典或归一后的英文词）组合；只有国家 / 语种时按国家 / 语种拉。
 */
private fun specsFor(text: String): List<Spec> {
    val q = text.trim()
    val low = q.lowercase()
    // Blank input yields no specs, so nothing is searched.
    if (low.isEmpty()) return emptyList()
    // The first match in map order wins for each table; "english news uk" gives country GB and
    // language english, leaving "news" as the rest.
    val country = COUNTRY_CODES.entries.firstOrNull { hasTerm(low, it.key) }
    val lang = LANGUAGES.entries.firstOrNull { hasTerm(low, it.key) }
    var rest = low
    country?.let { rest = stripTerm(rest, it.key) }
    lang?.let { rest = stripTerm(rest, it.key) }
    rest = rest.trim()
    // Genre tags come from the glossary plus, for Latin-only text, the normalized word; all are
    // lowercased and deduplicated.
    val tags = (glossaryLookup(rest) +
        (if (BaiduTranslate.isLatinOnly(rest)) listOf(normalizeTranslated(rest)) else emptyList()))
        .map { it.lowercase() }.distinct()
    val out = ArrayList<Spec>()
    // The trimmed query in its original case is always searched by name, first.
    out += Spec(q, null, null, null)
    // Only the first 6 cities go online, e.g. for 广东 the cities 广州 through 汕头; the catalog filter
    // uses all 14.
    citiesOf(q).take(NET_CITIES).forEach { out += Spec(it, null, null, null) }
    // Every tag becomes one spec restricted by the detected country and language, if any.
    tags.forEach { out += Spec(null, it, country?.value, lang?.value) }
    // When only a country or language was given, e.g. "japan", a plain country JP spec fetches
    // that country's stations.
    if ((country != null || lang != null) && rest.isEmpty()) out += Spec(null, null, country?.value, lang?.value)
    // Drops repeats, e.g. a city that also equals the whole query.
    return out.distinct()
}

// 内置台按台名（含省内城市、中文译文）或分类名筛；空查询为全部。
private fun catalogTerms(q: String, translated: String?): List<String> =
    (listOf(q.trim()) + citiesOf(q) + listOfNotNull(translated?.takeIf { BaiduTranslate.hasChinese(it) }))
        .filter { it.isNotBlank() }.distinct()

// 智能推荐：台名含查询词 > 与界面同语种的属地 > 可用（在线检测通过或内置）> 投票
private fun smartScore(c: RadioCandidate, zh: Boolean, q: String): Long {
    // The tiers are powers of ten and votes are capped below the first tier, so a higher tier
    // always outranks any mix of lower ones. Example: Chinese UI, cn station, name matches, check
    // passed, 500 votes gives 10,000,000 + 1,000,000 + 100,000 + 500 = 11,100,500.
    var s = minOf(c.votes, 99_999).toLong()
    // Bundled stations (online false) always get the availability bonus.
    if (!c.online || c.lastCheckOk) s += 100_000
    // With an English UI the bonus goes to stations whose origin is not "cn".
    if (zh == (c.origin == "cn")) s += 1_000_000
    if (q.isNotBlank() && c.name.contains(q.trim(), ignoreCase = true)) s += 10_000_000
    return s
}

/**
 * Kotlin's sorts are stable, so ties keep the merged order, with catalog entries ahead of online
 * ones.
 */
private fun sortCandidates(list: List<RadioCandidate>, mode: SortMode, zh: Boolean, q: String): List<RadioCandidate> =
    when (mode) {
        SortMode.SMART -> list.sortedByDescending { smartScore(it, zh, q) }
        SortMode.VOTES -> list.sortedByDescending { it.votes }
        // Stations whose last check passed come first, then the most clicked, then the highest
        // bitrate.
        SortMode.STABLE -> list.sortedWith(
            compareByDescending<RadioCandidate> { it.lastCheckOk }.thenByDescending { it.clickCount }.thenByDescending { it.bitrate }
        )
        // 中文按拼音顺序
        SortMode.AZ -> {
            val collator = Collator.getInstance(Locale.CHINA)
            list.sortedWith { a, b -> collator.compare(a.name, b.name) }
        }
    }
