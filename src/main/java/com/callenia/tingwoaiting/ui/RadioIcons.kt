/*
 * Builds vector icons for radio stations from a category and a variant number, and spreads a list
 * of stations over those variants. Both stableVariant and assign start from preferred, a hash of
 * the key reduced modulo count(cat). assign then walks each category's sorted distinct keys and
 * claims free variants in turn. forCategory reduces any variant into range and fills the shared
 * cache on first use through build. The cache is never cleared and holds at most 25 entries, one
 * per category and variant.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * 内置电台图标：每个分类若干变体（新闻 7、音乐 7、交通 4、其他 7）。
 * 图形是占位画法：变体 v 是 v+3 个角的实心图形，分类决定样式（新闻多边形、音乐星形、
 * 交通带孔多边形、其他带孔星形）和色相。
 */
object RadioIcons {

    private const val VIEWPORT = 24f

    private val cache = HashMap<Pair<RadioCategory, Int>, ImageVector>()

    /** 该分类的图标变体数。 */
    fun count(cat: RadioCategory): Int = when (cat) {
        RadioCategory.NEWS -> 7
        RadioCategory.MUSIC -> 7
        RadioCategory.TRAFFIC -> 4
        RadioCategory.OTHER -> 7
    }

    /**
     * 按名称 + URL 稳定选出的变体，落在 0 until count(cat)。String.hashCode 在各次运行中不变，
     * 所以同一电台总是得到同一个变体；它也是 assign 为该电台优先选的变体。
     */
    fun stableVariant(name: String, url: String, cat: RadioCategory = RadioCategory.categoryOf(name)): Int =
        preferred(name + "|" + url, cat)

    /**
     * floorMod keeps the result non-negative even when hashCode is negative; for example, a hash
     * of -3 with 7 variants gives 4.
     */
    private fun preferred(key: String, cat: RadioCategory): Int = Math.floorMod(key.hashCode(), count(cat))

    /**
     * 给整份列表分配图标：keys[i]（名称|URL）属于 categories[i]，结果第 i 项是 (变体, 分类)。
     * 同一分类内尽量让不同的键拿到不同的变体：按键排序依次取其优先变体，被占用就顺延到下一个
     * 空闲变体；变体用完后才重复使用优先变体。排序与列表顺序无关，所以拖动换位不会换图标；
     * 完全相同的键共用一个变体。
     */
    fun assign(keys: List<String>, categories: List<RadioCategory>): List<Pair<Int, RadioCategory>> {
        val chosen = HashMap<Pair<RadioCategory, String>, Int>()
        for (cat in RadioCategory.entries) {
            val n = count(cat)
            val used = BooleanArray(n)
            // A key whose index has no entry in categories never matches here, so it is left out
            // of chosen and picks up OTHER and its preferred variant at the final mapping.
            val catKeys = keys.indices.filter { categories.getOrNull(it) == cat }.map { keys[it] }.distinct().sorted()
            for (key in catKeys) {
                val first = preferred(key, cat)
                var v = first
                // 顺延找空闲变体；一圈都被占用时退回优先变体。
                for (step in 0 until n) {
                    // With n = 7, first = 5 and variants 5 and 6 taken, step 2 wraps around to
                    // candidate 0.
                    val candidate = (first + step) % n
                    if (!used[candidate]) { v = candidate; break }
                }
                // When every variant is taken, v is still first, so marking it again changes
                // nothing.
                used[v] = true
                chosen[cat to key] = v
            }
        }
        return keys.mapIndexed { i, key ->
            val cat = categories.getOrNull(i) ?: RadioCategory.OTHER
            (chosen[cat to key] ?: preferred(key, cat)) to cat
        }
    }

    /** 分类 + 变体对应的图标；变体为 null 取 0，超出范围按变体数取模。 */
    fun forCategory(cat: RadioCategory, variant: Int?): ImageVector {
        // For TRAFFIC (4 variants), 9 maps to 1 and -1 maps to 3.
        val v = Math.floorMod(variant ?: 0, count(cat))
        return cache.getOrPut(cat to v) { build(cat, v) }
    }

    private fun build(cat: RadioCategory, v: Int): ImageVector {
        val points = v + 3
        val star = cat == RadioCategory.MUSIC || cat == RadioCategory.OTHER
        val hole = cat == RadioCategory.TRAFFIC || cat == RadioCategory.OTHER
        val hue = when (cat) {
            RadioCategory.NEWS -> 210f
            RadioCategory.MUSIC -> 330f
            RadioCategory.TRAFFIC -> 35f
            RadioCategory.OTHER -> 140f
        }
        // Each variant shifts the hue by 14 degrees; MUSIC variant 3 gives (330 + 42) % 360 = 12.
        val color = Color.hsv((hue + v * 14f) % 360f, 0.65f, 0.95f)
        val c = VIEWPORT / 2f
        val path = PathBuilder().apply {
            // A star alternates outer and inner points, so it needs twice as many corners as it
            // has points.
            val corners = if (star) points * 2 else points
            for (i in 0 until corners) {
                // 从正上方开始顺时针取角点；星形的内角点半径取一半。
                val r = if (star && i % 2 == 1) 5f else 10f
                val a = -PI / 2 + 2 * PI * i / corners
                val x = c + r * cos(a).toFloat()
                val y = c + r * sin(a).toFloat()
                if (i == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
            if (hole) {
                // 中心圆孔（奇偶填充）。
                moveTo(c + 2.5f, c)
                // Two half arcs, right to left and back, make a full circle of radius 2.5. It lies
                // inside the inner radius 5 of every shape, so the even-odd fill cuts it out of
                // the shape.
                arcTo(2.5f, 2.5f, 0f, isMoreThanHalf = true, isPositiveArc = true, c - 2.5f, c)
                arcTo(2.5f, 2.5f, 0f, isMoreThanHalf = true, isPositiveArc = true, c + 2.5f, c)
                close()
            }
        }
        // The viewport and the dp size are both 24, so one path unit equals one dp.
        return ImageVector.Builder("RadioIcon_${cat.iconPrefix}$v", VIEWPORT.dp, VIEWPORT.dp, VIEWPORT, VIEWPORT)
            .addPath(pathData = path.nodes, pathFillType = PathFillType.EvenOdd, fill = SolidColor(color))
            .build()
    }
}
