/*
 * Quest finished by repairing one building. The id comes from "mineId" in the quest's custom data,
 * and a RepairBuildingEvent for that id adds the single required point.
 */
package com.dralevia.robotopia.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.RepairBuildingEvent;

public class BuildMineAreatQuest extends GameAbstractQuest {

    private String mineID;
    public BuildMineAreatQuest (QuestData data) {

        super(data);
        this.mineID = getData().getCuatomData().getString("mineId");
        requiredProgress = 1;

    }

    @EventHandler
    public void onMineAreaRepairedEvent (RepairBuildingEvent event) {
        if (event.getBuildingId().equals(mineID)) {
            addProgress(1);
        }
    }
}
