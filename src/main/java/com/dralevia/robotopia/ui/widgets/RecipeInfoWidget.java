/*
 * Green-tinted panel with two rows for a recipe: the sell price with a coin icon, then the
 * production duration with a clock icon. The constructor registers the widget with the HUD and
 * then builds both rows. The rows store the value labels and the coin icon in fields. setRecipe
 * fills the two value labels, and onResult swaps the coin drawable for the given game mode.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.ResultCallback;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import java.util.Locale;

public class RecipeInfoWidget extends TimedBackgroundGroup implements ResultCallback {

    private WrappingLabel durationLabel;
    private WrappingLabel sellPriceLabel;

    private Image coinIcon;

    public RecipeInfoWidget() {
        // Registration happens before construct runs, and onResult dereferences coinIcon, which
        // only buildSellPriceRow assigns.
        GameApp.getServices().getHud().registerUiChangeable(this);
        construct();
    }

    /**
     * Builds a row with the title on the left and the icon and value on the right. It also assigns
     * durationLabel, which setRecipe writes to.
     */
    private Table buildDurationRow() {
        durationLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.REGULAR, Palette.WHITE);
        final WrappingLabel topLabel = LabelFactory.createFull(LocalizationKey.PRODUCTION_SLOT_DURATION, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.REGULAR, Palette.WHITE);
        topLabel.setAlignment(Align.left);
        topLabel.setEllipsis(true);
        final Image clockIcon = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);

        final Table rightTable = new Table();
        rightTable.defaults().space(14);
        rightTable.add(clockIcon).size(54);
        rightTable.add(durationLabel).expandX().left();

        // The right part gets at least 200 units, so a long, ellipsized title cannot squeeze the
        // value.
        final Table topTable = new SizedTable<>();
        topTable.add(topLabel).expandX();
        topTable.add(rightTable).minWidth(200);
        return topTable;
    }

    private void construct() {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.DEEP_GREEN));
        pad(9, 36, 23, 46);

        // Sell price first, then duration, one row each.
        this.add(buildSellPriceRow()).growX();
        this.row();
        this.add(buildDurationRow()).growX();
    }

    private Table buildSellPriceRow() {
        sellPriceLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.REGULAR, Palette.WHITE);
        final WrappingLabel topLabel = LabelFactory.createFull(LocalizationKey.RECIPE_SELL_PRICE, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.REGULAR, Palette.WHITE);
        topLabel.setAlignment(Align.left);
        topLabel.setEllipsis(true);
        coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
        coinIcon.setScaling(Scaling.fit);

        final Table rightTable = new Table();
        rightTable.defaults().space(14);
        rightTable.add(coinIcon).size(54);
        rightTable.add(sellPriceLabel).expandX().left();

        final Table topTable = new SizedTable<>();
        topTable.add(topLabel).expandX();
        topTable.add(rightTable).minWidth(200);
        return topTable;
    }

    public void setRecipe(RecipeData recipe) {
        final MaterialData materialData = recipe.getMaterialData();
        // The sell price is the produced material's cost, not a value stored on the recipe.
        int price = materialData.getCost();

        // The produce time is truncated to whole units before clock formatting.
        durationLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClockAlways((int) recipe.getProduceTime(), true));

        final String sellPrice;
        // From 10000 up, the price is abbreviated by formatAuto. Below that, it is printed in full
        // with US comma grouping, so 9500 becomes 9,500 whatever the device locale.
        if (price >= 10000) {
            sellPrice = NumberFormatter.formatAuto(price);
        } else {
            sellPrice = String.format(Locale.US, "%,d", price);
        }
        sellPriceLabel.setTextSource(LocalizationKey.COMMON_TEXT, sellPrice);
    }

    @Override
    public void onResult(GameMode gameMode) {
        // The coin visuals service maps each game mode to an icon name, so the currency icon can
        // differ per mode.
        coinIcon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCoinIconName(gameMode)));
    }
}
