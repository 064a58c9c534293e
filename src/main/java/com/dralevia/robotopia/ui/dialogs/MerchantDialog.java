/*
 * Runs a merchant sale screen: the player picks one material, which is moved out of the warehouse
 * into a held map. A slider chooses how many to sell, and the sell button pays the regular price
 * plus 10% before closing. show resets the slot and hides the price column. Picking a material
 * through the ore dialog first returns any earlier hold to the warehouse, then holds up to 10,000
 * of the new one. Slider moves reprice both tags, and hide returns whatever is still held, runs
 * the caller's callback and schedules the merchant car.
 */
package com.dralevia.robotopia.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.ObjectLongMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.warehouse.LegacyMaterialInfoWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.WarehouseSliderWidget;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.text.LocalizationKey;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

/**
 * The dialog owns the held-material map; every path that ends the dialog goes through hide, so
 * held amounts are returned even when nothing was sold.
 */
public class MerchantDialog extends BaseDialog {

    /**
     * Set by show and run by hide, so hide must not run before show has been called at least once.
     */
    private Runnable closeCallback;
    private PriceTag basePriceTag;
    private PriceTag offerPriceTag;
    private MaterialSlot materialSlot;
    /**
     * The last material chosen in the ore dialog; slider pricing and the sell button both read it.
     */
    private MaterialData material;

    /**
     * One picker instance is reused for every pick made from the slot.
     */
    private final ChooseOreOnlyDialog oreDialog = new ChooseOreOnlyDialog();
    // materials taken out of the warehouse while the dialog is open; unsold amounts go back on close
    private final ObjectLongMap<String> pendingMaterials = new ObjectLongMap<>();
    /**
     * Holds the price tags and the sell button; resetSelection hides it and selectMaterial shows
     * it again.
     */
    private final TimedBackgroundGroup warehousePanel;
    private final WarehouseSliderWidget quantitySlider;

    public MerchantDialog() {
        TiledBackground background = new TiledBackground("ui-merchant-shop-asset-white", "ui-merchant-shop-asset-white-corner");

        setPrefSize(2150, 1220);
        top();
        setupSmallDialog(20);

        background.setTileSize(66, 76);
        // The right pad of 110 stops the strip short of the dialog's right edge.
        add(background).growX().height(76).pad(26, 30, 0, 110).row();

        Table content = new Table();
        add(content).grow();

        Table warehouse = new Table();
        TimedBackgroundGroup sellControls = new TimedBackgroundGroup();
        warehousePanel = new TimedBackgroundGroup();

        content.left();
        // Three columns from left to right: the merchant image, the offer controls, then the price
        // column.
        content.add(warehouse).size(750, 1118).padLeft(32);
        content.add(sellControls).size(716, 956);
        content.add(warehousePanel).size(520, 768).padLeft(40);

        // The discount badge hangs off the left edge of sellControls into the image column, so
        // this group is moved to the end of the draw order to paint over the image.
        sellControls.toFront();

        Image walrus = new Image(new Texture(Gdx.files.internal("images/ui-merchant-image.png")));
        walrus.setScaling(Scaling.fit);
        warehouse.add(walrus).grow();

        quantitySlider = UiFactory.createWarehouseAdder();
        // Each slider move updates the quantity label and reprices both tags for that quantity.
        quantitySlider.setListener(value -> {
            quantitySlider.updateLabel(value);
            updateSellPrice(value);
        });

        // sellControls gets the slot, slider and badge, while warehousePanel gets the prices and
        // sell button.
        buildOfferPanel(sellControls);
        buildSellPanel(warehousePanel);
    }

    private void buildOfferPanel(TimedBackgroundGroup offerGroup) {
        offerGroup.setBackground(SpriteFactory.getDrawable("ui-merchant-yellow-background"));

        materialSlot = new MaterialSlot();
        offerGroup.add(materialSlot).size(566).row();
        offerGroup.add(quantitySlider).growX().height(189).pad(0, 40, 0, 40);

        // The badge is placed by absolute position with addActor rather than in a cell, so it can
        // overflow the group's bounds.
        TimedBackgroundGroup discount = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-merchant-offer"));
        discount.setSize(324, 214);

        // The "+10%" text is fixed; it matches the 10% bonus added in sellMaterial and
        // updatePrices, so all three must change together.
        Label bonusLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.BONE, "+10%");
        Label discountLabel = LabelFactory.createFull(LocalizationKey.COMMON_DEAL, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);

