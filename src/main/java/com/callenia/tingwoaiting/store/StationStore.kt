/*
 * Keeps the radio station slots as JSON strings in one SharedPreferences file: the current slot
 * list, three custom layout slots, and up to five recently received layouts. `init` must run
 * before any other call, because `prefs` is only assigned there. Each change reads the whole list
 * through `all()`, edits it in memory and writes the full JSON array back with `apply()`. Older
 * stored data is folded to one 12-slot screen once, and the schema number recorded afterwards
 * stops it from being folded again.
 */
package com.callenia.tingwoaiting.store

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.callenia.tingwoaiting.model.PresetKey
import com.callenia.tingwoaiting.model.SCREEN_SLOT_IDS
import com.callenia.tingwoaiting.model.Station
import com.callenia.tingwoaiting.model.StationColors
import com.callenia.tingwoaiting.model.emptySlot
import com.callenia.tingwoaiting.model.isEmptySlot
import com.callenia.tingwoaiting.model.loadIntoSlots
import org.json.JSONArray
import org.json.JSONObject

// 电台槽位 JSON 存储（SharedPreferences）。
//
// 当前布局（schema 4，单屏 12 槽）：
//   - KEY        -> List<Station>  当前 12 槽
//   - KEY_CUSTOM -> 3 套自定义布局
//
// 旧版 24 槽在 schema<4 时折叠为单屏：
//   24 槽及以上 → 保留中间屏（12–23）；其它形状 → 保留前 12 槽。
object StationStore {
    private const val PREFS = "radio_station_slots_v1"
    private const val KEY = "slots"
    private const val KEY_SCHEMA = "schema"
    private const val KEY_CUSTOM = "customLayouts" // 3 个 [List<Station>?]
    private const val KEY_RECEIVED = "receivedLayouts" // 最近收到 (名字, savedAt, stations)，逆序，最多 5
    private const val SCHEMA_SINGLE_SCREEN = 4
    const val MAX_RECEIVED = 5

    /** 一条最近收到的布局（含名字 + 站表） */
    data class ReceivedLayout(
        val name: String,
        val savedAt: Long,
        val stations: List<Station>,
    )

    /**
     * Assigned only in init; any read or write before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    // 首次写入了默认预设（fresh install）
    var justSeeded: Boolean = false
        private set

    /**
     * The isCustom flag is stored under the key "custom", and jsonToStation reads that same key,
     * so the two must change together.
     */
    private fun stationToJson(station: Station): JSONObject = JSONObject().apply {
        put("id", station.id)
        put("name", station.name)
        put("sub", station.sub)
        put("badge", station.badge)
        put("colorHex", station.colorHex)
        put("url", station.url)
        put("iconUrl", station.iconUrl)
        put("iconCat", station.iconCat)
        put("iconVariant", station.iconVariant)
        put("custom", station.isCustom)
        put("iconPinned", station.iconPinned)
    }

    /**
     * Only "id" is required: getInt throws JSONException when it is missing. Every other field
     * falls back to a default, and colorHex always passes through deBrown.
     */
    private fun jsonToStation(obj: JSONObject): Station = Station(
        id = obj.getInt("id"),
        name = obj.optString("name", ""),
        sub = obj.optString("sub", ""),
        badge = obj.optString("badge", ""),
        colorHex = StationColors.INSTANCE.deBrown(obj.optLong("colorHex", 0xFF5B6C8F)),
        url = obj.optString("url", ""),
        iconUrl = obj.optString("iconUrl", ""),
        iconCat = obj.optString("iconCat", ""),
        iconVariant = obj.optInt("iconVariant", 0),
        isCustom = obj.optBoolean("custom", false),
        iconPinned = obj.optBoolean("iconPinned", false),
    )

