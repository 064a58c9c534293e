/*
 * Shows the player's warehouse materials as a filterable list of slot widgets, next to a seller
 * widget that turns sold materials into coins. A local map of material amounts drives
 * initWarehouseItems, which creates one clickable slot per new material and updates quantities on
 * later runs. Event handlers keep that map in step after simulator runs and warehouse changes.
 * Filter buttons toggle bits in a mask, and filtersChange copies the mask into four booleans,
 * refreshes the list through filter and then reselects an item. Selecting an item highlights its
 * slot, scrolls to it, points the seller at the material and fires a selection event.
 */
package com.dralevia.robotopia.ui.menu.pages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.SimulatorFinishEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.WarehouseItemSelectEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.widgets.SelectionGroup;
import com.dralevia.robotopia.ui.widgets.warehouse.MaterialSlotWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.WarehouseItemSellerWidget;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.tabs.IconTabButton;

import com.badlogic.gdx.graphics.Color;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.text.LocalizationKey;

import app.platform.GameApp;

import ui.selectablelist.FilteredArranger;
import ui.selectablelist.SelectableList;

import app.ads.ButtonFactory;
import app.ads.NamedColor;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

public class WarehousePage extends MenuPage {
    /**
     * Bit flags combined in filter, one per filter button, and each click XORs that button's bit.
     * For example, selecting raw and then basic gives 2 ^ 4 = 6, and clicking raw again gives 6 ^
     * 2 = 4.
     */
    private final int RAW = 2, FACTORY_A = 1 << 2, FACTORY_B = 1 << 3, FACTORY_C = 1 << 4;
    /**
     * Bitmask of the active filter buttons, where 0 means no filtering. The bits only affect
     * filter once filtersChange has copied them into the is* booleans.
     */
    private int filter = 0;

    private final SelectableList<String, MaterialSlotWidget> warehouseItemsTable;
    /**
     * Material id to amount, seeded from the player's warehouse. It decides which materials get
     * slot widgets when initWarehouseItems runs.
     */
    private final ObjectIntMap<String> localWarehouse;
    private final SelectionGroup<IconTabButton> filtersCheckboxGroupWidget;
    private final Table materialsWrapperTable;
    private final WarehouseItemSellerWidget warehouseItemSellerWidget;
    private MaterialSlotWidget prevSelectedItem;
    private MaterialSlotWidget currentSelectedItem;
    private IconTabButton rawButton;
    private IconTabButton basicButton;
    private IconTabButton advancedButton;
    private IconTabButton makeryButton;
    /**
     * One-shot request, set through setSellHelperFlag, to run the sell-button helper the next time
     * show runs.
     */
    private boolean sellButtonHellperFlag;

    public WarehousePage() {
        super();
        filtersCheckboxGroupWidget = new SelectionGroup<>();
        // Multi-select lets several filter buttons stay active at once, matching the way their
        // bits are combined in the mask.
        filtersCheckboxGroupWidget.setMultiSelect(true);
        warehouseItemsTable = new SelectableList<>();
        localWarehouse = new ObjectIntMap<>();

        Array<String> materialIds = new Array<>();

        // Every material id in the game data goes to the arranger, in list order, not only the
        // materials the player owns.
        Array<MaterialData> materialsList = GameApp.getServices().getGameData().getMaterialsList();
        for (MaterialData materialData : materialsList) {
            materialIds.add(materialData.getId());
        }


        warehouseItemsTable.addArranger(new FilteredArranger<>(materialIds));

        warehouseItemsTable.setRelayoutOnResize(true);

        materialsWrapperTable = new Table();
        materialsWrapperTable.left().top();

        materialsWrapperTable.add(filtersCheckboxGroupWidget).height(94).growX().left().pad(209, 61, 0, 68).row();
        filtersCheckboxGroupWidget.left();
        filtersCheckboxGroupWidget.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        materialsWrapperTable.add(warehouseItemsTable).grow().pad(0, 100, 65, 0);

        add(materialsWrapperTable).grow();

        // When something is sold, the coins are credited to the player with the warehouse as
        // origin, together with the material id.
        warehouseItemSellerWidget = UiFactory.createItemSeller(GameApp.getServices().getPlayerData().getWarehouse(), (coins, materialId) -> {
            GameApp.getServices().getPlayerData().addCoins(coins, OriginType.warehouse, materialId);
        });

        add(warehouseItemSellerWidget).width(667).growY().pad(199, 0, 39, 46);

        // The list asks filter about each id on refresh. Because filter reads the is* booleans,
        // they must be updated before refresh is called, which is the order filtersChange keeps.
        warehouseItemsTable.setFilter(s -> {
            return filter(s);
        });

        // The button fields stay null until this call creates them, and buildFiltersTable adds
        // those fields to the row.
        initTagsFilter();

        // Only the amount map is filled here. Slot widgets are created later, when
        // initWarehouseItems runs from the simulator-finish or warehouse-change handlers.
        localWarehouse.putAll(GameApp.getServices().getPlayerData().getWarehouse().getMaterials());

    }

