/*
 * Shows the LTE warehouse as a list of material slots next to a seller widget whose sales add
 * coins to the LTE manager. localWarehouse mirrors each material id to its count.
 * initWarehouseItems walks that mirror, creating a clickable slot for any id without one and
 * setting every slot's material and count. init must run first to give the list its material
 * order, give the seller its warehouse and fill the mirror, but it builds no slots; slots appear
 * on a simulator finish or when a new material arrives. Selecting a slot, by click or on show,
 * moves the highlight, scrolls to it, points the seller at that material and fires a selection
 * event.
 */
package com.dralevia.robotopia.lte.kansas.ui.menu;

import app.ads.UiFactory;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.SimulatorFinishEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.WarehouseItemSelectEvent;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.widgets.warehouse.MaterialSlotWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.WarehouseItemSellerWidget;

import ui.selectablelist.SelectableList;

import ui.selectablelist.FilteredArranger;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class LTEWarehousePage extends MenuPage {

    /**
     * Material id to slot widget; the arranger added in init orders the items by the game data
     * material list.
     */
    private final SelectableList<String, MaterialSlotWidget> warehouseItemsTable;
    /**
     * Material id to count, used to tell which materials are already known and to build the slots.
     */
    private final ObjectIntMap<String> localWarehouse;
    private final Table materialsWrapperTable;
    private final Table sellerWidgetWrapperTable;

    /**
     * prevSelectedItem is null only until the first selection.
     */
    private MaterialSlotWidget prevSelectedItem, currentSelectedItem;

    /**
     * When set, the next show starts the sell-button help once and then clears the flag.
     */
    private boolean sellButtonHellperFlag;

    private final WarehouseItemSellerWidget warehouseItemSellerWidget;

    public LTEWarehousePage() {
        warehouseItemsTable = new SelectableList<>();
        warehouseItemsTable.setRelayoutOnResize(true);
        localWarehouse = new ObjectIntMap<>();

        this.materialsWrapperTable = new Table();
        this.sellerWidgetWrapperTable = new Table();

        this.materialsWrapperTable.left();

        this.sellerWidgetWrapperTable.left();
        // The seller uses the LTE warehouse and credits each sale's total to the LTE manager's
        // coins; its multiplier is fixed at 1, so prices are not scaled here.
        this.sellerWidgetWrapperTable.add(warehouseItemSellerWidget = new WarehouseItemSellerWidget(GameApp.getLteState().getLteManager().getWarehouseProvider(), new WarehouseItemSellerWidget.CoinEarnCallback() {
            @Override
            public void onCoinsEarned(long totalCoins, String materialId) {
                GameApp.getLteState().getLteManager().addCoins(totalCoins);
            }
        }) {
            @Override
            public float getPriceMultiplier(MaterialData material) {
                return 1f;
            }
        }).grow().pad(459f, 0, 60f, 0);


        materialsWrapperTable.add(warehouseItemsTable).grow().pad(100, 100, 65, 0);

        this.add(materialsWrapperTable).grow();
        // The seller column is fixed at 684 wide, and the material list takes the rest.
        this.add(sellerWidgetWrapperTable).width(684).growY().padRight(90);
    }

    private void initWarehouseItems() {
        // Slots already in the list are reused; only missing ones are created, registered with the
        // interaction manager and given a click that selects the material. For example, with the
        // mirror {a: 5, b: 2} and only a having a slot, b gets a new slot and both slots get their
        // counts.
        for (final String materialId : localWarehouse.keys()) {
            int quantity = localWarehouse.get(materialId, 0);

            MaterialSlotWidget warehouseSlotWidget = warehouseItemsTable.getItem(materialId);

            if (warehouseSlotWidget == null) {
                // create the widget for a material that has none yet
                warehouseSlotWidget = UiFactory.createWarehouseSlotWidgetAlt();
                warehouseItemsTable.addItem(materialId, warehouseSlotWidget);

                GameApp.getServices().getInteractionManager().registerClickableUIElement(warehouseSlotWidget);

                warehouseSlotWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        selectMaterialItem(materialId);
                        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                    }
                });
            }

            // Size, material and count are set on every pass, including for reused slots.
            warehouseSlotWidget.setPrefSize(286, 395);

            warehouseSlotWidget.setMaterial(GameApp.getLteState().getGameData().getMaterialByID(materialId));
            warehouseSlotWidget.setQuantity(quantity);
            warehouseItemsTable.setSpacingRight(20f);
            warehouseItemsTable.setSpacingBottom(35f);
        }

    }

    private void selectCurrentItem() {
        // Lays the page out first, so the list has current item positions when the selection
        // scrolls to an item.
        this.layout();

        selectFirstItem();

    }

    private void selectWarehouseItem(MaterialData materialData) {
        warehouseItemSellerWidget.setMaterial(materialData);

        // The event is taken from the manager's pool, fired to observers, and then also passed
        // straight to the seller widget.
        WarehouseItemSelectEvent event = EventManager.getInstance().obtainEvent(WarehouseItemSelectEvent.class);
        event.setMaterialID(materialData.getId());
        EventManager.getInstance().fireEvent(event);

        warehouseItemSellerWidget.onWarehouseItemSelect(event);
    }

    private void selectWarehouseItemWidget(MaterialSlotWidget item) {
        // On the first selection both fields point at the item and nothing is deselected. After
        // that, selecting A then B makes prev A, which is deselected, while B is selected;
        // choosing the same slot again deselects it and selects it again.
        if (prevSelectedItem == null) {
            prevSelectedItem = item;
            currentSelectedItem = item;
        } else {
            prevSelectedItem = currentSelectedItem;
            currentSelectedItem = item;
            prevSelectedItem.deselect();
        }
        currentSelectedItem.select();

        warehouseItemsTable.scrollToItem(currentSelectedItem);
    }

    public void init() {
        // Material ids in game data order, handed to the arranger that orders the list.
        Array<String> keyOrder = new Array<>();

        for (final MaterialData material : GameApp.getLteState().getGameData().getMaterialsList()) {
            keyOrder.add(material.getId());
        }

        warehouseItemsTable.addArranger(new FilteredArranger<>(keyOrder));

        warehouseItemSellerWidget.setWarehouse(GameApp.getLteState().getLteManager().getWarehouseProvider());

        // Fills the mirror from the saved LTE warehouse data; no slots are built here.
        localWarehouse.putAll(GameApp.getLteState().getLteManager().getLteUserData().warehouseUserData.getMaterials());
    }

    @EventHandler(context = GameContext.LTE)
    public void onSimulatorFinishEvent(SimulatorFinishEvent event) {
        // Clearing before refilling makes the mirror match the saved data after the simulation,
        // and every slot is then refreshed from it.
        localWarehouse.clear();

        localWarehouse.putAll(GameApp.getLteState().getLteManager().getLteUserData().warehouseUserData.getMaterials());

        initWarehouseItems();
    }

    @EventHandler(context = GameContext.LTE)
    public void onWarehouseChange(WarehouseChangeEvent event) {
        String materialId = event.getMaterial();

        // The final amount is stored as the absolute count, not added to the old one.
        int amount = event.getFinalAmount();
        // There are three cases. With a widget, the quantity and mirror are updated. With no
        // widget and no mirror entry, the badge is raised if the page is closed and the slot is
        // built. With no widget but a mirror entry, the mirror is updated and the seller notified.
        if (!warehouseItemsTable.containsKey(materialId)) {
            if (!localWarehouse.containsKey(materialId)) {
                if (!isOpened()) {
                    // The badge counts materials first seen while the page is closed.
                    GameApp.getLteState().getLteUi().addWarehouseNotifications(1);
                }
                localWarehouse.put(materialId, amount);
                // Rebuilds from the whole mirror, which creates the new slot and refreshes all the
                // others.
                initWarehouseItems();
            } else {
                localWarehouse.put(materialId, amount);
            }
        } else {
            MaterialSlotWidget warehouseItemWidget = warehouseItemsTable.getItem(materialId);
            warehouseItemWidget.setQuantity(amount);
            localWarehouse.put(materialId, amount);
        }

        // The seller is told of the change in all three cases.
        warehouseItemSellerWidget.onWarehouseChange(event.getMaterial());
    }

    public void reinit() {
        // Clears both the mirror and the list's items, so initWarehouseItems finds no entries and
        // the list stays empty until the mirror is filled again.
        localWarehouse.clear();
        warehouseItemsTable.getItems().clear();
        initWarehouseItems();
    }

    public void selectMaterialItem(String materialId) {

        // find material data
        MaterialData materialData = GameApp.getLteState().getGameData().getMaterialByID(materialId);

        // Ids with no game data are ignored; otherwise the slot is highlighted before the seller
        // is pointed at the material.
        if (materialData != null) {
            selectWarehouseItemWidget(warehouseItemsTable.getItem(materialId));
            selectWarehouseItem(materialData);
        }
    }

    @Override
    public void show() {
        super.show();

        // Reselects the list's current selection each time the page opens.
        selectCurrentItem();

        GameApp.getLteState().getLteUi().setWarehouseNotifications(0);

        // The flag is consumed here, so the help runs once for each setSellHelperFlag(true).
        if (sellButtonHellperFlag) {
            GameApp.getServices().getGameHelperManager().helpWithSellButton();
            setSellHelperFlag(false);
        }
    }

    private void selectFirstItem() {
        // Selects whichever key the list reports as selected.
        selectMaterialItem(warehouseItemsTable.getSelected());
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.WAREHOUSE;
    }

    public WarehouseItemSellerWidget getWarehouseItemSellerWidget() {
        return warehouseItemSellerWidget;
    }

    public MaterialSlotWidget getWarehouseItems(String material) {
        return warehouseItemsTable.getItem(material);
    }

    public void setSellHelperFlag(boolean sellHelperFlag) {this.sellButtonHellperFlag = sellHelperFlag;}
}
