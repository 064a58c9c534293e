/*
 * Holds a player's saved state for one limited-time event run: start and last-visit times,
 * completion, the current mine, per-mine and per-recipe-building records, mining buildings,
 * warehouse, quest progress, coins, level, iteration and masters. The constructor creates every
 * collection and the warehouse, so callers can add entries at once. lteEvent and currentMineID
 * stay null until they are set.
 */
package com.dralevia.robotopia.lte.kansas.data.userdata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.data.userdata.WarehouseUserData;

public class LTEUserData {
    public long startTime;
    public boolean completed;
    public String currentMineID;
    public LTEEvent lteEvent;
    public ObjectMap<String, MineAreaUserData> mineAreasUserData;

    public ObjectMap<String, RecipeBuildingUserData> recipeBuildingsUserData;


    public Array<MiningBuildingUserData> miningBuildings;
    public long lastInLTETime;
    public WarehouseUserData warehouseUserData;
    public IntMap<Long> questProgressMap;
    public long coins;
    public int level = 1;
    public int iteration = 0;

    private int lteMenuButtonsNotifications;

    public Array<String> masters;

    public LTEUserData() {
        mineAreasUserData = new ObjectMap<>();
        recipeBuildingsUserData = new ObjectMap<>();
        miningBuildings = new Array<>();
        warehouseUserData = new WarehouseUserData();
        questProgressMap = new IntMap<>();
        masters = new Array<>();
    }

    /**
     * Creates a mine record only the first time an ID is seen, so an existing record keeps its
     * segment, build and repair state. The ID becomes the current mine on every call, even when
     * the record already existed.
     */
    public void addMineAreaData(String mineID) {
        if(!mineAreasUserData.containsKey(mineID)) {
            MineAreaUserData mineAreaUserData = new MineAreaUserData();
            mineAreaUserData.setId(mineID);
            mineAreasUserData.put(mineAreaUserData.getID(), mineAreaUserData);
        }
        currentMineID = mineID;
    }

    /**
     * Each call appends a new record without checking for existing ones, so two calls for the same
     * mine give two entries.
     */
    public MiningBuildingUserData addMiningBuilding(String mineID, int computable) {
        MiningBuildingUserData miningBuildingUserData = new MiningBuildingUserData(mineID, computable);
        miningBuildings.add(miningBuildingUserData);
        return miningBuildingUserData;
    }

    /**
     * Duplicates are not filtered, so a master ID added twice is listed twice.
     */
    public void addMaster(String masterID) {
        masters.add(masterID);
    }

    /**
     * Replaces any record already stored under the same ID.
     */
    public void addRecipeAreaData(String id, RecipeBuildingUserData recipeBuildingUserData) {
        recipeBuildingsUserData.put(id, recipeBuildingUserData);
    }

    public String getCurrentMineID() {
        return currentMineID;
    }

    public int getLteMenuButtonsNotifications() {
        return lteMenuButtonsNotifications;
    }

    public Array<String> getMasters() {
        return masters;
    }

    /**
     * Returns null when no record is stored under the ID.
     */
    public MineAreaUserData getMineAreaUserData(String id) {
        return mineAreasUserData.get(id);
    }
    public RecipeBuildingUserData getRecipeBuildingUserData(String id) {
        return recipeBuildingsUserData.get(id);
    }

    public void setCompleted() {
        this.completed = true;
    }

    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public void setLteMenuButtonsNotifications(int lteMenuButtonsNotifications) {
        this.lteMenuButtonsNotifications = lteMenuButtonsNotifications;
    }

    /**
     * Stores wall-clock milliseconds since the epoch, so a change to the device clock shifts later
     * comparisons against it.
     */
    public void setStartTime() {
        this.startTime = System.currentTimeMillis();
    }
}
