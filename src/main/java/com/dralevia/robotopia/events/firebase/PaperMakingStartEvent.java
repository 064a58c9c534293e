/*
 * Firebase event: getName resolves the name from this instance through FirebaseEvents, and
 * getParams writes the lab id and price given to the setters into the bundle; unset fields go out
 * as null and 0.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;

import app.firebase.FirebaseEvents;

public class PaperMakingStartEvent extends Event implements IFirebaseEvent {

    private String labId;
    private int price;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("labId", labId);
        bundle.putInt("price", price);
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
