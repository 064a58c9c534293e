/*
 * Carries a material id and an int amount for a sale. Each has its own setter, and the amount
 * stays 0 until set.
 */
package com.dralevia.robotopia.events;

public class WarehouseItemSellEvent extends Event {
    private String materialID;
    private int amount;

    public int getAmount() {
        return amount;
    }

    public String getMaterialID() {
        return materialID;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }
}
