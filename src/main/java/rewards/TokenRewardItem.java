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
 * Amount, token icon and caption, stacked in three rows.
 */
public class TokenRewardItem extends AutoBuildTable {
    private WrappingLabel amountLabel;

    @Override
    protected void build () {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE));

        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD, Palette.WHITE);
        amountLabel.h(1);
        add(amountLabel).F(36).Z();
        row();

        e_2 icon = new e_2(SpriteFactory.getDrawable("ui-token-first-pack-icon"));
        icon.f(n0_2.b);
        add(icon).F(7).P(214, 173).Z();
        row();

        h_2 label = LabelFactory.create(LocalizationKey.COMMON_TOKENS,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        label.h(1);
        add(label).C(24).b().h();
    }

    /**
     * Non-positive amounts leave the label unchanged. For example, 40 shows as a plus sign
     * followed by the formatted 40, with no colour tag.
     */
    public void setTokens(int tokens) {
        if (tokens > 0) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, "+" + NumberFormatter.formatAuto(tokens));
        }
    }
}
