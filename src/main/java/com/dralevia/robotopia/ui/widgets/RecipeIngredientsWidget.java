package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.d0_2;
import com.badlogic.gdx.utils.f0_2;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.utils.SizedTable;

import app.ads.UiFactory;
import app.platform.GameApp;

/**
 * Lists one stock slot per ingredient of the current recipe and keeps the owned amounts current
 * from warehouse events.
 */
public class RecipeIngredientsWidget extends SizedTable implements IObserver {
    private f0_2<String, MaterialStockWidget> materialWidgetsMap = new f0_2<>();
    private q_2 contentTable;

    public RecipeIngredientsWidget() {
        EventManager.getInstance().registerObserver(this);

        contentTable = new q_2();
        add(contentTable).l();
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChange(WarehouseChangeEvent event) {
        // Materials outside the current recipe are ignored.
        if(materialWidgetsMap.b(event.getMaterial())) {
            materialWidgetsMap.f(event.getMaterial()).setOwned(event.getFinalAmount());
        }
    }

    public void setProducing() {
        for(f0_2.b_2<String, MaterialStockWidget> widget : materialWidgetsMap) {
            widget.b.setProducing();
        }
    }

    public void setRecipe(RecipeData recipe) {
        contentTable.clearChildren();
        // Clearing the map together with the table stops old slots from receiving warehouse
        // updates.
        materialWidgetsMap.clear();
        for(d0_2.b_2<String> entry : recipe.getIngredientsMap()) {
            MaterialStockWidget widget = UiFactory.createMaterialSlot(GameApp.getServices().getGameData().getMaterialByID(entry.a));
            widget.setRequired(entry.b);
            contentTable.add(widget).P(108, 145).D(15).E(15);
            materialWidgetsMap.m(entry.a, widget);

            // Seeded once from the warehouse. After this, onWarehouseChange keeps it current.
            widget.setOwned(GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(entry.a));
        }
    }

    public void setStopped() {
        for(f0_2.b_2<String, MaterialStockWidget> widget : materialWidgetsMap) {
            widget.b.updateAmount();
        }
    }
}