    /**
     * A missing slot key means a fresh install and is seeded; otherwise collapseToSingleScreen
     * checks the schema and returns early once it is already 4 or higher.
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.contains(KEY)) {
            seed()                   // fresh install：种单屏预设
        } else {
            collapseToSingleScreen() // 老用户（schema<4）：双屏 24 折为单屏 12
        }
    }

    // fresh install：种内置预设（单屏 12 槽）
    private fun seed() {
        write(PresetKey.DEFAULT_ZH.loadIntoSlots())
        // The schema is stored together with the preset so that a later init will not fold freshly
        // seeded data as old data.
        prefs.edit().putInt(KEY_SCHEMA, SCHEMA_SINGLE_SCREEN).apply()
        justSeeded = true
    }

    // 读当前槽位；若不存在，按需 seed 后再读
    fun all(): List<Station> {
        // apply() updates the in-memory preferences at once, so after seed the recursive call
        // finds the key and does not loop.
        val raw = prefs.getString(KEY, null) ?: run {
            seed()
            return all()
        }
        // Malformed stored JSON is not caught here; the JSONException reaches the caller.
        val arr = JSONArray(raw)
        return (0 until arr.length()).map { jsonToStation(arr.getJSONObject(it)) }
    }

    // 单槽覆盖写：按 id 定位，找到则原地换掉，否则追加，整表写回
    fun save(station: Station) {
        val cur = all().toMutableList()
        val idx = cur.indexOfFirst { it.id == station.id }
        // An unknown id is appended, so the list can grow past 12 slots.
        if (idx >= 0) cur[idx] = station else cur.add(station)
        write(cur)
    }

    // 整表覆盖
    fun overwrite(list: List<Station>) {
        write(list)
    }

    // 重排：按给定顺序重写整表（未列出的槽补在末尾，保证 id 不丢）
    fun reorder(ordered: List<Station>) {
        // Stations are taken from the store, not from `ordered`, so edits in the passed objects
        // are ignored. Example: stored ids [1,2,3] and ordered [3,1] give [3,1] plus missing [2],
        // which writes [3,1,2]. Ids that are not stored are dropped.
        val byId = all().associateBy { it.id }
        val reordered = ordered.mapNotNull { byId[it.id] }
        val missing = byId.values.filter { m -> reordered.none { it.id == m.id } }
        write(reordered + missing)
    }

    // 清槽（删除一台）：清空名称、地址与图标，保留 id 与颜色
    fun clearSlot(id: Int) {
        val cur = all().toMutableList()
        val idx = cur.indexOfFirst { it.id == id }
        // An unknown id is a no-op and nothing is written.
        if (idx < 0) return
        cur[idx] = cur[idx].copy(
            name = "",
            sub = "",
            badge = "",
            url = "",
            isCustom = true,
            iconUrl = "",
            iconCat = "",
            iconVariant = 0,
            iconPinned = false,
        )
        write(cur)
    }

    private fun write(stations: List<Station>) {
        val arr = JSONArray()
        stations.forEach { arr.put(stationToJson(it)) }
        prefs.edit().putString(KEY, arr.toString()).apply()
    }

    // schema<4：把老用户旧数据折叠为单屏 12 槽
    private fun collapseToSingleScreen() {
        // Fold example: 24 or 30 old slots keep indices 12–23. 20 slots keep 0–11. 8 slots keep
        // 0–7 and fill 8–11 with empty slots that use SCREEN_SLOT_IDS[8..11].
        if (prefs.getInt(KEY_SCHEMA, 0) >= SCHEMA_SINGLE_SCREEN) return
        val all = all()
        val keep = if (all.size >= 24) 12 else 0
        val folded = (0 until 12).map { i ->
            all.getOrNull(keep + i) ?: emptySlot(SCREEN_SLOT_IDS[i])
        }
        write(folded)
        // The schema is raised only after the folded list is written.
        prefs.edit().putInt(KEY_SCHEMA, SCHEMA_SINGLE_SCREEN).apply()
        Log.i(
            "StationStore",
            "collapsed to single screen (old=${all.size}, middleStart=$keep, kept=${folded.count { !isEmptySlot(it) }})",
        )
    }

    // ── 自定义布局（最多 3 套）────────────────────────────────────────────────

    /** 第一套非空的自定义布局；没有则为 null */
    fun homeSnapshot(): List<Station>? = listCustom().firstOrNull { it != null }

