/*
 * Records a building id and a price and reports them in three forms: a name looked up by
 * FirebaseEvents, an event token from EventTokenHelper, and two GameBundle entries.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import adjust.EventTokenHelper;

public class FinishNowEvent extends Event implements IFirebaseEvent , IAdjustEvent {
    private String id;
    private int price;

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("buildingId", id);
        bundle.putInt("price", price);
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
