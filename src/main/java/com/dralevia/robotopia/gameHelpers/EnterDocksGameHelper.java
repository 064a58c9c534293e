/*
 * Runs a tutorial step that introduces the docks. execute hides open dialogs and any menu page,
 * locks camera, movement and all input, and starts the docks' construct animation. After 0.75
 * seconds the docks become the only clickable and a bubble points at them. Entering the docks ends
 * the helper and restores input.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.DocksBuildingController;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.platform.GameApp;

import app.text.LocalizationKey;

import app.city.view.DocksBuildingView;

import com.badlogic.gdx.math.Vector2;

public class EnterDocksGameHelper extends AbstractGameHelper {

    /**
     * Set in execute and read by both the delayed task and the enter handler.
     */
    private DocksBuildingController docks;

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
        super.execute();

        docks = GameApp.getServices().getDocksBuildingController();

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

        ((DocksBuildingView)docks.getRenderer()).playConstruct();
        // The docks become clickable only after this 0.75 second delay, so they cannot be entered
        // right as the animation starts.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getServices().getInteractionManager().enableClickable((DocksBuildingView)docks.getRenderer());

                // Anchor is the docks' horizontal middle at world y 0, converted to stage
                // coordinates.
                Vector2 position = ScreenCoords.worldToStage(docks.getRenderer().getX() + docks.getRenderer().getWidth2() / 2, 0);
                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_DOCKS_UNLOCK, position.x, position.y, Align.right, Align.left);
            }
        }, 0.75f);
    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        // Only entering the docks ends the helper; other buildings are ignored.
        if (event.getBuildingId().equals(docks.getID())) {
            dispose();
        }
    }
}
