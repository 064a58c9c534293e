/*
 * One-step quest that completes when a DummyQuestEvent carries the parameter string configured in
 * the quest's custom data.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.DummyQuestEvent;
import com.dralevia.robotopia.events.EventHandler;

public class DummyQuest extends LTEAbstractQuest{

    private String param;

    public final static String BUILD_LTE_FIST_MINE = "build_lte_fist_mine";
    public final static String BUILD_LTE_PRODUCTION = "build_lte_production";

    public DummyQuest(QuestData data) {
        super(data);
        param = data.getCuatomData().getString("param");
        // Fixed at 1, so a single matching event reaches the target.
        requiredProgress = 1;
    }

    @EventHandler
    public void onDummyQuestEvent(DummyQuestEvent dummyQuestEvent) {
        if(dummyQuestEvent.getParam().equals(param)) {
            addProgress(1);
        }
    }

}
