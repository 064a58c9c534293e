/*
 * Carries a coin pack purchase amount to Firebase through getParams and to Adjust through
 * getEventToken. setAmount only fills the field, which stays 0 if it is never called.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import adjust.EventTokenHelper;
import app.firebase.FirebaseEvents;

public class CoinPackPurchaseEvent extends Event implements IFirebaseEvent, IAdjustEvent {
    private long amount;

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle gameBundle) {
        gameBundle.putLong("amount", amount);
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
