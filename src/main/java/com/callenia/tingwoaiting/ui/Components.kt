/*
 * Supplies the app's shared Compose building blocks: glass-style cards and buttons, canvas-drawn
 * icons and background, a scrolling marquee, spectrum visualizers, animation helpers and time and
 * size formatting. MusicPulse and WaveVisualizer each run a once-per-frame coroutine that polls
 * MusicSpectrum and picks demo, idle or live levels. They publish a fresh array copy into state
 * that their Canvas reads. WaveVisualizer sends style 0 or below to MusicPulse; other styles pass
 * through drawWaveStyle, which reshapes levels into the file-level shapedLevels buffer and hands
 * them to one of five drawers. shapedLevels and the peak memory in peakLevels are shared by every
 * visualizer instance.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callenia.tingwoaiting.audio.MusicSpectrum
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.delay

/**
 * idleLevel maps a sine into IDLE_BASE .. IDLE_BASE + IDLE_SWING, so idle columns sit between 0.03
 * and 0.105.
 */
private const val IDLE_BASE = 0.03f
private const val IDLE_SWING = 0.075f
/**
 * jiggleRotationOf swings between plus and minus this many degrees; rememberJiggle runs one full
 * swing per JIGGLE_PERIOD_MS.
 */
private const val JIGGLE_DEGREES = 1.8f
private const val JIGGLE_PERIOD_MS = 400
/**
 * lensWindow multiplies by this and its callers divide it back out, so the window they use stays
 * in 0..1.
 */
private const val LENS_PEAK = 3f
/**
 * Gap between the two marquee copies, counted in multiples of the font size in pixels.
 */
private const val MARQUEE_GAP_CHARS = 10f
const val MARQUEE_PASSES = 3
const val MARQUEE_PAUSE_MS = 15000
const val MARQUEE_SPEED_DP_PER_SEC = 30f
/**
 * Each pulse bar fills this share of its column slot and is centred in it; PULSE_SEG_RATIO is the
 * share of each segment pitch that is lit.
 */
private const val PULSE_BAR_RATIO = 0.84f
private const val PULSE_LEVELS = 15
private const val PULSE_SEG_RATIO = 0.55f
const val PULSE_SMALL_LEVELS = 16
private const val PULSE_SMALL_WIDTH_FRACTION = 0.5f
private const val PULSE_WIDTH_FRACTION = 0.6667f
/**
 * Scale that rememberStartupScale animates up from to 1 when the intro plays.
 */
private const val STARTUP_INTRO_FROM = 0.86f
const val STARTUP_INTRO_WINDOW_MS = 650L
const val SWEEP_DURATION_MS = 950
/**
 * Delay before the first sweep; later sweeps start SWEEP_MIN_GAP_MS to SWEEP_MAX_GAP_MS apart,
 * start to start.
 */
const val SWEEP_FIRST_DELAY_MS = 5000L
const val SWEEP_MAX_GAP_MS = 10000L
const val SWEEP_MIN_GAP_MS = 7000L
/**
 * 2π as a Float, turning a 0..1 jiggle phase into radians.
 */
private const val TWO_PI_F = 6.2831855f
const val WAVE_STYLE_COUNT = 6
/**
 * Fraction by which wave colours are blended toward the theme tint.
 */
private const val WAVE_TINT = 0.16f

/**
 * The infinite end x makes the gradient stretch horizontally across whatever width it is drawn
 * into.
 */
val RecordPillBrush: Brush = Brush.linearGradient(
    colors = listOf(Color(0xD05A1033), Color(0xD08A1B3C)),
    start = Offset(0f, 0f), end = Offset(Float.POSITIVE_INFINITY, 0f)
)

private val PULSE_BOX_H = 96.dp
val PULSE_SMALL_H = 40.dp

/**
 * BOTTOM grows segments up from the bottom edge; CENTER would use half the slots and mirror them
 * about the middle line.
 */
private val PULSE_ANCHOR = PulseAnchor.BOTTOM
/**
 * Colour stops at steps of 1/16 from 0 to 1, read through rampColor to colour pulse segments from
 * lowest to highest.
 */
private val PULSE_RAMP = listOf(0f to Color(0xFF0CCFFD), 0.0625f to Color(0xFF18C0ED), 0.125f to Color(0xFF25B6ED), 0.1875f to Color(0xFF36A9E2), 0.25f to Color(0xFF3F9BDA), 0.3125f to Color(0xFF558AD0), 0.375f to Color(0xFF6580CA), 0.4375f to Color(0xFF6D72C6), 0.5f to Color(0xFF836ABD), 0.5625f to Color(0xFF8C58B3), 0.625f to Color(0xFF994FA8), 0.6875f to Color(0xFFA344A3), 0.75f to Color(0xFFBD2F9C), 0.8125f to Color(0xFFCC2496), 0.875f to Color(0xFFDA198C), 0.9375f to Color(0xFFDE128C), 1.0f to Color(0xFFF40483))

val WAVE_STYLES: List<WaveStyle> = WaveStyle.entries

/**
 * Index of the visualizer style: 0 or below draws MusicPulse, 1 to 5 pick a drawer in
 * drawWaveStyle.
 */
val LocalWaveStyle = compositionLocalOf { 0 }
val LocalZh = compositionLocalOf { true }

/**
 * Reused on every draw so drawWaveStyle allocates no array per frame; drawers read all of it, so
 * each shaped value must be written first.
 */
private val shapedLevels = FloatArray(MusicSpectrum.BAND_COUNT)

/**
 * Colour ramp indexed by the shaped level of each peak bar; it is blended toward the theme tint
 * before use.
 */
private val PEAK_STOPS = listOf(
    0f to Color(0xFFB4EC63), 0.5f to Color(0xFF2BD3A0), 1f to Color(0xFF12B4E8)
)
/**
 * Cap colour, used as is with no tint blend.
 */
