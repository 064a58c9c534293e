/*
 * Holds a radio log entry read from JSON. "title" may be absent and then defaults to an empty
 * string, while "id" and "text" are required.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class RadioLogData {
    public int id;
    public String title;
    public String text;

    public RadioLogData(JsonValue root){
        id = root.getInt("id");
        title = root.getString("title", "");
        text = root.getString("text");
    }
}
