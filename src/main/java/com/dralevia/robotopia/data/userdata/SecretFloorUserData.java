/*
 * Tracks progress through one floor's items.
 */
package com.dralevia.robotopia.data.userdata;

public class SecretFloorUserData {

    public int itemIndex = 0;
    public long itemStartTime = -1;
    public boolean currentItemFinished = false;

    public void initNextItem() {
        // Leaves currentItemFinished as it was.
        itemStartTime = -1;
        itemIndex++;
    }
}
