/*
 * Builds the station building from JSON: its unlock level, ordinal and one StationLineData per
 * entry in "stationLines". Each line holds its duration, reward amount, ad multiplier, refill
 * price and rendering. The building registers first, then each line registers in its own
 * constructor as it is created, so lines enter the registry in JSON order after the building. Both
 * the building and its lines answer unlock lookups through UnlockableDataUtil.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;

import app.platform.GameApp;

public class StationBuildingData implements IUnlockable {
    public Array<StationLineData> stationsLines = new Array<>();
    int ordinal;
    int unlockLevel;

    public StationBuildingData(JsonValue root){
        GameApp.getServices().getGameData().registerUnlockable(this);

        unlockLevel = root.getInt("unlockLevel");
        ordinal = root.getInt("ordinal");

        JsonValue stationsLinesArr = root.get("stationLines");
        // The line registers itself before any of these fields are assigned, so the registry holds
        // it while its id is still null.
        for (JsonValue stationsLine : stationsLinesArr) {
            StationLineData stationLineData = new StationLineData();
            stationLineData.id = stationsLine.getString("id");
            stationLineData.title = stationsLine.getString("title");
            stationLineData.unlockLevel = stationsLine.getInt("unlockLevel");
            stationLineData.duration = stationsLine.getInt("duration");
            stationLineData.rewardAmount = stationsLine.getInt("reward_amount");
            // "ad_multiplier" is the only value read as a float; the other numbers are ints.
            stationLineData.adMultiplier = stationsLine.getFloat("ad_multiplier");
            stationLineData.refill_price = stationsLine.getInt("refill_price");
            stationLineData.rendering = stationsLine.getString("rendering");
            stationsLines.add(stationLineData);
        }

    }

    @Override
    public String id() {
        // The id is fixed rather than read from JSON, so every instance reports the same id.
        return "station_building";
    }

    @Override
    public IUnlockable.Type type() {
        return IUnlockable.Type.STATION_BUILDING;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    @Override
    public Object getData(GameContext context, Class clazz) {
        return UnlockableDataUtil.getUnlockableData(this, context, clazz);
    }


    /**
     * This class is static nested, so lines hold no reference to their building. Their fields are
     * filled only by the building's constructor, after registration.
     */
    public static class StationLineData implements IUnlockable {
        String id;
        String title;
        int unlockLevel;

        public int rewardAmount;
        public float adMultiplier;
        public String rendering;
        int duration;
        public int refill_price;
        public StationLineData(){
            GameApp.getServices().getGameData().registerUnlockable(this);
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public Type type() {
            return Type.STATION_LINE;
        }

        @Override
        public int unlockLevel() {
            return unlockLevel;
        }

        @Override
        public Object getData(GameContext context, Class clazz) {
            return UnlockableDataUtil.getUnlockableData(this, context, clazz);
        }
    }
}
