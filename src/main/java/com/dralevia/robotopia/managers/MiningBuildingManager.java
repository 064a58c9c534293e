/*
 * Tracks the controllers of mining buildings in two collections that are filled together: a flat
 * list used for ticking and master-id lookups, and a map from mine id to that mine's controllers
 * used for per-mine and per-segment lookups. createBuilding adds and saves a new record and then
 * registers its controller, while loadMine rebuilds controllers from the records already in the
 * player data for one mine. process advances every registered controller each tick.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;

import java.util.Iterator;

import app.analytics.PlayerStat;
import app.platform.GameApp;

public class MiningBuildingManager {

    private ObjectMap<String, Array<MiningBuildingController>> controllersByMineId = new ObjectMap<>();
    private Array<MiningBuildingController> controllers = new Array<>();

    /**
     * Order matters here: the record is added to the player data and saved before the controller
     * is built. The controller is then put in both collections and its speeds are set up before
     * the deploy-end event fires, so listeners can find it through getController.
     */
    public MiningBuildingController createBuilding(String mineAreaId, int segmentIndex) {
        MiningBuildingUserData userData = GameApp.getServices().getPlayerData().addMiningBuilding(mineAreaId, segmentIndex);
        //Force save now
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        MiningBuildingController controller = createController(userData);
        controllers.add(controller);

        if (!controllersByMineId.containsKey(userData.getMineId())) {
            Array<MiningBuildingController> bld = new Array<>();
            controllersByMineId.put(userData.getMineId(), bld);
        }
        controllersByMineId.get(userData.getMineId()).add(controller);
        controller.initSpeeds();

        MiningBuildingDeployEndEvent event = EventManager.getInstance().obtainEvent(MiningBuildingDeployEndEvent.class);
        event.setMineId(mineAreaId);
        event.setSegmentIndex(segmentIndex);
        EventManager.getInstance().fireEvent(event);

        // The stat value is the segment index as text, so segment 2 records "2".
        GameApp.getServices().getAnalytics().recordStat(PlayerStat.CURRENT_MINE_BLD_COUNT, ""+segmentIndex);
        return controller;
    }


    /**
     * Only the controller's master is removed; the controller stays in both collections and is
     * still processed.
     */
    public boolean removeBuilding(String mineAreaId) {
        MiningBuildingController controller = this.findByMasterId(mineAreaId);
        if(controller != null) {
            controller.removeMaster(mineAreaId);
            return true;
        }

        return false;
    }

    public MiningBuildingController findByMasterId(String mineAreaId) {
        Iterator<MiningBuildingController> it = controllers.iterator();
        while(it.hasNext()) {
            MiningBuildingController controller = it.next();
            // hasMaster is checked first, so getMasterID is only read from controllers that have a
            // master; the first match in insertion order wins.
            if(controller.hasMaster() && controller.getMasterID().equals(mineAreaId)) {
                return controller;
            }
        }
        return null;
    }

    /**
     * A known mine returns the live stored array; an unknown one gets a fresh empty array that is
     * not stored, so adding to it registers nothing.
     */
    public Array<MiningBuildingController> getBuildings(String mineAreaId) {
        if (controllersByMineId.containsKey(mineAreaId)) {
            return controllersByMineId.get(mineAreaId);
        }
        else {
            return new Array<>();
        }
    }

    /**
     * Returns the first controller of that mine whose segment equals segmentIndex, or null when
     * either the mine or the segment is not found.
     */
    public MiningBuildingController getController(String mineAreaId, int segmentIndex) {
        if (controllersByMineId.containsKey(mineAreaId)) {
            for (MiningBuildingController controller : controllersByMineId.get(mineAreaId)) {
                if (controller.getSegment() == segmentIndex) {
                    return controller;
                }
            }
        }
        else {
            return null;
        }

        return null;
    }

    /**
     * Nothing is checked against controllers already registered, so loading the same mine twice
     * adds a second controller for each of its records.
     */
    public void loadMine(String mineId) {
        Iterator<MiningBuildingUserData> it = GameApp.getServices().getPlayerData().getAllMiningBuildings().iterator();
        //Load all controllers
        while (it.hasNext()) {
            MiningBuildingUserData userData = it.next();
            if (userData.getMineId().equals(mineId)) {
                MiningBuildingController controller = createController(userData);
                controllers.add(controller);
                if (!controllersByMineId.containsKey(mineId)) {
                    Array<MiningBuildingController> bld = new Array<>();
                    controllersByMineId.put(mineId, bld);
                }
                controllersByMineId.get(mineId).add(controller);
                controller.initSpeeds();
            }
        }
    }

    /**
     * The lookup is by master id, but the badge follows the controller's mine area data id; no
     * controller gives NONE, and an id outside the six listed gives MINE.
     */
    public MiningBadgeType getBadgeType(String mineAreaId) {
        MiningBuildingController miningBuildingController = this.findByMasterId(mineAreaId);

        if(miningBuildingController == null) {
            return MiningBadgeType.NONE;
        }

        String id = miningBuildingController.getMineAreaData().getId();
        switch (id) {
            case "food_mine_area" -> {
                return MiningBadgeType.FOOD;
            }
            case "wood_mine_area" -> {
                return MiningBadgeType.WOOD;
            }
            case "chemical_mine_area" -> {
                return MiningBadgeType.CHEMICAL;
            }
            case "nuclear_mine_area" -> {
                return MiningBadgeType.NUCLEAR;
            }
            case "fabric_mine_area" -> {
                return MiningBadgeType.FABRIC;
            }
            case "energy_mine_area" -> {
                return MiningBadgeType.ENERGY;
            }
            default -> {
                return MiningBadgeType.MINE;
            }
        }
    }

    public enum MiningBadgeType {
        ENERGY("ui-energy-badge"),
        FABRIC("ui-fabric-badge"),
        FOOD("ui-food-badge"),
        MINE("ui-mine-badge"),
        NUCLEAR("ui-nuclear-badge"),
        CHEMICAL("ui-chemistry-badge"),
        WOOD("ui-wood-badge"),
        /**
         * NONE has an empty badge name.
         */
        NONE("");


        private final String badgeName;

        MiningBadgeType(String s) {
            this.badgeName = s;
        }

        public String getBadgeName() {
            return badgeName;
        }
    }

    /**
     * Every controller of every mine is advanced with the same time, in the order it was
     * registered.
     */
    public void process(float time) {
        Iterator<MiningBuildingController> it = controllers.iterator();
        while (it.hasNext()) {
            MiningBuildingController controller = it.next();
            controller.process(time);
        }
    }

    /**
     * createBuilding and loadMine both build their controllers here, so setup added here applies
     * to both paths.
     */
    private MiningBuildingController createController(MiningBuildingUserData userData) {
        MiningBuildingController controller = new MiningBuildingController(userData);

        return controller;
    }

    /**
     * Returns the live list, not a copy.
     */
    public Array<MiningBuildingController> getControllers() {
        return controllers;
    }

}
