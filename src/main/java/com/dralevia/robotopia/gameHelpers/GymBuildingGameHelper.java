/*
 * Guides a gym collection flow whose progress is tracked in step. In execute (step 0), dialogs and
 * the menu page are closed, the camera and movement are locked and all input is disabled. The
 * camera then slides to the base building's main part, either inside the goUp callback when goUp
 * returns true or directly when it returns false, and a bubble asks the player to enter the base
 * building. A PostEnterBuildingEvent for the base building moves to step 1: helpWithClaim sets the
 * gym's collectable percent to 10, exposes its claim button and sets a constraint window around
 * the gym. A TelroNorCollectEvent sets step 2 and asks the player to tap the gym, and a gym click
 * in step 2 ends the helper.
 */
package com.dralevia.robotopia.gameHelpers;

import app.city.view.BaseBuildingActor;
import app.city.view.LayoutActor;
import app.telronor.GymBuilding;
import app.telronor.TelroNor;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.events.BuildingClickedEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.PostEnterBuildingEvent;
import com.dralevia.robotopia.events.firebase.TelroNorCollectEvent;
import com.dralevia.robotopia.ui.controllers.TelroNorControllerUI;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;

public class GymBuildingGameHelper extends AbstractGameHelper {


    /**
     * 0 before entering the base building, 1 after entering it, 2 after a collect; only step 2
     * lets a gym click end the helper.
     */
    private int step;
    /**
     * Cast from the base building controller's renderer in execute. Its controller id identifies
     * the entry event, and its main-building width centres the camera and the bubble.
     */
    private BaseBuildingActor baseBuildingRenderer;


    private void helpWithClaim() {
        // Clears the base building clickable enabled in helpwWithEnterBuilding, so the claim
        // button enabled below is the remaining target.
        GameApp.getServices().getInteractionManager().disableAllClickables();

        TelroNor telroNorByID = GameApp.getServices().getBaseBuildingController().getTelroNorByID("gym_building");

        // A missing gym ends the helper before any of the casts below are reached.
        if (telroNorByID == null) {
            dispose();
            return;
        }

        telroNorByID.setCollectablePercent(10);

        TelroNorControllerUI ui = (TelroNorControllerUI) telroNorByID.getUi();
        Actor claimButton = ui.getClaimButton();

        GameApp.getServices().getInteractionManager().enableUIElement(claimButton);

        claimButton.localToStageCoordinates(new Vector2(0, 0));

        // The claim bubble is placed on the UI stage, centred horizontally and 250 units below the
        // top; e.g. a 1080 by 1920 stage puts it at (540, 1670).
        Stage stage = GameApp.getServices().getGameScreen().getUiStage();

        GameApp.getServices().getGameHelperManager().showTextBubble(LocalizationKey.HELPER_GYM_BUILDING_CLAIM,
                stage.getWidth() / 2f, stage.getHeight() - 250);

        LayoutActor gymBuilding = (buildings.GymBuilding) ((GymBuilding) GameApp.getServices().getBaseBuildingController().getTelroNorByID("gym_building")).getRenderer();

        // Builds the constraint window from the gym's world bounds clamped to the stage, then
        // moves it so that x and y hold the centre rather than the corner.
        Rectangle boundaries = new Rectangle();

        boundaries.set(gymBuilding.getX(), gymBuilding.getY(), gymBuilding.getWidth2(), gymBuilding.getHeight2());

        ScreenCoords.clampToStage(boundaries);

        // E.g. a clamped rectangle at (100, 200) sized 400 by 300 ends up positioned at (300,
        // 350).
        boundaries.setPosition(
                boundaries.x + boundaries.width / 2f,
                boundaries.y + boundaries.height / 2f);

        // Width is held between half the stage width and the stage width minus 200; on a 1080-wide
        // stage, a 300-wide gym becomes 540 and a 1000-wide gym becomes 880.
        boundaries.width = Math.max(boundaries.width, stage.getWidth() / 2f);
        boundaries.width = Math.min(boundaries.width, stage.getWidth() - 200);

        GameApp.getServices().getGameHelperManager().getConstraints().setWindow(
                boundaries, 120, 20, 0
        );

        GameApp.getServices().getGameHelperManager().getConstraints().enable();
        GameApp.getServices().getGameHelperManager().showArrow(claimButton, 4, 0, -70);
    }