private val PEAK_CAP = Color(0xFFEAFFD0)

private val BARS_STOPS = listOf(
    0f to Color(0xFFFF3B6B), 0.5f to Color(0xFFFF2D8E), 1f to Color(0xFFE81FB0)
)

private val SCOPE_ENV = Color(0xFFC0183A); private val SCOPE_CARRIER = Color(0xFFFF3BD0); private val SCOPE_DOT = Color(0xFF5BE8FF)

private val RIPPLE_STOPS = listOf(
    0f to Color(0xFFF3E9FF), 0.2f to Color(0xFFFFB3D9), 0.4f to Color(0xFFFF5C8A), 0.6f to Color(0xFFE23B6E), 0.8f to Color(0xFF9B4BD8), 1f to Color(0xFF3B6BE2)
)

private val SPIKE_LINE = Color(0xFFBE4BF2); private val SPIKE_DOT = Color(0xFFFFC8F5); private val SPIKE_RING1 = Color(0xFF9B3BD8); private val SPIKE_RING2 = Color(0xFFBE4BF2)

/**
 * Per-band peak memory that survives between draws; drawPeak lowers it by 5% each draw and raises
 * it to the current level.
 */
private val peakLevels = FloatArray(MusicSpectrum.BAND_COUNT)

/**
 * Soft glow: a radial gradient from the colour at the centre to transparent at the rim, sized to
 * the smaller side.
 */
@Composable
private fun Blob(color: Color, modifier: Modifier) {
    Canvas(modifier = modifier) {
        drawCircle(Brush.radialGradient(listOf(color, Color.Transparent)), radius = size.minDimension / 2f, center = center)
    }
}

/**
 * Pill button with three looks: disabled is a faint grey fill, tinted is a tint wash with a tint
 * outline and bold text, and untinted is a grey fill with semibold text.
 */
@Composable
fun DlgButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color? = null,
    enabled: Boolean = true,
    fontSize: TextUnit = 12.sp,
    vPad: Dp = 10.dp,
) {
    val shape = RoundedCornerShape(11.dp)
    // Disabled wins over tint, so a tinted but disabled button still gets the plain faint fill and
    // no outline.
    val bg = if (!enabled) ThemeTextColors.sub.copy(alpha = 0.08f) else if (tint != null) tint.copy(alpha = 0.22f) else ThemeTextColors.sub.copy(alpha = 0.14f)
    val outline = if (enabled && tint != null) Modifier.border(1.dp, tint.copy(alpha = 0.55f), shape) else Modifier
    Box(
        modifier = modifier.clip(shape).background(bg).then(outline).clickable(enabled = enabled, onClick = onClick).padding(horizontal = 12.dp, vertical = vPad),
        contentAlignment = Alignment.Center
    ) {
        // Text colour follows the same order: faint when disabled, then the tint, then the
        // secondary text colour.
        Text(
            text = text,
            color = if (!enabled) ThemeTextColors.faint else tint ?: ThemeTextColors.sub,
            fontSize = fontSize,
            fontWeight = if (tint == null) FontWeight.SemiBold else FontWeight.Bold,
            maxLines = 1
        )
    }
}

/**
 * Translucent card whose fill runs 0.06 more opaque at the top than fillAlpha at the bottom, with
 * a themed outline and an optional press overlay.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    radius: Dp = 18.dp,
    fillAlpha: Float = 0.13f,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    consumeTaps: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    val shape = RoundedCornerShape(radius)
    val t = LocalAppTheme.current
    val interaction = remember { MutableInteractionSource() }
    val isPressed by interaction.collectIsPressedAsState()
    val pressAlpha by animateFloatAsState(if (isPressed) 1f else 0f, tween(durationMillis = 110), label = "glassPress")
    val base = modifier
        .clip(shape)
        .background(Brush.verticalGradient(listOf(Color.White.copy(alpha = fillAlpha + 0.06f), Color.White.copy(alpha = fillAlpha))))
        .border(1.dp, t.cardStroke, shape)
    // A long-click handler switches to combinedClickable, with a no-op tap if onClick is null;
    // consumeTaps only matters when neither handler is given.
    val clickMod = if (onClick != null || onLongClick != null) {
        if (onLongClick != null) {
            Modifier.combinedClickable(interactionSource = interaction, indication = null, onLongClick = onLongClick, onClick = onClick ?: {})
        } else {
            Modifier.clickable(interactionSource = interaction, indication = null, onClick = onClick ?: {})
        }
    } else if (consumeTaps) {
        // Absorbs taps so they don't reach what lies underneath.
        Modifier.clickable(interactionSource = MutableInteractionSource(), indication = null, onClick = {})
    } else {
        Modifier
    }
    Box(modifier = base.then(clickMod)) {
        content()
        // The press overlay needs onClick, so a card with only onLongClick shows no press tint
        // even though it shares the interaction source.
        if (onClick != null) {
            Box(modifier = Modifier.matchParentSize().background(t.onSurface.copy(alpha = pressAlpha * 0.1f)))
        }
    }
}

/**
 * Round button whose press overlay fades to 10% of the theme's onSurface colour over 110 ms;
 * indication is null, so this overlay is the only press feedback.
 */
@Composable
fun GlassCircleButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 46.dp,
    enabled: Boolean = true,
    tint: Color? = null,
    content: @Composable BoxScope.() -> Unit
) {
    val interaction = remember { MutableInteractionSource() }
    val isPressed by interaction.collectIsPressedAsState()
    val pressAlpha by animateFloatAsState(if (isPressed) 1f else 0f, tween(durationMillis = 110), label = "circlePress")
    val t = LocalAppTheme.current
    // A tint becomes a solid fill, drawn as a two-stop gradient of one colour so both branches
    // give a Brush.
    val fill = if (tint != null) {
        Brush.verticalGradient(listOf(tint, tint))
    } else {
        Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.26f), Color.White.copy(alpha = 0.15f)))
    }
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(fill)
            .border(1.dp, if (tint != null) Color.White.copy(alpha = 0.1f) else t.cardStroke, CircleShape)
            .clickable(interactionSource = interaction, indication = null, enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        content()
        Box(modifier = Modifier.matchParentSize().background(t.onSurface.copy(alpha = pressAlpha * 0.1f)))
    }
}

