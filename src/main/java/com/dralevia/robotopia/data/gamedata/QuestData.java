/*
 * Holds one quest's id, its type string and its "customData" node. That node is null when the key
 * is absent and is otherwise handed out as the raw JsonValue for type-specific reading.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class QuestData {
    private int id;
    private final JsonValue cuatomData;
    private String type;

    public QuestData(JsonValue root){
        cuatomData = root.get("customData");
        id = root.getInt("id");
        type = root.getString("type");
    }

    public JsonValue getCuatomData() {
        return cuatomData;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
