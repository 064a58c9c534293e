/*
 * Drives the docks building by restoring or creating the player's docks save data and building one
 * DocksLineBuildingController per configured docks line, with each line's view stacked below the
 * building's own view. It keeps a DocksPanel placed over the building while it renders. It
 * registers with the EventManager and passes timer, no-ads, warehouse and level events to every
 * line, matching timer events by each line's timer key. Lines call back into setStart, setProgress
 * and setClaim, which forward the line id to the panel. NavigationManager's location mode decides
 * whether a click enters or exits the building.
 */
package com.dralevia.robotopia.controllers;

import app.platform.GameApp;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.userdata.DocksBuildingUserData;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.NoAdsOfferBuyEvent;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.DocksPanel;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.math.Vector2;

import app.city.view.DocksBuildingView;

public class DocksBuildingController extends BaseController implements IObserver {

    /**
     * Horizontal world offset of the building's view, applied in initRenderer.
     */
    public static final int RENDERING_X = 9550;

    private Array<DocksLineBuildingController> docksLineBuildings;
    private DocksBuildingUserData userData;

    private Vector2 uITmpPos;

    public DocksBuildingController() {
        // Restore progress
        userData = GameApp.getServices().getPlayerData().getDocksBuildingUserData();

        // With no saved docks data, a fresh object is created and stored back in player data so
        // later saves include it.
        if(userData == null) {
            userData = new DocksBuildingUserData();
            for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().size; i++) {
                userData.unlockDocksLine("docks_a");
            }

            GameApp.getServices().getPlayerData().setDocksBuildingUserData(userData);
        }


        // The loop below parents line views to renderer and casts ui to DocksPanel, so both must
        // be set up by this point.
        init();

        GameApp.getServices().setDocksBuildingController(this);

        docksLineBuildings = new Array<>();

        // One line controller per configured docks line; i is both the line's config index and its
        // panel row, and its saved progress is looked up by the config id.
        for(int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.size; i++) {

            TransportLineUserData lineUserData = userData.getDocksLine(GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(i).id);

            BaseController upgroundController = new DocksLineBuildingController(lineUserData, i);


            upgroundController.getRenderer().setParent(renderer);
            upgroundController.getRenderer().setOffsetY((-1f) * (i + 1)* (upgroundController.getRenderer().getHeight2() + 30f));
            upgroundController.getRenderer().setOffsetX(100f);
            docksLineBuildings.add((DocksLineBuildingController)upgroundController);

            // Add line to building panel
            DocksPanel ui = (DocksPanel) this.ui;
            ui.addLine(i);
        }

        // Registered after the line list is filled, so handlers never see an empty or missing
        // list.
        EventManager.getInstance().registerObserver(this);

    }

    private void updateUIPosition() {
        if(ui != null) {
            // Centres the panel on the building's horizontal middle and hangs it below the
            // converted base point, so its top edge meets the building's y.
            uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getHeight());
        }
    }

    @Override
    protected void initRenderer() {
        // Repositions the panel after each draw so it follows the building as the camera moves.
        renderer = new DocksBuildingView(this) {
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
    protected void initUI() {
        ui = new DocksPanel(this);

        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);
    }

    @Override
    public void clicked() {
        super.clicked();

        // A click toggles between outside and inside; in any other location mode only the base
        // behaviour runs.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().enterDocksBuilding();
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding();
        }
    }

    public void enter() {
        ((DocksBuildingView)renderer).enterInside();
    }

    @Override
    public String getID() {
        return "docks_building";
    }

    public Array<DocksLineBuildingController> getDocksLines() {
        return docksLineBuildings;
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
        // Only a line whose timer key equals the finished timer's key switches to claim; keys
        // embed the line index, so at most one line matches.
        for(int i = 0; i < getDocksLines().size; i++) {
            DocksLineBuildingController lineBuilding = getDocksLines().get(i);

            if(lineBuilding.getTimerKey().equals(timerFinishedEvent.getTimerKey())) {
                lineBuilding.setClaim();
            }
        }
    }

    @EventHandler
    public void onNoAdsOfferPurchase(NoAdsOfferBuyEvent event) {
        for(int i = 0; i < getDocksLines().size; i++) {
            DocksLineBuildingController lineBuilding = getDocksLines().get(i);

            lineBuilding.onNoAdsOfferPurchase();
        }
    }

    /**
     * Handled only in the GAME context; each line's panel gets the material and its final
     * warehouse amount.
     */
    @EventHandler(context = GameContext.GAME)
    public void onMaterialChange(WarehouseChangeEvent warehouseChangeEvent) {
        for(int i = 0; i < getDocksLines().size; i++) {
            DocksLineBuildingController lineBuilding = getDocksLines().get(i);

            lineBuilding.onMaterialChange(warehouseChangeEvent.getMaterial(), warehouseChangeEvent.getFinalAmount());
        }
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
        for(int i = 0; i < getDocksLines().size; i++) {
            DocksLineBuildingController lineBuilding = getDocksLines().get(i);

            lineBuilding.onLevelChangeEvent(levelChangeEvent.getLevel());
        }
    }

    public float getFloorCameraY(int index) {
        if(index < docksLineBuildings.size && index >= 0) {
            return docksLineBuildings.get(index).getRenderer().getY() + docksLineBuildings.get(index).getRenderer().getHeight2() / 2f;
        }

        // Out of range: fall back to the first line
        return docksLineBuildings.get(0).getRenderer().getY() + docksLineBuildings.get(0).getRenderer().getHeight2() / 2f;
    }

    public void exit() {
        ((DocksBuildingView)renderer).exitInside();
    }

    /**
     * A line controller calls this with its id when it enters claim; setStart and setProgress
     * below forward the other two states the same way.
     */
    public void setClaim(String id) {
        DocksPanel ui = (DocksPanel) this.ui;

        ui.showClaim(id);
    }

    public void setStart(String id) {
        DocksPanel ui = (DocksPanel) this.ui;

        ui.showStart(id);
    }

    public void setProgress(String id) {
        DocksPanel ui = (DocksPanel) this.ui;

        ui.showProgress(id);
    }

    public DocksBuildingUserData getUserData() {
            return userData;
    }

}