/**
 * Draws one diagonal light band across the canvas for progress strictly between 0 and 1; at 0, at
 * 1 and outside that range nothing is drawn.
 */
@Composable
fun SweepShine(progress: () -> Float, modifier: Modifier = Modifier, width: Float = 0.42f, alpha: Float = 0.34f) {
    Canvas(modifier = modifier) {
        // progress is read inside the draw block, so a changing value only redraws the canvas
        // without recomposing.
        val p = progress()
        if (p <= 0f || p >= 1f) return@Canvas
        val w = size.width
        val h = size.height
        if (w <= 0f || h <= 0f) return@Canvas
        // The band moves along the unit direction (-w, h)/len, the canvas diagonal pointing down
        // and to the left.
        val len = sqrt(h * h + w * w)
        val dirX = -w / len
        val dirY = h / len
        val half = len * width / 2f
        // Band centre travels along the diagonal so it enters and leaves fully outside the canvas.
        val pos = (2f * half + len) * p + (-w * w / len - half)
        // Projections of the corners onto that direction range from -w²/len to h²/len. For w=300
        // and h=400, len is 500 and half is 105, so the centre runs from -285 at p=0 to 425 at
        // p=1, clearing -180..320 by half a band on each side.
        val sx = dirX * pos
        val sy = pos * dirY
        // The gradient spans one band width along the direction and peaks at full alpha in the
        // middle. drawRect fills the whole canvas; outside the band the gradient clamps to
        // transparent.
        drawRect(
            brush = Brush.linearGradient(
                colorStops = *arrayOf(
                    0f to Color.Transparent,
                    0.36f to Color.White.copy(alpha = 0.32f * alpha),
                    0.50f to Color.White.copy(alpha = alpha),
                    0.64f to Color.White.copy(alpha = 0.32f * alpha),
                    1f to Color.Transparent,
                ),
                start = Offset(sx - dirX * half, sy - dirY * half),
                end = Offset(sx + dirX * half, sy + dirY * half)
            )
        )
    }
}

/**
 * Consumes taps with no ripple, so nothing under this element receives them.
 */
fun Modifier.swallowTaps(): Modifier = this.clickable(interactionSource = MutableInteractionSource(), indication = null) { }
/**
 * Like swallowTaps, but runs onTap, with no visual press feedback.
 */
fun Modifier.tapsToDismiss(onTap: () -> Unit): Modifier = this.clickable(interactionSource = MutableInteractionSource(), indication = null, onClick = onTap)

/**
 * Full-screen themed gradient with three soft theme-coloured glows pushed partly off the edges.
 */
@Composable
fun GradientBackground() {
    val t = LocalAppTheme.current
    // The gradient end is a fixed pixel offset, so its angle and reach do not follow the screen
    // size.
    Box(modifier = Modifier.fillMaxSize().background(Brush.linearGradient(colors = t.bg, start = Offset(0f, 0f), end = Offset(1100f, 2000f)))) {
        Blob(t.spot.copy(alpha = 0.5f), Modifier.align(Alignment.TopStart).offset((-90).dp, (-90).dp).size(300.dp))
        Blob(t.spot.copy(alpha = 0.45f), Modifier.align(Alignment.BottomEnd).offset(80.dp, 120.dp).size(290.dp))
        Blob(t.spot.copy(alpha = 0.26f), Modifier.align(Alignment.CenterStart).offset((-90).dp, (-40).dp).size(250.dp))
    }
}

/**
 * Single-line text that scrolls left only when its measured width exceeds the box, placing a
 * second copy after a gap so the loop joins up.
 */
@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight? = null,
    passes: Int = MARQUEE_PASSES,
    pauseMs: Int = MARQUEE_PAUSE_MS,
    speedDpPerSec: Float = MARQUEE_SPEED_DP_PER_SEC,
) {
    BoxWithConstraints(modifier = modifier.clipToBounds()) {
        val density = LocalDensity.current
        val boxWidthPx = constraints.maxWidth.toFloat()
        // Keyed on text, so a new string resets the width to 0; the text counts as fitting until
        // its first layout reports a width.
        var textWidthPx by remember(text) { mutableFloatStateOf(0f) }
        val shift = remember(text) { Animatable(0f) }
        val gapPx = with(density) { fontSize.toPx() } * MARQUEE_GAP_CHARS
        // When this flips after layout, the LaunchedEffect below restarts with the new value.
        val overflowing = textWidthPx > boxWidthPx
        // Scrolls overflowing text for a number of passes, then rests before the next round.
        LaunchedEffect(text, overflowing, passes, pauseMs, speedDpPerSec) {
            shift.snapTo(0f)
            if (!overflowing) return@LaunchedEffect
            val distancePx = textWidthPx + gapPx
            // Pixels become dp, then time at speedDpPerSec. For a 600 px text at 14 sp and density
            // 2 (28 px font, 280 px gap), distance is 880 px, which is 440 dp, giving about 14666
            // ms.
            val durationMs = (with(density) { distancePx.toDp().value } / speedDpPerSec * 1000f).toInt()
            while (true) {
                repeat(passes) {
                    // After shifting by textWidth plus gap, the second copy sits exactly where the
                    // first began, so snapping back to 0 is not visible.
                    shift.snapTo(0f)
                    shift.animateTo(-distancePx, tween(durationMs, easing = LinearEasing))
                }
                shift.snapTo(0f)
                delay(pauseMs.toLong())
            }
        }
        // Unbounded width lets the row grow wider than the box; clipToBounds on the parent hides
        // the overflow.
        Row(modifier = Modifier.wrapContentWidth(Alignment.Start, unbounded = true).offset { IntOffset(shift.value.roundToInt(), 0) }) {
            Text(
                text = text, color = color, fontSize = fontSize, fontWeight = fontWeight, maxLines = 1, softWrap = false,
                onTextLayout = { textWidthPx = it.size.width.toFloat() }
            )
            // The gap and second copy exist only while overflowing, so short text is a plain
            // single Text.
            if (overflowing) {
                Spacer(modifier = Modifier.width(with(density) { gapPx.toDp() }))
                Text(text = text, color = color, fontSize = fontSize, fontWeight = fontWeight, maxLines = 1, softWrap = false)
            }
        }
    }
}

