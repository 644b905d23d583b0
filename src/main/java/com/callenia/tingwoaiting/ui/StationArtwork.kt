package com.callenia.tingwoaiting.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.ByteArrayOutputStream

/**
 * 电台封面图：用 App 图标在本地动态绘制成 PNG。
 *
 * 封面跟 App 走（不随电台变），因此**只渲染一次**，之后缓存复用。
 */
object StationArtwork {

    // 制作尺寸（边长像素）。
    private const val SIZE = 512

    @Volatile
    private var cached: ByteArray? = null

    /** 返回动态生成的 PNG 字节；首次调用渲染并缓存，之后常驻内存复用。 */
    fun png(context: Context): ByteArray =
        cached ?: synchronized(this) {
            // Re-checked inside the lock so two first callers racing here render only once; the
            // @Volatile field lets later callers see the stored bytes without locking.
            cached ?: render(context).also { cached = it }
        }

    /** 把 App 图标绘制到 SIZE 画布并编码为 PNG。 */
    private fun render(context: Context): ByteArray {
        val bmp = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // loadIcon 取 App 图标。
        val logo = context.applicationInfo.loadIcon(context.packageManager)
        logo.setBounds(0, 0, SIZE, SIZE)
        logo.draw(canvas)
        val out = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        // Only the encoded PNG bytes are kept, so the bitmap is recycled once they are produced.
        bmp.recycle()
        return out.toByteArray()
    }
}
