/*
 * Event that carries a coin change as two long values: the signed amount of the change and the
 * balance after it. It matches the change and final pair in LTEWarehouseChangeEvent.
 */
package com.dralevia.robotopia.events.lte;

import com.dralevia.robotopia.events.Event;

public class LTECoinsChangeEvent extends Event {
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
