/*
 * Static builders for the game's scene2d widgets. Each method constructs a new widget, sometimes
 * applies fixed drawables, tints, sizes or data, and returns it; nothing is cached or shared
 * between calls. Most wrap a single constructor. A few configure the result, such as the tint and
 * padding on progress bars, or override widget behavior in anonymous subclasses that capture local
 * images or a caller's map. Drawables come from SpriteFactory by name, and atlas regions and game
 * data come from GameApp's services, which must be ready before the builders that use them run.
 * Several methods only delegate to another builder, so both names return identically set-up
 * widgets.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectLongMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.Warehouse;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.lte.kansas.ui.FactoryMaterialWidget;
import com.dralevia.robotopia.ui.menu.shop.FreeCoinsAdWidget;
import com.dralevia.robotopia.ui.widgets.RadioLogWidget;
import com.dralevia.robotopia.ui.widgets.MiningPointWidget;
import com.dralevia.robotopia.ui.widgets.PaperCard;
import com.dralevia.robotopia.ui.widgets.OfficePaperIcon;
import com.dralevia.robotopia.ui.widgets.VideoRewardWidget;
import com.dralevia.robotopia.ui.widgets.MineDeployWidget;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;
import com.dralevia.robotopia.ui.widgets.WarehouseCashBadge;
import com.dralevia.robotopia.ui.widgets.MaterialSlot;
import com.dralevia.robotopia.ui.widgets.TutorialWidget;
import com.dralevia.robotopia.ui.widgets.RecipeWidget;
import com.dralevia.robotopia.ui.widgets.booster.IdleTimeWidget;
import com.dralevia.robotopia.ui.widgets.shop.CoinStackWidget;
import com.dralevia.robotopia.ui.widgets.shop.CrystalStackWidget;
import com.dralevia.robotopia.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.robotopia.ui.widgets.shop.ShopItemWidget;
import com.dralevia.robotopia.ui.widgets.MaterialChanceList;
import com.dralevia.robotopia.ui.widgets.MaterialStockWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.WarehouseItemSellerWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.WarehouseSliderWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.LegacyMaterialInfoWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.MaterialSlotWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.MaterialTileWidget;
import com.dralevia.robotopia.ui.widgets.PriceLabelWidget;
import com.dralevia.robotopia.ui.widgets.RecipeIngredientsWidget2;
import com.dralevia.robotopia.ui.widgets.MaterialIconWidget;
import com.dralevia.robotopia.ui.widgets.RecipeInfoWidget;
import com.dralevia.robotopia.ui.widgets.CurrencyBar;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;
import com.dralevia.robotopia.ui.widgets.quests.QuestListPanel;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.manager.ui.MasterCard;
import app.manager.ui.MasterPortrait;
import app.shop.OfferWidget;
import app.text.LocalizationKey;
import app.ui.headers.ResearchPermitPanel;
import app.ui.panel.TitledPanel;
import app.ui.widgets.NotifiableButton;
import app.ui.widgets.BadgedButton;
import ui.bars.AnimatedBar;
import ui.bars.ProgressBase;
import ui.masters.MasterUpgradeCard;
import rewards.CoinRewardItem;
import rewards.GemRewardItem;
import rewards.MasterCardItem;
import rewards.TokenRewardItem;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.platform.GameApp;

public class UiFactory {

    /**
     * Looks up the paper by ID through the game data service at build time and hands the result to
     * setPaper; the icon uses the cash-machine background with a size-70 font.
     */
    public static OfficePaperIcon createOfficePaper(String paper) {
        OfficePaperIcon officePaperIcon = new OfficePaperIcon(SpriteFactory.getDrawable("ui-warehouse-cash-machine-background"), LabelFactory.FontSize.SIZE_70);
        officePaperIcon.setPaper(GameApp.getServices().getGameData().getOfficePaperByID(paper));
        return officePaperIcon;
    }

    /**
     * Uses the same white drawable for fill and background, so only the tints tell them apart:
     * medium sea green over dark slate gray. Zero padding lets the fill span the whole bar.
     */
    public static ProgressBase createWhiteProgressBar(ProgressBase.Mode mode, boolean hasAnimation) {
        ProgressBase base = new ProgressBase(mode, "ui-white-progress", "ui-white-progress", hasAnimation);
        base.setFillTint(NamedColor.MEDIUM_SEA_GREEN.getColor());
        base.setBackgroundTint(NamedColor.DARK_SLATE_GRAY.getColor());
        base.setPadding(0f);

        return base;
    }

    /**
     * Passing white for both colors leaves the region and the background drawable untinted, since
     * a white tint multiplies every channel by one.
     */
    public static AnimatedBar createWhiteButton(TextureAtlas.AtlasRegion region, Drawable bgrDrawable) {
        AnimatedBar animatedBar = new AnimatedBar(NamedColor.WHITE, NamedColor.WHITE, region, bgrDrawable, false);
        animatedBar.setPadding(5f);
        return animatedBar;
    }

    /**
     * Fetches the white-button region from the atlas service on every call and pairs it with the
     * yellow-button drawable, both tinted the same translucent grey.
     */
    public static AnimatedBar createGreyTransparentButton() {
        TextureAtlas.AtlasRegion mainButtonRegion = GameApp.getServices().getAtlas().getAtlasRegion("ui-main-white-button");
        Drawable backgroundDrawable = SpriteFactory.getDrawable("ui-main-yellow-button");
        AnimatedBar animatedBar = new AnimatedBar(NamedColor.GREY_TRANSPARENT, NamedColor.GREY_TRANSPARENT, mainButtonRegion, backgroundDrawable, false);

        return animatedBar;
    }

    /**
     * The tile comes back already selected, so callers that need an unselected tile must reset it.
     */
    public static MaterialTileWidget createWarehouseGrid() {
        final MaterialTileWidget materialTileWidget = new MaterialTileWidget();
        materialTileWidget.setSelected(true);
        materialTileWidget.addAmountLabel(20);
        return materialTileWidget;
    }

    /**
     * The portrait is filled from the given master data through a setter before it is returned.
     */
    public static MasterPortrait createMasterDataPanel(MasterData masterData) {
        MasterPortrait masterPortrait = new MasterPortrait();
        masterPortrait.setMaster(masterData);

        return masterPortrait;
    }

    /**
     * Builds a resource slot whose amount label reads from the caller's map rather than from the
     * material, plus a recipe icon pinned to its top-right corner.
     */
    public static LegacyMaterialInfoWidget createRecipeResourceSlot(final ObjectLongMap<String> map) {
        final Image icon = new Image(SpriteFactory.getDrawable("ui-recipes-icon"));
        icon.setScaling(Scaling.fit);
        // The icon size is set before the widget exists, so the first sizeChanged call already
        // places the icon correctly.
        icon.setSize(46, 46);

        LegacyMaterialInfoWidget image = new LegacyMaterialInfoWidget(SpriteFactory.getDrawable("ui-resource-slot")) {
            @Override
            public void setMaterial(MaterialData materialData) {
                super.setMaterial(materialData);

                // Looks up the amount by material ID and uses 0 when the ID is absent: for a map
                // holding iron → 12, an iron material shows 12 and any other shows 0. The map is
                // captured by reference, so later changes to it appear on the next setMaterial
                // call.
                amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, map.get(materialData.getId(), 0L));
            }

            @Override
            protected void sizeChanged() {
                super.sizeChanged();
                // Keeps the icon 16 pixels in from the right and top edges on every resize: a 200
                // × 200 slot puts the 46-pixel icon at (138, 138).
                icon.setPosition(getWidth() - icon.getWidth() - 16, getHeight() - icon.getHeight() - 16);
            }
        };

        // Added after the constructor's own children, so it draws above them.
        image.addActor(icon);
        image.setIconSize(45);

        return image;
    }

    public static LegacyMaterialInfoWidget createResourceSlot() {
        // Same slot drawable as createRecipeResourceSlot, but built with the size-70 font
        // constructor and without the recipe icon or the map-driven amount.
        LegacyMaterialInfoWidget image = new LegacyMaterialInfoWidget(SpriteFactory.getDrawable("ui-resource-slot"), LabelFactory.FontSize.SIZE_70);
        return image;
    }

    public static PaperCard createLabelWidget(String title) {
        PaperCard labelWidget = new PaperCard(title);

        return labelWidget;
    }

    public static QuestListPanel createQuestWidget() {
        QuestListPanel panelWidget = new QuestListPanel();

        return panelWidget;
    }

    public static QuestEntryWidget createQuestListWidget() {
        QuestEntryWidget questList = new QuestEntryWidget();

        return questList;
    }

    public static AnimatedBar createQuestBackground() {
        // Fill and highlight share the quest progress color over the quest background fill, on a
        // squircle rounded only at the bottom, with animations off.
        AnimatedBar animatedBar = createBackgroundButton(NamedColor.QUEST_BACKGROUND_FILL, NamedColor.QUEST_PROGRESS_FILL, NamedColor.QUEST_PROGRESS_FILL, "ui-white-squircle-20-bottom", false);
        return animatedBar;
    }

    /**
     * The item ID is passed straight to the badge constructor.
     */
    public static WarehouseCashBadge createCounterWidget(int itemID) {
        WarehouseCashBadge materialLabel = new WarehouseCashBadge(itemID);

        return materialLabel;
    }

    public static RadioLogWidget createRadioLogWidget() {
        RadioLogWidget radioLog = new RadioLogWidget();

        return radioLog;
    }

    public static MaterialSlot createProgressLabel() {
        MaterialSlot materialSlot = new MaterialSlot();

        return materialSlot;
    }

    /**
     * Requirements go to the RecipeWidget constructor unchanged.
     */
    public static RecipeWidget createSelectorWidget(RecipeWidget.RecipeRequirements requirements) {
        RecipeWidget widget = new RecipeWidget(requirements);

        return widget;
    }

    public static MaterialIconWidget createRecipeBlueprint() {
        MaterialIconWidget materialIcon = new MaterialIconWidget(SpriteFactory.getDrawable("ui-recipe-blueprint-background"));

        return materialIcon;
    }

    public static ProductionWidget createStatusWidget() {
        ProductionWidget statusWidget = new ProductionWidget();

        return statusWidget;
    }

    /**
     * The fuelAllowed flag goes to the MaterialChanceList constructor as given.
     */
    public static MaterialChanceList createToggleWidget(boolean fuelAllowed) {
        MaterialChanceList toggleWidget = new MaterialChanceList(fuelAllowed);

        return toggleWidget;
    }

    public static FreeCoinsAdWidget createFirstCoinPackButton() {
        // A white stroked squircle tinted Paris green frames the first-pack coin icon;
        // createFirstCoinPack returns the same setup.
        FreeCoinsAdWidget offerPackButton = new FreeCoinsAdWidget(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PARIS_GREEN), "ui-coin-first-pack-icon");

        return offerPackButton;
    }

    public static CoinStackWidget createShopWidget() {
        CoinStackWidget currencyWidget = new CoinStackWidget();

        return currencyWidget;
    }

    public static CrystalStackWidget createShopItemWidget() {
        CrystalStackWidget gemPackWidget = new CrystalStackWidget();

        return gemPackWidget;
    }

    public static ShopCoinPackWidget createCoinPackWidget() {
        // Same stroked squircle as the first coin pack, tinted Maya blue instead; createCoinPack
        // delegates here.
        ShopCoinPackWidget currencyPackWidget = new ShopCoinPackWidget(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MAYA_BLUE));

        return currencyPackWidget;
    }

    public static ShopItemWidget createCrystalPackWidget() {
        ShopItemWidget shopItemWidget = new ShopItemWidget();

        return shopItemWidget;
    }

    public static OfferWidget createOfferWidget(OfferData offerData) {
        OfferWidget widget = new OfferWidget(offerData);
        return widget;
    }

    /**
     * Color-based ProgressBase constructor. createNamedProgressBar below uses drawable names
     * instead, and createWhiteProgressBar builds on that named form before retinting.
     */
    public static ProgressBase createProgressBar(ProgressBase.Mode mode, NamedColor fillColor, NamedColor backgroundColor, boolean hasAnimation) {
        ProgressBase panelWidget = new ProgressBase(mode, fillColor, backgroundColor, hasAnimation);

        return panelWidget;
    }

    public static ProgressBase createNamedProgressBar(ProgressBase.Mode mode, String filledDrawableName, String emptyDrawableName, boolean hasAnimation) {
        ProgressBase panelWidget = new ProgressBase(mode, filledDrawableName, emptyDrawableName, hasAnimation);

        return panelWidget;
    }

    public static AnimatedBar createQuestBgPanel() {
        // Medium sea green fill and highlight over the quest background color, on the white
        // squircle-24 drawable, with animations off.
        AnimatedBar animatedBar = createBackgroundButton(NamedColor.QUEST_BG, NamedColor.MEDIUM_SEA_GREEN, NamedColor.MEDIUM_SEA_GREEN, "ui-white-squircle-24", false);
        return animatedBar;
    }

    public static AnimatedBar createDarkProgressPanel() {
        // Same fill colors on dark slate gray with the white progress drawable, matching the
        // backdrop tint of createWhiteProgressBar.
        AnimatedBar animatedBar = createBackgroundButton(NamedColor.DARK_SLATE_GRAY, NamedColor.MEDIUM_SEA_GREEN, NamedColor.MEDIUM_SEA_GREEN, "ui-white-progress", false);
        return animatedBar;
    }

    public static PriceLabelWidget createTimerWidget() {
        PriceLabelWidget timerWidget = new PriceLabelWidget();

        return timerWidget;
    }

    public static WarehouseSliderWidget createWarehouseAdder() {
        WarehouseSliderWidget warehouseAdder = new WarehouseSliderWidget();

        return warehouseAdder;
    }

    public static TitledPanel createTokenPackWidget() {
        // Anonymous TitledPanel titled with the tokens key; its initContent override stacks a
        // circle behind the token icon.
        TitledPanel titledPanel = new TitledPanel(LocalizationKey.LTE_TOKENS) {
            @Override
            protected void initContent() {
                final Image backgroundImage = new Image(SpriteFactory.getDrawableWithTint("ui-white-circle", NamedColor.NAVAJO_WHITE), Scaling.fit);

                // The fill-parent table is added as a plain actor, outside contentTable's cell
                // layout, so it spans the whole content area and its expanded cell centers the
                // 235-pixel circle.
                final Table table = new Table();
                table.setFillParent(true);
                table.add(backgroundImage).size(235).expand();
                // Added before the icon cell, so the circle draws underneath the icon.
                contentTable.addActor(table);

                final Image icon = new Image(SpriteFactory.getDrawable("ui-token-first-pack-icon"), Scaling.fit);
                backgroundImage.setSize(235, 235);
                // Only the icon takes a layout cell in contentTable, at 180 × 139.
                contentTable.add(icon).size(180, 139);
            }
        };

        return titledPanel;
    }

    /**
     * Shared builder behind the quest and dark panels; colors, drawable name and animation flag
     * pass through unchanged.
     */
    public static AnimatedBar createBackgroundButton(NamedColor bgColor, NamedColor fillColor, NamedColor highlightColor, String drawableName, boolean hasAnimations) {
        AnimatedBar animatedBar = new AnimatedBar(bgColor, fillColor, highlightColor, drawableName, hasAnimations);

        return animatedBar;
    }

    /**
     * All three blue-button builders use the same main-blue-button drawable name and differ only
     * in text, support text or icon.
     */
    public static NotifiableButton createBlueButton(LocalizationKey textKey) {
        NotifiableButton blueButton = new NotifiableButton(textKey, "ui-main-blue-button");
        return blueButton;
    }

    public static VideoRewardWidget createBoosterWidget() {
        VideoRewardWidget boosterWidget = new VideoRewardWidget();

        return boosterWidget;
    }

    /**
     * Support text comes before the localization key, matching the NotifiableButton constructor's
     * order.
     */
    public static NotifiableButton createLabeledBlueButton(String supportText, LocalizationKey localizationKey) {
        NotifiableButton labeledBlueButton = new NotifiableButton(supportText, localizationKey, "ui-main-blue-button");

        return labeledBlueButton;
    }

    public static MaterialSlotWidget createWarehouseSlotWidget() {
        MaterialSlotWidget warehouseSlotWidget = new MaterialSlotWidget();

        return warehouseSlotWidget;
    }

    public static BadgedButton createIconBlueButton(String iconName) {
        BadgedButton iconBlueButton = new BadgedButton(iconName, "ui-main-blue-button");

        return iconBlueButton;
    }

    /**
     * Light moonstone blue tint over the white squircle-24 drawable.
     */
    public static LegacyMaterialInfoWidget createSquircleWidget() {
        LegacyMaterialInfoWidget less24SquircleWidget = new LegacyMaterialInfoWidget(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE_LIGHT));

        return less24SquircleWidget;
    }

    public static MineDeployWidget createDiscountWidget() {
        MineDeployWidget discountWidget = new MineDeployWidget();

        return discountWidget;
    }

    public static ResearchPermitPanel createPanelWidget() {
        ResearchPermitPanel panelWidget = new ResearchPermitPanel();

        return panelWidget;
    }

    /**
     * Warehouse and coin-earn callback are passed through; the factory keeps no reference to
     * either.
     */
    public static WarehouseItemSellerWidget createItemSeller(Warehouse warehouse, WarehouseItemSellerWidget.CoinEarnCallback callback) {
        WarehouseItemSellerWidget itemSeller = new WarehouseItemSellerWidget(warehouse, callback);

        return itemSeller;
    }

    public static MasterUpgradeCard createMaterialWidget() {
        MasterUpgradeCard materialWidget = new MasterUpgradeCard();

        return materialWidget;
    }

    public static CurrencyBar createHudWidget() {
        CurrencyBar hudWidget = new CurrencyBar();

        return hudWidget;
    }

    public static TutorialWidget createButtonWidget() {
        TutorialWidget buttonWidget = new TutorialWidget();

        return buttonWidget;
    }

    public static IdleTimeWidget createIdleTimeWidget() {
        IdleTimeWidget idleTimeWidget = new IdleTimeWidget();

        return idleTimeWidget;
    }

    /**
     * AdRewardDialog builds one of these per dialog as its reward display.
     */
    public static CoinRewardItem createCoinRewardItem() {
        CoinRewardItem rewardAmountWidget = new CoinRewardItem();

        return rewardAmountWidget;
    }

    public static GemRewardItem createGemRewardItem() {
        GemRewardItem rewardPanel = new GemRewardItem();

        return rewardPanel;
    }

    public static MasterCardItem createMasterCardItem() {
        MasterCardItem masterCardItem = new MasterCardItem();

        return masterCardItem;
    }

    public static TokenRewardItem createTokenRewardItem() {
        TokenRewardItem tokenRewardItem = new TokenRewardItem();

        return tokenRewardItem;
    }

    /**
     * Alias for createFirstCoinPackButton.
     */
    public static FreeCoinsAdWidget createFirstCoinPack() {
        return createFirstCoinPackButton();
    }

    /**
     * Alias for createCoinPackWidget.
     */
    public static ShopCoinPackWidget createCoinPack() {
        return createCoinPackWidget();
    }

    /**
     * Builds the same widget as createWarehouseSlotWidget, with no extra setup.
     */
    public static MaterialSlotWidget createWarehouseSlotWidgetAlt() {
        return new MaterialSlotWidget();
    }

    /**
     * Shares the resource-slot drawable used by createResourceSlot and createRecipeResourceSlot.
     */
    public static FactoryMaterialWidget createKansasSlot() {
        return new FactoryMaterialWidget(SpriteFactory.getDrawable("ui-resource-slot"));
    }

    /**
     * Unlike createMasterDataPanel, the master data goes to the constructor rather than to a
     * setter.
     */
    public static MasterCard createMasterDataWidget(MasterData masterData) {
        return new MasterCard(masterData);
    }

    /**
     * The material data and a fixed true flag go to the MaterialStockWidget constructor.
     */
    public static MaterialStockWidget createMaterialSlot(MaterialData configuration) {
        return new MaterialStockWidget(configuration, true);
    }

    public static RecipeInfoWidget createLabelledWidget() {
        return new RecipeInfoWidget();
    }

    public static RecipeIngredientsWidget2 createCashWidget() {
        return new RecipeIngredientsWidget2();
    }

    public static MiningPointWidget createSimpleWidget() {
        return new MiningPointWidget();
    }

}
