/*
 * Groups a list of daily quests with one reward for the group, and can be emptied for reuse.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;

public class DailyQuestGroupUserData {

    private AbstractRewardData rewardData;
    private Array<DailyQuestUserData> questsList = new Array<>();

    public void clear() {
        // Empties the list in place and drops the reward, so references already handed out by
        // getQuestsList see the now-empty list.
        questsList.clear();
        rewardData = null;
    }
    public void addQuest(DailyQuestUserData data){
        questsList.add(data);
    }

    public Array<DailyQuestUserData> getQuestsList(){
        // The live array; adding to it directly has the same effect as addQuest.
        return questsList;
    }

    public AbstractRewardData getRewardData(){
        return rewardData;
    }

    public void setRewardData(AbstractRewardData rewardData) {
        this.rewardData = rewardData;
    }
}
