package rewards;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.n0_2;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;

/**
 * Amount, coin icon and caption, stacked in three rows.
 */
public class CoinRewardItem extends AutoBuildTable {
    private WrappingLabel amountLabel;

    /**
     * Initialized after build() has run from the superclass constructor, so they are used only in
     * the setters.
     */
    private final String whiteColorCode = Palette.WHITE.getTag();
    private final String greenColorCode = Palette.GREEN.getTag();

    @Override
    protected void build () {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE));

        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD, Palette.WHITE);
        amountLabel.h(1);
        add(amountLabel).F(36).Z();
        row();

        e_2 icon = new e_2(SpriteFactory.getDrawable("ui-coin-first-pack-icon"));
        icon.f(n0_2.b);
        add(icon).F(7).P(214, 173).Z();
        row();

        h_2 label = LabelFactory.create(LocalizationKey.COMMON_COINS,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        label.h(1);
        add(label).C(24).b().h();
    }

    /**
     * Non-positive amounts leave the label unchanged, and it stays empty if never set.
     */
    public void setCoins(long coins) {
        if (coins > 0) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, whiteColorCode + "+" + NumberFormatter.formatAuto(coins));
        }
    }

    /**
     * Float product truncated to long. For example, 1500 coins × 3 gives +4500, and 7 × 1.5 gives
     * +10, not 10.5. Shown in green, unlike setCoins.
     */
    public void setCoinsWithMultiplier(long coins, float multiplier) {
        if (coins > 0) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, greenColorCode + "+" + NumberFormatter.formatAuto((long) (multiplier * coins)));
        }
    }

    public void setTripleCoins(long coins) {
        setCoinsWithMultiplier(coins, 3);
    }
}
