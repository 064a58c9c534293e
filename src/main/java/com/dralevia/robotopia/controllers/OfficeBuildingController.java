package com.dralevia.robotopia.controllers;

import app.city.view.OfficeBuildingActor;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.userdata.OfficeBuildingUserData;
import com.dralevia.robotopia.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.OfficeLabStateChangeEvent;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.OfficeBuildingPanel;
import com.dralevia.robotopia.utils.ScreenCoords;

/**
 * Permit office. It owns one OfficeLabBuildingController per configured lab, stacks their actors
 * under its own renderer and passes the level and timer events on to every lab.
 */
public class OfficeBuildingController extends BaseController implements IObserver {

    public static final int RENDERING_X = 4100;

    private Array<OfficeLabBuildingController> officeLabs;
    private OfficeBuildingUserData userData;
    private boolean isInRepairMode = false;

    private Vector2 uITmpPos;

    public OfficeBuildingController() {
        userData = GameApp.getServices().getPlayerData().getOfficeBuildingData();

        // init() comes before the lab loop, because the loop parents lab renderers to renderer
        // and adds rows to the panel.
        init();

        GameApp.getServices().setOfficeController(this);

        officeLabs = new Array<>();

        int labsAmount = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabsAmount();
        for (int i = 0; i < labsAmount; i++) {
            ResearchBuildingLabUserData labUserData = userData.getLab(GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabID(i));

            OfficeLabBuildingController lab = new OfficeLabBuildingController(labUserData, i);

            lab.getRenderer().setParent(renderer);
            lab.getRenderer().setOffsetY((-1f) * (i + 1) * (lab.getRenderer().getHeight2() + 30f));
            lab.getRenderer().setOffsetX(100f);
            officeLabs.add(lab);

            ((OfficeBuildingPanel) ui).addLab(i);
        }

        // Registered only after officeLabs is filled, because every handler below iterates it.
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Centres the panel horizontally on the building and hangs it so its top edge meets the
     * building's base point in stage coordinates.
     */
    private void updateUIPosition() {
        if (ui != null) {
            uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getHeight());
        }
    }

    @Override
    protected void initRenderer() {
        renderer = new OfficeBuildingActor(this) {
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
        ui = new OfficeBuildingPanel(this);

        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);
    }

    @Override
    public void clicked() {
        super.clicked();

        // Toggles between outside and inside the office. In any other location mode a click does
        // nothing.
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().enterOfficeBuilding(null);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding(null);
        }
    }

    public void enter() {
        ((OfficeBuildingActor) renderer).moveInside();
    }

    public void exit() {
        ((OfficeBuildingActor) renderer).moveOutside();
    }

    @Override
    public String getID() {
        return "office_building";
    }

    public Array<OfficeLabBuildingController> getOfficeLabs() {
        return officeLabs;
    }

    public OfficeBuildingUserData getData() {
        return userData;
    }

    public boolean isInRepairMode() {
        return isInRepairMode;
    }

    public void setRepairMode() {
        isInRepairMode = true;
        ((OfficeBuildingActor) renderer).showUnconstructed();
    }

    public void setNormalMode() {
        isInRepairMode = false;
        ((OfficeBuildingActor) renderer).assemble();
    }

    /**
     * True when one of the labs has the given building id (the id a master's assignment is
     * stored under).
     */
    public boolean containsLab(String buildingId) {
        for (OfficeLabBuildingController lab : officeLabs) {
            if (lab.getID().equals(buildingId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the master out of whichever lab holds it, so a master sits in one place only.
     */
    public void findAndRemoveMaterFromLab(String masterId) {
        for (OfficeLabBuildingController lab : officeLabs) {
            if (lab.hasMaster() && lab.getMasterID().equals(masterId)) {
                lab.removeMaster(masterId);
            }
        }
    }

    public boolean isAssignedToAnyLab(String masterId) {
        for (OfficeLabBuildingController lab : officeLabs) {
            if (lab.hasMaster() && lab.getMasterID().equals(masterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id of the lab the master is assigned to, or null when no lab holds the master.
     */
    public String getAssignMasterLabID(String masterId) {
        for (OfficeLabBuildingController lab : officeLabs) {
            if (lab.hasMaster() && lab.getMasterID().equals(masterId)) {
                return lab.getID();
            }
        }
        return null;
    }

    /**
     * Index of the lab the master is assigned to (its slot in the office), or -1 when no lab
     * holds the master.
     */
    public int getAssignMasterLabIndex(String masterId) {
        for (OfficeLabBuildingController lab : officeLabs) {
            if (lab.hasMaster() && lab.getMasterID().equals(masterId)) {
                return lab.labIndex;
            }
        }
        return -1;
    }

    /**
     * True when the master sits in a lab that is making a paper right now; such a master cannot
     * be moved elsewhere until the run ends.
     */
    public boolean isFoundAndImpossibleToRemoveMasterFromLab(String masterId) {
        for (OfficeLabBuildingController lab : officeLabs) {
            if (lab.hasMaster() && lab.getMasterID().equals(masterId)
                    && lab.getState() == OfficeLabBuildingController.LabState.PROGRESS) {
                return true;
            }
        }
        return false;
    }

    public void startBoost(float speedMultiplier, boolean initial) {
        for (OfficeLabBuildingController lab : officeLabs) {
            lab.startBoost(speedMultiplier, initial);
        }
    }

    public void endBoost(float speedMultiplier) {
        for (OfficeLabBuildingController lab : officeLabs) {
            lab.endBoost(speedMultiplier);
        }
    }

    public float getFloorCameraY(int index) {
        if (index < officeLabs.size && index >= 0) {
            return officeLabs.get(index).getRenderer().getY() + officeLabs.get(index).getRenderer().getHeight2() / 2f;
        }

        // Out of range: fall back to the first lab
        return officeLabs.get(0).getRenderer().getY() + officeLabs.get(0).getRenderer().getHeight2() / 2f;
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
        for (OfficeLabBuildingController lab : officeLabs) {
            lab.onLevelChangeEvent(levelChangeEvent);
        }
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
        for (OfficeLabBuildingController lab : officeLabs) {
            lab.onTimerFinishEvent(timerFinishedEvent);
        }
    }

    @EventHandler
    public void onLabStateChange(OfficeLabStateChangeEvent event) {
        ((OfficeBuildingPanel) ui).onLabStateChange(event);
    }

    @EventHandler
    public void onLabUnlock(OfficeLabUnlockEvent event) {
        ((OfficeBuildingPanel) ui).onLabUnlock(event);
    }
}
