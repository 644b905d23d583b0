/*
 * Defines a set of line icons as Compose ImageVectors, each built once on first access through a
 * lazy property and then reused. Every build function passes a block to builder, which creates a
 * 28 dp vector on a 28 by 28 viewport. Inside that block, each strokePath call turns a PathBuilder
 * block into one unfilled path with a black stroke of 1.8 units. Full circles are drawn as two
 * half arcs, because an arc whose start and end points coincide draws nothing.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * Custom stroked line icons built as [ImageVector]s on a 28-unit viewport.
 */
object SleepIcons {

    /**
     * The viewport is 28 units and the default size is 28 dp, so one path unit maps to one dp at
     * default size.
     */
    private const val VIEWPORT = 28f
    /**
     * Stroke width in viewport units, applied to every path.
     */
    private const val STROKE = 1.8f

    // --- 床：侧视床 --------------------------------------------------------
    val Bed: ImageVector by lazy { buildBed() }

    /** Side-view bed icon. */
    private fun buildBed(): ImageVector = builder("SleepBed") {
        // bed frame side
        strokePath {
            // Bed post from y 8 down to the floor line at y 23.4.
            moveTo(5.6f, 8f); verticalLineTo(23.4f)
        }
        strokePath { moveTo(5.6f, 20.4f); horizontalLineTo(23.4f); verticalLineTo(23.4f) }
        strokePath {
            moveTo(8.7f, 18.2f)
            // Two half arcs of radius 1.7 join points 3.4 apart, exactly one diameter, so they
            // close into a circle centred at (10.4, 18.2).
            arcTo(1.7f, 1.7f, 0f, isMoreThanHalf = true, isPositiveArc = true, 12.1f, 18.2f)
            arcTo(1.7f, 1.7f, 0f, isMoreThanHalf = true, isPositiveArc = true, 8.7f, 18.2f)
            close()
        }
        strokePath {
            moveTo(13.8f, 20.4f); verticalLineTo(16.6f)
            // Quarter arcs of radius 1.6 round the top corners: from (13.8, 16.6) to (15.4, 15)
            // moves 1.6 in each direction.
            arcTo(1.6f, 1.6f, 0f, isMoreThanHalf = false, isPositiveArc = true, 15.4f, 15f)
            horizontalLineTo(21.2f)
            arcTo(1.6f, 1.6f, 0f, isMoreThanHalf = false, isPositiveArc = true, 22.8f, 16.6f)
            verticalLineTo(20.4f)
            close()
        }
        // Each of these strokes draws a Z as top bar, diagonal back to the left, then bottom bar;
        // the second Z is smaller and sits higher.
        strokePath { moveTo(13f, 6.6f); horizontalLineTo(16.6f); lineTo(13f, 10.2f); horizontalLineTo(16.6f) }
        strokePath { moveTo(20.2f, 2.6f); horizontalLineTo(23.6f); lineTo(20.2f, 5.6f); horizontalLineTo(23.6f) }
    }

    /** Helper: draw a stroked path. */
    private fun ImageVector.Builder.strokePath(content: PathBuilder.() -> Unit) {
        // With fill = null, closed shapes render only as outlines; each call creates its own
        // SolidColor.
        val stroke = SolidColor(Color.Black)
        addPath(pathData = PathBuilder().apply(content).nodes, fill = null, stroke = stroke, strokeLineWidth = STROKE)
    }

    /**
     * Color.White is passed as the vector's tint, so the black strokes take that colour when drawn
     * with the default tint blend mode.
     */
    private fun builder(name: String, content: ImageVector.Builder.() -> Unit): ImageVector =
        ImageVector.Builder(name, VIEWPORT.dp, VIEWPORT.dp, VIEWPORT, VIEWPORT, Color.White).apply(content).build()

    // --- 编辑：铅笔 -------------------------------------------------------
    val Edit: ImageVector by lazy { buildEdit() }

