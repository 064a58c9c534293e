/*
 * Coin-balance change event tagged with a GameContext, carrying the change amount and the
 * resulting total as longs rather than ints.
 */
package com.dralevia.robotopia.events;

public class CoinsChangeEvent extends ContextedEvent {
    /**
     * Amount of this change; finalAmount holds the balance after it.
     */
    private long changeAmount;

    private long finalAmount;

    public long getChangeAmount() {
        return changeAmount;
    }

    public long getFinalAmount() {
        return finalAmount;
    }

    public void setChangeAmount(long changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(long finalAmount) {
        this.finalAmount = finalAmount;
    }
}