/**
 * Dot with a ring that grows to 2.6 times the dot's radius while fading from 0.7 alpha to 0,
 * restarting every 1400 ms.
 */
@Composable
fun PulseDot(tint: Color, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "pulse")
    val scale by transition.animateFloat(1f, 2.6f, infiniteRepeatable(tween(1400, easing = LinearEasing), RepeatMode.Restart), label = "pulseScale")
    val fade by transition.animateFloat(0.7f, 0f, infiniteRepeatable(tween(1400, easing = LinearEasing), RepeatMode.Restart), label = "pulseFade")
    Box(modifier = modifier) {
        Canvas(modifier = Modifier.matchParentSize()) { drawCircle(tint.copy(alpha = fade), radius = size.minDimension / 2f * scale, center = center) }
        Canvas(modifier = Modifier.matchParentSize()) { drawCircle(tint, radius = size.minDimension / 2f, center = center) }
    }
}

/**
 * A square with corners at 22% of the width while recording, otherwise a full circle.
 */
@Composable fun RecordGlyph(recording: Boolean, modifier: Modifier = Modifier, tint: Color = Color.White) = Canvas(modifier = modifier) {
    if (recording) drawRoundRect(tint, size = Size(size.width, size.height), cornerRadius = CornerRadius(size.width * 0.22f, size.width * 0.22f))
    else drawCircle(tint, size.minDimension / 2f)
}
/**
 * Playing draws two pause bars, 28% of the width each, at 16% and 56%; otherwise a play triangle
 * from 22% to 84% of the width.
 */
@Composable fun PlayPauseIcon(playing: Boolean, modifier: Modifier = Modifier, tint: Color = Color.White) = Canvas(modifier = modifier) {
    val w = size.width; val h = size.height
    if (playing) { val bw = w * 0.28f; val r = 0.34f * bw; val corner = CornerRadius(r, r); val y = h * 0.14f; val barH = h * 0.72f; drawRoundRect(tint, Offset(w * 0.16f, y), Size(bw, barH), corner); drawRoundRect(tint, Offset(w * 0.56f, y), Size(bw, barH), corner) }
    else { val x = w * 0.22f; val p = Path(); p.moveTo(x, h * 0.14f); p.lineTo(w * 0.84f, h * 0.5f); p.lineTo(x, h * 0.86f); p.close(); drawPath(p, tint) }
}

/**
 * Linear colour lookup over stops sorted by ascending position; positions below the first or above
 * the last clamp to the end colours. An empty list fails on first().
 */
private fun rampColor(stops: List<Pair<Float, Color>>, pos: Float): Color {
    if (pos <= stops.first().first) return stops.first().second
    // With PULSE_RAMP, pos 0.1 falls between 0.0625 and 0.125 at fraction 0.6. Stops closer than
    // 1e-4 return the left colour instead of dividing by almost zero.
    for (i in 0 until stops.size - 1) { val a = stops[i]; val b = stops[i + 1]; if (pos <= b.first) { val span = b.first - a.first; return lerp(a.second, b.second, if (span < 1e-4f) 0f else (pos - a.first) / span) } }
    return stops.last().second
}

/**
 * Centred layouts need half the slots, rounded up, because each segment is mirrored: 15 levels
 * give 8.
 */
private fun pulseSlots(n: Int): Int = if (PULSE_ANCHOR == PulseAnchor.CENTER) (n + 1) / 2 else n

/**
 * Segmented spectrum meter: one column per MusicSpectrum band, each lit from the bottom in
 * proportion to its level, with segment colours from PULSE_RAMP.
 */
