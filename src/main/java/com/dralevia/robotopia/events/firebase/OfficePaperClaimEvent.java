/*
 * Carries an item id, writes it into the GameBundle under itemId, and returns an event name looked
 * up through FirebaseEvents.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.dralevia.robotopia.events.Event;

public class OfficePaperClaimEvent extends Event implements IFirebaseEvent {
    private String itemId;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("itemId", itemId);
    }

    public void setItemId(String itemID) {
        this.itemId = itemID;
    }
}
