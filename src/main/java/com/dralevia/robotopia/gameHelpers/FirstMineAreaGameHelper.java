/*
 * Walks the player through building the first mine area. execute locks the camera and movement,
 * disables all UI and clickables, puts the mine in repair mode and moves the camera to the mine.
 * When the move completes, the mine panel's build button is enabled as the one UI element and the
 * HELPER_MINING_AREA_BUILD bubble is placed over it. A RepairBuildingEvent hides the bubble, and
 * one second later dispose restores the locks and enters the base mine location.
 */
package com.dralevia.robotopia.gameHelpers;

import app.city.view.AnimatedBuildingActor;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.ui.controllers.MineBuildingPanel;

import com.badlogic.gdx.math.Vector2;

public class FirstMineAreaGameHelper extends AbstractGameHelper {

    /**
     * Cast from the mine controller's renderer in execute; the camera callback reaches the mine
     * panel through this renderer's controller.
     */
    private AnimatedBuildingActor mineareaRenderer;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getServices().getCameraController().unlockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
        // Every call to dispose ends by navigating into the base mine location.
        GameApp.getServices().getNavigationManager().enterBaseMineLocation();
    }

    @Override
    public void execute() {
        super.execute();

        mineareaRenderer = (AnimatedBuildingActor) GameApp.getServices().getMineController().getRenderer();

        GameApp.getServices().getCameraController().lockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();
        mineareaRenderer.getController().setRepairMode();


        GameApp.getServices().getCameraController().moveTo(mineareaRenderer.getX(), 0.5f, new Runnable() {
            @Override
            public void run() {
                // Resolved inside the callback after the camera move, by casting the controller to
                // MineAreaController and its UI to MineBuildingPanel.
                Actor buildButton =
                        ((MineBuildingPanel)((MineAreaController)mineareaRenderer.getController()).getUi()).getBuildButton();
                GameApp.getServices().getInteractionManager().enableUIElement(buildButton);

                // The button's bottom-left corner in stage coordinates; the bubble goes at the
                // button's horizontal centre, 50 units above that corner.
                Vector2 elementPos = buildButton.localToStageCoordinates(new Vector2(0, 0));

                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_MINING_AREA_BUILD,
                        elementPos.x + buildButton.getWidth() / 2f, elementPos.y + 50f, 2, 8);

            }
        });
    }

    @EventHandler
    public void onMineAreaRepairedEvent(RepairBuildingEvent event) {

        // The handler does not check which building was repaired. The bubble is hidden at once,
        // and the unlock and navigation in dispose follow one second later.
        GameApp.getServices().getGameHelperManager().hideHelper();

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                dispose();
            }
        }, 1);
    }
}
