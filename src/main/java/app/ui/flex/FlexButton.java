/*
 * A gem-price button: the constructor builds a title row from a localization key and a second row
 * with a gem icon and an empty price label. setPrice fills that label with the formatted number,
 * and setAvailable only recolours it, so the price and its colour must be set separately by the
 * owner.
 */
package app.ui.flex;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.UiColors;

/**
 * Button over a named background with an optional title and a gem price below it. The price row
 * is white while the player can pay it and burnt sienna otherwise.
 */
public class FlexButton extends AnimatedButton<FlexButton> {

    private final WrappingLabel titleLabel;
    private final WrappingLabel priceLabel;

    public FlexButton(String background, LocalizationKey key, Object... args) {
        setBackground(SpriteFactory.getDrawable(background));

        titleLabel = LabelFactory.createFull(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE, args);
        titleLabel.setAlignment(Align.center);

        Image gemIcon = new Image(SpriteFactory.getDrawable("ui-gem-icon"), Scaling.fit);
        // Starts without text; nothing shows in the price row until setPrice is called.
        priceLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_50, Palette.BONE);
        priceLabel.setAlignment(Align.center);

        // row() ends the title's row, so the icon and the price share the row below it.
        justAdd(titleLabel).growX().row();
        add(gemIcon).size(51).padRight(10).padBottom(10);
        justAdd(priceLabel).padBottom(10);
    }

    public void setPrice(int price) {
        // The formatted number is the single argument of COMMON_TEXT.
        priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(price));
    }

    public void setAvailable(boolean available) {
        // Only the colour changes here; clicks are still delivered while unavailable.
        priceLabel.setColor(available ? UiColors.white : UiColors.burntSienna);
    }
}
