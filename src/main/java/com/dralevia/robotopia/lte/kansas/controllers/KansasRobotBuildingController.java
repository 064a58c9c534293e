/*
 * Drives the event's robot hangar, which needs three parts (brain, eyes and heart) whose recipes
 * come from the event manager. Crafted part ids are kept in event user data, and each new part is
 * saved, announced by an event and switches the panel between crafting and ready. Clicking opens
 * the crafting dialog only while parts remain. startCrafting plays the installation on the panel,
 * then finishes the event and starts the robot movie. The renderer moves the panel into place on
 * every frame.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.lte.KansasRobotPartReadyEvent;
import com.dralevia.robotopia.lte.kansas.data.userdata.KansasRobotBuildingUserData;
import com.dralevia.robotopia.lte.kansas.ui.RobotHangarPanelGroup;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.ScreenCoords;

import kansas.scene.RobotBuildingActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.platform.GameApp;

public class KansasRobotBuildingController extends BaseController {

    private Vector2 uiPos;
    private Array<RecipeData> recipes;
    private KansasRobotBuildingUserData userData;


    public KansasRobotBuildingController() {
        recipes = new Array<>();

        userData = GameApp.getLteState().getLteWorld().getLteUserData().robotBuildingUserData;

        // A fresh event save may have no hangar data yet; it is created and stored back so later
        // saves include it.
        if (userData == null) {
            userData = new KansasRobotBuildingUserData();
            GameApp.getLteState().getLteWorld().getLteUserData().robotBuildingUserData = userData;
        }

        // Recipes must load before init, because refreshUI compares the crafted count with
        // recipes.size; with no recipes loaded, zero crafted parts would count as all crafted.
        loadRecipes();

        init();
    }

    private void refreshUI () {
        if (isAllCrafted()) {
            ((RobotHangarPanelGroup)ui).showReady();
        } else {
            ((RobotHangarPanelGroup)ui).showCrafting();
        }
    }

    private void loadRecipes () {

        recipes.add(GameApp.getLteState().getLteManager().getRecipeByID("robot-brain"));
        recipes.add(GameApp.getLteState().getLteManager().getRecipeByID("robot-eyes"));
        recipes.add(GameApp.getLteState().getLteManager().getRecipeByID("robot-heart"));
    }
    private void updateUIPosition() {
        if (ui != null) {
            // Anchors at the building's horizontal middle and its y; the panel is then centered on
            // that x with its top edge on that y.
            uiPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());

            ui.setPosition(uiPos.x - ui.getWidth() / 2, uiPos.y - ui.getHeight());
        }
    }


    @Override
    public void clicked() {
        super.clicked();

        if (!isAllCrafted()) {
            GameApp.getServices().getDialogManager().showRobotBuildingDialog(this);
        }

    }

    public void startCrafting () {
        // The manager's pending end-event task is cancelled before the installation begins; the
        // event is finished later by startRobotMovie.
        GameApp.getLteState().getLteManager().cancelEndEventTask();

        ((RobotHangarPanelGroup)ui).showInstallation(() -> {
            startRobotMovie();
        });
    }

    public void addCraftedPart (String id) {
        userData.addCraftedItem(id);
        // The part goes through both save calls before the ready event fires and the panel
        // refreshes, so the third part switches the panel to ready.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        KansasRobotPartReadyEvent event = EventManager.getInstance().obtainEvent(KansasRobotPartReadyEvent.class);
        event.setResource(id);
        EventManager.getInstance().fireEvent(event);

        refreshUI();
    }

    @Override
    protected void init() {
        super.init();

        refreshUI();
    }

    @Override
    protected void initRenderer() {
        renderer = new RobotBuildingActor(KansasRobotBuildingController.this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);

                updateUIPosition();
            }
        };

        renderer.setOffsetX(2800);
        renderer.setOffsetY(0);
    }

    @Override
    protected void initUI() {
        ui = new RobotHangarPanelGroup(this);
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getServices().getGameUI().addLTEUpGroundBuildingUI(ui);
    }

    public void runAfterExitingMine(Runnable afterRunnable) {

        // Underground, the camera move waits until the mine is exited; anywhere else it starts at
        // once, and afterRunnable is handed on to the camera move.
        Runnable moveAndRun = () -> moveCameraAndRun(afterRunnable);

        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitLTEMineLocation(moveAndRun);
        } else {
            moveAndRun.run();
        }
    }

    private void moveCameraAndRun(Runnable runnable) {
        GameApp.getServices().getCameraController().moveTo(renderer.getX() + renderer.getWidth2() / 2f, 0.5f, runnable);
    }

    private static void startRobotMovie() {
        GameApp.getLteState().getLteWorld().finishEventAndStartRobotMovie();
    }

    @Override
    public String getID() {
        return "kansas_robot_building";
    }

    public Array<String> getCraftedItems() {
        return userData.getCraftedItems();
    }

    public int getCraftedCount () {
        return userData.getCraftedItems().size;
    }

    /**
     * Returns the controller's own array, not a copy, and isAllCrafted depends on its size.
     */
    public Array<RecipeData> getRecipes() {
        return recipes;
    }

    public boolean isItemCrafted (String id) {
        return userData.isItemCrafted(id);
    }

    public boolean isAllCrafted () {
        // True once the crafted count equals the number of loaded recipes, three here.
        return getCraftedCount() == recipes.size;
    }

    private static void doNothing() {
    }

    public void exitUnderground() {
        // Passes a no-op so only the mine exit and the camera move take place.
        runAfterExitingMine(KansasRobotBuildingController::doNothing);
    }

    public void updateBuildingStatus() {
        ((RobotHangarPanelGroup)ui).shakeRecipesButton();
    }

}
