/*
 * Keeps the material IDs crafted for the robot, in the order they were first added, with each ID
 * held only once.
 */
package com.dralevia.robotopia.lte.kansas.data.userdata;

import com.badlogic.gdx.utils.Array;

public class KansasRobotBuildingUserData {
    private Array<String> craftedItems;

    public KansasRobotBuildingUserData() {
        craftedItems = new Array<>();
    }

    public Array<String> getCraftedItems() {
        return craftedItems;
    }

    public void addCraftedItem(String materialID) {
        // The false flag makes contains compare with equals rather than identity, so equal strings
        // from different sources count as the same item.
        if (!craftedItems.contains(materialID, false)) {
            craftedItems.add(materialID);
        }
    }

    public boolean isItemCrafted(String materialID) {
        return craftedItems.contains(materialID, false);
    }
}