    private void buildFiltersTable() {
        // Clearing first lets the row be rebuilt at level 22 without adding the first three
        // buttons twice.
        filtersCheckboxGroupWidget.clearChildren();

        filtersCheckboxGroupWidget.addToggleOption(rawButton);
        filtersCheckboxGroupWidget.addToggleOption(basicButton);
        filtersCheckboxGroupWidget.addToggleOption(advancedButton);

        // the makery filter only shows from level 22 on
        if (GameApp.getServices().getPlayerData().getLevel() >= 22) {
            filtersCheckboxGroupWidget.addToggleOption(makeryButton);
        }
    }

    private boolean filter(String s) {
        MaterialData material = GameApp.getServices().getGameData().getMaterialByID(s);
        // With none of the four flags set, every material passes.
        if (!isRaw && !isFactoryB && !isFactoryA && !isFactoryC) {
            return true;
        } else {

            // Everything also passes when the mask itself is empty, whatever the booleans hold.
            if (filter == 0) {
                return true;
            }

            // Tags are checked in this order and the first match decides, so a material tagged
            // both ore and craftable follows only the raw button. With mask 6 (raw and basic), an
            // ore passes, a craftable item is hidden, and a material with none of the four tags
            // still passes.
            if (material.getTags().contains(ItemTags.oreTag, false)) {
                return isRaw;
            }

            if (material.getTags().contains(ItemTags.smeltableTag, false)) {
                return isFactoryA;
            }

            if (material.getTags().contains(ItemTags.craftableTag, false)) {
                return isFactoryB;
            }

            if (material.getTags().contains(ItemTags.makeryTag, false)) {
                return isFactoryC;
            }

            return true;
        }

    }

    /**
     * Copies of the filter bits, written only in filtersChange and read by filter.
     */
    boolean isRaw, isFactoryA, isFactoryB, isFactoryC;

