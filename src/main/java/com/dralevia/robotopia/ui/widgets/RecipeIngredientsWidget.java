/*
 * Shows one slot per ingredient of the current recipe, with the required amount and the amount
 * held in the warehouse. setRecipe rebuilds the slots and a map keyed by material ID. The widget
 * registers itself as an observer when built, so warehouse change events then update only the
 * slots in that map. setProducing and setStopped forward to every current slot, so they do nothing
 * before setRecipe has run.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.utils.SizedTable;

import app.ads.UiFactory;
import app.platform.GameApp;

public class RecipeIngredientsWidget extends SizedTable implements IObserver {
    private ObjectMap<String, MaterialStockWidget> materialWidgetsMap = new ObjectMap<>();
    private Table contentTable;

    public RecipeIngredientsWidget() {
        EventManager.getInstance().registerObserver(this);

        contentTable = new Table();
        add(contentTable).grow();
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChange(WarehouseChangeEvent event) {
        // Events for materials outside the current recipe are ignored.
        if(materialWidgetsMap.containsKey(event.getMaterial())) {
            materialWidgetsMap.get(event.getMaterial()).setOwned(event.getFinalAmount());
        }
    }

    public void setProducing() {
        for(ObjectMap.Entry<String, MaterialStockWidget> widget : materialWidgetsMap) {
            widget.value.setProducing();
        }
    }

    public void setRecipe(RecipeData recipe) {
        // Clearing both the table and the map keeps them in step, so slots from a previous recipe
        // no longer receive warehouse updates.
        contentTable.clearChildren();
        materialWidgetsMap.clear();
        for(ObjectIntMap.Entry<String> entry : recipe.getIngredientsMap()) {
            MaterialStockWidget widget = UiFactory.createMaterialSlot(GameApp.getServices().getGameData().getMaterialByID(entry.key));
            widget.setRequired(entry.value);
            contentTable.add(widget).size(108, 145).padLeft(15).padRight(15);
            materialWidgetsMap.put(entry.key, widget);

            // Seeding the owned amount here shows the current stock without waiting for a change
            // event.
            widget.setOwned(GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(entry.key));
        }
    }

    public void setStopped() {
        for(ObjectMap.Entry<String, MaterialStockWidget> widget : materialWidgetsMap) {
            widget.value.updateAmount();
        }
    }
}
