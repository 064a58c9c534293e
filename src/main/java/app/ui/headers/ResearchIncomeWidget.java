/*
 * Header widget that shows a research's icon and its per-second coin income. setResearch takes the
 * icon from the research data and the income from the initial speed of a game-data entry whose key
 * is the research id with a suffix. It registers with the HUD as a ResultCallback, and onResult
 * swaps the coin icon for the one the coin visuals give for a GameMode.
 */
package app.ui.headers;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.ResultCallback;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.ResearchData;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

public class ResearchIncomeWidget extends TimedBackgroundGroup implements ResultCallback {
    private final Image resourceIcon;
    private final Image coinIcon;

    private final WrappingLabel perSecondLabel;

    public ResearchIncomeWidget() {
        // Registration hands this widget to the HUD, which can then call onResult with a GameMode.
        GameApp.getServices().getHud().registerUiChangeable(this);

        resourceIcon = new Image();
        coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));

        resourceIcon.setScaling(Scaling.fit);
        coinIcon.setScaling(Scaling.fit);

        Label businessIncomeLiel = LabelFactory.createFull(LocalizationKey.BUSINESS_IDLE_INCOME, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        businessIncomeLiel.setAlignment(Align.right);
        perSecondLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

        Table iconContainer = new TimedBackgroundGroup();

        Table rightTable = new Table();
        Table imageWithAmount = new Table();

        // One row: an 82-unit icon box on the left, then a column that fills the rest of the
        // width.
        add(iconContainer).size(82).padRight(15).padLeft(20);
        iconContainer.add(resourceIcon).grow();

        add(rightTable).grow();
        // right() moves the title and amount rows to the right edge of the column.
        rightTable.right();

        rightTable.add(businessIncomeLiel).growX().row();
        rightTable.add(imageWithAmount).growX();
        // This row is also right-aligned, so the coin and amount stay together at the right edge.
        imageWithAmount.right();

        imageWithAmount.add(coinIcon).size(45).pad(10, 0, 10, 10);
        imageWithAmount.add(perSecondLabel);
    }

    public void setResearch(ResearchData data) {
        // Only the research's small icon is used here.
        resourceIcon.setDrawable(SpriteFactory.getDrawable(data.getSmallIcon()));

        // The research's building is looked up by the research id with a "_building" suffix
        float perSecond = GameApp.getServices().getGameData().getTelroNorData(data.getId() + "_building").getInitialSpeed();
        // Only the initial speed is read, and it is cut to a whole number before formatting, so
        // 2.75 shows as 2.
        perSecondLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatWithDigits((long) perSecond, 3));
    }

    @Override
    public void onResult(GameMode mode) {
        // The icon name comes from the coin visuals service for the given mode, as in the business
        // widget.
        coinIcon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCoinIconName(mode)));
    }
}
