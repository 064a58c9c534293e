/*
 * Builds WrappingLabels with a bitmap font picked by size and style, a Palette color and optional
 * localized text, plus a plain disabled TextArea variant. Every WrappingLabel made by the create
 * methods goes into a static registry. After a locale or asset change, refreshAll walks that
 * registry to swap fonts, refit, re-resolve and rewrap each label's text. Font size and style are
 * stored on each label so the same font can be fetched again on reload; clearAll empties the
 * registry.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.Array;

import app.assets.GameResourceManager.FontType;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.text.TextFormatter;
import com.dralevia.robotopia.utils.TimeFormatter;

public class LabelFactory {

    /**
     * Bitmap font sizes; the number is passed as is to the atlas's getFont and getTextStyle.
     */
    public enum FontSize {

        @Deprecated
        SIZE_36(36),

        SIZE_40(40),
        SIZE_50(50),
        SIZE_60(60),
        SIZE_70(70),
        SIZE_80(80),
        SIZE_120(120),
        SIZE_140(140);


        private final int size;

        FontSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }


    /**
     * Holds every label from the create methods in creation order until clearAll; labels built
     * directly or by createPlain are never in it.
     */
    private static final Array<WrappingLabel> instances = new Array<>();


    /**
     * Starts with the EMPTY key and the regular style; text is set later, for example through
     * setTextSource.
     */
    public static WrappingLabel create(FontSize size, Palette color) {
        int bmpFontSize = size.getSize();
        WrappingLabel label = new WrappingLabel(LocalizationKey.EMPTY, GameApp.getServices().getAtlas().getFont(bmpFontSize));
        // Stored so refreshAll can request the same font again after reloadAssets.
        label.setFontSize(bmpFontSize);
        label.setFontStyle(FontType.REGULAR);
        instances.add(label);
        label.setColor(color.getColor());
        return label;
    }

    public static WrappingLabel createWithStyle(FontSize size, FontType fontStyle, Palette color) {
        int bmpFontSize = size.getSize();
        WrappingLabel label = new WrappingLabel(LocalizationKey.EMPTY, GameApp.getServices().getAtlas().getFont(bmpFontSize, fontStyle));
        label.setFontSize(bmpFontSize);
        label.setFontStyle(fontStyle);
        instances.add(label);
        label.setColor(color.getColor());
        return label;
    }

    public static WrappingLabel createWithSource(LocalizationKey textKey, FontSize size, Palette palette) {
        int bmpFontSize = size.getSize();
        WrappingLabel label = new WrappingLabel(textKey, GameApp.getServices().getAtlas().getFont(bmpFontSize));
        label.setFontSize(bmpFontSize);
        label.setFontStyle(FontType.REGULAR);
        instances.add(label);
        label.setColor(palette.getColor());
        return label;
    }

    public static WrappingLabel createWithArgs(LocalizationKey textKey, FontSize size, Palette palette, Object... arguments) {
        int bmpFontSize = size.getSize();
        // The arguments become the label's text arguments, so later refreshes format the key with
        // them again.
        WrappingLabel label = new WrappingLabel(textKey, GameApp.getServices().getAtlas().getFont(bmpFontSize), arguments);
        label.setFontSize(bmpFontSize);
        label.setFontStyle(FontType.REGULAR);
        instances.add(label);
        label.setColor(palette.getColor());
        return label;
    }

    public static WrappingLabel createFull(LocalizationKey textKey, FontSize size, FontType fontStyle, Palette palette, Object... arguments) {
        int bmpFontSize = size.getSize();
        WrappingLabel label = new WrappingLabel(textKey, GameApp.getServices().getAtlas().getFont(bmpFontSize, fontStyle), arguments);
        label.setFontSize(bmpFontSize);
        label.setFontStyle(fontStyle);
        instances.add(label);
        label.setColor(palette.getColor());
        return label;
    }

    /**
     * Text is formatted once here and the TextArea is not registered, so refreshAll never updates
     * it; being disabled, it shows text without taking input.
     */
    public static TextArea createPlain(LocalizationKey textKey, FontSize size, FontType fontStyle, Palette palette, Object... arguments) {
        TextArea label = new TextArea(TextFormatter.format(textKey, arguments), GameApp.getServices().getAtlas().getTextStyle(size.size, fontStyle));
        label.setColor(palette.getColor());
        label.setDisabled(true);
        return label;
    }

    /**
     * With reload true, assets are reloaded first and each label gets its font again from its
     * stored size and style. Fitting labels are refitted, then every label re-formats its key and
     * arguments so new locale text shows. Wrapping labels are then split into lines again.
     */
    public static void refreshAll(boolean reload) {
        if (reload) {
            GameApp.getServices().getAtlas().reloadAssets();
        }
        TimeFormatter.getInstance().loadSuffixes();
        for (WrappingLabel label : instances) {
            if (reload) {
                label.setStyle(GameApp.getServices().getAtlas().getFont(label.getFontSize(),label.getFontStyle()));
            }
            if (label.isFitting()) {

                label.fitToWidth();
                label.clearFitted();
            }
            label.setTextSource(label.getTextSource(), label.getArguments());

            if (label.isWrapping()) {
                label.refreshText();
            }
        }

    }

    /**
     * Whole hours are shown from 3600 seconds up, whole minutes below, both rounded down: 5400 is
     * 90 minutes, so HOUR_TIME with 1; 3599 gives MINUTE_TIME with 59; anything under 60 seconds
     * shows 0.
     */
    public static void setTime(WrappingLabel label, int seconds) {
        int minutes = seconds / 60;
        LocalizationKey key = minutes >= 60 ? LocalizationKey.HOUR_TIME : LocalizationKey.MINUTE_TIME;
        label.setTextSource(key, minutes >= 60 ? seconds / 3600 : minutes);
    }

    /**
     * White label in the given style with empty text.
     */
    public static WrappingLabel create(FontSize size, FontType fontType) {
        return createWithStyle(size, fontType, Palette.WHITE);
    }

    public static WrappingLabel create(LocalizationKey textKey, FontSize size, FontType fontStyle) {
        return createFull(textKey, size, fontStyle, Palette.WHITE);


    }

    /**
     * Shows a literal string by passing it as the only argument of the COMMON_TEXT key.
     */
    public static WrappingLabel createText(String coco, FontSize size, FontType fontType, Palette palette) {
        return createFull(LocalizationKey.COMMON_TEXT, size, fontType, palette, coco);
    }

    public static TextArea createPlain(LocalizationKey textKey, FontSize size, Palette palette, Object... arguments) {
        return createPlain(textKey, size, FontType.REGULAR, palette, arguments);
    }

    /**
     * Labels removed here stay usable, but refreshAll no longer updates them.
     */
    public static void clearAll() {
        instances.clear();
    }
}
