/*
 * Keeps per-player state for each station line, creating one TransportLineUserData per line id
 * that game data lists for the station building. The other methods look a line up by id and change
 * its contract, unlock flag or state.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import app.platform.GameApp;

public class StationBuildingUserData {

    private ObjectMap<String, TransportLineUserData> stationsLinesMap;

    public StationBuildingUserData() {
        stationsLinesMap = new ObjectMap<>();

        // Game data must be loaded first, because both the line count and each line id come from
        // it.
        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getStationBuildingStationLinesAmount(); i++) {
            TransportLineUserData station = new TransportLineUserData(GameApp.getServices().getGameData().getBuildingsData().getStationLineID(i));
            stationsLinesMap.put(station.id, station);
        }

    }

    public void setStationLineContract(String id, long id1, ObjectIntMap materialsMap) {
        // Each call builds a new contract and replaces the line's old one.
        TransportLineContractData data = new TransportLineContractData();
        data.reward = id1;
        // The entries are copied, so the caller's map can be reused afterwards without touching
        // the contract.
        data.materials.putAll(materialsMap);
        // An unknown id makes getStationLine return null, and the write then throws
        // NullPointerException.
        getStationLine(id).contractData = data;
    }

    public TransportLineUserData unlockStationLine(String id){
        getStationLine(id).isUnlocked = true;
        // Returns the very line that was just unlocked.
        return getStationLine(id);
    }

    public TransportLineUserData getStationLine(String id){
        return stationsLinesMap.get(id);
    }

    public void setStationLineState(String id, TransportLineUserData.State state) {
        getStationLine(id).state = state;
    }
}
