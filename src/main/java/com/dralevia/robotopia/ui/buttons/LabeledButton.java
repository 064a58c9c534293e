/*
 * A button showing one localized label that shrinks to fit, on an optionally tinted background.
 * The shorter constructors default to a white tint, and to bold when the font type is null.
 * buildContent is the hook that places the label, and setText, setActive and refreshLabel all work
 * on that same label.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager.FontType;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.text.LocalizationKey;

public class LabeledButton extends AnimatedButton<LabeledButton> {

    private final WrappingLabel valueLabel;
    private final Table badge;
    private final WrappingLabel textLabel;

    public LabeledButton(String bgDrawable, LocalizationKey key, FontSize fontSize, FontType fontType,
        Palette palette, Object... keyValues) {
        this(bgDrawable, NamedColor.WHITE, key, fontSize, fontType, palette, keyValues);
    }

    /**
     * Called from the constructor. The label stretches across the width with 10 of padding on the
     * left, right and bottom.
     */
    protected void buildContent(WrappingLabel textLabel) {
        textLabel.setFitting(true);
        this.add(textLabel).growX().pad(0f, 10f, 10f, 10f);
    }

    public LabeledButton(String bgDrawable, LocalizationKey key, FontSize fontSize, Palette palette,
        Object... keyValues) {
        this(bgDrawable, NamedColor.WHITE, key, fontSize, null, palette, keyValues);
    }

    public LabeledButton(String bgDrawable, NamedColor tintColor, LocalizationKey key, FontSize fontSize,
        FontType fontType, Palette palette, Object... keyValues) {
        super();
        // If the drawable name is null, no background is set.
        if (bgDrawable != null) {
            enabledBackground = SpriteFactory.getDrawableWithTint(bgDrawable, tintColor);
            setBackground(enabledBackground);
        }

        valueLabel = LabelFactory.createWithStyle(FontSize.SIZE_40, FontType.BOLD, Palette.JASMINE);

        badge = new TimedBackgroundGroup();
        badge.setSize(67f, 67f);
        badge.setBackground(SpriteFactory.getDrawable("ui-notification-circle"));

        badge.add(valueLabel).padBottom(10f);

        // A null font type falls back to bold.
        textLabel = LabelFactory.createFull(key, fontSize, fontType != null ? fontType : FontType.BOLD, palette, keyValues);
        textLabel.setAlignment(Align.center);

        buildContent(textLabel);
    }

    public WrappingLabel getLabel() {
        return textLabel;
    }

    public void setText(LocalizationKey key, Object... keyValues) {
        textLabel.setTextSource(key, keyValues);
    }

    public void setActive(boolean active) {
        // Only the label's active state changes; the button's touchability stays as it was.
        textLabel.setActive(active);
    }

    public void refreshLabel() {
        textLabel.refreshText();
    }
}