@Composable
fun MusicPulse(
    modifier: Modifier = Modifier,
    height: Dp = PULSE_BOX_H,
    levels: Int = PULSE_LEVELS,
    widthFraction: Float = PULSE_WIDTH_FRACTION,
    width: Dp? = null,
    playing: Boolean = false,
    demo: Boolean = false
) {
    val bandCount = MusicSpectrum.BAND_COUNT
    val scratch = remember { FloatArray(bandCount) }
    val shown = remember { mutableStateOf(FloatArray(bandCount)) }
    // One colour per slot, spread evenly along the ramp: with 15 slots, slot i sits at i/14; a
    // single slot takes the top colour.
    val colors = remember(levels) {
        val slots = pulseSlots(levels)
        Array(slots) { i -> rampColor(PULSE_RAMP, if (slots > 1) i / (slots - 1f) else 1f) }
    }
    // Runs once per frame until it leaves composition; changing height, levels or demo restarts it
    // and resets the time origin.
    LaunchedEffect(height, levels, demo) {
        val startNanos = withFrameNanos { it }
        // poll only copies when a new analysis is ready, so this buffer keeps the last levels.
        val polled = FloatArray(bandCount)
        while (true) {
            val nowNanos = withFrameNanos { it }
            // Seconds since the first frame of this effect, which drive the demo and idle
            // animations.
            val t = (nowNanos - startNanos) / 1_000_000_000.0
            val bands = polled.also { MusicSpectrum.poll(it) }
            for (i in 0 until bandCount) {
                // Demo mode wins over everything; a stale spectrum falls back to the gentle idle
                // wave; otherwise live levels are used, with 0 for any missing band.
                scratch[i] = when {
                    demo -> demoTone(t, i, bandCount)
                    MusicSpectrum.isStale() -> idleLevel(t, i)
                    else -> bands.getOrElse(i) { 0f }
                }
            }
            // A new array each frame: the state compares arrays by reference, so writing scratch
            // itself would not be seen as a change.
            shown.value = scratch.copyOf()
        }
    }
    val sizeModifier = if (width != null) Modifier.width(width) else Modifier.fillMaxWidth(widthFraction)
    Canvas(modifier = modifier.then(sizeModifier).height(height)) {
        val values = shown.value
        val slots = pulseSlots(levels)
        val centered = PULSE_ANCHOR == PulseAnchor.CENTER
        // Columns divide the width equally across all bands, whatever the number of levels.
        val slotW = size.width / bandCount
        val barW = slotW * PULSE_BAR_RATIO
        val h = size.height
        // With h of 192 px and 15 slots, pitch is 12.8, a segment is 7.04 tall, and it is inset
        // 2.88 within its pitch.
        val segPitch = (if (centered) h / 2f else h) / slots
        val segH = segPitch * PULSE_SEG_RATIO
        val corner = CornerRadius(0.42f * segH, 0.42f * segH)
        val inset = (segPitch - segH) / 2f
        val mid = size.height / 2f
        for (i in 0 until bandCount) {
            // At least one segment stays lit per column.
            val lit = (values[i].coerceIn(0f, 1f) * slots + 0.5f).toInt().coerceIn(1, slots)
            val x = (slotW - barW) / 2f + i * slotW
            for (s in 0 until lit) {
                // Segment s sits s+1 pitches above the baseline: the bottom edge, or the middle
                // when centred.
                val y = (if (centered) mid - (s + 1) * segPitch else size.height - (s + 1) * segPitch) + inset
                drawRoundRect(colors[s], Offset(x, y), Size(barW, segH), corner)
                // Mirror the segment below the centre line.
                if (centered) drawRoundRect(colors[s], Offset(x, s * segPitch + mid + inset), Size(barW, segH), corner)
            }
        }
    }
}

/**
 * MusicPulse with the small defaults: 16 levels, 40 dp tall, half the width.
 */
@Composable fun MusicPulseCompact(modifier: Modifier = Modifier, height: Dp = PULSE_SMALL_H, levels: Int = PULSE_SMALL_LEVELS, widthFraction: Float = PULSE_SMALL_WIDTH_FRACTION) { return MusicPulse(modifier = modifier, height = height, levels = levels, widthFraction = widthFraction) }

/**
 * Chooses among visualizer styles, by default the one provided through LocalWaveStyle. It uses the
 * same frame loop as MusicPulse and draws styles above 0 with the theme's spot colour.
 */
@Composable
fun WaveVisualizer(
    modifier: Modifier = Modifier,
    style: Int = LocalWaveStyle.current,
    height: Dp = PULSE_SMALL_H,
    levels: Int = PULSE_SMALL_LEVELS,
    widthFraction: Float = PULSE_SMALL_WIDTH_FRACTION,
    width: Dp? = null,
    playing: Boolean = false,
    demo: Boolean = false
) {
    // Returns before any remembered state here is created, so style 0 or below gets MusicPulse's
    // full behaviour and buffers.
    if (style <= 0) {
        MusicPulse(modifier, height, levels, widthFraction, width, playing, demo)
        return
    }
    val bandCount = MusicSpectrum.BAND_COUNT
    val scratch = remember { FloatArray(bandCount) }
    val shown = remember { mutableStateOf(FloatArray(bandCount)) }
    val tintColor = LocalAppTheme.current.spot
    LaunchedEffect(height, levels, demo) {
        val startNanos = withFrameNanos { it }
        // poll only copies when a new analysis is ready, so this buffer keeps the last levels.
        val polled = FloatArray(bandCount)
        while (true) {
            val nowNanos = withFrameNanos { it }
            val t = (nowNanos - startNanos) / 1_000_000_000.0
            val bands = polled.also { MusicSpectrum.poll(it) }
            for (i in 0 until bandCount) {
                scratch[i] = when {
                    demo -> demoTone(t, i, bandCount)
                    MusicSpectrum.isStale() -> idleLevel(t, i)
                    else -> bands.getOrElse(i) { 0f }
                }
            }
            shown.value = scratch.copyOf()
        }
    }
    val sizeModifier = if (width != null) Modifier.width(width) else Modifier.fillMaxWidth(widthFraction)
    // The draw block reads shown.value, so each new frame array redraws the canvas.
    Canvas(modifier = modifier.then(sizeModifier).height(height)) { drawWaveStyle(style, shown.value, tintColor, playing) }
}

/**
 * Smoothstep of (x - 0.06)/0.70, mapped into 0.16..1: x at or below 0.06 gives 0.16, x at or above
 * 0.76 gives 1, and x = 0.41 gives 0.58.
 */
private fun enhanceBand(x: Float): Float { val s = ((x - 0.06f) / 0.70f).coerceIn(0f, 1f); return (0.16f + 0.84f * (s * s * (3f - 2f * s))).coerceIn(0f, 1f) }
/**
 * Shared entry for styles 1 to 5: skips empty canvases, shapes the levels, then dispatches to one
 * drawer.
 */
