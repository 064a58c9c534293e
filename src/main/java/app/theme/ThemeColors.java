/*
 * Static helpers for resolving Android theme colors and blending one color over another. Attribute
 * lookups go through ThemeAttributes, and blending scales the overlay's own alpha by a factor
 * before compositing it over the background with AndroidX ColorUtils.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import resources.ThemeAttributes;

public class ThemeColors {
    @ColorInt
    public static int resolveThemeColor(@NonNull Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        TypedValue value = ThemeAttributes.resolveAttribute(context, attr);
        return value != null ? value.data : defaultColor;
    }

    @ColorInt
    public static int blendColorAlpha(@ColorInt int backgroundColor, @ColorInt int overlayColor, @FloatRange(
            from = 0.0,
            to = 1.0
    ) float overlayAlpha) {
        // The factor multiplies the overlay's existing alpha instead of replacing it; e.g. alpha
        // 200 with factor 0.5 gives round(100.0) = 100.
        overlayAlpha *= (float)Color.alpha(overlayColor);
        overlayColor = ColorUtils.setAlphaComponent(overlayColor, Math.round(overlayAlpha));
        return compositeColor(backgroundColor, overlayColor);
    }

    @ColorInt
    public static int blendThemeColors(@NonNull View view, @AttrRes int backgroundAttr, @AttrRes int overlayAttr, @FloatRange(
            from = 0.0,
            to = 1.0
    ) float overlayAlpha) {
        int backgroundColor = resolveViewColor(view, backgroundAttr);
        int overlayColor = resolveViewColor(view, overlayAttr);
        return blendColorAlpha(backgroundColor, overlayColor, overlayAlpha);
    }

    @ColorInt
    public static int resolveNamedColor(Context context, @AttrRes int attr, String name) {
        return ThemeAttributes.resolveColor(context, attr, name);
    }

    @ColorInt
    public static int resolveViewColor(@NonNull View view, @AttrRes int attr) {
        return ThemeAttributes.resolveViewColor(view, attr);
    }

    @ColorInt
    public static int resolveViewColorOr(@NonNull View view, @AttrRes int attr, @ColorInt int defaultColor) {
        // Despite taking a View, this resolves against the view's Context and falls back to
        // defaultColor when ThemeAttributes returns no value.
        return resolveThemeColor(view.getContext(), attr, defaultColor);
    }

    @ColorInt
    public static int compositeColor(@ColorInt int backgroundColor, @ColorInt int overlayColor) {
        // ColorUtils takes the foreground first, so the arguments are swapped here to put the
        // overlay over the background.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }
}
