/*
 * Builds the green settings button that shows the language title and the current language's short
 * name. The language's flag is drawn in an image placed by hand near the right edge. setLanguage
 * swaps both the flag and the short name.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.Language;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

public class LanguageSelectorButton extends AnimatedButton<LanguageSelectorButton> {

    private final int arrowOffset = 37;
    private final WrappingLabel valueLabel;
    private Image arrowIcon;

    public LanguageSelectorButton() {
        setBackground(SpriteFactory.getDrawable("ui-main-green-button"));

        LocalizationKey titleKey = LocalizationKey.DIALOG_SETTINGS_LANGUAGE;
        LabelFactory.FontSize titleFontSize = LabelFactory.FontSize.SIZE_50;
        GameResourceManager.FontType titleFontType = GameResourceManager.FontType.BOLD;
        Palette titlePalette = Palette.WHITE;

        Label titleLabel = LabelFactory.createFull(
                titleKey,
                titleFontSize,
                titleFontType,
                titlePalette
        );
        titleLabel.setAlignment(Align.right);

        valueLabel = LabelFactory.createWithStyle(titleFontSize, titleFontType, titlePalette);
        valueLabel.setAlignment(Align.left);

        // Every cell gets 8 units of spacing and 10 units of bottom padding; the title spans five
        // columns and the value three.
        defaults().space(8).padBottom(10);
        columnDefaults(8);

        add(titleLabel).colspan(5);
        add(valueLabel).colspan(3);

        createArrow();
    }

    private void createArrow () {
        arrowIcon = new Image();
        arrowIcon.setScaling(Scaling.fit);
        arrowIcon.setSize(47, 37);
        // The image is added as a plain child rather than as a table cell, so table layout ignores
        // it and sizeChanged must place it.
        addActor(arrowIcon);
    }

    public void setLanguage(Language language) {
        arrowIcon.setDrawable(SpriteFactory.getDrawable(language.getFlagRegion()));
        valueLabel.setTextSource(language.getShortNameKey());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Keeps the image 37 units in from the right edge and centred vertically. For a 600 by 120
        // button, x = 600 - 37 - 47 = 516 and y = (120 - 37) / 2 = 41.5.
        float newX = getWidth() - arrowOffset - arrowIcon.getWidth();
        float newY = (getHeight() - arrowIcon.getHeight()) / 2f;
        arrowIcon.setPosition(newX, newY);
    }
}
