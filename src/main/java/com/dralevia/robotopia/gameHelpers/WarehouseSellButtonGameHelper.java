/*
 * Points a helper arrow at the warehouse seller's sell button, optionally selecting the material
 * the warehouse holds most of first. The HUD is laid out before the arrow is placed on the button.
 * Any game or UI touch-up disposes the helper, and dispose also hides it through the helper
 * manager.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.ui.buttons.LabeledButton;

import java.util.Iterator;

import app.platform.GameApp;

public class WarehouseSellButtonGameHelper extends AbstractGameHelper {

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideHelper();
    }


    public void execute(boolean withSelectMaterial) {
        super.execute();

        if(withSelectMaterial) {
            // select the material the warehouse holds the most of
            int max = 0;
            Iterator iterator = GameApp.getServices().getPlayerData().getWarehouse().getMaterials().iterator();
            String matId = "energon";
            while (iterator.hasNext()) {
                // The iterator is raw, so each entry is cast and its key is treated as a String.
                ObjectIntMap.Entry material = (ObjectIntMap.Entry) iterator.next();
                int count = material.value;
                if(count > max) {
                    matId = (String) material.key;
                    max = count;
                }
            }

            GameApp.getServices().getMenu().getWarehousePage().selectMaterialItem(matId);
        }

        LabeledButton sellButton = GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton();
        GameApp.getServices().getHud().layout();

        int rot = 10;

        GameApp.getServices().getGameHelperManager().showPointArrow(sellButton, rot, -100f, 100f);
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // Any game-area touch-up ends the helper.
        dispose();
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        // Any UI touch-up ends the helper as well.
        dispose();
    }
}
