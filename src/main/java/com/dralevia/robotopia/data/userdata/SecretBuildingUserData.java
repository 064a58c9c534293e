/*
 * Tracks which floor of the secret building the player is on, together with that floor's item
 * progress. Progress can be dropped by replacing it with a fresh object.
 */
package com.dralevia.robotopia.data.userdata;

public class SecretBuildingUserData {

    private int currentFloor;
    private SecretFloorUserData currentFloorData;

    public SecretBuildingUserData() {
        // Starts with empty progress, so getCurrentFloorData never returns null.
        this.currentFloorData = new SecretFloorUserData();
    }

    public SecretFloorUserData getCurrentFloorData() {
        return currentFloorData;
    }

    public void resetFloorData() {
        // Swaps in a new object, so anyone still holding the old reference keeps its stale values.
        currentFloorData = new SecretFloorUserData();
    }

    public int getCurrentFloorIndex() {
        return currentFloor;
    }

    public void setCurrentFloor(int currentFloor) {
        // Changing the floor index leaves the floor data untouched; resetFloorData is a separate
        // step.
        this.currentFloor = currentFloor;
    }
}
