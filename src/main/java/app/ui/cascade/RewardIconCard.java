/*
 * Abstract tile that stacks a title, an icon and an amount top-down on a tinted stroke background;
 * subclasses supply only the title key and the icon region.
 */
package app.ui.cascade;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/** Icon card with a title and an amount, shown for coin and crystal cascade rewards. */
abstract public class RewardIconCard extends TimedBackgroundGroup {
    /**
     * Shows nothing until setAmountText is called.
     */
    private final WrappingLabel amountLabel;

    /**
     * Calls the abstract getTitleKey and getIconRegion during construction, before subclass fields
     * are initialised, so overrides must return values that do not depend on their own instance
     * fields.
     */
    public RewardIconCard () {
        this.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));

        WrappingLabel titleLabel = LabelFactory.createFull(getTitleKey(), LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        titleLabel.setAlignment(Align.center);
        titleLabel.setUppercase();

        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        amountLabel.setAlignment(Align.center);

        Image icon = new Image(SpriteFactory.getDrawable(getIconRegion()));
        icon.setScaling(Scaling.fit);

        // Aligns rows to the top so the icon and amount stay under the title when the card is
        // taller than its content.
        top();
        add(titleLabel).growX().padTop(20).row();
        add(icon).size(175).padTop(10).row();
        add(amountLabel).growX().height(80).padTop(10).row();
    }

    abstract public String getIconRegion();

    abstract public LocalizationKey getTitleKey();

    public void setAmountText (int amount) {
        // The amount is formatted by NumberFormatter.formatThreshold with a threshold argument of
        // 4 and passed as the argument of the generic COMMON_TEXT key.
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatThreshold(amount, 4));
    }
}