    private fun buildEdit(): ImageVector = builder("SleepEdit") {
        strokePath {
            // Closed outline of the pencil body, with its tip at (5.6, 22.4).
            moveTo(18.7f, 5.7f); lineTo(22.3f, 9.3f); lineTo(12.2f, 19.4f)
            lineTo(5.6f, 22.4f); lineTo(9.0f, 15.4f); close()
        }
        // This cross line is parallel to the first body edge, since both move 3.6 in x and in y.
        strokePath { moveTo(15.5f, 8.9f); lineTo(19.1f, 12.5f) }
    }

    // --- 滑动/替换：横向互换箭头 -------------------------------------------
    val Swap: ImageVector by lazy { buildSwap() }

    private fun buildSwap(): ImageVector = builder("SleepSwap") {
        // top arrow pointing right
        strokePath {
            // A moveTo inside the path starts a new subpath, so the shaft and the arrowhead share
            // one path without a connecting line.
            moveTo(6.0f, 9.8f); horizontalLineTo(22.0f)
            moveTo(18.4f, 6.8f); lineTo(22.0f, 9.8f); lineTo(18.4f, 12.8f)
        }
        // bottom arrow pointing left
        strokePath {
            moveTo(22.0f, 18.2f); horizontalLineTo(6.0f)
            moveTo(9.6f, 15.2f); lineTo(6.0f, 18.2f); lineTo(9.6f, 21.2f)
        }
    }

    // --- 垃圾桶 -------------------------------------------------------------
    val Trash: ImageVector by lazy { buildTrash() }

    private fun buildTrash(): ImageVector = builder("SleepTrash") {
        strokePath {
            moveTo(5.6f, 8.6f); horizontalLineTo(22.4f) // lid
            // The handle arc has radius 2.4 and its endpoints are 4.8 apart, so it is exactly a
            // half circle standing on the lid line.
            moveTo(11.6f, 8.6f); arcTo(2.4f, 2.4f, 0f, true, true, 16.4f, 8.6f)
        }
        strokePath {
            // The body stays open at the top, where the lid line lies, and narrows from x 7.8–20.2
            // to x 8.7–19.3.
            moveTo(7.8f, 8.6f); lineTo(8.7f, 22.4f); horizontalLineTo(19.3f); lineTo(20.2f, 8.6f) // body
        }
        strokePath {
            moveTo(12.1f, 12.4f); verticalLineTo(18.6f)
            moveTo(15.9f, 12.4f); verticalLineTo(18.6f)
        }
    }

    // --- 六个格子：2x3 圆角格子网格 --------------------------------------------
    val Grid6: ImageVector by lazy { buildGrid6() }

    private fun buildGrid6(): ImageVector = builder("SleepGrid6") {
        // Traces one rounded rectangle clockwise from its top edge, turning each corner with a
        // quarter arc of radius r. Here r must not exceed half the shorter side; 1.5 is used
        // against cells 5.3 wide and 6.2 tall.
        fun PathBuilder.roundedRect(left: Float, top: Float, right: Float, bottom: Float, r: Float) {
            moveTo(left + r, top); horizontalLineTo(right - r); arcTo(r, r, 0f, false, true, right, top + r)
            verticalLineTo(bottom - r); arcTo(r, r, 0f, false, true, right - r, bottom)
            horizontalLineTo(left + r); arcTo(r, r, 0f, false, true, left, bottom - r)
            verticalLineTo(top + r); arcTo(r, r, 0f, false, true, left + r, top); close()
        }
        strokePath {
            // Columns start 9.1 apart at x 2.3, 11.4 and 20.5, and rows start at y 5.9 and 15.9;
            // all six outlines go into a single path.
            roundedRect(2.3f, 5.9f, 7.6f, 12.1f, 1.5f)
            roundedRect(11.4f, 5.9f, 16.7f, 12.1f, 1.5f)
            roundedRect(20.5f, 5.9f, 25.8f, 12.1f, 1.5f)
            roundedRect(2.3f, 15.9f, 7.6f, 22.1f, 1.5f)
            roundedRect(11.4f, 15.9f, 16.7f, 22.1f, 1.5f)
            roundedRect(20.5f, 15.9f, 25.8f, 22.1f, 1.5f)
        }
    }

