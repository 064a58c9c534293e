/*
 * Runs a tutorial step that leads the player into the bunker. execute hides open dialogs and any
 * menu page, locks camera, movement and input, leaving only the bunker's view clickable, and moves
 * the camera to it; the first bubble appears above the bunker when the move finishes. Entering the
 * bunker hides that bubble and, half a second later, shows a second one and sets step to 1. From
 * then on, the next touch-up in the world or on the UI ends the helper and restores all input.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.HumanSecretController;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.platform.GameApp;

import app.text.LocalizationKey;

import app.city.view.BunkerRenderer;

import com.badlogic.gdx.math.Vector2;

public class EnterBunkerGameHelper extends AbstractGameHelper {

    /**
     * Bunker controller taken in execute; its renderer is the only clickable and its ID is matched
     * against entered buildings.
     */
    private HumanSecretController bunkerBuildingController;

    /**
     * 0 until the second bubble shows; the touch handlers ignore touches while it is 0, so taps
     * made before then don't end the helper.
     */
    private int step;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideHelper();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getCameraController().unlock();

        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
    }

    @Override
    public void execute() {
        // Reset before anything else so touches can't end a rerun early.
        step = 0;
        super.execute();

        bunkerBuildingController = GameApp.getServices().getHumanSecretController();

        if (GameApp.getServices().getDialogManager().hasDialogsOpen()) {
            GameApp.getServices().getDialogManager().hideAllDialogs();
        }

        if (GameApp.getServices().getMenu().getCurrentPage() != null) {
            GameApp.getServices().getMenu().closePage();
        }

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getCameraController().lock();

        GameApp.getServices().getInteractionManager().disableAllUIElements();

        GameApp.getServices().getInteractionManager().disableAllClickables();
        // After all clickables are disabled, the bunker's view is the only thing the player can
        // tap.
        GameApp.getServices().getInteractionManager().enableClickable((BunkerRenderer)bunkerBuildingController.getRenderer());

        GameApp.getServices().getCameraController().moveTo(bunkerBuildingController.getRenderer().getX(), 0.25f, new Runnable() {
            @Override
            public void run() {
                // Anchor is the bunker's top centre: x plus half of width2, y plus height2,
                // converted to stage coordinates.
                Vector2 position = ScreenCoords.worldToStage(bunkerBuildingController.getRenderer().getX() + bunkerBuildingController.getRenderer().getWidth2() / 2, bunkerBuildingController.getRenderer().getY() + bunkerBuildingController.getRenderer().getHeight2());
                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_BUNKER_UNLOCK_1, position.x, position.y, Align.top, Align.left);
            }
        });
    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        // Entering any other building is ignored.
        if (event.getBuildingId().equals(bunkerBuildingController.getID())) {
            GameApp.getServices().getGameHelperManager().hideHelper();

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // Set inside the task, so touches during the half-second wait still don't end
                    // the helper.
                    step = 1;
                    GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_BUNKER_UNLOCK_2, Align.left);
                }
            }, 0.5f);
        }
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // Ends the helper only once the second bubble is up.
        if (step == 1) {
            dispose();
        }
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        if (step == 1) {
            dispose();
        }
    }

}
