/*
 * Carries a token change and a final amount as longs. The two fields are set separately, so a
 * sender must set both for a listener to see a matching pair.
 */
package com.dralevia.robotopia.events;

public class TokensChangeEvent extends Event {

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
