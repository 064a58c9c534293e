/*
 * Builds a green button laid out in one row: a count label 71 units wide, a gem icon 67 units
 * wide, and a title that takes the rest, with 20 units between cells. setCount and setTitle update
 * the texts after construction, and setAvailable turns the count white or burnt sienna.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.UiColors;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GemButton extends AnimatedButton<GemButton> implements UiColors {
    private final WrappingLabel countLabel;
    private final WrappingLabel titleLabel;

    public GemButton (LocalizationKey localizationKey, LabelFactory.FontSize fontSize, Object... formattingArgs) {
        Drawable background = SpriteFactory.getDrawable("ui-main-green-button");
        setBackground(background);

        // Table padding runs top, left, bottom, right, so the row keeps 25 units from each side
        // edge and 5 units from the bottom.
        pad(0, 25, 5, 25).defaults()
                .space(20);

        countLabel = LabelFactory.createWithStyle(fontSize, GameResourceManager.FontType.BOLD, Palette.BONE);
        titleLabel = LabelFactory.createFull(localizationKey, fontSize, GameResourceManager.FontType.BOLD, Palette.WHITE, formattingArgs);

        titleLabel.setLineLimit(2);
        // 8 is the left value among libGDX's Align constants.
        titleLabel.setAlignment(8);
        titleLabel.setLowercase();

        Drawable gemDrawable = SpriteFactory.getDrawable("ui-gem-icon");
        Image gemIcon = new Image(gemDrawable, Scaling.fit);

        justAdd(countLabel)
                .padBottom(5).width(71);

        add(gemIcon)
                .width(67);

        justAdd(titleLabel)
                .padBottom(5).growX();
    }

    public void setCount(int amount) {
        countLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
    }

    public void setTitle(LocalizationKey key, Object... args) {
        titleLabel.setTextSource(key, args);
    }

    public void setAvailable(boolean available) {
        countLabel.setColor(available ? UiColors.white : UiColors.burntSienna);
    }
}
