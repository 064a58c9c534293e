/*
 * Builds a warehouse row that pairs a material tile with a column holding the name, the stock
 * amount and the price. The constructor lays out fixed-size cells once. setMaterial fills the
 * labels from a MaterialData and reads the stock from the warehouse that matches the current game
 * mode. It then passes the material to the tile for its icon and tint, and finally asks the three
 * fitting labels to fit their new text.
 */
package com.dralevia.robotopia.ui.widgets.warehouse;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.WarehouseProvider;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

public class MaterialSlotWidget2 extends TimedBackgroundGroup {

    private final MaterialTileWidget materialTile;

    /**
     * nameLabel, amountLabel and costLabel get new text for each material, while priceLabel gets a
     * fixed localized caption at construction.
     */
    private final WrappingLabel nameLabel;
    private final WrappingLabel amountLabel;
    private final WrappingLabel costLabel;
    private final WrappingLabel priceLabel;

    public MaterialSlotWidget2 () {
        super();

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_CERULEAN));

        materialTile = new MaterialTileWidget();

        nameLabel = LabelFactory.createWithStyle(
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD,
                Palette.COLUMBIA_BLUE
        );
        amountLabel = LabelFactory.createWithStyle(
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );
        costLabel = LabelFactory.createWithStyle(
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );
        priceLabel = LabelFactory.createFull(
                LocalizationKey.COMMON_PRICE_TEXT,
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );


        nameLabel.setLineLimit(8);
        amountLabel.setLineLimit(8);
        costLabel.setLineLimit(8);


        Table dataTable = new Table();

        left();
        add(materialTile).size(228).pad(11).padRight(0);
        // The data column is 301 wide (228 + 39 + 34) and 193 high, which leaves room for three
        // 64-high rows.
        add(dataTable).size(228 + 39 + 34, 193).padLeft(35);


        nameLabel.setFitting(true);
        amountLabel.setFitting(true);
        costLabel.setFitting(true);

        // growX with width(0) keeps the label's own text width from setting the column's preferred
        // width, so a long name takes the width the table gives instead of widening it.
        dataTable.add(nameLabel).growX().width(0).height(64).row();
        dataTable.add(amountLabel).growX().width(0).height(64).row();

        Table priceTable = new Table();
        Image coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
        coinIcon.setScaling(Scaling.fit);

        priceTable.add(priceLabel);
        priceTable.add(coinIcon).padLeft(10).padRight(10).size(50);
        // The cost label takes what remains of the price row after the caption and the 50-unit
        // coin icon with its 10-unit pads.
        priceTable.add(costLabel).growX().width(0).height(64);

        dataTable.add(priceTable).growX().width(0).height(64);
    }

    public void setMaterial (MaterialData materialData) {
        nameLabel.setTextSource(materialData.getKey());
        costLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(materialData.getCost()));

        // Only GAME and LTE supply a warehouse. In any other mode it stays null and the amount
        // shows 0.
        WarehouseProvider warehouse = null;
        switch (GameApp.getServices().getNavigationManager().getGameMode()) {
            case GAME:
                warehouse = GameApp.getServices().getPlayerData().getWarehouse();
                break;
            case LTE:
                warehouse = GameApp.getLteState().getLteManager().getWarehouseProvider();
                break;
        }
        int amount = warehouse == null ? 0 : warehouse.getMaterialAmount(materialData.getId());
        amountLabel.setTextSource(LocalizationKey.WAREHOUSE_ITEM_AMOUNT, NumberFormatter.formatAuto(amount));

        materialTile.setMaterial(materialData);

        // These run after every text is set, so the fitting acts on this material's strings and
        // not on the previous ones.
        nameLabel.fitToWidth();
        amountLabel.fitToWidth();
        costLabel.fitToWidth();
    }
}
