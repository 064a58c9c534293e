/*
 * Crystal-balance change event holding the change amount and resulting total as ints; unlike
 * CoinsChangeEvent it carries no GameContext.
 */
package com.dralevia.robotopia.events;

public class CrystalsChangeEvent extends Event {
    private int changeAmount;

    private int finalAmount;

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public void setChangeAmount(int changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }
}