        // Alignment value 1 is Align.center.
        discountLabel.setAlignment(1);
        bonusLabel.setAlignment(1);

        discount.justAdd(bonusLabel).height(80).row();
        discount.add(discountLabel);

        // x = -324/2 = -162 centres the badge on the group's left edge; y = 760 puts it near the
        // top of the 956-high panel.
        discount.setPosition(-discount.getWidth() / 2, 760);

        offerGroup.addActor(discount);
    }

    private void buildSellPanel(TimedBackgroundGroup sellGroup) {
        sellGroup.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-16", NamedColor.UMBER));

        basePriceTag = new PriceTag(LabelFactory.FontSize.SIZE_70);
        // Only the regular-price tag gets the dimming overlay, so the merchant price stands out.
        basePriceTag.addOverlay();

        offerPriceTag = new PriceTag(LabelFactory.FontSize.SIZE_70);

        Label regularPriceLabel = LabelFactory.createFull(LocalizationKey.REGULAR_PRICE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        Label merchantPriceLabel = LabelFactory.createFull(LocalizationKey.MERCHANT_PRICE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);

        regularPriceLabel.setAlignment(1);
        merchantPriceLabel.setAlignment(1);

        LabeledButton sellButton = ButtonFactory.sellButton();

        sellGroup.add(regularPriceLabel).growX().pad(10).row();
        sellGroup.add(basePriceTag).size(400, 104).pad(10).padBottom(28).row();
        sellGroup.add(merchantPriceLabel).growX().pad(10).row();
        sellGroup.add(offerPriceTag).size(400, 104).pad(5).row();
        sellGroup.add(sellButton).size(394, 128).padTop(82);

        sellButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // sellMaterial returns -1 when nothing valid is held for this material, otherwise
                // the coins paid.
                long coins = sellMaterial(material, quantitySlider.getValue());

                if (coins > 0L) {
                    // A copy of Vector2.Zero is passed because localToStageCoordinates writes its
                    // result into the given vector; coins fly from the button's bottom-left
                    // corner.
                    GameApp.getServices().getEffectsManager().flyCoins(sellButton.localToStageCoordinates(Vector2.Zero.cpy()), coins);
                }

                // The dialog closes whether or not the sale went through, and hide returns any
                // unsold held amount.
                hide();
            }
        });
    }

    /**
     * Adds every held amount back to the warehouse but leaves the map as it is; callers clear it
     * afterwards, otherwise a second flush would add the same amounts again.
     */
    private void flushPendingMaterials() {
        if (pendingMaterials == null || pendingMaterials.isEmpty()) {
            return;
        }
        for (ObjectLongMap.Entry<String> entry : pendingMaterials) {
            // The int cast holds because selectMaterial never holds more than 10,000.
            GameApp.getServices().getPlayerData().getWarehouse().addMaterial(entry.key, (int) entry.value);
        }
    }

    /**
     * Returns -1 without paying when nothing is held, when the held entry is another material, or
     * when quantity exceeds the held count.
     */
    private long sellMaterial(MaterialData material, long quantity) {
        if (pendingMaterials == null || pendingMaterials.isEmpty()) {
            return -1L;
        }
        if (!pendingMaterials.containsKey(material.getId())) {
            return -1L;
        }
        if (quantity > pendingMaterials.get(material.getId(), 0L)) {
            return -1L;
        }
        // The sold amount is taken off the hold before paying, so hide only returns the remainder;
        // for example, holding 300 and selling 100 leaves 200 to go back.
        pendingMaterials.getAndIncrement(material.getId(), 0L, -quantity);
        float merchantMultiplier = GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().getPriceMultiplier(material);
        // Example: cost 5, quantity 100, multiplier 1.5 gives 750 base, plus 750 / 100 * 10 = 75,
        // so 825 coins are paid.
        float baseCoins = (long) (material.getCost() * quantity * merchantMultiplier);
        // the merchant pays 10% on top of the regular price
        long coins = (long) (baseCoins + baseCoins / 100f * 10f);
        GameApp.getServices().getPlayerData().addCoins(coins, OriginType.merchant, Origin.standard);
        return coins;
    }

    /**
     * Puts the dialog back to its empty state: pulsing "+" slot, price column hidden, slider
     * locked at 0.
     */
    private void resetSelection() {
        materialSlot.clearMaterial();
        warehousePanel.setVisible(false);
        quantitySlider.setTouchable(Touchable.disabled);
        quantitySlider.updateLabel(0);
    }

    /**
     * Switches the hold to the new material: old hold back to the warehouse, then up to 10,000 of
     * the new one taken out.
     */
    private void selectMaterial(MaterialData material) {
        this.material = material;

        int amount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(material.getId());

        // The previous hold is returned first, so re-picking the same material sees its full stock
        // again.
        flushPendingMaterials();
        // Re-read after the flush, so a held amount of this same material counts again.
        amount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(material.getId());

        if (amount > 0) {
            quantitySlider.setTouchable(Touchable.enabled);
            // At most 10,000 units are held at once, which also bounds the slider's range.
            if (amount > 10_000) {
                amount = 10_000;
            }
            // The held amount leaves the warehouse now and comes back through
            // flushPendingMaterials unless it is sold.
            GameApp.getServices().getPlayerData().getWarehouse().spend(material.getId(), amount);

            // Clearing after the flush keeps only one entry in the map, the one sellMaterial
            // checks against.
            pendingMaterials.clear();
            pendingMaterials.put(material.getId(), amount);
            // The slider starts at 1, so a sale always sells at least one unit.
            quantitySlider.setRange(1, amount);
        } else {
            pendingMaterials.clear();
            quantitySlider.setTouchable(Touchable.disabled);
            // With no stock the slider is locked at 0 and the map is empty, so sellMaterial
            // returns -1.
            quantitySlider.setRange(0, 0);
        }

        materialSlot.setMaterial(material);
        warehousePanel.setVisible(true);
    }

    /**
     * Uses the same 10% bonus as sellMaterial: a base of 750 shows 750 on the regular tag and 825
     * on the merchant tag.
     */
    private void updatePrices(long cost) {
        basePriceTag.setValue(cost);
        offerPriceTag.setValue((long) (cost + ((float) cost / 100f * 10f)));
    }

    private void updateSellPrice(int quantity) {
        // Only reached through the slider, which is enabled only after selectMaterial has set
        // material.
        float merchantMultiplier = GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().getPriceMultiplier(material);
        updatePrices((long) (quantity * material.getCost() * merchantMultiplier));
    }

    @Override
    public void hide() {
        super.hide();

        // Runs after super.hide so every way of closing returns the held materials to the
        // warehouse before the map is cleared.
        flushPendingMaterials();
        pendingMaterials.clear();
        closeCallback.run();

        GameApp.getServices().getCitySimulationManager().scheduleMerchantCar();
    }

    @Override
    public void show(Runnable closeCallback) {
        this.closeCallback = closeCallback;
        resetSelection();
        // An empty callback goes to the base class because hide runs the stored closeCallback
        // itself.
        super.show(() -> {
        });
    }

    /**
     * A horizontal strip of fixed-size tiles, rebuilt on every resize to fit as many whole tiles
     * as the width allows, alternating plain and vermilion-tinted.
     */
    private static class TiledBackground extends SizedTable<TiledBackground> {
        private int tileWidth;
        private int tileHeight;
        private final String middleRegion;
        private final String edgeRegion;

        public TiledBackground(String middleRegion, String edgeRegion) {
            this.middleRegion = middleRegion;
            this.edgeRegion = edgeRegion;
        }

        /**
         * Must be called before the first size change, because sizeChanged divides the width by
         * tileWidth.
         */
        void setTileSize(int tileWidth, int tileHeight) {
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            // Whole tiles only: a width of 700 with 66-wide tiles gives 10, and the leftover 40
            // pixels stay empty.
            int count = (int) (getWidth() / tileWidth);

            Image edgeImage = new Image(SpriteFactory.getDrawable(edgeRegion));
            edgeImage.setScaling(Scaling.fit);
            // Origin at the tile centre makes the horizontal flip mirror the left edge in place
            // instead of moving it.
            edgeImage.setOrigin(tileWidth / 2f, tileHeight / 2f);
            edgeImage.setScaleX(-1f);

            // The right edge is tinted when count is even, so the alternation carries through to
            // the last tile.
            Image edgeImage2 = new Image(count % 2 == 1 ? SpriteFactory.getDrawable(edgeRegion) : SpriteFactory.getDrawableWithTint(edgeRegion, NamedColor.VERMILION));
            edgeImage2.setScaling(Scaling.fit);
            // Children are cleared first because sizeChanged can run many times and must not stack
            // extra tiles.
            clearChildren();
            add(edgeImage).size(tileWidth, tileHeight);

            // alternate plain and tinted tiles between the two edge pieces
            for (int i = 0; i < count - 2; i++) {
                // Middle tile i sits at position i + 1, so odd positions are tinted; with count 10
                // there are 8 middle tiles and the right edge at position 9 is tinted. When count
                // is below 2 the loop is skipped and only the two edges appear.
                Drawable drawable = i % 2 == 1 ?
                        SpriteFactory.getDrawable(middleRegion) :
                        SpriteFactory.getDrawableWithTint(middleRegion, NamedColor.VERMILION);
                Image img = new Image(drawable);
                img.setScaling(Scaling.fit);
                add(img).size(tileWidth, tileHeight);
            }

            add(edgeImage2).size(tileWidth, tileHeight);
        }
    }

    /**
     * A price-tag background with a coin icon and a centred number.
     */
    private static class PriceTag extends TimedBackgroundGroup {
        private final WrappingLabel valueLabel;

        public PriceTag(LabelFactory.FontSize fontSize) {
            super(SpriteFactory.getDrawable("ui-price-tag"));

            Image coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
            coinIcon.setScaling(Scaling.fit);

            valueLabel = LabelFactory.createWithStyle(fontSize, GameResourceManager.FontType.BOLD, Palette.BONE);
            valueLabel.setAlignment(1);

            add(coinIcon).growY().pad(30, 35, 30, 0);
            add(valueLabel).grow().pad(10, 0, 20, 10);
        }

        /**
         * Lays a half-opacity umber copy of the tag art over the whole tag to dim it.
         */
        private void addOverlay() {
            Widget overlay = new Image(SpriteFactory.getDrawableWithAlphaAndTint("ui-price-tag",
                    Opacity.OPACITY_50, NamedColor.UMBER));
            overlay.setFillParent(true);

            addActor(overlay);
        }

        /**
         * formatAuto chooses the number format; the label is set through the common text key.
         */
        void setValue(long value) {
            valueLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(value));
        }
    }

    /**
     * Non-static so it can reach the dialog's held map, ore dialog and selectMaterial. Its one
     * cell swaps between a pulsing "+" button and a details table showing name, icon and unit
     * price.
     */
    private class MaterialSlot extends TimedBackgroundGroup {
        private MaterialData material;
        private final WrappingLabel nameLabel;
        private final LegacyMaterialInfoWidget materialWidget;
        private final WrappingLabel priceLabel;
        private final TimedBackgroundGroup leftEar;
        private final TimedBackgroundGroup rightEar;
        private final Table detailsTable;
        private final Table plusContainer;
        private final Container<WrappingLabel> plusButton;
        /**
         * The cell whose actor is swapped between plusContainer and detailsTable.
         */
        private final Cell<Table> containerCell;

        public MaterialSlot() {
            super(SpriteFactory.getDrawable("ui-warehouse-machine-material-window-decor-long"));

            nameLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
            nameLabel.setAlignment(1);
            nameLabel.setUppercase();

            // The widget is built with the dialog's held-material map.
            materialWidget = UiFactory.createRecipeResourceSlot(pendingMaterials);

            plusContainer = new Table();
            detailsTable = new Table();

            TimedBackgroundGroup plusGroup = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-resource-slot"));

            plusContainer.add(plusGroup).size(274);

            plusGroup.setTouchable(Touchable.enabled);

            WrappingLabel plusLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.BONE, "+");
            plusLabel.setFontScale(2);

            plusButton = new Container<>(plusLabel);
            // Transform must be on for the scale actions in clearMaterial to show when drawn.
            plusButton.setTransform(true);
            plusGroup.add(plusButton).grow();

            // 137 is half the 274 slot size, so the pulse grows from the centre.
            plusButton.setOrigin(137, 137);

            // The slot starts in the "+" state; setMaterial swaps in the details table.
            containerCell = add(plusContainer).grow();

            detailsTable.add(nameLabel).padBottom(35).row();
            detailsTable.add(materialWidget).size(274).row();

            Table priceTable = new Table();
            WrappingLabel priceCaptionLabel = LabelFactory.createFull(LocalizationKey.COMMON_PRICE_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);

            Image coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
            coinIcon.setScaling(Scaling.fit);

            priceLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
            // Alignment value 16 is Align.right.
            priceLabel.setAlignment(16);
            priceTable.add(priceCaptionLabel).growX().padBottom(10);
            priceTable.add(coinIcon).size(46);
            priceTable.add(priceLabel).growX().padBottom(10);

            detailsTable.add(priceTable).width(250).padTop(15);

            // One listener serves both the "+" button and the material icon, so either reopens the
            // ore picker.
            ClickListener listener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Passes the slot's current material, null while the "+" shows, and sends the
                    // pick to the dialog's selectMaterial.
                    oreDialog.show(material, material -> selectMaterial(material));
                }
            };

            materialWidget.addListener(listener);
            plusGroup.addListener(listener);

            Drawable earDrawable = SpriteFactory.getDrawable("ui-warehouse-machine-material-window-ear");

            Drawable earDecorDrawable = SpriteFactory.getDrawable("ui-warehouse-machine-material-window-decor");
            leftEar = new TimedBackgroundGroup(earDrawable);
            rightEar = new TimedBackgroundGroup(earDrawable);

            Image leftEarDecor = new Image(earDecorDrawable);
            Image rightEarDecor = new Image(earDecorDrawable);
            leftEarDecor.setScaling(Scaling.fit);
            rightEarDecor.setScaling(Scaling.fit);

            leftEar.add(leftEarDecor);
            rightEar.add(rightEarDecor);
            // setOrigin(1) centres the origin; the left ear mirrors only its decor, while the
            // right ear mirrors the whole group, which needs transform on.
            leftEarDecor.setOrigin(1);
            leftEarDecor.setScaleX(-1);
            leftEar.setSize(120, 150);
            rightEar.setSize(120, 150);
            rightEar.setTransform(true);
            rightEar.setOrigin(1);
            rightEar.setScaleX(-1);
            addActor(leftEar);
            addActor(rightEar);
        }

        private void layoutEars() {
            // Ears sit outside the slot, vertically centred, overlapping its sides by 21 pixels on
            // the left and 20 on the right.
            leftEar.setPosition(-leftEar.getWidth() + 21, getHeight() / 2 - leftEar.getHeight() / 2);
            rightEar.setPosition(getWidth() - 20, getHeight() / 2 - rightEar.getHeight() / 2);
        }

        private void setMaterial(MaterialData material) {
            this.material = material;
            showDetailsTable();
            nameLabel.setTextSource(material.getKey());
            materialWidget.setMaterial(material);
            priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(material.getCost()));
            // Stops the "+" pulse started by clearMaterial.
            plusButton.clearActions();
        }

        public void clearMaterial() {
            containerCell.setActor(plusContainer);
            this.material = null;
            // pulse the "+" slot until a material is chosen
            plusButton.clearActions();
            // Old actions are cleared first so repeat calls don't stack pulses; each cycle grows
            // to 1.1 and back over one second.
            plusButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.5f, Interpolation.smooth))));
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            // Ear positions depend on the slot's width and height, so they are recomputed whenever
            // the size changes.
            layoutEars();
        }

        private void showDetailsTable() {
            containerCell.setActor(detailsTable);
        }
    }
}
