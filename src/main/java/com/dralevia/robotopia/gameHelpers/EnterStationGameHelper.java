/*
 * Points the player at the newly available station. execute closes dialogs and any menu page,
 * locks the camera and movement, and disables all UI and clickables. It then switches the station
 * renderer to its constructed look, makes it the single clickable and shows the
 * HELPER_STATION_UNLOCK bubble. Unlike the mine and office helpers, all of this happens at once,
 * with no timer and no camera slide. An EnterBuildingEvent with the station controller's id ends
 * the helper, and dispose lifts each lock.
 */
package com.dralevia.robotopia.gameHelpers;

import app.city.view.StationBuilding;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.controllers.StationBuildingController;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;

public class EnterStationGameHelper extends AbstractGameHelper {
    /**
     * Set in execute and read by onEnterBuilding to match the id of the building being entered.
     */
    private StationBuildingController stationBuildingController;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideHelper();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getCameraController().unlockCamera();
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
    }

    @Override
    public void execute() {
        super.execute();

        stationBuildingController = GameApp.getServices().getStationBuildingController();

        if (GameApp.getServices().getDialogManager().hasDialogsOpen()) {
            GameApp.getServices().getDialogManager().hideAllDialogs();
        }

        if (GameApp.getServices().getMenu().getCurrentPage() != null) {
            GameApp.getServices().getMenu().closePage();
        }

        GameApp.getServices().getCameraController().lockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);


        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        ((StationBuilding)stationBuildingController.getRenderer()).showConstructed();

        // Re-enabled right after the blanket disable, so the station renderer is the one tap
        // target left.
        GameApp.getServices().getInteractionManager().enableClickable((StationBuilding)stationBuildingController.getRenderer());
        // The anchor x is the renderer's horizontal centre, but y is its top edge (y plus the full
        // getHeight2) rather than its middle, so the bubble sits above the station; e.g. y 100
        // with height2 300 gives a world y of 400.
        Vector2 stageLocation = ScreenCoords.worldToStage(stationBuildingController.getRenderer().getX() + stationBuildingController.getRenderer().getWidth2() / 2f,
                stationBuildingController.getRenderer().getY() + (stationBuildingController.getRenderer().getHeight2()));

        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_STATION_UNLOCK, stageLocation.x, stageLocation.y, 2, 8);
    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        String buildingID = event.getBuildingId();

        // Entering any building other than the station leaves the helper and its locks in place.
        if (buildingID.equals(stationBuildingController.getID())) {
            // player entered the station, end here
            dispose();
        }
    }
}
