/*
 * A reward tile showing a coin amount above a coin icon and a coins caption. setCoins prints the
 * plain amount in white; setCoinsWithMultiplier and setTripleCoins print the multiplied amount in
 * green. Amounts of zero or less leave the previous text unchanged.
 */
package rewards;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;

public class CoinRewardItem extends AutoBuildTable {
    /**
     * Has no initialiser, so the label that build assigns during the super constructor is not
     * overwritten afterwards.
     */
    private WrappingLabel amountLabel;

    /**
     * These are initialised only after build has run, so build must not read them.
     */
    private final String whiteColorCode = Palette.WHITE.getTag();
    private final String greenColorCode = Palette.GREEN.getTag();

    @Override
    protected void build () {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE));

        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD, Palette.WHITE);
        amountLabel.setAlignment(1);
        add(amountLabel).padTop(36).top();
        row();

        Image icon = new Image(SpriteFactory.getDrawable("ui-coin-first-pack-icon"));
        icon.setScaling(Scaling.fit);
        add(icon).padTop(7).size(214, 173).top();
        row();

        Label label = LabelFactory.create(LocalizationKey.COMMON_COINS,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        label.setAlignment(1);
        // expand pushes the caption to the tile's bottom edge.
        add(label).padBottom(24).bottom().expand();
    }

    public void setCoins(long coins) {
        if (coins > 0) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, whiteColorCode + "+" + NumberFormatter.formatAuto(coins));
        }
    }

    public void setCoinsWithMultiplier(long coins, float multiplier) {
        if (coins > 0) {
            // The product is computed as a float and truncated: 3 times 1500 gives 4500, and 1.5
            // times 3 gives 4.5, shown as +4.
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, greenColorCode + "+" + NumberFormatter.formatAuto((long) (multiplier * coins)));
        }
    }

    public void setTripleCoins(long coins) {
        setCoinsWithMultiplier(coins, 3);
    }
}
