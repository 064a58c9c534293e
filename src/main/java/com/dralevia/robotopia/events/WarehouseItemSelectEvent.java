/*
 * Carries the id of one warehouse material, which a sender sets and listeners read back.
 */
package com.dralevia.robotopia.events;

public class WarehouseItemSelectEvent extends Event {

    private String materialID;

    public String getMaterialID() {
        return materialID;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }
}
