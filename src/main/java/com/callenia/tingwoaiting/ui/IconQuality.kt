package com.callenia.tingwoaiting.ui

import android.graphics.Bitmap
import java.util.HashMap

object IconQuality {
    // Thresholds.
    private const val SAMPLE_GRID = 24
    private const val SOLID_RATIO = 0.62f
    private const val WHITE_MIN = 0.05f        // lowest white share of a red block
    private const val WHITE_MAX = 0.45f        // highest white share of a red block
    private val KNOWN_BRANDS = listOf(
        "bbc", "cnn", "npr", "lbc", "fox"
    )
    // Favicon URL fragments that mark a channel watermark.
    private val CHANNEL_DOMAINS = listOf(
        "yunting",
        "cnr.cn",
        "qingting",
        "qtfm",
        "ximalaya",
        "lizhi",
        "douban",
        "kuwo",
        "kugou",
    )

    /**
     * Channel watermark: the lowercased favicon URL contains one of
     * [CHANNEL_DOMAINS], or the station name contains "云听".
     */
    fun isChannelWatermark(faviconUrl: String, stationName: String): Boolean {
        // This is a plain substring test, so a fragment in the path or query also matches.
        val lower = faviconUrl.lowercase()
        for (d in CHANNEL_DOMAINS) if (lower.contains(d)) return true
        // The name check is case-sensitive.
        if (stationName.contains("云听")) return true
        return false
    }

    /**
     * Returns true if the lowercased station name contains one of
     * [KNOWN_BRANDS] (BBC, CNN, NPR, LBC, Fox).
     */
    fun isKnownBrand(stationName: String): Boolean {
        // A code anywhere in the name counts, not only as a whole word.
        val n = stationName.lowercase()
        return KNOWN_BRANDS.any { n.contains(it) }
    }

    /**
     * Samples the opaque pixels on a grid of about [SAMPLE_GRID] x [SAMPLE_GRID]
     * and reports a red block with some white on it.
     *
     * Conditions:
     *  - reddish plus near-white (>= 205) pixels make up at least 85%
     *  - near-white ratio in [WHITE_MIN, WHITE_MAX]
     *  - reddish ratio at least 50%
     *
     * Returns false if any condition fails or fewer than 16 pixels are opaque.
     */
    fun isSolidRedBlock(bmp: Bitmap): Boolean {
        // The step is at least 1, so icons under 24px are sampled at every pixel. A 100px side
        // gives step 4 and 25 samples.
        val stepX = (bmp.width / SAMPLE_GRID).coerceAtLeast(1)
        val stepY = (bmp.height / SAMPLE_GRID).coerceAtLeast(1)
        val counts = HashMap<Int, Int>()
        var opaque = 0
        var reds = 0
        var whites = 0
        for (py in 0 until bmp.height step stepY) {
            for (px in 0 until bmp.width step stepX) {
                val p = bmp.getPixel(px, py)
                // Colour is packed ARGB, and ushr keeps alpha unsigned.
                val a = (p ushr 24) and 0xff
                if (a < 128) continue     // skip transparent pixels
                val r = (p shr 16) and 0xff
                val g = (p shr 8) and 0xff
                val b = p and 0xff
                // Bucket in 5-bit strips to smooth JPEG noise.
                val bucket = (r shr 3 shl 10) or (g shr 3 shl 5) or (b shr 3)
                counts[bucket] = (counts[bucket] ?: 0) + 1
                opaque++
                if (isReddish(r, g, b)) reds++
                if (isWhitish(r, g, b)) whites++
            }
        }
        if (opaque < 16) return false    // tiny or transparent sample
        val dominantCount = counts.values.maxOrNull()
        val whiteRatio = whites.toFloat() / opaque
        val redRatio = reds.toFloat() / opaque
        // Example: 100 opaque samples, 60 reddish and 30 near-white give a sum of 0.9, white 0.3
        // in range and red 0.6, so the result is true.
        return if (redRatio + whiteRatio < 0.85f) false // too many other colours
        else if (whiteRatio < WHITE_MIN || whiteRatio > WHITE_MAX) false
        else redRatio >= 0.5f
    }

    private fun isReddish(r: Int, g: Int, b: Int): Boolean {
        // Red must be at least 110 and lead both green and blue by at least 45.
        return r >= 110 && r - g >= 45 && r - b >= 45
    }

    private fun isWhitish(r: Int, g: Int, b: Int): Boolean =
        r >= 205 && g >= 205 && b >= 205

    /**
     * True unless the favicon is a channel watermark (see
     * [isChannelWatermark]). The bitmap itself is not inspected.
     */
    fun isUsable(
        bmp: Bitmap,
        faviconUrl: String,
        stationName: String,
    ): Boolean {
        // Only the URL and name decide, and bmp is not read.
        if (isChannelWatermark(faviconUrl, stationName)) return false
        return true
    }
}
