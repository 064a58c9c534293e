// Stand-in for androidx.core.graphics.ColorUtils (androidx.core is served only as an AAR): not the
// library's code, only the two members this project calls, on packed ARGB ints.
package androidx.core.graphics;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with its alpha replaced; alpha is 0..255. */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** The foreground drawn over the background ("source over" compositing). */
    public static int compositeColors(int foreground, int background) {
        float fa = ((foreground >>> 24) & 0xff) / 255f;
        float ba = ((background >>> 24) & 0xff) / 255f;
        float a = fa + ba * (1f - fa);
        int r = channel((foreground >> 16) & 0xff, fa, (background >> 16) & 0xff, ba, a);
        int g = channel((foreground >> 8) & 0xff, fa, (background >> 8) & 0xff, ba, a);
        int b = channel(foreground & 0xff, fa, background & 0xff, ba, a);
        int alpha = Math.round(a * 255f);
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int fc, float fa, int bc, float ba, float a) {
        if (a == 0f) return 0;
        return Math.round((fc * fa + bc * ba * (1f - fa)) / a);
    }
}
