/*
 * Stateless singleton. isBrownish converts the RGB bytes of an ARGB long to hue, saturation and
 * lightness. deBrown swaps colors in a low-saturation hue band for one of six fixed colors, picked
 * by hashing the input.
 */
package com.callenia.tingwoaiting.model;

/** De-brown algorithm: replaces brownish station colors with colors from a fixed replacement set. */
public final class StationColors {
    private StationColors() {}

    public static final StationColors INSTANCE = new StationColors();

    private static final long[] REPLACEMENTS = new long[]{
            0xFF00838FL,
            0xFF5B6C8FL,
            0xFF7A5CD6L,
            0xFF3A8EA6L,
            0xFF2E9E6AL,
            0xFFC05070L,
    };

    /**
     * The same input always gives the same replacement. For example, 0xFF8B5A2B is brownish,
     * masking it to 31 bits gives 2139839019, and that mod 6 is 3, so it returns 0xFF3A8EA6. For
     * inputs below 2^33 the shift by 33 yields zero, so the XOR leaves h unchanged.
     */
    public final long deBrown(long argb) {
        if (!isBrownish(argb)) {
            return argb;
        }
        long[] ls = REPLACEMENTS;
        long h = argb;
        h = (h ^ h >>> 33) & 0x7fffffffL;
        int index = (int) (h % ls.length);
        return ls[index];
    }

    public final boolean isBrownish(long argb) {
        // Alpha is ignored; only the low 24 bits count.
        float r = (float) (int) (argb >> 16 & 0xFF);
        float g = (float) (int) (argb >> 8 & 0xFF);
        float b = (float) (int) (argb & 0xFF);
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        // Grays, including black and white, have zero delta and are never brownish. This check
        // also prevents a division by zero in the saturation and hue steps.
        if (delta <= 0.0f) return false;
        float sum = max + min;
        float l = sum / 510.0f;
        float s = l < 0.5f ? delta / sum : delta / (510.0f - max - min);
        float h;
        if (max == r) {
            h = (g - b) / delta % 6.0f * 60.0f;
        } else if (max == g) {
            h = ((b - r) / delta + 2.0f) * 60.0f;
        } else {
            h = ((r - g) / delta + 4.0f) * 60.0f;
        }
        if (h < 0.0f) h += 360.0f;
        // Example: r=139, g=90, b=43 gives a hue of about 29.4, a saturation of about 0.53 and a
        // lightness of about 0.36, so it passes all three limits.
        return h >= 8.0f && h <= 50.0f && s < 0.55f && l < 0.62f;
    }

    public static final int $stable = 8;
}
