/*
 * Shows one recipe widget per recipe of the given building controller, and keeps each widget's
 * craft button enabled only while the LTE warehouse can pay that recipe's ingredients. The
 * constructor fills the widget cache first, then builds the layout and fills it from the cache,
 * and registers for events only after that. Warehouse changes refresh affordability. Each show
 * restores the ready or normal look from the controller's crafted set. A finished part closes the
 * dialog once every recipe is crafted.
 */
package com.dralevia.robotopia.lte.kansas.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.lte.KansasRobotPartReadyEvent;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;

import app.text.LocalizationKey;
import app.ui.RecipeWidget;
import app.platform.GameApp;

public class KansasRobotPartsAssembleDialog extends BaseDialog implements AccountDialog, IObserver {

    private final KansasRobotBuildingController controller;
    /**
     * Recipe id to its widget, filled once in the constructor and read by the layout, the
     * warehouse handler and show.
     */
    private final ObjectMap<String, RecipeWidget> widgetCache;
    private Table partsTable;

    public KansasRobotPartsAssembleDialog(KansasRobotBuildingController controller) {
        this.controller = controller;
        this.widgetCache = new ObjectMap<>();
        for (final RecipeData recipe : controller.getRecipes()) {
            widgetCache.put(recipe.getId(), new RecipeWidget(recipe));
        }

        setPrefSize(2024, 1228);

        setDialogTitle(LocalizationKey.LTE_ROBOT_PARTS);

        setupSmallDialog();

        // Must run before fillContent, which adds into the partsTable that construct creates.
        construct();

        fillContent();

        EventManager.getInstance().registerObserver(this);
    }

    private void construct() {
        this.partsTable = new Table();
        final Table partsTable = this.partsTable;

        // Every cell gets 80 spacing, grows and is at least 572 wide; with no row() call, all
        // widgets share one row.
        partsTable.defaults().space(80).grow().minWidth(572);

        this.top();

        this.add().height(154f);

        this.row();
        this.add(partsTable).grow().pad(86, 74f, 90, 74f);
    }

    private void fillContent() {
        // Widgets are added in the ObjectMap's hash iteration order, not in the order of the
        // controller's recipe list.
        for (RecipeWidget widget : widgetCache.values().toArray()) {
            this.partsTable.add(widget);
        }
    }

    @EventHandler(context = GameContext.LTE)
    public void onLTEWarehouseChange(WarehouseChangeEvent event) {
        for (ObjectMap.Entry<String, RecipeWidget> recipeWidgetEntry : this.widgetCache) {

            RecipeWidget widget = recipeWidgetEntry.value;

            widget.onWarehouseChanged(event);

            // The recipe is looked up again by its id from the LTE manager to read its ingredient
            // counts for the affordability check.
            final RecipeData recipe = GameApp.getLteState().getLteManager().getRecipeByID(recipeWidgetEntry.key);

            ObjectIntMap<String> ingredients = recipe.getIngredientsMap();

            if (GameApp.getLteState().getLteManager().getWarehouseProvider().canAffordMaterials(ingredients)) {
                widget.enableCraft();
            } else {
                widget.disableCraft();
            }
        }
    }

    @EventHandler
    public void onRobotPartReady(KansasRobotPartReadyEvent event) {
        // all recipes crafted
        if (this.controller.getCraftedItems().size == this.controller.getRecipes().size) {
            hide();
        }
    }

    @Override
    public void show() {
        super.show();

        // The ready look is set only here, so a part crafted while the dialog is open shows as
        // ready on the next show.
        for (ObjectMap.Entry<String, RecipeWidget> entry : widgetCache) {
            if (this.controller.isItemCrafted(entry.key)) {
                entry.value.showReady();
            } else {
                entry.value.showNormal();
            }
        }
    }
}