private fun DrawScope.drawWaveStyle(style: Int, levels: FloatArray, tint: Color, playing: Boolean) {
    val w = size.width; val h = size.height
    if (w <= 0f || h <= 0f) return
    val stale = MusicSpectrum.isStale()
    // Without fresh spectrum data while playing, only a flat baseline is drawn.
    if (playing && stale) { val midY = h - 1.5f; drawLine(tint.copy(alpha = 0.35f), Offset(0f, midY), Offset(w, midY), 1.5f); return }
    // levels must hold at most 30 values, the size of shapedLevels. That buffer is shared at file
    // level by every visualizer that draws here.
    val shaped = shapedLevels; for (i in levels.indices) shaped[i] = enhanceBand(levels[i])
    // Style numbers outside 1..5 fall back to the peak drawer.
    when (style) { 1 -> drawPeak(shaped, w, h, tint); 2 -> drawBars(shaped, w, h, tint); 3 -> drawScope(shaped, w, h, tint); 4 -> drawRipple(shaped, w, h, tint); 5 -> drawSpike(shaped, w, h, tint); else -> drawPeak(shaped, w, h, tint) }
}

/**
 * Blends a style colour 16% toward the theme tint, so every style picks up a hint of the theme.
 */
private fun tint(color: Color, tint: Color): Color = lerp(color, tint, WAVE_TINT)
private fun tintStops(stops: List<Pair<Float, Color>>, tint: Color) = stops.map { it.first to tint(it.second, tint) }
/**
 * Reads shape at a wrapped 0..1 position, blending linearly between neighbours. With 30 values,
 * frac 0.51 gives pos 15.3, which is 0.7·s[15] + 0.3·s[16]. Fractions near 1 blend the last value
 * with the first.
 */
private fun sampleShape(shape: FloatArray, frac: Float): Float { val n = shape.size; if (n == 0) return 0f; val pos = (((frac % 1f) + 1f) % 1f) * n; val i0 = pos.toInt().coerceIn(0, n - 1); val i1 = (i0 + 1) % n; return shape[i0] * (1f - (pos - i0)) + shape[i1] * (pos - i0) }

/**
 * Rounded bars with a floating cap marking each band's decaying peak; the bar colour follows its
 * own level on the tinted ramp.
 */
private fun DrawScope.drawPeak(shape: FloatArray, w: Float, h: Float, tint: Color) {
    val n = shape.size; val slot = w / n; val bw = slot * 0.66f; val r = bw * 0.4f; val corner = CornerRadius(r, r); val stops = tintStops(PEAK_STOPS, tint)
    for (i in 0 until n) {
        val v = shape[i].coerceIn(0f, 1f)
        // Peak markers decay slowly towards the current level.
        peakLevels[i] = (peakLevels[i] * 0.95f).coerceAtLeast(v)
        // Bars reach at most 82% of the height and are never shorter than 1.5 px, so silent bands
        // still show a stub.
        val bh = (v * h * 0.82f).coerceAtLeast(1.5f); val x = (slot - bw) / 2f + i * slot
        drawRoundRect(rampColor(stops, v), Offset(x, h - bh), Size(bw, bh), corner)
        // peakLevels is shared and decays once per draw. A marker left at 1 after the level drops to
        // 0 reads 0.95^20 ≈ 0.36 twenty draws later.
        val pv = peakLevels[i].coerceIn(0f, 1f)
        val top = (h - pv * h * 0.82f).coerceIn(0f, h)
        // Cap and gap grow with the peak. For h = 80 and pv = 1, top is 14.4, the cap is 7.2 and
        // the gap 8.8; their total of 16 is above the 13.536 limit, so both scale by 0.846, to
        // 6.09 and 7.44, and capY is about 0.86.
        var capH = (0.06f * pv + 0.03f) * h
        var gapH = (pv * 0.09f + 0.02f) * h
        val total = capH + gapH
        val limit = 0.94f * top
        // Scaling keeps cap plus gap within 94% of the space above the peak, so tall peaks stay on
        // the canvas.
        if (total > limit && total > 0f) { val k = limit / total; capH *= k; gapH *= k }
        val capHeight = capH.coerceAtLeast(0.025f * h).coerceAtLeast(1.2f)
        val capY = (top - gapH.coerceAtLeast(0.018f * h).coerceAtLeast(1f) - capHeight).coerceIn(0f, h - capHeight)
        drawRoundRect(PEAK_CAP, Offset(x, capY), Size(bw, capHeight), CornerRadius(capHeight * 0.45f, capHeight * 0.45f))
    }
}

/**
 * Narrow rounded bars, each drawn over a 2.6× wider glow at 22% alpha, with a small dot at the
 * base of every slot.
 */
private fun DrawScope.drawBars(shape: FloatArray, w: Float, h: Float, tint: Color) {
    val n = shape.size; val slot = w / n; val bw = slot * 0.42f; val gw = bw * 2.6f; val stops = tintStops(BARS_STOPS, tint)
    for (i in 0 until n) {
        val v = shape[i].coerceIn(0f, 1f); val bh = (v * h * 0.92f).coerceAtLeast(1f); val x = (slot - bw) / 2f + i * slot; val cx = bw / 2f + x
        drawRoundRect(rampColor(stops, v).copy(alpha = 0.22f), Offset(cx - gw / 2f, h - bh), Size(gw, bh), CornerRadius(gw * 0.4f, gw * 0.4f))
        drawRoundRect(rampColor(stops, v), Offset(x, h - bh), Size(bw, bh), CornerRadius(bw * 0.45f, bw * 0.45f))
        // The base dot always takes the ramp colour at 0.18, so its colour does not change with
        // level.
        drawCircle(rampColor(stops, 0.18f).copy(alpha = 0.7f), slot * 0.14f, Offset(cx, h - 1.2f))
    }
}

/**
 * Oscilloscope look: a filled envelope, a zigzag carrier inside it and dots on every fourth
 * sample, drawn from 72 points across the width.
 */
