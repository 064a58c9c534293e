/*
 * One-step quest that completes when a MineAreaBuildEvent names the configured mine ID. Both quest
 * texts get the mine area's ordinal from game data as their only argument, so the wording can
 * number the area instead of showing its ID.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.lte.MineAreaBuildEvent;

public class LTEBuildMineQuest extends LTEAbstractQuest {

    private String mineID;

    public LTEBuildMineQuest(QuestData data) {
        super(data);
        mineID = data.getCuatomData().getString("mine");
        requiredProgress = 1;
    }

    @EventHandler
    public void onMineBuild(MineAreaBuildEvent mineAreaBuildEvent) {
        if(mineAreaBuildEvent.getMineAreaID().equals(mineID)) {
            addProgress(1);
        }
    }


    private int getAreaOrdinal() {
        return GameApp.getLteState().getGameData().getMineAreaData(mineID).getOrdinal();
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {getAreaOrdinal()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[] {getAreaOrdinal()};
    }
}
