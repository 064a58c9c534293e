/*
 * Builds a two-tab warehouse panel. The Materials tab lists each unlocked recipe's material with a
 * claim button that adds 100 units. The Currency tab has amount buttons that grant coins, gems or
 * tokens. The constructor builds every widget once and wires the listeners; show() then adds or
 * updates list entries and picks the game or LTE list by game mode. Filter toggles flip bits in
 * filterMask, filtersChange turns those bits into three booleans, and the game list's filter reads
 * the booleans through matchesFilters.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import callbacks.Callback;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.quests.GainResourceQuest;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.SelectionGroup;
import com.dralevia.robotopia.ui.widgets.warehouse.LegacyMaterialInfoWidget;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.tabs.IconTabButton;
import app.tabs.TabButton;

import ui.selectablelist.FilteredArranger;
import ui.selectablelist.SelectableList;
import ui.selectablelist.SortingArranger;

public class WarehouseDialog extends BaseDialog implements AccountDialog {

    /**
     * Cell holding the materials list; show() swaps its actor between the game list and the LTE
     * list.
     */
    private Cell<SelectableList<String, MaterialShopItem>> listCell;

    /**
     * Derived from filterMask in filtersChange and read by matchesFilters; all false until the
     * first toggle.
     */
    boolean filterA, filterB, filterC;
    /**
     * The three filters use bits 2, 4 and 8.
     */
    private final int filterABit = 1 << 1;
    private final int filterBBit = 1 << 2;
    private final int filterCBit = 1 << 3;
    /**
     * Each filter button XORs its bit in, so a second click clears it. Pressing A then C gives 2 ^
     * 8 = 10, and pressing A again leaves 8.
     */
    private int filterMask = 0;

    private final Table materialsContent;
    private final Table currencyContent;
    private final Table purchaseContent;

    /**
     * Only the game list gets a filter and arrangers; the LTE list shows its items without either.
     */
    private final SelectableList<String, MaterialShopItem> gameMaterialItems;
    private final SelectableList<String, MaterialShopItem> lteMaterialItems;


    /**
     * Single currency icon in the purchase panel, swapped by selectCoins, selectGems and
     * selectTokens.
     */
    private final Image iconImage;

    private final SelectionGroup<IconTabButton> filtersTable;
    private final IconTabButton basicFilterButton;
    private final IconTabButton advancedFilterButton;
    private final IconTabButton makeryFilterButton;

    private final SelectionGroup<TabButton> categoryTable;

    private final SelectionGroup<IconTabButton> currencyTable;

    private final IconTabButton coinButton;
    private final IconTabButton gemButton;
    private final IconTabButton tokenButton;

    private final TabButton materialsTab;
    private final TabButton currencyTab;

    /**
     * Called by every amount button. It starts as a no-op, and the select methods replace it; the
     * constructor ends by calling selectCoins.
     */
    private Callback<Integer> amountAction = x -> noOp(x);

    /**
     * The two header tabs swap this cell's actor between materialsContent and currencyContent.
     */
    private final Cell<Table> contentCell;


    public WarehouseDialog() {

        setPrefSize(2100f, 1250f);

        setVerticalOffset(-100);

        setupSmallDialog();

        materialsContent = new Table();

        currencyContent = new Table();

        purchaseContent = new Table();

        gameMaterialItems = new SelectableList<>();
        lteMaterialItems = new SelectableList<>();

        gameMaterialItems.setRelayoutOnResize(true);
        lteMaterialItems.setRelayoutOnResize(true);

        iconImage = new Image();

        iconImage.setScaling(Scaling.fit);

        filtersTable = new SelectionGroup<>();

        // Multi-select lets several filters be on at once, matching the independent bits in
        // filterMask.
        filtersTable.setMultiSelect(true);

        filtersTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE_LIGHT));

        basicFilterButton = ButtonFactory.iconLabelCard("ui-basic-mini-icon", LocalizationKey.FILTER_FACTORY_A);

        advancedFilterButton = ButtonFactory.iconLabelCard("ui-advanced-mini-icon", LocalizationKey.FILTER_FACTORY_B);

        makeryFilterButton = ButtonFactory.iconLabelCard("ui-makery-mini-icon", LocalizationKey.FILTER_FACTORY_C);

        categoryTable = new SelectionGroup<>();

        currencyTable = new SelectionGroup<>();

        currencyTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE_LIGHT));

        coinButton = ButtonFactory.iconLabelCard("ui-coin-icon", LocalizationKey.COMMON_COINS);

        gemButton = ButtonFactory.iconLabelCard("ui-gem-icon", LocalizationKey.COMMON_GEMS);

        tokenButton = ButtonFactory.iconLabelCard("ui-token-icon", LocalizationKey.COMMON_TOKENS);

        materialsTab = ButtonFactory.smallDialogHeader(LocalizationKey.COMMON_TEXT, "Materials");

        currencyTab = ButtonFactory.smallDialogHeader(LocalizationKey.COMMON_TEXT, "Currency");

        gameMaterialItems.setSpacing(8);
        lteMaterialItems.setSpacing(8);

        // Runs matchesFilters for each material id in the game list.
        gameMaterialItems.setFilter(id -> matchesFilters(id));

        Array<RecipeData> recipesList = GameApp.getServices().getGameData().getRecipesList();

        Array<String> orderedKeysList = new Array<>();

        for (RecipeData recipeData : recipesList) {
            orderedKeysList.add(recipeData.getId());
        }

        // Recipe ids in game-data order are the base order for the game list.
        gameMaterialItems.addArranger(new FilteredArranger<>(orderedKeysList));

        // Added second. An id that is the resource of an active GainResourceQuest is moved ahead;
        // other pairs compare equal.
        gameMaterialItems.addArranger(new SortingArranger<>((id1, id2) -> compareByQuestPriority(id1, id2)));

        basicFilterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // XOR toggles filter A's bit; filtersChange then rebuilds the booleans and
                // refreshes the list.
                filterMask = filterABit ^ filterMask;
                filtersChange();
            }
        });

        advancedFilterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                filterMask = filterBBit ^ filterMask;
                filtersChange();
            }
        });

        makeryFilterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                filterMask = filterCBit ^ filterMask;
                filtersChange();
            }
        });

        materialsTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only the cell's actor changes; both panels stay built and keep their selections.
                contentCell.setActor(materialsContent);
            }
        });

        currencyTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                contentCell.setActor(currencyContent);
            }
        });

        coinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectCoins();
            }
        });

        gemButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectGems();
            }
        });

        tokenButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectTokens();
            }
        });

        buildCategoryTabs();

        buildFiltersTable();

        buildCurrencyButtons();

        buildMaterialsPanel();

        buildPurchasePanel();

        // The category tabs sit above the content cell, which starts on the materials panel.
        add(categoryTable).height(94f).growX().pad(50f, 60f, 0f, 150f).row();

        contentCell = add(materialsContent)
                .grow()
                .pad(10f, 50f,50f, 50f);

        // Selects the first tab and the coin button, and calls selectCoins directly so the icon
        // and amountAction start on coins.
        categoryTable.selectAt(0);
        selectCoins();
        currencyTable.selectAt(0);
    }

    /**
     * Walks the active quests in order and returns at the first GainResourceQuest whose resource
     * matches either id. With one quest for "iron", compare("iron","copper") gives -1 and
     * compare("copper","iron") gives +1. If both ids are quest resources, the earlier quest
     * decides. No match gives 0.
     */
    private static int compareByQuestPriority(String id1, String id2) {

        for (AbstractQuest q : GameApp.getServices().getQuestManager().getActiveQuests()) {
            if(q instanceof GainResourceQuest) {
                String resourceID = ((GainResourceQuest) q).getResource();
                if(id1.equals(resourceID)) return -1;
                if(id2.equals(resourceID)) return +1;
            }
        }

        return 0;
    }

    /**
     * Each select method sets the icon and the grant action together, so the icon shows the
     * currency the buttons add.
     */
    private void selectCoins() {
        iconImage.setDrawable(SpriteFactory.getDrawable("ui-coin-icon"));
        amountAction = x -> grantCoins(x);
    }

    private void selectGems() {
        iconImage.setDrawable(SpriteFactory.getDrawable("ui-gem-icon"));
        amountAction = x -> grantGems(x);
    }

    private void selectTokens() {
        iconImage.setDrawable(SpriteFactory.getDrawable("ui-token-icon"));
        amountAction = x -> grantTokens(x);
    }

    private void buildFiltersTable() {
        // Clearing first means a rebuild does not add the three buttons twice.
        filtersTable.clearChildren();
        filtersTable.defaults()
                .pad(17f, 10f, 15f, 21f)
                .height(73f)
                .minWidth(270f);

        filtersTable.addToggleOption(basicFilterButton);
        filtersTable.addToggleOption(advancedFilterButton);
        filtersTable.addToggleOption(makeryFilterButton);
    }

    private void buildCurrencyButtons() {
        currencyTable.defaults()
                .pad(17f, 10f, 15f, 21f)
                .height(73f)
                .minWidth(270f);

        currencyTable.addToggleOption(coinButton);
        currencyTable.addToggleOption(gemButton);
        currencyTable.addToggleOption(tokenButton);
    }

    private void buildAmountButtons() {

        Table buttonsTable = new Table();

        // The icon sits left of the button grid, in the same row.
        purchaseContent.add(iconImage)
                .size(250f)
                .pad(20f);

        purchaseContent.add(buttonsTable).grow();

        buttonsTable.defaults()
                .size(344f, 144f)
                .pad(20f);

        // amounts run from 10^2 to 10^7, three buttons per row
        for (int i = 1; i <= 6; i++) {

            // Math.pow returns a double; the cast is exact because the largest value, 10^7, fits
            // in an int.
            AddAmountButton addAmountButton = new AddAmountButton((int) Math.pow(10, i + 1));

            buttonsTable.add(addAmountButton);

            // Rows break after i = 3 and i = 6: 100, 1000, 10000 on the first row and 100000,
            // 1000000, 10000000 on the second.
            if (i % 3 == 0) {
                buttonsTable.row();
            }
        }
    }



    private void buildMaterialsPanel() {

        materialsContent.add(filtersTable)
                .height(94f)
                .growX()
                .pad(50f, 60f, 0f, 150f).row();

        // The cell is kept so show() can put the LTE list in its place.
        listCell = materialsContent.add(gameMaterialItems).grow();
    }

    /**
     * The label is PLUS_TIME filled with the amount. A click reads amountAction at click time, so
     * the currency chosen last is the one granted.
     */
    private class AddAmountButton extends LabeledButton {

        public AddAmountButton(int amount) {
            super("ui-main-blue-button", LocalizationKey.PLUS_TIME, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, amount);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    amountAction.accept(amount);
                }
            });
        }
    }

    private void buildCategoryTabs() {

        categoryTable.defaults()
                .pad(17f, 10f, 15f, 21f)
                .height(73f)
                .minWidth(270f);

        categoryTable.addToggleOption(materialsTab);
        categoryTable.addToggleOption(currencyTab);
    }

    /**
     * With no filter on, every material shows. Otherwise the tags are checked in the order
     * smeltable, craftable, makery, and the first one found decides; a material with none of these
     * tags always shows. With mask 4 (B only), smeltable items are hidden, craftable ones are
     * shown and makery ones are hidden. A material that is both smeltable and craftable shows only
     * when A is on.
     */
    private boolean matchesFilters(String id) {

        MaterialData material = GameApp.getServices().getGameData().getMaterialByID(id);

        if (!filterB && !filterA && !filterC) return true;
        if (filterMask == 0) return true;

        if (material.getTags().contains(ItemTags.smeltableTag, false)) {
            return filterA;
        }

        if (material.getTags().contains(ItemTags.craftableTag, false)) {
            return filterB;
        }

        if (material.getTags().contains(ItemTags.makeryTag, false)) {
            return filterC;
        }

        return true;
    }

    /**
     * Recomputes the three booleans from filterMask and re-runs the filter and arrangers on the
     * game list only.
     */
    public void filtersChange() {

        filterA = (filterMask & filterABit) != 0;
        filterB = (filterMask & filterBBit) != 0;
        filterC = (filterMask & filterCBit) != 0;

        gameMaterialItems.refresh();
    }


    @Override
    public void show() {
        // Runs after super.show(). Entries are added or updated here and never removed, so the
        // list grows as the player levels up.
        super.show();

        //Build list in a proper order
        Array<RecipeData> recipesList = GameApp.getServices().getGameData().getRecipesList();

        for (RecipeData recipe : recipesList) {

            // Recipes whose unlock level equals the player's level are included; only higher
            // levels are skipped.
            if (recipe.getUnlockLevel() > GameApp.getServices().getPlayerData().getLevel()) continue;

            if (gameMaterialItems.containsKey(recipe.getId())) {
                gameMaterialItems.getItem(recipe.getId()).updateAmount();
            } else {
                gameMaterialItems.addItem(recipe.getId(), new MaterialShopItem(recipe.getMaterialData(), GameMode.GAME));
            }

        }

        // In the event the event's recipes fill their own list, whose claims go to the event's
        // warehouse.
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            for (RecipeData recipe : GameApp.getLteState().getGameData().getRecipesList()) {
                // The same add-or-update pass for the event list, checked against the event's own
                // level.
                if (recipe.getUnlockLevel() > GameApp.getLteState().getLteManager().getLevel()) continue;

                if (lteMaterialItems.containsKey(recipe.getId())) {
                    lteMaterialItems.getItem(recipe.getId()).updateAmount();
                } else {
                    lteMaterialItems.addItem(recipe.getId(), new MaterialShopItem(recipe.getMaterialData(), GameMode.LTE));
                }
            }
        }

        // Any other mode leaves the cell's current list in place.
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            listCell.setActor(gameMaterialItems);
        } else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            listCell.setActor(lteMaterialItems);
        }

        // The game list is refreshed even in LTE mode, where the LTE list is the one on screen.
        gameMaterialItems.refresh();

    }

    /**
     * Puts the currency selector above purchaseContent, then fills purchaseContent with the icon
     * and amount buttons.
     */
    public void buildPurchasePanel() {

        currencyContent.add(currencyTable)
                .height(94f)
                .growX()
                .pad(50f, 60f, 0f, 150f).row();

        currencyContent.add(purchaseContent).growY();
        buildAmountButtons();
    }

    /**
     * The grant helpers tag every grant with the warehouse origin type and the standard origin.
     */
    private static void grantCoins(Integer count) {
        GameApp.getServices().getPlayerData().addCoins(count, OriginType.warehouse, Origin.standard);
    }

    private static void grantGems(Integer count) {
        GameApp.getServices().getPlayerData().addCrystals(count, OriginType.warehouse, Origin.standard);
    }

    private static void grantTokens(Integer count) {
        GameApp.getServices().getPlayerData().addTokens(count, OriginType.warehouse, Origin.standard);
    }

    /**
     * The starting amountAction, in place before any currency is chosen.
     */
    private static void noOp(Integer count) {
    }

    // inner item class
    private static class MaterialShopItem extends TimedBackgroundGroup {

        /**
         * Kept so updateAmount can set the material on the widget again.
         */
        private final MaterialData material;

        private final LegacyMaterialInfoWidget warehouseWidget;


        /**
         * gameMode is captured by the claim listener and fixes which warehouse each claim fills.
         */
        public MaterialShopItem(MaterialData material, GameMode gameMode) {
            this.material = material;

            setPrefSize(640, 230);

            setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));

            // main materials icon in squircle
            warehouseWidget = UiFactory.createSquircleWidget();

            warehouseWidget.setMaterial(material);

            WrappingLabel itemAmountLabel = LabelFactory
                    .createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontType.SHOP_FONT, Palette.WHITE, 100);

            Label itemNameLabel = LabelFactory
                    .createFull(material.getKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

            itemNameLabel.setWrap(true);

            // A TimedBackgroundGroup is used as a SizedTable, stacking the name over the amount
            // label with justAdd.
            SizedTable infoTable = new TimedBackgroundGroup();

            infoTable.justAdd(itemNameLabel).growX().row();
            infoTable.justAdd(itemAmountLabel).growX();


            com.badlogic.gdx.scenes.scene2d.Actor claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

            // claim button adds 100 of this material
            claimButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // GAME adds to the player's warehouse and LTE adds to the event's warehouse
                    // provider. In any other mode nothing is added, but the amount update and the
                    // saves below still run.
                    if (gameMode == GameMode.GAME) {
                        GameApp.getServices().getPlayerData().getWarehouse().addMaterial(material.getId(), 100);
                    } else if (gameMode == GameMode.LTE) {
                        GameApp.getLteState().getLteManager().getWarehouseProvider().addMaterial(material.getId(), 100);
                    }

                    // Refreshes the widget first, then saves so the claimed units are stored.
                    updateAmount();
                    GameApp.getServices().getSaveManager().save();
                    GameApp.getServices().getSaveManager().forceSave();

                }
            });


            left();
            add(warehouseWidget).size(200f).pad(5f);
            add(infoTable).pad(10f).grow();
            add(claimButton).size(144f, 144f).pad(5f);
        }

        /**
         * Updates by setting the same material on the widget again; show() calls this for entries
         * that already exist.
         */
        private void updateAmount() {
            warehouseWidget.setMaterial(material);
        }

    }
}
