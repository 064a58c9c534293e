/*
 * A reward tile showing a crystal amount above the gem pack icon and a crystals caption, on a
 * blue-tinted stroked background. setCrystals prints the amount with a plus sign in front; zero or
 * negative values leave the previous text in place.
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

public class GemRewardItem extends AutoBuildTable {
    /**
     * Has no initialiser, so the label that build assigns during the super constructor survives.
     */
    private WrappingLabel amountLabel;

    @Override
    protected void build () {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE));

        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD, Palette.WHITE);
        amountLabel.setAlignment(1);
        add(amountLabel).padTop(36).top();
        row();

        Image icon = new Image(SpriteFactory.getDrawable("ui-gem-first-pack-icon"));
        icon.setScaling(Scaling.fit);
        add(icon).padTop(7).size(214, 173).top();
        row();

        Label label = LabelFactory.create(LocalizationKey.COMMON_CRYSTALS,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        label.setAlignment(1);
        // expand takes the leftover height and pushes the caption to the bottom.
        add(label).padBottom(24).bottom().expand();
    }

    public void setCrystals(int crystals) {
        if (crystals > 0) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, "+" + NumberFormatter.formatAuto(crystals));
        }
    }
}