private fun DrawScope.drawScope(shape: FloatArray, w: Float, h: Float, tint: Color) {
    val mid = h / 2f; val n = 72; val maxAmp = h * 0.48f
    // Energy never drops below 0.1, and the lens window pinches both ends to zero, giving a
    // lens-shaped envelope up to 48% of the height.
    val amp = FloatArray(n); for (i in 0 until n) { val frac = i.toFloat() / (n - 1); val energy = sampleShape(shape, frac) * 0.9f + 0.1f; amp[i] = lensWindow(frac) / LENS_PEAK * energy * maxAmp }
    // At each sample the path jumps from the top to the bottom of the envelope before moving on,
    // and the result is filled at half alpha.
    val env = Path(); for (i in 0 until n) { val x = w / (n - 1) * i; val a = amp[i]; if (i == 0) { env.moveTo(x, mid - a); env.lineTo(x, mid + a) } else { env.lineTo(x, mid - a); env.lineTo(x, mid + a) } }
    // The carrier swings by sin(i·1.6) within each sample's amplitude, giving a fast zigzag
    // stroked 1.6 px wide.
    drawPath(env, tint(SCOPE_ENV, tint).copy(alpha = 0.5f)); val car = Path(); for (i in 0 until n) { val x = w / (n - 1) * i; val y = sin(i * 1.6f) * amp[i] + mid; if (i == 0) car.moveTo(x, y) else car.lineTo(x, y) }; drawPath(car, tint(SCOPE_CARRIER, tint), style = Stroke(width = 1.6f))
    // Every fourth carrier point gets a dot: samples 0, 4, …, 68, which makes 18 dots.
    for (i in 0 until n step 4) { val x = w / (n - 1) * i; val y = sin(i * 1.6f) * amp[i] + mid; drawCircle(tint(SCOPE_DOT, tint), 1.8f, Offset(x, y)) }
}

/**
 * Six stacked sine lines, one per RIPPLE_STOPS entry, with five cycles across the width, shaped by
 * the spectrum and pinched by the lens window.
 */
private fun DrawScope.drawRipple(shape: FloatArray, w: Float, h: Float, tint: Color) {
    val bands = RIPPLE_STOPS.size; val mid = h / 2f; val gap = h * 0.075f; val base = 0.34f * h; val center = (bands - 1) / 2f
    for (b in 0 until bands) {
        val edge = if (center > 0f) abs(b - center) / center else 0f; val ampB = base * (1f - 0.28f * edge); val y0 = mid + (b - center) * gap
        val bandFrac = if (bands > 1) b / (bands - 1f) else 1f; val col = rampColor(tintStops(RIPPLE_STOPS, tint), bandFrac)
        // Each line has its own phase of b·1.1, so adjacent lines do not move in lockstep.
        val path = Path(); for (i in 0 until 64) { val frac = i / 63f; val a = lensWindow(frac) / LENS_PEAK * (sampleShape(shape, frac) * ampB); val y = y0 + sin(b * 1.1f + frac * PI.toFloat() * 2f * 5.0f) * a; val px = w / 63 * i; if (i == 0) path.moveTo(px, y) else path.lineTo(px, y) }
        drawPath(path, col.copy(alpha = 0.88f), style = Stroke(width = 1.6f))
    }
}

/**
 * Returns sin³(π·frac)·LENS_PEAK: 0 at both ends and LENS_PEAK at the centre; frac 0.25 gives
 * about 0.354·LENS_PEAK.
 */
private fun lensWindow(frac: Float): Float { val arg = sin(frac * PI.toFloat()).coerceAtLeast(0f); return (arg * arg * arg) * LENS_PEAK }

/**
 * Radial burst of 56 spokes between two rings, each spoke longer for louder bands around the
 * circle.
 */
private fun DrawScope.drawSpike(shape: FloatArray, w: Float, h: Float, tint: Color) {
    val cx = w / 2f; val cy = h / 2f; val baseR = h * 0.44f
    // The ellipse widens with the aspect ratio. For w = 300 and h = 100, baseR is 44 and outerX is
    // 72.6 (clamped to 44..123.2), so innerX is 24.7 and spanX 46.5.
    val outerX = (w / h * baseR * 0.55f).coerceIn(baseR, 2.8f * baseR); val innerX = outerX * 0.34f; val innerY = baseR * 0.34f; val spanX = outerX * 0.64f; val spanY = baseR * 0.64f
    val ringX = innerX * 0.78f; val ringY = innerY * 0.78f
    drawOval(tint(SPIKE_RING1, tint).copy(alpha = 0.5f), Offset(cx - ringX, cy - ringY), Size(ringX * 2f, ringY * 2f), style = Stroke(width = 1.2f))
    drawOval(tint(SPIKE_RING2, tint).copy(alpha = 0.7f), Offset(cx - innerX, cy - innerY), Size(innerX * 2f, innerY * 2f), style = Stroke(width = 1.4f))
    for (i in 0 until 56) {
        // Smoothstep of the level gives a spoke scale of 0.05..1 and a tip dot radius of 1.2 to
        // 2.6 px.
        val frac = i.toFloat() / 56; val v = sampleShape(shape, frac).coerceIn(0f, 1f); val smooth = (3f - 2f * v) * (v * v); val waveBoost = 0.95f * smooth + 0.05f; val angle = PI.toFloat() * frac * 2f
        val cos = cos(angle); val sin = sin(angle)
        val tipX = (spanX * waveBoost + innerX) * cos + cx; val tipY = (waveBoost * spanY + innerY) * sin + cy
        drawLine(tint(SPIKE_LINE, tint), Offset(cos * innerX + cx, sin * innerY + cy), Offset(tipX, tipY), strokeWidth = 1.2f)
        drawCircle(tint(SPIKE_DOT, tint), smooth * 1.4f + 1.2f, Offset(tipX, tipY))
    }
}

/**
 * The theme's panel colours with alpha raised 30% and capped at 0.95: 0.6 becomes 0.78, 0.8
 * becomes 0.95.
 */
