/*
 * Dialog that shows one recipe widget for each recipe the controller supplies, laid out in a
 * single table row. Widgets are keyed by recipe id in a cache built once in the constructor. The
 * dialog registers itself as an event observer. Warehouse change events are forwarded to every
 * widget, and each recipe's ingredients are then checked against the warehouse to choose between
 * two widget states. Robot part ready events close the dialog once two of the controller's
 * collections have equal size. On show, a per-recipe query on the controller selects each widget's
 * state.
 */
package com.dralevia.robotopia.lte.kansas.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.lte.LTERobotPartReadyEvent;
import com.dralevia.robotopia.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.robotopia.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.ui.dialogs.LteDialogListener;

import b9.Fonts;

import f9.Colors;
import f9.Labels;

import j8.TextKeys;

import p8.RecipeWidget;

import x7.Services;

public class LteRobotPartsAssembleDialog extends BaseDialog implements LteDialogListener, IObserver {

    private final RobotBuildingController controller;

    private final ObjectMap<String, RecipeWidget> widgetCache;

    public LteRobotPartsAssembleDialog(RobotBuildingController controller) {
        this.controller = controller;

        // Registered at construction, so events reach the dialog whether or not it is currently
        // shown.
        EventManager.getInstance().registerObserver(this);

        setPrefSize(1951, 1092);

        widgetCache = new ObjectMap<>();

        Label label = Labels.e(TextKeys.LTE_ROBOT_PARTS, Labels.Size.SIZE_60, Fonts.Style.BOLD, Colors.BONE);
        label.setAlignment(Align.center);

        Table recipeTable = new Table();

        for (RecipeData recipeData : controller.j()) {
            RecipeWidget recipeWidget = new RecipeWidget(recipeData);
            // Keyed by recipe id: a duplicate id replaces the earlier widget, leaving one widget
            // per id.
            widgetCache.put(recipeData.getId(), recipeWidget);
        }

        top();
        add(label).growX().height(52).padTop(75).row();
        add(recipeTable).size(1834, 881).padTop(24);

        // ObjectMap is a hash map, so the column order follows its iteration order, not the order
        // of the recipe list.
        for (RecipeWidget widget : widgetCache.values().toArray()) {
            // Each widget is a new cell in the same row, padded 5 on the left and right and 0 on
            // the top and bottom.
            recipeTable.add(widget).pad(0, 5, 0, 5);
        }

        setupSmallDialog();
    }

    @EventHandler
    public void onLteWarehouseChange(LTEWarehouseChangeEvent event) {
        for (ObjectMap.Entry<String, RecipeWidget> entry : widgetCache) {
            entry.value.onLteWarehouseChange(event);
            // The recipe is looked up again by the cache key, so its ingredient set comes from the
            // service's current data.
            RecipeData recipeById = Services.d().K().getRecipeById(entry.key);
            ObjectSet<String> ingredientsMap = recipeById.getIngredientsMap();
            if (Services.d().K().getWarehouse().canAffordMaterials(ingredientsMap)) {
                entry.value.d();
            } else {
                entry.value.e();
            }
        }
    }

    @EventHandler
    public void onRobotPartReady(LTERobotPartReadyEvent event) {
        // Compares counts only; for example, 3 entries against 3 recipes hides the dialog.
        if (controller.h().size == controller.j().size) {
            hide();
        }
    }

    @Override
    public void show() {
        super.show();
        for (ObjectMap.Entry<String, RecipeWidget> entry : widgetCache) {
            if (controller.l(entry.key)) {
                entry.value.c();
            } else {
                entry.value.g();
            }
        }
    }
}
