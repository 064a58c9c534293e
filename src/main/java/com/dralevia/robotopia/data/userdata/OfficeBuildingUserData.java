/*
 * Keeps per-player state for the office building's labs. The constructor creates one
 * ResearchBuildingLabUserData for each lab id listed in game data, and the lookup and unlock
 * methods then work on those entries by id.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.ObjectMap;

import app.platform.GameApp;

public class OfficeBuildingUserData {

    private ObjectMap<String, ResearchBuildingLabUserData> labsMap;

    public OfficeBuildingUserData() {
        labsMap = new ObjectMap<>();

        // Game data must be loaded before construction, since the lab count and ids are read from
        // it.
        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabsAmount(); i++) {
            ResearchBuildingLabUserData lab = new ResearchBuildingLabUserData(GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabID(i));
            labsMap.put(lab.id, lab);
        }
    }

    public ResearchBuildingLabUserData unlockLab(String labID) {
        // An unknown lab id gives null here, and setting the flag then throws
        // NullPointerException.
        labsMap.get(labID).isUnlocked = true;
        return labsMap.get(labID);
    }

    public ResearchBuildingLabUserData getLab(String labID) {
        return labsMap.get(labID);
    }

    public ObjectMap<String, ResearchBuildingLabUserData> getLabsMap() {
        return labsMap;
    }
}
