/*
 * A fixed-size green button that shows, in one row, a token amount, a token icon and a localized
 * caption. setAmount writes the count through the number formatter. setAvailable switches the
 * amount's colour between the white and burnt sienna constants from UiColors and leaves the text
 * as it is.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager.FontType;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.UiColors;
import app.text.LocalizationKey;

public class TokenButton extends AnimatedButton<TokenButton> implements UiColors {

    private final WrappingLabel amountLabel;

    public TokenButton(LocalizationKey key) {
        // Preferred size is fixed at 596 by 114, whatever the content.
        this.setPrefSize(596, 114);
        this.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));

        amountLabel = LabelFactory.createWithStyle(FontSize.SIZE_40, FontType.BOLD, Palette.WHITE);
        amountLabel.setAlignment(Align.center);

        Label buttonLabel = LabelFactory.createFull(key, FontSize.SIZE_40, FontType.BOLD, Palette.WHITE);
        buttonLabel.setAlignment(Align.center);

        Image icon = new Image(SpriteFactory.getDrawable("ui-token-icon"));
        icon.setScaling(Scaling.fit);

        // Cells are added in order, so the row reads amount, icon, caption, with 20 of padding on
        // each side of both labels.
        this.justAdd(amountLabel).pad(0f, 20f, 0f, 20f);
        this.add(icon).size(72f);
        this.justAdd(buttonLabel).pad(0f, 20f, 0f, 20f);
    }

    public void setAvailable(boolean available) {
        if (available) {
            amountLabel.setColor(white);
        } else {
            amountLabel.setColor(burntSienna);
        }
    }

    public void setAmount(int tokens) {
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(tokens));
    }
}
