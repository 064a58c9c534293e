/*
 * Header widget that shows a resource's icon and level above a coin icon with a per-second income
 * figure. It registers with the HUD as a ResultCallback, and onResult swaps the coin icon for the
 * one the coin visuals give for a GameMode. updateResource fills the resource icon, income and
 * level.
 */
package app.ui.headers;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.ResultCallback;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

public class BusinessIncomeWidget extends TimedBackgroundGroup implements ResultCallback {
    /**
     * Starts with no drawable; updateResource gives it one.
     */
    private final Image resourceIcon = new Image();
    private final Image coinIcon;

    private final WrappingLabel levelLabel;
    private final WrappingLabel perSecondLabel;

    public BusinessIncomeWidget() {
        // Registration hands this widget to the HUD, which can then call onResult with a GameMode.
        GameApp.getServices().getHud().registerUiChangeable(this);

        coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));

        resourceIcon.setScaling(Scaling.fit);
        coinIcon.setScaling(Scaling.fit);

        WrappingLabel businessIncomeLiel = LabelFactory.createFull(LocalizationKey.BUSINESS_IDLE_INCOME, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        levelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        perSecondLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

        Table leftTable = new Table();
        Table iconContainer = new TimedBackgroundGroup();

        Table rightTable = new Table();
        Table imageWithAmount = new Table();

        // Two rows: the icon and level on top, then the title with the coin and amount below,
        // indented by 20.
        add(leftTable).growX().padTop(20).row();
        add(rightTable).grow().padLeft(20);

        // The resource icon sits in an 82-unit square container and grows to fill it.
        leftTable.add(iconContainer).size(82).padRight(15).padLeft(10);
        leftTable.add(levelLabel).growX();

        rightTable.add(businessIncomeLiel).growX().row();
        rightTable.add(imageWithAmount).growX();

        imageWithAmount.add(coinIcon).size(45).pad(10, 0, 10, 10);
        imageWithAmount.add(perSecondLabel).growX();

        iconContainer.add(resourceIcon).grow();
    }

    public void updateResource(String icon, float amount, int level) {
        resourceIcon.setDrawable(SpriteFactory.getDrawable(icon));

        // The amount is cut to a whole number before formatting, so 12.9 becomes 12; the fraction
        // is dropped, not rounded.
        perSecondLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatWithDigits((long) amount, 3));

        levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL, level);
    }

    @Override
    public void onResult(GameMode mode) {
        // The icon name comes from the coin visuals service for the given mode, so each mode can
        // have its own coin image.
        coinIcon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCoinIconName(mode)));
    }
}
