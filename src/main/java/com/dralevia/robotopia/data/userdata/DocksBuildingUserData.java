/*
 * Keeps per-player state for each docks line, creating one TransportLineUserData per line defined
 * in game data. The other methods look a line up by id and then change its contract, unlock flag
 * or state.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import app.platform.GameApp;

public class DocksBuildingUserData {

    /**
     * Filled only in the constructor; later calls only modify the lines it already holds.
     */
    private ObjectMap<String, TransportLineUserData> stationsLinesMap;

    public DocksBuildingUserData() {
        stationsLinesMap = new ObjectMap<>();

        // One entry per docks line, keyed by its id. GameApp services must be
        // loaded before construction.
        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.size; i++) {
            TransportLineUserData station = new TransportLineUserData(GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(i).id);
            stationsLinesMap.put(station.id, station);
        }

    }

    public void setDocksLineContract(String id, long id1, ObjectIntMap materialsMap) {
        // Builds a fresh contract each time, replacing the line's previous one instead of merging
        // into it.
        TransportLineContractData data = new TransportLineContractData();
        data.reward = id1;
        // putAll copies the entries, so later changes to materialsMap do not reach the stored
        // contract.
        data.materials.putAll(materialsMap);
        // An id with no line makes getDocksLine return null, and the field write then throws
        // NullPointerException. The same holds for the other methods here.
        getDocksLine(id).contractData = data;
    }

    public TransportLineUserData unlockDocksLine(String id){
        getDocksLine(id).isUnlocked = true;
        // Returns the same line object that was just flagged unlocked.
        return getDocksLine(id);
    }

    public TransportLineUserData getDocksLine(String id){
        return stationsLinesMap.get(id);
    }

    public void setDocksLineState(String id, TransportLineUserData.State state) {
        getDocksLine(id).state = state;
    }
}
