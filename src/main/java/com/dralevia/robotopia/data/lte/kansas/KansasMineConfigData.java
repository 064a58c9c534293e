/*
 * Extends a mine config with an optional list of required levels, copied from the requiredLevels
 * JSON array.
 */
package com.dralevia.robotopia.data.lte.kansas;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.gamedata.MineConfigData;

public class KansasMineConfigData extends MineConfigData {
    /**
     * Starts empty, so a config without requiredLevels returns an empty list rather than null.
     */
    IntArray requiredLevels = new IntArray();

    public KansasMineConfigData(JsonValue json) {
        super(json);

        if (json.has("requiredLevels")) {
            JsonValue requiredlevels = json.get("requiredLevels");

            int[] requiredLevelsarray = requiredlevels.asIntArray();

            for (int i : requiredLevelsarray) {
                requiredLevels.add(i);
            }
        }
    }

    public IntArray getRequiredLevels() {
        return requiredLevels;
    }

}
