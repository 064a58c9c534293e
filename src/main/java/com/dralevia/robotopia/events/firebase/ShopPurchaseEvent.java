/*
 * Firebase and Adjust event pairing a currency string with an int amount; getParams writes both
 * into the bundle, and the Adjust token comes from EventTokenHelper.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

public class ShopPurchaseEvent extends Event implements IFirebaseEvent, IAdjustEvent {
    private String currency;
    private int amount;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("currency", currency);
        // An unset amount is sent as 0 and an unset currency as null.
        bundle.putInt("amount", amount);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }
}
