/*
 * Carries an item id and an int index for an item placement. Each has its own setter, and the
 * index defaults to 0 until set.
 */
package com.dralevia.robotopia.events;

public class SecretBuildingItemPlaceEvent extends Event {

    private String itemID;
    private int index;

    public int getIndex() {
        return index;
    }

    public String getItemID() {
        return itemID;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }
}