    // --- 分享：节点连线 -----------------------------------------------------
    val Share: ImageVector by lazy { buildShare() }

    private fun buildShare(): ImageVector = builder("SleepShare") {
        // connecting lines from center-left to top-right and bottom-right
        strokePath {
            // The line ends lie on the node circles: (9.75, 12.7) is about 2.6 from (7.5, 14),
            // which is the node radius.
            moveTo(9.75f, 12.7f); lineTo(18.25f, 7.8f)
            moveTo(9.75f, 15.3f); lineTo(18.25f, 20.2f)
        }
        // three nodes
        for ((cx, cy) in listOf(7.5f to 14f, 20.5f to 6.5f, 20.5f to 21.5f)) {
            strokePath {
                // Circle of radius 2.6 around (cx, cy), drawn as two half arcs.
                moveTo(cx + 2.6f, cy); arcTo(2.6f, 2.6f, 0f, true, true, cx - 2.6f, cy)
                arcTo(2.6f, 2.6f, 0f, true, true, cx + 2.6f, cy); close()
            }
        }
    }

    // --- 齿轮 ----------------------------------------------------------------
    val Gear: ImageVector by lazy { buildGear() }

    private fun buildGear(): ImageVector = builder("SleepGear") {
        // outer ring
        strokePath {
            moveTo(19.8f, 14.0f)
            // Ring of radius 5.8 centred at (14, 14).
            arcTo(5.8f, 5.8f, 0f, true, true, 8.2f, 14.0f)
            arcTo(5.8f, 5.8f, 0f, true, true, 19.8f, 14.0f)
            close()
        }
        // eight teeth
        strokePath {
            // Each tooth is the right-hand trapezoid rotated in 45° steps around (14, 14). That
            // tooth spans y 12–16 at x 19.8 and narrows to y 12.5–15.5 at x 23.2. Rotating (19.8,
            // 12) by 45° gives about (19.52, 16.69), where the next tooth starts.
            moveTo(19.8f, 12.0f); lineTo(23.2f, 12.5f); lineTo(23.2f, 15.5f); lineTo(19.8f, 16.0f)
            close()
            moveTo(19.52f, 16.69f); lineTo(21.57f, 19.44f); lineTo(19.44f, 21.57f); lineTo(16.69f, 19.52f)
            close()
            moveTo(16.0f, 19.8f); lineTo(15.5f, 23.2f); lineTo(12.5f, 23.2f); lineTo(12.0f, 19.8f)
            close()
            moveTo(11.31f, 19.52f); lineTo(8.56f, 21.57f); lineTo(6.43f, 19.44f); lineTo(8.48f, 16.69f)
            close()
            moveTo(8.2f, 16.0f); lineTo(4.8f, 15.5f); lineTo(4.8f, 12.5f); lineTo(8.2f, 12.0f)
            close()
            moveTo(8.48f, 11.31f); lineTo(6.43f, 8.56f); lineTo(8.56f, 6.43f); lineTo(11.31f, 8.48f)
            close()
            moveTo(12.0f, 8.2f); lineTo(12.5f, 4.8f); lineTo(15.5f, 4.8f); lineTo(16.0f, 8.2f)
            close()
            moveTo(16.69f, 8.48f); lineTo(19.44f, 6.43f); lineTo(21.57f, 8.56f); lineTo(19.52f, 11.31f)
            close()
        }
        // center hole
        strokePath {
            // Centre hole of radius 2 at (14, 14).
            moveTo(16.0f, 14.0f); arcTo(2.0f, 2.0f, 0f, true, true, 12.0f, 14.0f)
            arcTo(2.0f, 2.0f, 0f, true, true, 16.0f, 14.0f); close()
        }
    }
}
