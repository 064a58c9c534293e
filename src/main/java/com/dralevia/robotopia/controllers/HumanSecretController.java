/*
 * Builds the bunker building by restoring or creating the player's secret-building save data, then
 * creating one floor controller per configured room with its view stacked under the building's own
 * view. Floors before the saved current floor are shown completed with every item placed, floors
 * after it start locked, and the current floor gets its saved data. If the current floor is
 * already full on load, the next floor is unlocked and the filled one marked completed before the
 * current floor's state is refreshed. Clicking shows a tooltip over the panel.
 */
package com.dralevia.robotopia.controllers;

import app.platform.GameApp;
import com.dralevia.robotopia.data.userdata.SecretBuildingUserData;
import com.dralevia.robotopia.data.userdata.SecretFloorUserData;
import com.dralevia.robotopia.ui.controllers.BunkerFloorView;
import com.dralevia.robotopia.ui.controllers.SecretPanel;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.text.LocalizationKey;

import app.city.view.BunkerRenderer;

public class HumanSecretController extends SecretController {

    public static final int RENDERING_X = 6350;

    public static final LocalizationKey TITLE = LocalizationKey.HUMAN_SECRET_TITLE;

    public HumanSecretController() {
        // Restore progress
        userData = GameApp.getServices().getPlayerData().getHumanSecretUserdata();
        // With no saved data, a fresh object is created and stored in player data so later saves
        // include it.
        if(userData == null) {
            userData = new SecretBuildingUserData();

            GameApp.getServices().getPlayerData().setHumanSecretUserData(userData);
        }

        GameApp.getServices().setHumanSecretController(this);

        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().size; i++) {
            BunkerFloorController floorController = new BunkerFloorController(i);
            if (i == userData.getCurrentFloorIndex()) {
                // Restore floor state
                floorController.setUserData(userData.getCurrentFloorData());
                floorController.init();
            } else {
                // New user data for floors other than the current one
                SecretFloorUserData floorUserData = new SecretFloorUserData();

                if(userData.getCurrentFloorIndex() > i) {
                    // Setting itemIndex to the floor's item count marks every item of an earlier
                    // floor as placed.
                    floorUserData.itemIndex = floorController.getItemCount();
                    floorController.setUserData(floorUserData);
                    floorController.init();
                    floorController.setState(BunkerFloorView.BunkerFloorState.COMPLETED);
                } else {
                    // Floors past the current one get empty data and start in the locked state.
                    floorController.setActive(true);
                    floorController.setUserData(floorUserData);
                    floorController.init();
                    floorController.setState(BunkerFloorView.BunkerFloorState.LOCKED);
                }
            }

            floorController.getRenderer().setParent(renderer);
            // The same stacking as the docks lines: each floor sits one view height plus 30 units
            // below the previous.
            floorController.getRenderer().setOffsetY((-1f) * (i + 1)* (floorController.getRenderer().getHeight2() + 30f));
            floorController.getRenderer().setOffsetX(0);
            floors.add(floorController);

        }

        // Current floor already filled: unlock the next one
        if(getCurrentFloor().getItemIndex() >= getCurrentFloor().getItemCount()) {
            // floorController holds the filled floor, so that floor, not whatever getCurrentFloor
            // returns after unlockNextFloor, is marked completed and shows all items.
            BunkerFloorController floorController = getCurrentFloor();

            unlockNextFloor();
            floorController.setState(BunkerFloorView.BunkerFloorState.COMPLETED);
            floorController.updateItemViews(floorController.getItemCount());
        }

        getCurrentFloor().updateState();

        if (allFloorsCompleted()) {
            // Update unlock status
            ((SecretPanel) ui).reset();
        }
    }

    @Override
    protected void initRenderer() {
        // Repositions the panel after each draw so it follows the building's view.
        renderer = new BunkerRenderer(this) {
            @Override
            public void render(Batch canvas) {
                super.render(canvas);
                updateUIPosition();
            }
        };
        renderer.setOffsetX(RENDERING_X);
        renderer.setOffsetY(0);
    }

    @Override
    public void clicked() {
        super.clicked();

        GameApp.getServices().getPlayerData().getLevel();

        GameApp.getServices().getTooltipManager().showTextTooltip(ui, LocalizationKey.HUMAN_SECRET_TOOLTIP_TEXT, -30, 150);
    }

    public void enter() {
        ((BunkerRenderer)renderer).setInside();
    }

    public void exit() {
        ((BunkerRenderer)renderer).setOutside();
    }

    @Override
    public String getID() {
        return "human_secret_building";
    }
}
