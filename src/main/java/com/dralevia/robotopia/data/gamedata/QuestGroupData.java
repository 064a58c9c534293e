/*
 * Groups quests under an id, building one QuestData per element of the "quests" array in array
 * order. getQuestsList returns the internal array itself, so changes made by callers show up here.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class QuestGroupData {
    private int id;
    private Array<QuestData> questsList = new Array<>();

    public QuestGroupData(JsonValue root){
        id = root.getInt("id");

        JsonValue quests = root.get("quests");
        for (JsonValue jsonValue : quests) {
            QuestData questData = new QuestData(jsonValue);
            questsList.add(questData);
        }
    }

    public int getId() {
        return id;
    }

    public Array<QuestData> getQuestsList() {
        return questsList;
    }
}
