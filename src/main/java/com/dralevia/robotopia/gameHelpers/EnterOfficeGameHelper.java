/*
 * Introduces the unlocked office building. execute closes open dialogs and any menu page, locks
 * movement and the camera, disables all UI and clickables, and sets the office controller to
 * repair mode. After 0.7 seconds a timer task shows the HELPER_OFFICE_UNLOCK bubble over the
 * office's centre, returns the office to normal mode and makes its renderer clickable. The helper
 * ends when an EnterBuildingEvent arrives with the office controller's id. dispose then hides the
 * bubble and re-enables movement, the camera, the UI and the clickables.
 */
package com.dralevia.robotopia.gameHelpers;

import app.city.view.OfficeBuildingActor;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.OfficeBuildingController;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;

public class EnterOfficeGameHelper extends AbstractGameHelper{
    /**
     * Fetched in execute; the timer task and onEnterBuilding both depend on it already being set.
     */
    private OfficeBuildingController officeBuildingController;

    private void showEnterOfficeText() {
        // Because execute disabled all clickables, this leaves the office renderer as the single
        // tap target before the bubble is placed at its centre.
        GameApp.getServices().getInteractionManager().enableClickable((OfficeBuildingActor) officeBuildingController.getRenderer());
        Vector2 stageLocation = ScreenCoords.worldToStage(
                officeBuildingController.getRenderer().getX() + officeBuildingController.getRenderer().getWidth2() / 2f,
                officeBuildingController.getRenderer().getY() + officeBuildingController.getRenderer().getHeight2() / 2f);

        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_OFFICE_UNLOCK,
                stageLocation.x, stageLocation.y, 2, 8);
    }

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

        officeBuildingController = GameApp.getServices().getOfficeController();

        // Open dialogs and the menu page are closed before the UI is disabled, so none of them
        // stays on screen in a state the player cannot dismiss.
        if (GameApp.getServices().getDialogManager().hasDialogsOpen()) {
            GameApp.getServices().getDialogManager().hideAllDialogs();
        }

        if (GameApp.getServices().getMenu().getCurrentPage() != null) {
            GameApp.getServices().getMenu().closePage();
        }

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getCameraController().lockCamera();

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();
        // The office stays in repair mode for 0.7 seconds, until the scheduled task below switches
        // it back.
        officeBuildingController.setRepairMode();

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                showEnterOfficeText();
                officeBuildingController.setNormalMode();
                GameApp.getServices().getInteractionManager().enableClickable((OfficeBuildingActor) officeBuildingController.getRenderer());            }
        }, 0.7f);
    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        String buildingID = event.getBuildingId();

        // Compares against the controller's id; entering any other building leaves the helper
        // running.
        if (buildingID.equals(officeBuildingController.getID())) {
            // player entered the office, end here
            dispose();
        }
    }

}
