/*
 * Builds one entry of a language list: a check mark, the language's flag and its name in the font
 * type the language supplies. show refreshes the flag and the name. When the entry's language is
 * the one stored in the save data, show marks it with the check icon and a green background;
 * otherwise it clears the check and uses a blue background.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.Language;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.platform.GameApp;

public class LanguageButton extends AnimatedButton<LanguageButton> {
    private final Image flagIcon;
    private final Image checkIcon;
    private final WrappingLabel nameLabel;
    private Language language;

    public LanguageButton(Language language) {
        this.language = language;
        flagIcon = new Image(SpriteFactory.getDrawable(language.getFlagRegion()));
        checkIcon = new Image();
        Scaling scaling = Scaling.fit;
        flagIcon.setScaling(scaling);
        checkIcon.setScaling(scaling);

        LocalizationKey nameKey = language.getNameKey();
        LabelFactory.FontSize fontSize = LabelFactory.FontSize.SIZE_40;
        GameResourceManager.FontType fontType = language.getFontType();
        nameLabel = LabelFactory.createFull(
                nameKey,
                fontSize,
                fontType,
                Palette.WHITE
        );
        nameLabel.setAlignment(Align.center);

        left();

        // The check cell keeps its 46 by 43 size even when its drawable is cleared, so flags and
        // names line up between selected and unselected entries.
        add(checkIcon)
                .size(46, 43)
                .padLeft(35);

        add(flagIcon)
                .size(46)
                .padLeft(14);

        add(nameLabel).growX().padBottom(10);
    }

    public void show() {
        flagIcon.setDrawable(SpriteFactory.getDrawable(language.getFlagRegion()));
        nameLabel.setTextSource(language.getNameKey());

        // This is an identity comparison with the saved language. The constructor sets no
        // background, so show must run before the entry appears either selected or not.
        boolean selected = language == GameApp.getServices().getSaveManager().getSaveData().getLanguage();
        if (selected) {
            checkIcon.setDrawable(SpriteFactory.getDrawable("ui-check-icon"));
            setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
        } else {
            checkIcon.setDrawable(null);
            setBackground(SpriteFactory.getDrawable("ui-main-blue-button"));
        }
    }
}
