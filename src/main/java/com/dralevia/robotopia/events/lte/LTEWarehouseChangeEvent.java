/*
 * Event that LTEWarehouse fills for each material change: the material ID, the signed change and
 * the amount held afterwards.
 */
package com.dralevia.robotopia.events.lte;

import com.dralevia.robotopia.events.Event;

public class LTEWarehouseChangeEvent extends Event {
    /**
     * The change is negative for spends: spending 4 out of 10 gives -4 here and 6 in finalAmount.
     */
    private int changeAmount;
    private int finalAmount;
    private String material;

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getMaterial() {
        return material;
    }

    public void setChangeAmount(int changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setMaterial(String material) {
        this.material = material;
    }
}