@Composable
fun overlayGlassBrush(): Brush {
    val panel = LocalAppTheme.current.panel
    return Brush.verticalGradient(panel.map { it.copy(alpha = (it.alpha * 1.3f).coerceAtMost(0.95f)) })
}

/**
 * Golden-ratio steps spread phases apart: index 0 gives 0, 1 gives 0.618, 2 gives 0.236.
 */
fun jiggleOffsetOf(index: Int): Float = index * 0.618f % 1f

/**
 * phase plus offset covers one full sine turn per unit, so rotation swings between -1.8 and 1.8
 * degrees.
 */
fun jiggleRotationOf(phase: Float, offset: Float): Float = sin((phase + offset) * TWO_PI_F) * JIGGLE_DEGREES

/**
 * Enabled gives a phase looping from 0 to 1 every 400 ms; disabled gives a phase fixed at 0.
 */
@Composable
fun rememberJiggle(enabled: Boolean): Jiggle {
    return if (enabled) {
        val t = rememberInfiniteTransition(label = "jiggle")
        Jiggle(true, t.animateFloat(initialValue = 0f, targetValue = 1f, animationSpec = infiniteRepeatable(animation = tween(JIGGLE_PERIOD_MS, easing = LinearEasing), repeatMode = RepeatMode.Restart), label = "jigglePhase"))
    } else {
        Jiggle(false, remember { mutableFloatStateOf(0f) })
    }
}

/**
 * Holds 0 at rest and sweeps linearly to 1 over sweepMillis, then snaps back. The first sweep
 * starts after 5 s; later ones start a random 7–10 s apart.
 */
@Composable
fun rememberSweepAnim(sweepMillis: Int = SWEEP_DURATION_MS, enabled: Boolean = true): Animatable<Float, AnimationVector1D> {
    val anim = remember { Animatable(0f) }
    LaunchedEffect(enabled, sweepMillis) { if (!enabled) { anim.snapTo(0f); return@LaunchedEffect }; anim.snapTo(0f); var first = true
        // Waiting gap minus sweepMillis makes the gap measured start to start: a 950 ms sweep with
        // an 8000 ms gap waits 7050 ms. maxOf keeps the wait from going negative for very long
        // sweeps.
        while (true) { if (first) { first = false; delay(SWEEP_FIRST_DELAY_MS) } else { val rawGap = SWEEP_MIN_GAP_MS + (Math.random() * (SWEEP_MAX_GAP_MS - SWEEP_MIN_GAP_MS)).toLong(); val gap = maxOf(rawGap, sweepMillis.toLong()); delay(gap - sweepMillis) }; anim.animateTo(1f, animationSpec = tween(durationMillis = sweepMillis, easing = LinearEasing)); anim.snapTo(0f) }
    }
    return anim
}

/**
 * Scale for an entry animation that plays only if composition happens within the intro window
 * after activityStartMs.
 */
@Composable
fun rememberStartupScale(activityStartMs: Long, durationMs: Long): androidx.compose.runtime.State<Float> {
    val s = remember { Animatable(STARTUP_INTRO_FROM) }
    // A start of 0 or below counts as unknown and becomes Long.MAX_VALUE, so the intro is skipped.
    LaunchedEffect(activityStartMs) { val elapsed = if (activityStartMs > 0) System.currentTimeMillis() - activityStartMs else Long.MAX_VALUE
        // The intro only plays shortly after the activity started; otherwise show full scale at once.
        if (elapsed < 0 || elapsed >= STARTUP_INTRO_WINDOW_MS) { s.snapTo(1f); return@LaunchedEffect }
        // Restarts only when activityStartMs changes; a new durationMs alone does not replay it.
        // The duration is at least 1 ms.
        s.snapTo(STARTUP_INTRO_FROM); s.animateTo(1f, animationSpec = tween(durationMs.coerceAtLeast(1L).toInt(), easing = FastOutSlowInEasing))
    }
    return s.asState()
}

/**
 * A wave travelling across bands at 1.5 rad/s, repeating about every 4.2 s, between 0.03 and
 * 0.105.
 */
internal fun idleLevel(t: Double, i: Int): Float = ((sin(i * 0.45 + t * 1.5) * 0.5 + 0.5) * IDLE_SWING + IDLE_BASE).toFloat()

/**
 * Synthetic levels mixing three sine waves over band position p and time t.
 */
internal fun demoTone(t: Double, i: Int, n: Int): Float {
    val p = (i.toFloat() / n).toDouble()
    val env = sin((5.0 * p + 1.9 * t).toFloat()) * 0.5f + 0.5f
    val slow = sin((0.8 * t - 2.6 * p).toFloat()) * 0.5f + 0.5f
    val ripple = sin((p * 12.0 + t * 3.1).toFloat()) * 0.5f + 0.5f
    // The mix spans 0 to 1 before scaling, so results fall in 0.16..0.90 and the clamp never
    // bites.
    return ((ripple * 0.38f + (slow * 0.55f + 0.45f) * env * 0.62f) * 0.74f + 0.16f).coerceIn(0f, 1f)
}

/**
 * Whole seconds, truncated, as minutes and seconds with no hour field: 3_725_000 ms gives "62:05",
 * and negative input gives "00:00".
 */
fun formatMillis(ms: Long): String {
    val totalSec = (ms / 1000L).coerceAtLeast(0L)
    return String.format(Locale.US, "%02d:%02d", totalSec / 60L, totalSec % 60L)
}

/**
 * Uses 1024-based units: under 1024 KB prints whole KB, otherwise MB with one decimal. 1_572_864
 * bytes gives "1.5 MB".
 */
fun formatSize(bytes: Long): String {
    val kb = bytes / 1024.0
    // The KB branch rounds, so 1023.6 KB prints as "1024 KB".
    return if (kb < 1024.0) String.format(Locale.US, "%.0f KB", kb) else String.format(Locale.US, "%.1f MB", kb / 1024.0)
}
