/*
 * Introduces the unlocked mine. execute locks the camera and movement, disables all UI and
 * clickables, and puts the mine controller in repair mode. After 0.7 seconds a timer task shows
 * the HELPER_MINING_AREA_UNLOCK bubble at the mine's centre, returns the mine to normal mode and
 * makes its renderer the one clickable. Entering the building whose id matches the mine config
 * ends the helper through dispose, which lifts the locks and hides the bubble.
 */
package com.dralevia.robotopia.gameHelpers;

import app.city.view.AnimatedBuildingActor;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;

public class EnterMineGameHelper extends AbstractGameHelper {
    /**
     * Assigned in execute and used later by the timer task and by onEnterMine.
     */
    private MineAreaController mineAreaController;

    private void showEnterMineText() {
        // Centre of the renderer in world space, converted to stage coordinates so the bubble sits
        // over the middle of the mine.
        Vector2 stageLocation = ScreenCoords.worldToStage(
                mineAreaController.getRenderer().getX() + mineAreaController.getRenderer().getWidth2() / 2f,
                mineAreaController.getRenderer().getY() + mineAreaController.getRenderer().getHeight2() / 2f);

        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_MINING_AREA_UNLOCK,
                stageLocation.x, stageLocation.y, 2, 8);
    }


    @Override
    public void dispose() {
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideHelper();
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
        GameApp.getServices().getCameraController().unlockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
    }

    @Override
    public void execute() {
        super.execute();


        mineAreaController = GameApp.getServices().getMineController();

        GameApp.getServices().getCameraController().lockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // Repair mode holds until the timed task below switches the mine back to normal mode.
        mineAreaController.setRepairMode();

        // For 0.7 seconds the mine stays in repair mode with nothing clickable; only then do the
        // text and the tap target appear.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                showEnterMineText();
                mineAreaController.setNormalMode();
                GameApp.getServices().getInteractionManager().enableClickable((AnimatedBuildingActor) mineAreaController.getRenderer());
            }
        }, 0.7f);
    }

    @EventHandler
    public void onEnterMine(EnterBuildingEvent event) {
        String buildingID = event.getBuildingId();

        // Only an EnterBuildingEvent for the mine's config id ends the helper; entering any other
        // building leaves it running.
        if (buildingID.equals(mineAreaController.getMineConfigData().getId())) {
            // player entered the mine, end here
            dispose();
        }
    }


}