    /**
     * Runs when the camera slide ends. It locks again, makes the base building the one clickable
     * and shows the entry bubble over the centre of the main building.
     */
    private void helpwWithEnterBuilding() {
        GameApp.getServices().getCameraController().lockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        GameApp.getServices().getInteractionManager().enableClickable(baseBuildingRenderer);

        Vector2 stageLocation = ScreenCoords.worldToStage(
                baseBuildingRenderer.getX() + baseBuildingRenderer.getMainBuildingWidth() / 2f,
                baseBuildingRenderer.getY() + baseBuildingRenderer.getHeight2() / 2f);

        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_BASE_BUILDING_ENTER,
                stageLocation.x, stageLocation.y, 2, 8);
    }

    @Override
    public void dispose() {
        super.dispose();

        GameApp.getServices().getGameHelperManager().hideHelper();
        GameApp.getServices().getCameraController().unlockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
        // hideConstraints is needed because helpWithClaim and onTelroNorCollectEvent enable a
        // constraint window that the other calls here do not remove.
        GameApp.getServices().getGameHelperManager().hideConstraints();
    }

    @Override
    public void execute() {
        super.execute();

        // Starts the flow at the entry step.
        step = 0;


        baseBuildingRenderer = (BaseBuildingActor) GameApp.getServices().getBaseBuildingController().getRenderer();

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

        // The return value of goUp decides who starts the slide: true leaves it to this callback,
        // and false makes the block below start it at once. Either way, helpwWithEnterBuilding
        // runs after the slide.
        boolean wasDoing = GameApp.getServices().getNavigationManager().goUp(new Runnable() {
            @Override
            public void run() {

                GameApp.getServices().getCameraController().slideToXWithCallback(baseBuildingRenderer.getX() + baseBuildingRenderer.getMainBuildingWidth() / 2f, new Runnable() {
                    @Override
                    public void run() {
                        helpwWithEnterBuilding();
                    }
                });

            }

        });

        if (!wasDoing) {

            GameApp.getServices().getCameraController().slideToXWithCallback(baseBuildingRenderer.getX() + baseBuildingRenderer.getMainBuildingWidth() / 2f, new Runnable() {
                @Override
                public void run() {
                    helpwWithEnterBuilding();
                }
            });

        }
    }

    @EventHandler
    public void onBuildingClickedEvent(BuildingClickedEvent event) {
        // Only gym clicks matter. The id is checked again against the looked-up gym, and the
        // helper ends only in step 2, so clicks before the collect are ignored.
        if (event.getBuilding().getID().equals("gym_building")) {
            TelroNor telroNorByID = GameApp.getServices().getBaseBuildingController().getTelroNorByID("gym_building");

            if (telroNorByID == null) {
                dispose();
                return;
            }

            if (event.getBuilding().getID().equals(telroNorByID.getID())) {
                if (step == 2) {
                    dispose();
                }
            }
        }

    }

    @EventHandler
    public void onEnterBuilding(PostEnterBuildingEvent event) {
        // Entering the base building advances to step 1 and replaces the enter bubble with the
        // claim guidance.
        if (event.getBuildingID().equals(baseBuildingRenderer.getController().getID())) {
            GameApp.getServices().getGameHelperManager().hideHelper();
            step = 1;
            helpWithClaim();
        }
    }

    @EventHandler
    public void onTelroNorCollectEvent(TelroNorCollectEvent event) {
        // Any TelroNorCollectEvent advances to step 2; the handler does not check which building
        // was collected.
        step = 2;
        GameApp.getServices().getGameHelperManager().hideHelper();

        BaseController telroNorByID = GameApp.getServices().getBaseBuildingController().getTelroNorByID("gym_building");

        if (telroNorByID == null) {
            dispose();
            return;
        }

        Vector2 stageLocation = ScreenCoords.worldToStage(
                telroNorByID.getRenderer().getX() + telroNorByID.getRenderer().getWidth2() / 2f,
                telroNorByID.getRenderer().getY() + telroNorByID.getRenderer().getHeight2() / 2f);

        // The tap bubble goes over the gym's centre, and the gym renderer is then made clickable
        // so that a click in step 2 can reach onBuildingClickedEvent.
        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_GYM_BUILDING_TAP,
                stageLocation.x, stageLocation.y, 2, 16);

        GameApp.getServices().getInteractionManager().enableClickable((buildings.GymBuilding) telroNorByID.getRenderer());


        LayoutActor gymBuilding = (buildings.GymBuilding) ((GymBuilding) GameApp.getServices().getBaseBuildingController().getTelroNorByID("gym_building")).getRenderer();

        Rectangle boundaries = new Rectangle();

        // Same centred window as in helpWithClaim, but without the width limits, so it keeps the
        // gym's clamped size.
        boundaries.set(gymBuilding.getX(), gymBuilding.getY(), gymBuilding.getWidth2(), gymBuilding.getHeight2());

        ScreenCoords.clampToStage(boundaries);

        boundaries.setPosition(
                boundaries.x + boundaries.width / 2f,
                boundaries.y + boundaries.height / 2f);

        GameApp.getServices().getGameHelperManager().getConstraints().setWindow(
                boundaries, 90, 0, 0
        );

        GameApp.getServices().getGameHelperManager().getConstraints().enable();

    }
}