    /**
     * 列出 3 套自定义布局（按 KEY_CUSTOM 读取，未保存的套为 null）
     */
    fun listCustom(): List<List<Station>?> {
        // With nothing saved, all three sets are null. Stored entries past index 2 are ignored.
        val raw = prefs.getString(KEY_CUSTOM, null) ?: return List(3) { null }
        val arr = JSONArray(raw)
        val out = ArrayList<List<Station>?>(3)
        for (i in 0 until 3) {
            if (i >= arr.length() || arr.isNull(i)) {
                out.add(null)
                continue
            }
            val sub = arr.getJSONArray(i)
            // Unlike receivedLayouts, a bad station here throws.
            out.add((0 until sub.length()).map { j -> jsonToStation(sub.getJSONObject(j)) })
        }
        while (out.size < 3) out.add(null)
        return out
    }

    /** 加载单套自定义（越界返回 null） */
    fun loadCustom(i: Int): List<Station>? = listCustom().getOrNull(i)

    /** 持久化自定义布局快照（最多 3 套，index 0..2） */
    fun saveCustom(index: Int, list: List<Station>) {
        val customs = listCustom().toMutableList()
        while (customs.size < 3) customs.add(null)
        // An index outside 0..2 throws IndexOutOfBoundsException, because the list always has
        // three entries. The saved set is cut to 12 stations, and all three sets are rewritten.
        customs[index] = list.take(12)
        JSONArray().apply {
            for (l in customs) {
                if (l == null) {
                    put(JSONObject.NULL)
                    continue
                }
                val sub = JSONArray()
                for (s in l) {
                    sub.put(stationToJson(s))
                }
                put(sub)
            }
        }.also { arr ->
            prefs.edit().putString(KEY_CUSTOM, arr.toString()).apply()
        }
    }

    /**
     * Once this runs, homeSnapshot returns this list, cut to 12 stations.
     */
    fun saveHomeSnapshot(list: List<Station>) {
        // 写入第 0 套自定义布局
        saveCustom(0, list)
    }

    // ── 最近收到（最多 5）────────────────────────────────────────────────────
    // 收到的布局附「名字 + 收到时间」记入。同名或同内容（全部电台完全一样）
    // 的旧记录剔除（视为更新）。
    fun receivedLayouts(): List<ReceivedLayout> = runCatching {
        val raw = prefs.getString(KEY_RECEIVED, null) ?: return emptyList()
        val arr = JSONArray(raw)
        (0 until arr.length()).mapNotNull {
            val obj = arr.optJSONObject(it) ?: return@mapNotNull null
            val stations = obj.optJSONArray("stations") ?: return@mapNotNull null
            val list = (0 until stations.length()).mapNotNull { i ->
                runCatching { jsonToStation(stations.getJSONObject(i)) }.getOrNull()
            }
            if (list.isEmpty()) null else ReceivedLayout(obj.optString("name", "布局"), obj.optLong("savedAt", 0L), list)
        }
    }.getOrDefault(emptyList())

    private fun writeReceived(list: List<ReceivedLayout>) {
        val arr = JSONArray()
        list.forEach { l ->
            arr.put(JSONObject().apply {
                put("name", l.name); put("savedAt", l.savedAt)
                put("stations", JSONArray().apply { l.stations.forEach { put(stationToJson(it)) } })
            })
        }
        prefs.edit().putString(KEY_RECEIVED, arr.toString()).apply()
    }

    /** 记一条收到的布局：同名 或 全部电台完全一样的旧记录先剔除，置顶，最多 5 条 */
    fun addReceivedLayout(name: String, list: List<Station>) {
        // Example: with stored [A,B,C,D,E] and a new entry named "B", B is removed and
        // [new,A,C,D,E] is written. With a distinct name and different content, [new,A,B,C,D] is
        // written and E is lost.
        val newName = name.trim().ifBlank { "收到的布局" }
        val entry = ReceivedLayout(newName, System.currentTimeMillis(), list.take(12))
        val rest = receivedLayouts().filterNot { it.name == entry.name || sameLayout(it.stations, entry.stations) }
        writeReceived((listOf(entry) + rest).take(MAX_RECEIVED))
    }

    /**
     * Compares stations by position, using only name, url, sub and colorHex. The same stations in
     * a different order do not match, and ids, badges and icons are ignored.
     */
    private fun sameLayout(a: List<Station>, b: List<Station>): Boolean =
        a.size == b.size && a.indices.all { i ->
            val x = a[i]; val y = b[i]
            x.name == y.name && x.url == y.url && x.sub == y.sub && x.colorHex == y.colorHex
        }
}