    private void initTagsFilter() {
        rawButton = ButtonFactory.iconLabelCard("ui-raw-mini-icon", LocalizationKey.FILTER_RAW);
        basicButton = ButtonFactory.iconLabelCard("ui-basic-mini-icon", LocalizationKey.FILTER_FACTORY_A);
        advancedButton = ButtonFactory.iconLabelCard("ui-advanced-mini-icon", LocalizationKey.FILTER_FACTORY_B);
        makeryButton = ButtonFactory.iconLabelCard("ui-makery-mini-icon", LocalizationKey.FILTER_FACTORY_C);

        // These defaults apply to the buttons that buildFiltersTable adds next.
        filtersCheckboxGroupWidget.defaults().pad(17f, 10f, 15f, 21f).height(73f).minWidth(270f);
        buildFiltersTable();

        rawButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Toggles this button's bit, so a second click restores the previous mask.
                filter ^= RAW;

                filtersChange();

                GameApp.getServices().getAudio().postGlobalEvent(277437445L);
            }
        });
        basicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                filter ^= FACTORY_A;

                filtersChange();


                GameApp.getServices().getAudio().postGlobalEvent(277437445L);
            }
        });

        advancedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                filter ^= FACTORY_B;


                filtersChange();


                GameApp.getServices().getAudio().postGlobalEvent(277437445L);
            }
        });

        makeryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                filter ^= FACTORY_C;

                filtersChange();
            }
        });
    }


    private void initWarehouseItems() {
        // Walks every stored material. Known ids only get their material and quantity refreshed,
        // while new ids also get a slot widget and a click listener. Slots whose ids are no longer
        // in the map are left in the list.
        Iterator<String> iterator = localWarehouse.keys().iterator();
        while (iterator.hasNext()) {
            String materialId = iterator.next();

            int quantity = localWarehouse.get(materialId, 0);

            MaterialSlotWidget slotWidget = warehouseItemsTable.getItem(materialId);

            if (slotWidget == null) {

                // A slot is created only the first time an id is seen, so repeated calls do not
                // add duplicate widgets or listeners.
                slotWidget = UiFactory.createWarehouseSlotWidget();

                warehouseItemsTable.addItem(materialId, slotWidget);


                final MaterialSlotWidget finalSlotWidget = slotWidget;

                GameApp.getServices().getInteractionManager().registerClickableUIElement(finalSlotWidget);
                finalSlotWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        // The listener captures this material id, so a click reselects by id
                        // through selectMaterialItem, which also updates the seller.
                        selectMaterialItem(materialId);

                        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                    }
                });
            }

            slotWidget.setMaterial(GameApp.getServices().getGameData().getMaterialByID(materialId));
            slotWidget.setQuantity(quantity);

            warehouseItemsTable.setSpacingRight(20);
            warehouseItemsTable.setSpacingBottom(35f);
        }
    }

    private void selectCurrentItem() {
        // Lays out first so slot positions are current before the selection scrolls the list to
        // the item.
        layout();

        if (currentSelectedItem == null) {
            selectFirstItem();
        } else {
            // If the filters now hide the current selection, the first item is selected instead.
            if (filter(currentSelectedItem.getMaterialId())) {
                selectMaterialItem(currentSelectedItem.getMaterialId());
            } else {
                selectFirstItem();
            }
        }
    }

    private void selectWarehouseItem(MaterialData materialData) {


        warehouseItemSellerWidget.setMaterial(materialData);

        // The event is obtained from the EventManager, given the id and fired, and then the same
        // instance is passed straight to the seller.
        WarehouseItemSelectEvent event = EventManager.getInstance().obtainEvent(WarehouseItemSelectEvent.class);
        event.setMaterialID(materialData.getId());

        EventManager.getInstance().fireEvent(event);

        warehouseItemSellerWidget.onWarehouseItemSelect(event);
    }

    private void selectWarehouseItemWidget(MaterialSlotWidget slotWidget) {
        if (prevSelectedItem == null) {// first selection of the iteration
            prevSelectedItem = slotWidget;
            currentSelectedItem = slotWidget;
        } else {// new selection, deselect previous
            prevSelectedItem = currentSelectedItem;
            currentSelectedItem = slotWidget;
            // Deselect runs before select, so picking the slot that is already current leaves it
            // selected.
            prevSelectedItem.deselect();
        }

        currentSelectedItem.select();
        warehouseItemsTable.scrollToItem(currentSelectedItem);
    }

    @Override
    protected void buildTopPanel(TimedBackgroundGroup backgroundGroup, WrappingLabel titleLabel) {
        super.buildTopPanel(backgroundGroup, titleLabel);
        backgroundGroup.setBackground(SpriteFactory.getCachedDrawable("ui-dialog-header", Color.valueOf("#e9c46a")));
    }

    /**
     * Runs after every filter button click and from show.
     */
    public void filtersChange() {
        isRaw = (filter & RAW) != 0;
        isFactoryA = (filter & FACTORY_A) != 0;
        isFactoryB = (filter & FACTORY_B) != 0;
        isFactoryC = (filter & FACTORY_C) != 0;

        warehouseItemsTable.refresh();

        // Reselects afterwards because the refresh may have hidden the selected slot.
        selectCurrentItem();
    }

    @EventHandler
    public void onLevelChange(LevelChangeEvent event) {
        // buildFiltersTable shows the makery button from level 22 on, so the row is rebuilt
        // exactly when that level is reached. At other levels the row built in the constructor
        // stays as it is.
        if (event.getLevel() == 22) {
            buildFiltersTable();
        }
    }

    @EventHandler(context = GameContext.GAME)
    public void onSimulatorFinishEvent(SimulatorFinishEvent ev) {
        // Replaces the local map wholesale with the player's warehouse, then creates or updates a
        // slot for each id.
        localWarehouse.clear();
        localWarehouse.putAll(GameApp.getServices().getPlayerData().getWarehouse().getMaterials());
        initWarehouseItems();
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChange(WarehouseChangeEvent warehouseChangeEvent) {
        String material = warehouseChangeEvent.getMaterial();
        int finalAmount = warehouseChangeEvent.getFinalAmount();
        // There are three cases. A material never seen before gets a map entry, a slot and, if the
        // page is closed, one notification. A material already in the map but without a slot only
        // has its amount updated. A material with a slot has both its slot quantity and its map
        // entry updated.
        if (!warehouseItemsTable.containsKey(material)) {
            if (!localWarehouse.containsKey(material)) {
                if (!isOpened()) {
                    GameApp.getServices().getMenu().addWarehouseNotifications(1);
                }

                localWarehouse.put(material, finalAmount);
                initWarehouseItems();
            } else {
                localWarehouse.put(material, finalAmount);
            }
        } else {
            MaterialSlotWidget item = warehouseItemsTable.getItem(material);
            item.setQuantity(finalAmount);
            localWarehouse.put(material, finalAmount);
        }
        // The seller is told about the change in every case.
        warehouseItemSellerWidget.onWarehouseChange(warehouseChangeEvent.getMaterial());
    }

    public void selectMaterialItem(String materialItem) {
        // A null id, an id unknown to the game data, or an id without a slot is ignored, and the
        // selection stays unchanged.
        if (materialItem == null) return;
        MaterialData material = GameApp.getServices().getGameData().getMaterialByID(materialItem);

        if (material == null) {
            return;
        }

        if (warehouseItemsTable.containsKey(materialItem)) {
            MaterialSlotWidget item = warehouseItemsTable.getItem(materialItem);
            selectWarehouseItemWidget(item);

            selectWarehouseItem(material);
        }
    }

    @Override
    public void show() {
        super.show();

        // Pending notifications mean new materials arrived while the page was closed. The filters
        // are cleared so those materials are visible, and filtersChange then reselects.
        if (GameApp.getServices().getMenu().getWarehouseNotifications() != 0) {
            filter = 0;
            filtersCheckboxGroupWidget.deselectAll();
            filtersChange();
        } else {
            selectCurrentItem();
        }

        // The counter is reset once the page has been shown.
        GameApp.getServices().getMenu().setWarehouseNotifications(0);

        if (sellButtonHellperFlag) {
            GameApp.getServices().getGameHelperManager().helpWithSellButton();
            // Clearing the flag makes the helper run only once per request.
            setSellHelperFlag(false);
        }
    }

    private void selectFirstItem() {
        // Selects whatever id the list reports as selected. If that id is null, selectMaterialItem
        // does nothing.
        selectMaterialItem(warehouseItemsTable.getSelected());
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.WAREHOUSE;
    }

    public WarehouseItemSellerWidget getWarehouseItemSellerWidget() {
        return warehouseItemSellerWidget;
    }

    /**
     * Returns the slot widget the list holds for the given material id.
     */
    public MaterialSlotWidget getWarehouseItems(String s) {
        return warehouseItemsTable.getItem(s);
    }

    public void setSellHelperFlag(boolean sellHelperFlag) {
        this.sellButtonHellperFlag = sellHelperFlag;
    }
}
