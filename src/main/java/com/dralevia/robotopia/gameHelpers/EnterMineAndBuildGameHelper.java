/*
 * Guides the player into the mine building while they are outside. execute pans the camera to the
 * mine, locks the camera and movement, and disables every UI element and clickable except the
 * mine's renderer. Once the slide finishes, it shows the HELPER_ENTER_MINE_AND_BUILD bubble over
 * the mine's centre. The mine controller fetched in execute is shared by the text callback and the
 * event handler, so execute must run before either of them. An EnterBuildingEvent carrying the
 * mine's config id ends the helper, and dispose undoes the locks that execute applied.
 */
package com.dralevia.robotopia.gameHelpers;

import app.city.view.AnimatedBuildingActor;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;

public class EnterMineAndBuildGameHelper extends AbstractGameHelper {


    /**
     * Set in execute; showEnterMineText and onEnterMine both read it and assume execute has
     * already run.
     */
    private MineAreaController mineAreaController;

    private void showEnterMineText() {
        // Takes the renderer's world-space centre (x plus half of getWidth2, y plus half of
        // getHeight2) and converts it to stage coordinates for the bubble; e.g. x 1000 with width2
        // 400 gives a world x of 1200 before conversion.
        Vector2 stageLocation = ScreenCoords.worldToStage(
                mineAreaController.getRenderer().getX() + mineAreaController.getRenderer().getWidth2() / 2f,
                mineAreaController.getRenderer().getY() + mineAreaController.getRenderer().getHeight2() / 2f);

        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_ENTER_MINE_AND_BUILD,
                stageLocation.x, stageLocation.y, 2, 8);
    }

    @Override
    public void dispose() {
        // Also reached from the early return in execute, so it runs even when none of the locks
        // were applied.
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideHelper();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
        GameApp.getServices().getCameraController().unlockCamera();
    }

    @Override
    public void execute() {
        super.execute();

        mineAreaController = GameApp.getServices().getMineController();

        // The guidance runs only in the OUTSIDE location mode; in any other mode the helper ends
        // at once.
        if (GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
            dispose();
            return;
        }

        // The text is shown from the slide callback, so the world-to-stage conversion uses the
        // camera position at the end of the slide.
        GameApp.getServices().getCameraController().slideToXWithCallback(mineAreaController.getRenderer().getX(), new Runnable() {
            @Override
            public void run() {
                showEnterMineText();
            }
        });

        GameApp.getServices().getCameraController().lockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        // Everything is disabled first and then only the mine renderer is re-enabled, which leaves
        // the mine as the one tap target.
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();


        GameApp.getServices().getInteractionManager().enableClickable((AnimatedBuildingActor) mineAreaController.getRenderer());
    }

    @EventHandler
    public void onEnterMine(EnterBuildingEvent event) {
        String buildingID = event.getBuildingId();

        // Events for other buildings are ignored; only the mine's config id finishes the helper.
        if (buildingID.equals(mineAreaController.getMineConfigData().getId())) {
            // player entered the mine, end here
            dispose();
        }
    }


}
